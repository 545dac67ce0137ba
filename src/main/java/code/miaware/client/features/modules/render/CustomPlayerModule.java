/*
 * Each UpdateEvent takes a class_1657 from field_1692 of the class_310 instance as the target. It
 * drives an alpha animation that fades a shader effect in over 500 ms while a target exists and
 * back out when none does. lastTargetPlayer keeps the latest target after targeting ends, so
 * getShaderTarget can still return it while the alpha stays above 0.01. onEnable and onDisable
 * reset the alpha to 0, and onDisable also clears both targets. Getters expose the shader mode,
 * the colour and the Glass and Mirage parameters.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.ColorSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.UIColors;

import java.awt.Color;

import lombok.Getter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
@ModuleRegister(name = "Custom Player", category = Category.RENDER, description = "Применяет шейдер к другим игрокам")
public class CustomPlayerModule extends Module {
    @Getter
    private static final CustomPlayerModule instance = new CustomPlayerModule();

    /**
     * Target found on the latest update; null when there is none.
     */
    private class_1657 targetPlayer = null;
    /**
     * Holds the most recent non-null target; only onDisable clears it.
     */
    private class_1657 lastTargetPlayer = null; // Сохраняем последнего таргета для плавного исчезновения

    /**
     * Runs between 0 and 1; the update listener aims it at 1 or 0 on every tick.
     */
    @Getter
    private final AnimationUtil shaderAlphaAnim = new AnimationUtil(); // Animation for shader fade in/out

    /**
     * Length in milliseconds of each run call in the update listener.
     */
    private static final long FADE_DURATION_MS = 500; // Duration of fade in/out animation (0.5 seconds)

    /**
     * getShaderMode returns this string as is, so readers compare against "None", "Glass" and
     * "Mirage".
     */
    private final ModeSetting shaderMode = new ModeSetting("Режим шейдера")
            .value("None")
            .values("None", "Glass", "Mirage");

    private final ModeSetting colorMode = new ModeSetting("Режим цвета")
            .value("Тема")
            .values("Тема", "Свой");

    /**
     * Used only when colorMode is "Свой"; its alpha channel is passed through as well.
     */
    private final ColorSetting customColor = new ColorSetting("Свой цвет")
            .value(new Color(255, 50, 50));

    // Настройки Glass эффекта
    private final SliderSetting glassBlur = new SliderSetting("Размытие Glass")
            .value(2.0f)
            .range(0.0f, 10.0f)
            .step(0.1f);

    private final SliderSetting glassDistortion = new SliderSetting("Искажение Glass")
            .value(1.0f)
            .range(0.0f, 5.0f)
            .step(0.1f);

    private final SliderSetting glassEdge = new SliderSetting("Края Glass")
            .value(1.0f)
            .range(0.0f, 3.0f)
            .step(0.1f);

    private final SliderSetting glassRadius = new SliderSetting("Радиус Glass")
            .value(12.0f)
            .range(1.0f, 30.0f)
            .step(1.0f);

    private final SliderSetting glassWaveSpeed = new SliderSetting("Скорость волн Glass")
            .value(1.0f)
            .range(0.0f, 5.0f)
            .step(0.1f);

    private final SliderSetting glassWaveAmp = new SliderSetting("Амплитуда волн Glass")
            .value(1.0f)
            .range(0.0f, 5.0f)
            .step(0.1f);

    private final SliderSetting glassAlpha = new SliderSetting("Прозрачность Glass")
            .value(0.6f)
            .range(0.0f, 1.0f)
            .step(0.05f);

    /**
     * getGlassQuality turns this into an integer from 0 to 2.
     */
    private final ModeSetting glassQuality = new ModeSetting("Качество Glass")
            .value("Medium")
            .values("Low", "Medium", "High");

    // Настройки Mirage эффекта
    private final SliderSetting mirageBlur = new SliderSetting("Размытие Mirage")
            .value(4.0f)
            .range(0.0f, 10.0f)
            .step(0.1f);

    private final SliderSetting mirageDistortion = new SliderSetting("Искажение Mirage")
            .value(2.0f)
            .range(0.0f, 5.0f)
            .step(0.1f);

    private final SliderSetting mirageEdge = new SliderSetting("Края Mirage")
            .value(1.5f)
            .range(0.0f, 3.0f)
            .step(0.1f);

    private final SliderSetting mirageWaveSpeed = new SliderSetting("Скорость волн Mirage")
            .value(1.5f)
            .range(0.0f, 5.0f)
            .step(0.1f);

    private final SliderSetting mirageWaveAmp = new SliderSetting("Амплитуда волн Mirage")
            .value(0.5f)
            .range(0.0f, 5.0f)
            .step(0.1f);

    private final SliderSetting mirageAlpha = new SliderSetting("Прозрачность Mirage")
            .value(1.0f)
            .range(0.0f, 1.0f)
            .step(0.05f);

    /**
     * getMirageQuality turns this into an integer from 0 to 2.
     */
    private final ModeSetting mirageQuality = new ModeSetting("Качество Mirage")
            .value("Medium")
            .values("Low", "Medium", "High");

    public CustomPlayerModule() {
        addSettings(shaderMode, colorMode, customColor,
                   glassBlur, glassDistortion, glassEdge, glassRadius,
                   glassWaveSpeed, glassWaveAmp, glassAlpha, glassQuality,
                   mirageBlur, mirageDistortion, mirageEdge,
                   mirageWaveSpeed, mirageWaveAmp, mirageAlpha, mirageQuality);
    }

    public String getShaderMode() {
        return shaderMode.getValue();
    }

    /**
     * Returns RGBA scaled to 0–1. The default custom colour (255, 50, 50) with alpha 255 gives
     * {1.0, about 0.196, about 0.196, 1.0}. Theme mode uses the RGB of UIColors.primary() but
     * fixes alpha at 0.6.
     */
    public float[] getEffectColorArray() {
        if (colorMode.getValue().equals("Свой")) {
            Color color = customColor.getValue();
            float r = color.getRed() / 255.0f;
            float g = color.getGreen() / 255.0f;
            float b = color.getBlue() / 255.0f;
            float a = color.getAlpha() / 255.0f;
            return new float[]{r, g, b, a};
        } else {
            Color themeColor = UIColors.primary();
            if (themeColor == null) {
                // Used when the theme supplies no colour: a fixed red at alpha 0.6.
                return new float[]{1.0f, 0.2f, 0.2f, 0.6f};
            }
            float r = themeColor.getRed() / 255.0f;
            float g = themeColor.getGreen() / 255.0f;
            float b = themeColor.getBlue() / 255.0f;
            float a = 0.6f;
            return new float[]{r, g, b, a};
        }
    }

    // Glass параметры
    public float getGlassBlur() {
        return glassBlur.getValue();
    }

    public float getGlassDistortion() {
        return glassDistortion.getValue();
    }

    public float getGlassEdge() {
        return glassEdge.getValue();
    }

    public float getGlassRadius() {
        return glassRadius.getValue();
    }

    public float getGlassWaveSpeed() {
        return glassWaveSpeed.getValue();
    }

    public float getGlassWaveAmp() {
        return glassWaveAmp.getValue();
    }

    public float getGlassAlpha() {
        return glassAlpha.getValue();
    }

    public int getGlassQuality() {
        String quality = glassQuality.getValue();
        if (quality.equals("Low")) return 0;
        if (quality.equals("Medium")) return 1;
        // Any value other than Low or Medium maps to 2, so the three options give 0, 1 and 2.
        return 2; // High
    }

    // Mirage параметры
    public float getMirageBlur() {
        return mirageBlur.getValue();
    }

    public float getMirageDistortion() {
        return mirageDistortion.getValue();
    }

    public float getMirageEdge() {
        return mirageEdge.getValue();
    }

    public float getMirageWaveSpeed() {
        return mirageWaveSpeed.getValue();
    }

    public float getMirageWaveAmp() {
        return mirageWaveAmp.getValue();
    }

    public float getMirageAlpha() {
        return mirageAlpha.getValue();
    }

    public int getMirageQuality() {
        String quality = mirageQuality.getValue();
        if (quality.equals("Low")) return 0;
        if (quality.equals("Medium")) return 1;
        // Same mapping as getGlassQuality: Low 0, Medium 1, anything else 2.
        return 2; // High
    }

    @Override
    public void onEvent() {
        EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
            // The target is refreshed before the animation is advanced and re-aimed, so this
            // tick's goal reflects the current target. When a target appears the alpha eases
            // toward 1; when it is lost it eases back toward 0 over 500 ms with cubic-out easing.
            updateTargetPlayer();

            // Обновляем плавную анимацию
            shaderAlphaAnim.update();
            boolean hasTarget = targetPlayer != null;
            shaderAlphaAnim.run(hasTarget ? 1.0 : 0.0, FADE_DURATION_MS, Easing.CUBIC_OUT);
        }));

        addEvents(updateEvent);
    }

    @Override
    public void onEnable() {
        // Инициализируем анимацию при включении
        shaderAlphaAnim.setValue(0.0);
    }

    @Override
    public void onDisable() {
        // With both targets cleared and alpha at 0, getShaderTarget returns null at once.
        targetPlayer = null;
        lastTargetPlayer = null;
        shaderAlphaAnim.setValue(0.0);
    }

    public class_1657 getShaderTarget() {
        // Возвращаем таргета только если анимация еще не завершилась (fade out)
        if (shaderAlphaAnim.getValue() > 0.01) {
            return lastTargetPlayer; // Возвращаем последнего таргета для fade out
        }
        return null;
    }

    public float getShaderAlpha() {
        return (float) shaderAlphaAnim.getValue(); // Плавная прозрачность (0.0 - 1.0)
    }

    private void updateTargetPlayer() {
        class_310 mc = class_310.method_1551();
        // Only targetPlayer is cleared here; lastTargetPlayer is kept so a fade-out already under
        // way can finish.
        if (mc.field_1724 == null || mc.field_1687 == null) {
            targetPlayer = null;
            return;
        }

        class_1657 newTarget = null;

        // Проверяем прицел (куда смотрит игрок)
        if (mc.field_1692 != null && mc.field_1692 instanceof class_1657) {
            newTarget = (class_1657) mc.field_1692;
        }

        targetPlayer = newTarget;

        // Сохраняем последнего таргета для плавного исчезновения
        if (targetPlayer != null) {
            lastTargetPlayer = targetPlayer;
        }
        // Если targetPlayer == null, lastTargetPlayer остается для fade out
    }
}
