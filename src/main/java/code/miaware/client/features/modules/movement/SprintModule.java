/*
 * Turns sprinting on through the sprint event whenever shouldSprint's checks on movement input and
 * player state pass. This module never sets the event's sprint value to false, so it only adds
 * sprinting and leaves other outcomes alone. The constructor enables the module by default.
 */
package code.miaware.client.features.modules.movement;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.player.move.SprintEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.utils.player.DirectionalInput;
import code.miaware.api.utils.player.PlayerUtil;

import lombok.Getter;

import net.minecraft.class_1294;
import net.minecraft.class_743;

@ModuleRegister(name = "Sprint", category = Category.MOVEMENT, description = "Автоматический бег")
public class SprintModule extends code.miaware.api.module.Module {
    @Getter
    private static final SprintModule instance = new SprintModule();

    public SprintModule() {
        // Enabled as soon as the object is constructed, before any user toggle.
        setEnabled(true);
    }

    @Override
    public void onEvent() {
        // Subscribes with priority argument 1 and only ever writes true to the event.
        EventListener sprintEvent = SprintEvent.getInstance().subscribe(new Listener<>(1, event -> {
            if (shouldSprint(event.getDirectionalInput())) {
                event.setSprint(true);
            }
        }));
        addEvents(sprintEvent);
    }

    /**
     * Returns false at the first failing check, in order: no movement input, a series of player
     * state flags, being in a web, having the class_1294.field_5919 effect, then the food check.
     * Any of these cancels sprinting before direction is considered.
     */
    private boolean shouldSprint(DirectionalInput input) {
        if (mc.field_1724 == null || input == null) return false;

        // Базовые проверки (ничего не делать если выполнено хоть одно)
        if (!input.isMoving()) return false;
        if (mc.field_1724.method_5715()) return false;
        if (mc.field_1724.field_5976) return false;
        if (mc.field_1724.method_6115()) return false;
        if (mc.field_1724.method_3144()) return false;
        if (mc.field_1724.method_5765()) return false;
        if (PlayerUtil.isInWeb()) return false;

        // Проверка на воду
        boolean inWater = mc.field_1724.method_5799() || mc.field_1724.method_5869() || mc.field_1724.method_5681();

        if (mc.field_1724.method_6059(class_1294.field_5919)) return false;

        // Food level 6 or lower blocks sprinting unless the ability flag field_7478 is set.
        if (!mc.field_1724.method_31549().field_7478 && mc.field_1724.method_7344().method_7586() <= 6) {
            return false;
        }

        // Проверка направления (двигаемся вперед, а не только влево/вправо или назад)
        float forward = class_743.method_40218(input.isForwards(), input.isBackwards());
        // Only a positive forward value passes, so a value of 0 or below stops sprinting.
        if (forward <= 0.0f) return false; // Бежим только если движемся вперед

        // Если в воде — выставляем флаг игроку сразу
        if (inWater) {
            // In water the player's own flag is also set directly, so this path changes player
            // state as well as the event result.
            mc.field_1724.method_5728(true);
            return true;
        }

        // В остальных случаях (OnGround, в воздухе, скользко и т.д.) - спринтим
        return true;
    }
}
