/*
 * Exposes six rotation sliders, three axes for each hand, each starting at 0 and ranging 0 to 360
 * in steps of 1, and registers them with the module. This class never reads the values and onEvent
 * subscribes to nothing, so it only holds the settings.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.SliderSetting;

import lombok.Getter;

@ModuleRegister(
        name = "Item Inspect",
        category = Category.RENDER,
        description = "Поворот предмета в руке по всем осям"
)
public class ItemInspectModule extends Module {
    @Getter
    private static final ItemInspectModule instance = new ItemInspectModule();

    /**
     * Sliders are public final so other code can read them straight from the shared instance.
     */
    public final SliderSetting mainHandRotationX = new SliderSetting("Основная рука X (вверх/вниз)")
            .value(0.0F).range(0.0F, 360.0F).step(1.0F);

    public final SliderSetting mainHandRotationY = new SliderSetting("Основная рука Y (влево/вправо)")
            .value(0.0F).range(0.0F, 360.0F).step(1.0F);

    public final SliderSetting mainHandRotationZ = new SliderSetting("Основная рука Z (наклон)")
            .value(0.0F).range(0.0F, 360.0F).step(1.0F);

    public final SliderSetting offHandRotationX = new SliderSetting("Второстепенная рука X (вверх/вниз)")
            .value(0.0F).range(0.0F, 360.0F).step(1.0F);

    public final SliderSetting offHandRotationY = new SliderSetting("Второстепенная рука Y (влево/вправо)")
            .value(0.0F).range(0.0F, 360.0F).step(1.0F);

    public final SliderSetting offHandRotationZ = new SliderSetting("Второстепенная рука Z (наклон)")
            .value(0.0F).range(0.0F, 360.0F).step(1.0F);

    /**
     * Registration order is main hand X, Y, Z, then off hand X, Y, Z.
     */
    public ItemInspectModule() {
        this.addSettings(
                mainHandRotationX, mainHandRotationY, mainHandRotationZ,
                offHandRotationX, offHandRotationY, offHandRotationZ
        );
    }

    /**
     * No listeners are added, so enabling the module starts no event handling of its own.
     */
    @Override
    public void onEvent() {
    }
}
