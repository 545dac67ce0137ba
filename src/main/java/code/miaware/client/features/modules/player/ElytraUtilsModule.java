/*
 * Each tick, checks whether the stack from method_31548().method_7372(2) matches
 * class_1802.field_8833, and sends the command "fly" once through field_3944 on the tick that
 * check turns from false to true. wasWearingElytra carries the previous tick's result, so the
 * command fires only on that change and not on every tick while the item stays on. Ticks without a
 * player or world return early and leave the flag as it was.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

@ModuleRegister(name = "Elytra Utils", category = Category.PLAYER,
        description = "Автоматически пишет /fly при надевании элитр")
public class ElytraUtilsModule extends Module implements QuickImports {

    @Getter
    private static final ElytraUtilsModule instance = new ElytraUtilsModule();

    /**
     * Starts false, and onDisable sets it back to false, so an item already worn when the module
     * is enabled counts as just put on and sends one command.
     */
    private boolean wasWearingElytra = false;

    @Override
    public void onEvent() {
        final EventListener tickEvent = TickEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null || mc.field_1687 == null) {
                return;
            }

            class_1799 chestplate = mc.field_1724.method_31548().method_7372(2);
            boolean isWearingElytra = chestplate.method_31574(class_1802.field_8833);

            // Если только что надел элитры
            if (isWearingElytra && !wasWearingElytra) {
                if (mc.field_1724.field_3944 != null) {
                    mc.field_1724.field_3944.method_45730("fly");
                }
            }

            wasWearingElytra = isWearingElytra;
        }));

        addEvents(tickEvent);
    }

    @Override
    public void onDisable() {
        super.onDisable();
        wasWearingElytra = false;
    }
}
