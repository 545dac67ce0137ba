package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.SliderSetting;

import lombok.Getter;

/**
 * Sets the third-person camera distance (MixinCamera passes it to clipToSpace).
 */
@ModuleRegister(name = "Custom F5", category = Category.RENDER, description = "Дистанция камеры от третьего лица")
public class CustomF5Module extends Module {
    @Getter
    private static final CustomF5Module instance = new CustomF5Module();

    private final SliderSetting cameraDistance = new SliderSetting("Camera distance")
            .value(4f).range(1f, 20f).step(0.5f);

    public CustomF5Module() {
        addSettings(cameraDistance);
    }

    public float getCameraDistance() {
        return cameraDistance.getValue();
    }

    @Override
    public void onEvent() {
    }
}
