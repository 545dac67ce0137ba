/*
 * Holds six colour-grading sliders. It exposes them through getters that report each slider's
 * value while the module is enabled and a neutral 1 otherwise, so callers can multiply by the
 * results without first checking whether the module is on. The settings are registered once in the
 * constructor, the module subscribes to no events, and one shared instance is created when the
 * class loads.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.SliderSetting;

import lombok.Getter;

@ModuleRegister(name = "Saturation", category = Category.RENDER, description = "Настройки цветокоррекции игры")
public class SaturationModule extends Module {

    @Getter private static final SaturationModule instance = new SaturationModule();

    /**
     * Each slider starts at 1, the neutral factor. Saturation reaches 3 while the other five stop
     * at 2, all in steps of 0.05.
     */
    public final SliderSetting saturation = new SliderSetting("Насыщенность")
            .value(1f).range(0f, 3f).step(0.05f);

    public final SliderSetting brightness = new SliderSetting("Яркость")
            .value(1f).range(0f, 2f).step(0.05f);

    public final SliderSetting contrast = new SliderSetting("Контраст")
            .value(1f).range(0f, 2f).step(0.05f);

    public final SliderSetting redTint = new SliderSetting("Красный оттенок")
            .value(1f).range(0f, 2f).step(0.05f);

    public final SliderSetting greenTint = new SliderSetting("Зелёный оттенок")
            .value(1f).range(0f, 2f).step(0.05f);

    public final SliderSetting blueTint = new SliderSetting("Синий оттенок")
            .value(1f).range(0f, 2f).step(0.05f);

    public SaturationModule() {
        addSettings(
                saturation,
                brightness,
                contrast,
                redTint,
                greenTint,
                blueTint
        );
    }

    @Override
    public void onEvent() {}

    /**
     * Reads the saturation slider. With the module off it returns 1 whatever the slider holds, so
     * a slider set to 2.5 yields 2.5 only while enabled.
     */
    public float getIntensity() {
        return isEnabled() ? saturation.getValue() : 1f;
    }

    public float getBrightness() {
        return isEnabled() ? brightness.getValue() : 1f;
    }

    public float getContrast() {
        return isEnabled() ? contrast.getValue() : 1f;
    }

    public float getRedTint() {
        return isEnabled() ? redTint.getValue() : 1f;
    }

    public float getGreenTint() {
        return isEnabled() ? greenTint.getValue() : 1f;
    }

    public float getBlueTint() {
        return isEnabled() ? blueTint.getValue() : 1f;
    }
}
