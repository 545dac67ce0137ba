/*
 * Holds the user's choice of tint colour and render style for hit effects. getHitColor and the
 * three mode checks are read by other code. The colour comes either from a user-picked value or
 * from the theme's primary colour. onEvent subscribes to nothing, so this module only exposes
 * settings.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.ColorSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.utils.color.UIColors;

import java.awt.Color;

import lombok.Getter;

@ModuleRegister(name = "HitColor", category = Category.RENDER, description = "Окрашивает игрока при получении урона")
public class HitColorModule extends Module {
    @Getter
    private static final HitColorModule instance = new HitColorModule();

    /**
     * "Theme" follows UIColors.primary(); "Custom" switches to customColor.
     */
    public final ModeSetting colorMode = new ModeSetting("Цвет")
            .value("Theme")
            .values("Theme", "Custom");

    /**
     * The visibility lambda re-reads colorMode each time it is asked, so the picker only shows
     * while "Custom" is selected.
     */
    public final ColorSetting customColor = new ColorSetting("Свой цвет")
            .value(new Color(255, 0, 0))
            .setVisible(() -> colorMode.is("Custom"));

    public final ModeSetting renderMode = new ModeSetting("Режим")
            .value("Glow")
            .values("Glow", "Скин", "Полностью");

    public HitColorModule() {
        addSettings(colorMode, customColor, renderMode);
    }

    /**
     * Any mode other than "Custom" falls back to the theme colour.
     */
    public Color getHitColor() {
        if (colorMode.is("Custom")) {
            return customColor.getValue();
        }
        return UIColors.primary();
    }

    public boolean isGlowMode() {
        return renderMode.is("Glow");
    }

    public boolean isSkinMode() {
        return renderMode.is("Скин");
    }

    public boolean isFullMode() {
        return renderMode.is("Полностью");
    }

    /**
     * Left empty because nothing here needs events.
     */
    @Override
    public void onEvent() {
    }
}
