/*
 * Holds a chosen width-to-height ratio as a setting and turns it into a float on request: a preset
 * name maps to its fixed quotient, while "Custom" returns the slider value. onEvent subscribes to
 * nothing, so the value is obtained only by calling getAspectRatioValue on the shared instance.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;

import lombok.Getter;

@ModuleRegister(
        name = "AspectRatio",
        category = Category.RENDER,
        description = "Изменяет соотношение сторон экрана"
)
public class AspectRatioModule extends Module {

    @Getter private static final AspectRatioModule instance = new AspectRatioModule();

    /**
     * The preset names must match the switch cases in getAspectRatioValue exactly.
     */
    public final ModeSetting preset      = new ModeSetting("Ratio").value("16:9").values("16:9", "16:10", "21:9", "4:3", "Custom");
    /**
     * Read only when preset is "Custom"; the default 1.78 is close to 16/9 ≈ 1.778.
     */
    public final SliderSetting customRatio = new SliderSetting("Custom ratio").value(1.78f).range(0.5f, 3.0f).step(0.01f)
            .setVisible(() -> preset.is("Custom"));

    public AspectRatioModule() {
        addSettings(preset, customRatio);
    }

    @Override
    public void onEvent() {
    }

    /** Returns the current target aspect ratio (width / height). */
    public float getAspectRatioValue() {
        return switch (preset.getValue()) {
            case "16:9"   -> 16f / 9f;
            case "16:10"  -> 16f / 10f;
            case "21:9"   -> 21f / 9f;
            case "4:3"    -> 4f / 3f;
            case "Custom" -> customRatio.getValue();
            // Any unlisted preset string falls back to 16:9.
            default       -> 16f / 9f;
        };
    }
}
