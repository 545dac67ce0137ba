package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.MultiBooleanSetting;

import lombok.Getter;

/**
 * Clears the view inside lava and water (MixinCamera reports no submersion while on).
 */
@ModuleRegister(name = "Removals", category = Category.RENDER, description = "Убирает лишнее с экрана")
public class RemovalsModule extends Module {
    @Getter
    private static final RemovalsModule instance = new RemovalsModule();

    private final MultiBooleanSetting remove = new MultiBooleanSetting("Remove").value(
            new BooleanSetting("Clear lava").value(true),
            new BooleanSetting("Clear water").value(true));

    public RemovalsModule() {
        addSettings(remove);
    }

    public boolean isClearLava() {
        return isEnabled() && remove.isEnabled("Clear lava");
    }

    public boolean isClearWater() {
        return isEnabled() && remove.isEnabled("Clear water");
    }

    @Override
    public void onEvent() {
    }
}
