/*
 * Holds the sneak key down for a few ticks after the player hits a living entity other than
 * itself, then hands the key back to whatever the physical key is doing. onAttack arms the shared
 * activeTicks counter and presses the key, and onTick counts it down and re-syncs when it reaches
 * zero, when field_1755 is set, or when canOperate fails. Enabling and disabling both zero the
 * counter and re-sync, so the key is not left pressed across a toggle.
 */
package code.miaware.client.features.modules.combat;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.event.events.player.world.AttackEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_3675;

@ModuleRegister(
        name = "ShiftTap",
        category = Category.COMBAT,
        description = "Автоматически нажимает Shift при атаке"
)
public class ShiftTapModule extends Module implements QuickImports {
    @Getter
    private static final ShiftTapModule instance = new ShiftTapModule();

    private final SliderSetting pulseLength = new SliderSetting("Длительность")
            .range(1f, 5f)
            .value(2f)
            .step(1f);

    private final BooleanSetting onlyCritical = new BooleanSetting("Только криты")
            .value(true);

    private int activeTicks;

    public ShiftTapModule() {
        addSettings(pulseLength, onlyCritical);
    }

    @Override
    public void onEvent() {
        // Both listeners go to addEvents together: the attack listener only starts a pulse, and
        // the tick listener is what ends it.
        EventListener attackEvent = AttackEvent.getInstance().subscribe(new Listener<>(this::onAttack));
        EventListener tickEvent = TickEvent.getInstance().subscribe(new Listener<>(this::onTick));
        addEvents(attackEvent, tickEvent);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        activeTicks = 0;
        // Skipped while method_22683 is null, because isPhysicalSneakPressed would then report
        // false and force the key up.
        if (mc.method_22683() != null) syncSneakKey();
    }

    @Override
    public void onDisable() {
        super.onDisable();
        activeTicks = 0;
        if (mc.method_22683() != null) syncSneakKey();
    }

    private void onAttack(AttackEvent.AttackEventData event) {
        if (!canOperate()) return;
        if (!(event.entity() instanceof class_1309 target)) return;
        if (target == mc.field_1724 || !target.method_5805()) return;

        if (onlyCritical.getValue() && !isCriticalWindow()) return;

        // Math.max keeps a second hit from stacking or shortening a pulse: with 1 tick left and a
        // length of 3, the counter becomes 3, not 4 or 1.
        activeTicks = Math.max(activeTicks, pulseLength.getValue().intValue());
        setSneakPressed(true);
    }

    private void onTick(TickEvent event) {
        if (mc.field_1755 != null) {
            if (activeTicks > 0) {
                activeTicks = 0;
                syncSneakKey();
            }
            return;
        }

        if (!canOperate()) {
            activeTicks = 0;
            syncSneakKey();
            return;
        }

        // With a length of 2, the attack sets 2; the next tick drops it to 1 and keeps the key
        // pressed; the tick after drops it to 0, presses, then re-syncs at once.
        if (activeTicks > 0) {
            activeTicks--;
            setSneakPressed(true);
            if (activeTicks == 0) syncSneakKey();
            return;
        }

        // With no pulse running, the key is re-synced every tick, so while enabled the module
        // keeps copying the physical key's state onto the binding.
        syncSneakKey();
    }

    private boolean canOperate() {
        return mc.field_1724 != null && mc.field_1687 != null && mc.field_1755 == null;
    }

    // True when the player's next hit would land as a critical hit
    private boolean isCriticalWindow() {
        if (mc.field_1724 == null) return false;
        if (mc.field_1724.method_7261(0.5f) <= 0.9f) return false;
        if (mc.field_1724.method_24828() || mc.field_1724.field_6017 <= 0.0f) return false;
        if (mc.field_1724.method_6101() || mc.field_1724.method_5799() || mc.field_1724.method_5869()) return false;
        if (mc.field_1724.method_5765() || mc.field_1724.method_31549().field_7479 || mc.field_1724.method_5624()) return false;
        return !mc.field_1724.method_6059(class_1294.field_5919);
    }

    // Restores the sneak key to the state of the physical keyboard key
    private void syncSneakKey() {
        setSneakPressed(isPhysicalSneakPressed());
    }

    private void setSneakPressed(boolean pressed) {
        mc.field_1690.field_1832.method_23481(pressed);
    }

    /**
     * Reads the live state of the key bound to field_1832 through class_3675, using the handle
     * from method_22683, so a user who is holding that key keeps sneaking after a pulse ends.
     */
    private boolean isPhysicalSneakPressed() {
        if (mc.method_22683() == null) return false;
        return class_3675.method_15987(mc.method_22683().method_4490(),
                class_3675.method_15981(mc.field_1690.field_1832.method_1428()).method_1444());
    }
}
