/*
 * Holds a single speed slider, 0.01 to 0.3 with default 0.08. onEvent subscribes nothing, so the
 * value is only exposed through the public field of the static instance.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

@ModuleRegister(name = "Smooth Camera", category = Category.RENDER, description = "Плавное следование камеры при поворотах")
@SuppressWarnings({"unused"})
public class SmoothCameraModule extends Module implements QuickImports {
    @Getter private static final SmoothCameraModule instance = new SmoothCameraModule();

    public final SliderSetting speed = new SliderSetting("Скорость").value(0.08f).range(0.01f, 0.3f).step(0.01f);

    // The private constructor leaves the static instance as the only way to obtain the module.
    private SmoothCameraModule() {
        addSettings(speed);
    }

    @Override
    public void onEvent() {
    }

}
