/*
 * Holds nine toggles marking hotbar slots as locked and answers per-slot queries through
 * isSlotLocked. It subscribes to no events, so its only effect comes through callers of that
 * method.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.MultiBooleanSetting;
import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

@ModuleRegister(
        name = "Lock Slot",
        category = Category.PLAYER,
        description = "Блокирует выброс предметов из выбранных слотов хотбара"
)
public class LockSlotModule extends Module implements QuickImports {
    @Getter
    private static final LockSlotModule instance = new LockSlotModule();

    /**
     * Toggle names must stay "Слот 1" to "Слот 9", because isSlotLocked looks them up by building
     * that exact string.
     */
    private final MultiBooleanSetting slots = new MultiBooleanSetting("Слоты").value(
            new BooleanSetting("Слот 1").value(false),
            new BooleanSetting("Слот 2").value(false),
            new BooleanSetting("Слот 3").value(false),
            new BooleanSetting("Слот 4").value(false),
            new BooleanSetting("Слот 5").value(false),
            new BooleanSetting("Слот 6").value(false),
            new BooleanSetting("Слот 7").value(false),
            new BooleanSetting("Слот 8").value(false),
            new BooleanSetting("Слот 9").value(false)
    );

    public LockSlotModule() {
        addSettings(slots);
    }

    @Override
    public void onEvent() {
    }

    /**
     * Takes a zero-based index, so 0 maps to "Слот 1" and 8 to "Слот 9". Returns false while the
     * module is off or when the index is outside 0..8.
     */
    public boolean isSlotLocked(int slotIndex) {
        if (!isEnabled()) return false;
        if (slotIndex < 0 || slotIndex > 8) return false;
        String slotName = "Слот " + (slotIndex + 1);
        return slots.isEnabled(slotName);
    }
}
