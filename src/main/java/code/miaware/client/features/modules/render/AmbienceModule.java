package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ColorSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;

import java.awt.Color;

import lombok.Getter;

/**
 * Replaces the sky with one of SkyShaderRenderer's shaders (MixinWorldRendererSky skips the
 * vanilla sky while it is on).
 */
@ModuleRegister(name = "Ambience", category = Category.RENDER, description = "Шейдерное небо")
public class AmbienceModule extends Module {
    @Getter
    private static final AmbienceModule instance = new AmbienceModule();

    private final BooleanSetting skyShader = new BooleanSetting("Sky shader").value(true);
    private final ModeSetting skyShaderMode = new ModeSetting("Sky mode")
            .values("Water", "Caustic", "Nebula", "Nebula2")
            .setVisible(skyShader::getValue);
    private final ColorSetting skyShaderColor = new ColorSetting("Sky color")
            .value(new Color(90, 140, 255))
            .setVisible(skyShader::getValue);
    private final SliderSetting skyShaderAlpha = new SliderSetting("Sky alpha")
            .value(1f).range(0f, 1f).step(0.05f).setVisible(skyShader::getValue);
    private final SliderSetting skyShaderSpeed = new SliderSetting("Sky speed")
            .value(1f).range(0.1f, 5f).step(0.1f).setVisible(skyShader::getValue);
    private final SliderSetting skyShaderScale = new SliderSetting("Sky scale")
            .value(1f).range(0.1f, 5f).step(0.1f).setVisible(skyShader::getValue);
    private final SliderSetting skyShaderIntensity = new SliderSetting("Sky intensity")
            .value(0.02f).range(0.005f, 0.1f).step(0.005f).setVisible(skyShader::getValue);

    public AmbienceModule() {
        addSettings(skyShader, skyShaderMode, skyShaderColor, skyShaderAlpha, skyShaderSpeed, skyShaderScale, skyShaderIntensity);
    }

    public boolean isSkyShaderEnabled() {
        return skyShader.getValue();
    }

    public String getSkyShaderMode() {
        return skyShaderMode.getValue();
    }

    public Color getSkyShaderColor() {
        return skyShaderColor.getValue();
    }

    public float getSkyShaderAlpha() {
        return skyShaderAlpha.getValue();
    }

    public float getSkyShaderSpeed() {
        return skyShaderSpeed.getValue();
    }

    public float getSkyShaderScale() {
        return skyShaderScale.getValue();
    }

    public float getSkyShaderIntensity() {
        return skyShaderIntensity.getValue();
    }

    @Override
    public void onEvent() {
    }
}
