/*
 * Holds five on/off animation switches, all on by default and exposed through Lombok getters on
 * the shared instance. The module subscribes to no events, so within this class the switches only
 * store their values.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;

import lombok.Getter;

/**
 * "Better Minecraft" — анимации открытия интерфейсов Minecraft.
 * Каждая анимация настраивается отдельно.
 */
@ModuleRegister(
        name = "Better Minecraft",
        category = Category.RENDER,
        description = "Красивые анимации открытия инвентаря, чата и таба"
)
@Getter
public class BetterMinecraftModule extends Module {

    /**
     * Shared instance created at class load.
     */
    @Getter private static final BetterMinecraftModule instance = new BetterMinecraftModule();

    // ── Анимации Minecraft ──────────────────────────────────────────────────
    @Getter private final BooleanSetting inventoryAnimation = new BooleanSetting("Анимация инвентаря").value(true);
    @Getter private final BooleanSetting chatAnimation      = new BooleanSetting("Анимация чата").value(true);
    @Getter private final BooleanSetting tabAnimation       = new BooleanSetting("Анимация таба").value(true);
    @Getter private final BooleanSetting hotbarAnimation    = new BooleanSetting("Анимация хотбара").value(true);
    @Getter private final BooleanSetting f5Animation        = new BooleanSetting("Анимация F5").value(true);

    public BetterMinecraftModule() {
        // Registers the five switches in the order they are declared.
        addSettings(inventoryAnimation, chatAnimation, tabAnimation, hotbarAnimation, f5Animation);
    }

    /**
     * No listeners are registered.
     */
    @Override public void onEvent() {}
}
