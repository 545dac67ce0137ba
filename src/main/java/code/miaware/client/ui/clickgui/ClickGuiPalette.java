/*
 * Derives every click-GUI colour from the current UIColors theme on each call, blending two theme
 * colours with ColorUtil.interpolate at a fixed fraction and then applying the caller's alpha. The
 * class keeps no fields, so a theme change shows up on the next call. Callers choose only the
 * alpha, never the tone.
 */
package code.miaware.client.ui.clickgui;

import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;

import java.awt.Color;

public final class ClickGuiPalette {
    /**
     * Not instantiable; every member is a static colour helper.
     */
    private ClickGuiPalette() {}

    private static Color alpha(Color color, int alpha) {
        return ColorUtil.setAlpha(color, alpha);
    }

    /**
     * Across this class t ranges from 0.15 to 0.55. The idle field outline (0.25) and the hovered
     * one (0.55) differ only in this fraction toward primary, so retuning one contrast means
     * changing one number.
     */
    private static Color mix(Color a, Color b, float t) {
        return ColorUtil.interpolate(a, b, t);
    }

    public static Color panelOutline(int alpha) {
        return alpha(mix(UIColors.blur(), UIColors.primary(), 0.35f), alpha);
    }

    public static Color panelBody(int alpha) {
        return alpha(mix(UIColors.backgroundBlur(), UIColors.blur(), 0.45f), alpha);
    }

    public static Color panelHeader(int alpha) {
        return alpha(mix(UIColors.blur(), UIColors.primary(), 0.22f), alpha);
    }

    public static Color panelSeparator(int alpha) {
        return alpha(ColorUtil.setAlpha(UIColors.primary(), 60), alpha);
    }

    public static Color rowOutline(int alpha) {
        return alpha(mix(UIColors.blur(), UIColors.primary(), 0.18f), alpha);
    }

    /**
     * The idle pair stays at or near the background (0 and 0.15 toward blur). The active pair
     * mixes blur with primary at 0.45 on the left side and with secondary at 0.38 on the right
     * side.
     */
    public static Color rowIdleLeft(int alpha) {
        return alpha(UIColors.backgroundBlur(), alpha);
    }

    public static Color rowIdleRight(int alpha) {
        return alpha(mix(UIColors.backgroundBlur(), UIColors.blur(), 0.15f), alpha);
    }

    public static Color rowActiveLeft(int alpha) {
        return alpha(mix(UIColors.blur(), UIColors.primary(), 0.45f), alpha);
    }

    public static Color rowActiveRight(int alpha) {
        return alpha(mix(UIColors.blur(), UIColors.secondary(), 0.38f), alpha);
    }

    public static Color fieldFill(int alpha) {
        return alpha(UIColors.backgroundBlur(), alpha);
    }

    public static Color fieldOutline(int alpha) {
        return alpha(mix(UIColors.blur(), UIColors.primary(), 0.25f), alpha);
    }

    public static Color fieldOutlineHovered(int alpha) {
        return alpha(mix(UIColors.blur(), UIColors.primary(), 0.55f), alpha);
    }

    /**
     * This is an even half-and-half blend of blur and backgroundBlur. It sits between the panel
     * body (0.45 toward blur) and the card (0.18 toward blur) in tone.
     */
    public static Color settingsBackground(int alpha) {
        return alpha(mix(UIColors.blur(), UIColors.backgroundBlur(), 0.5f), alpha);
    }

    public static Color settingsOutline(int alpha) {
        return alpha(mix(UIColors.blur(), UIColors.primary(), 0.20f),alpha);
    }

    public static Color settingsCard(int alpha) {
        return alpha(mix(UIColors.backgroundBlur(), UIColors.blur(), 0.18f), alpha);
    }

    public static Color trackOff(int alpha) {
        return alpha(UIColors.backgroundBlur(), alpha);
    }

    public static Color trackBorder(int alpha) {
        // Darkens the background by blending it halfway toward opaque black before the caller's
        // alpha is applied.
        return alpha(mix(UIColors.backgroundBlur(), new Color(0, 0, 0, 255), 0.50f), alpha);
    }

    public static Color accentStart(int alpha) {
        return alpha(UIColors.primary(), alpha);
    }

    public static Color accentEnd(int alpha) {
        return alpha(UIColors.secondary(), alpha);
    }

    public static Color accent(int alpha) {
        // Both ends already carry the requested alpha before ColorUtil.gradient blends them at
        // 0.42, so the result needs no further alpha step.
        return ColorUtil.gradient(0.42f, accentStart(alpha), accentEnd(alpha));
    }

    public static Color text(int alpha) {
        return alpha(UIColors.textColor(), alpha);
    }

    public static Color mutedText(int alpha) {
        return alpha(UIColors.inactiveTextColor(), alpha);
    }

    public static Color inactiveKnob(int alpha) {
        return alpha(UIColors.inactiveKnob(), alpha);
    }

    public static Color widgetBody(int alpha) {
        return alpha(mix(UIColors.backgroundBlur(), UIColors.blur(), 0.35f), alpha);
    }

    public static Color widgetOutline(int alpha) {
        return alpha(mix(UIColors.blur(), UIColors.primary(), 0.22f), alpha);
    }
}
