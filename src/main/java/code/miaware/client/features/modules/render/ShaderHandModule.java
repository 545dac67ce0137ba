/*
 * Holds the settings for a shader effect over the first-person hand and draws it from them. Each
 * frame a caller passes two framebuffers to onShader, which stores them; renderHandShader then
 * feeds those buffers, the blur radius, the threshold and the tint colour into a HandBlurRenderer
 * that is kept across frames. onShader must therefore have run before renderHandShader can draw
 * anything, and disabling the module drops the stored buffers. The glass and mirage values and the
 * shader mode are only exposed through getters; renderHandShader itself uses the blur radius,
 * threshold and tint.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.ColorSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.utils.color.UIColors;
import code.miaware.client.util.render.HandBlurRenderer;

import java.awt.Color;

import lombok.Getter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_5498;

import org.joml.Matrix4f;

@ModuleRegister(
        name = "ShaderHand",
        category = Category.RENDER,
        description = "Изменяет отображение руки от первого лица"
)
@Environment(EnvType.CLIENT)
public class ShaderHandModule extends Module {

    @Getter private static final ShaderHandModule instance = new ShaderHandModule();

    /**
     * renderHandShader draws with HandBlurRenderer whichever mode is chosen; the chosen mode is
     * only returned by getShaderMode.
     */
    private final ModeSetting shaderMode = new ModeSetting("Режим шейдера").value("Blur").values("Blur", "Glass", "Mirage");
    /**
     * Picking "Свой" switches the tint to customColor, and any other value uses the theme's
     * primary colour (see getEffectColor).
     */
    private final ModeSetting colorMode = new ModeSetting("Режим цвета").value("Тема").values("Тема", "Свой");
    private final ColorSetting customColor = new ColorSetting("Свой цвет").value(new Color(255, 50, 50));

    private final SliderSetting blurRadius = new SliderSetting("Радиус размытия").value(12.0f).range(0.0f, 50.0f).step(1.0f);
    private final SliderSetting threshold = new SliderSetting("Порог").value(0.01f).range(0.001f, 0.1f).step(0.001f);
    /**
     * Becomes the alpha, the fourth element, of the colour array sent to the renderer.
     */
    private final SliderSetting tintOpacity = new SliderSetting("Прозрачность").value(0.6f).range(0.0f, 1.0f).step(0.05f);

    private final SliderSetting glassBlur = new SliderSetting("Размытие стекла").value(2.0f).range(0.0f, 8.0f).step(0.5f);
    private final SliderSetting glassDistortion = new SliderSetting("Искажение стекла").value(1.0f).range(0.0f, 5.0f).step(0.1f);
    private final SliderSetting glassEdge = new SliderSetting("Края стекла").value(1.0f).range(0.0f, 2.0f).step(0.1f);
    private final SliderSetting glassRadius = new SliderSetting("Радиус стекла").value(12.0f).range(0.0f, 30.0f).step(0.5f);
    private final SliderSetting glassWaveSpeed = new SliderSetting("Скорость волн стекла").value(1.0f).range(0.1f, 3.0f).step(0.1f);
    private final SliderSetting glassWaveAmp = new SliderSetting("Амплитуда волн стекла").value(1.0f).range(0.0f, 2.0f).step(0.1f);
    private final SliderSetting glassAlpha = new SliderSetting("Прозрачность стекла").value(0.6f).range(0.0f, 1.0f).step(0.05f);
    /**
     * Turned into 0, 1 or 2 by getGlassQuality.
     */
    private final ModeSetting glassQuality = new ModeSetting("Качество стекла").value("Высокое").values("Низкое", "Среднее", "Высокое");

    private final SliderSetting mirageBlur = new SliderSetting("Размытие миража").value(4.0f).range(0.0f, 20.0f).step(0.5f);
    private final SliderSetting mirageDistortion = new SliderSetting("Искажение миража").value(2.0f).range(0.0f, 5.0f).step(0.1f);
    private final SliderSetting mirageEdge = new SliderSetting("Края миража").value(1.5f).range(0.0f, 3.0f).step(0.1f);
    private final SliderSetting mirageWaveSpeed = new SliderSetting("Скорость волн миража").value(1.5f).range(0.1f, 5.0f).step(0.1f);
    private final SliderSetting mirageWaveAmp = new SliderSetting("Амплитуда волн миража").value(0.5f).range(0.0f, 2.0f).step(0.1f);
    private final SliderSetting mirageAlpha = new SliderSetting("Прозрачность миража").value(1.0f).range(0.0f, 1.0f).step(0.05f);
    private final ModeSetting mirageQuality = new ModeSetting("Качество миража").value("Среднее").values("Низкое", "Среднее", "Высокое");

    /**
     * Both are null until onShader first runs and again after onDisable. renderHandShader skips
     * the frame while either is null.
     */
    private class_276 savedBefore = null;
    private class_276 savedAfter = null;
    /**
     * Kept between frames and given each frame's buffers, blur and colour; made anew when the
     * screen size changes, which it takes only when made.
     */
    private HandBlurRenderer handRenderer;
    /**
     * Screen size the current handRenderer was built with, compared each frame to decide whether
     * to build a new one.
     */
    private int handRendererWidth;
    private int handRendererHeight;

    public ShaderHandModule() {
        addSettings(shaderMode, colorMode, customColor,
                blurRadius, threshold, tintOpacity,
                glassBlur, glassDistortion, glassEdge, glassRadius,
                glassWaveSpeed, glassWaveAmp, glassAlpha, glassQuality,
                mirageBlur, mirageDistortion, mirageEdge, mirageWaveSpeed, mirageWaveAmp, mirageAlpha, mirageQuality);
    }

    @Override
    public void onEvent() {}

    @Override
    public void onEnable() {}

    @Override
    public void onDisable() {
        // After this a fresh onShader call is needed before anything is drawn again. handRenderer
        // itself is kept and reused.
        savedBefore = null;
        savedAfter = null;
    }

    /**
     * Only stores the two references, with nothing drawn here, and each call replaces both. The
     * argument order is swapped later: withHandFbo is passed first to the renderer.
     */
    public void onShader(class_276 beforeHandFbo, class_276 withHandFbo) {
        this.savedBefore = beforeHandFbo;
        this.savedAfter = withHandFbo;
    }

    /**
     * Four guards must pass before any drawing: the module is on, mc.field_1690.method_31044()
     * equals class_5498.field_26664, both buffers are stored, and method_30277() on each is
     * nonzero. Any failed guard silently skips the frame.
     */
    public void renderHandShader(int screenWidth, int screenHeight, Matrix4f projectionMatrix) {
        if (!isEnabled()) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1690.method_31044() != class_5498.field_26664) return;
        if (savedBefore == null || savedAfter == null) return;
        if (savedBefore.method_30277() == 0 || savedAfter.method_30277() == 0) return;
        float[] color = getEffectColorArray();
        // A renderer is built on first use or when the size differs; for example, a resize from
        // 1920x1080 to 1280x720 creates a new one. Otherwise the same object is reused.
        if (handRenderer == null || handRendererWidth != screenWidth || handRendererHeight != screenHeight) {
            handRenderer = new HandBlurRenderer(savedAfter, savedBefore, getBlurRadius(), getThreshold(), color, screenWidth, screenHeight);
            handRendererWidth = screenWidth;
            handRendererHeight = screenHeight;
        }
        // The buffers, blur values and colour are pushed every frame, because the renderer
        // outlives a frame while the stored buffers and slider values can change between frames.
        handRenderer.updateFramebuffers(savedAfter, savedBefore);
        handRenderer.updateBlurParams(getBlurRadius(), getThreshold());
        handRenderer.updateColor(color[0], color[1], color[2], color[3]);
        handRenderer.render(projectionMatrix);
    }

    /**
     * Returns the custom colour only in "Свой" mode; otherwise it returns UIColors.primary(), so
     * the tint follows the theme.
     */
    public Color getEffectColor() {
        if (colorMode.is("Свой")) {
            return customColor.getValue();
        }
        return UIColors.primary();
    }

    /**
     * Scales RGB from 0..255 to 0..1 and appends tintOpacity as alpha. For example, (255, 50, 50)
     * at 0.6 gives {1.0, 0.196, 0.196, 0.6}. A new array is made on each call.
     */
    public float[] getEffectColorArray() {
        Color c = getEffectColor();
        return new float[]{c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, tintOpacity.getValue()};
    }

    public float getBlurRadius() { return blurRadius.getValue(); }
    public float getThreshold() { return threshold.getValue(); }
    public String getShaderMode() { return shaderMode.getValue(); }

    public float getGlassBlur() { return glassBlur.getValue(); }
    public float getGlassDistortion() { return glassDistortion.getValue(); }
    public float getGlassEdge() { return glassEdge.getValue(); }
    public float getGlassRadius() { return glassRadius.getValue(); }
    public float getGlassWaveSpeed() { return glassWaveSpeed.getValue(); }
    public float getGlassWaveAmp() { return glassWaveAmp.getValue(); }
    public float getGlassAlpha() { return glassAlpha.getValue(); }
    /**
     * "Низкое" maps to 0 and "Среднее" to 1; any other string falls through to 2, so "Высокое" and
     * an unexpected value both give the highest level.
     */
    public int getGlassQuality() {
        String q = glassQuality.getValue();
        return q.equals("Низкое") ? 0 : q.equals("Среднее") ? 1 : 2;
    }

    public float getMirageBlur() { return mirageBlur.getValue(); }
    public float getMirageDistortion() { return mirageDistortion.getValue(); }
    public float getMirageEdge() { return mirageEdge.getValue(); }
    public float getMirageWaveSpeed() { return mirageWaveSpeed.getValue(); }
    public float getMirageWaveAmp() { return mirageWaveAmp.getValue(); }
    public float getMirageAlpha() { return mirageAlpha.getValue(); }
    /**
     * Same mapping as getGlassQuality, applied to the mirage setting; its default "Среднее" gives
     * 1.
     */
    public int getMirageQuality() {
        String q = mirageQuality.getValue();
        return q.equals("Низкое") ? 0 : q.equals("Среднее") ? 1 : 2;
    }
}
