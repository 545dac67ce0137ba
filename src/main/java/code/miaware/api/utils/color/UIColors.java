/*
 * Looks up each interface colour by name in the theme editor's current theme on every call, so a
 * theme change shows at once. The alpha overloads copy that colour with a new alpha through
 * ColorUtil. Only the positive colour is fixed rather than taken from the theme.
 */
package code.miaware.api.utils.color;

import code.miaware.client.ui.theme.Theme;
import code.miaware.client.ui.theme.ThemeEditor;

import java.awt.Color;

import lombok.experimental.UtilityClass;

/**
 * The interface colours of the theme selected in the theme editor.
 */
@UtilityClass
public class UIColors {
    /**
     * A fixed green for positive states, the same in every theme.
     */
    private final Color POSITIVE = new Color(80, 220, 120);

    private Color theme(String name) {
        return ThemeEditor.getInstance().getCurrentTheme().getColor(name);
    }

    public Color primary() {
        return theme(Theme.PRIMARY);
    }

    public Color primary(int alpha) {
        return ColorUtil.setAlpha(primary(), alpha);
    }

    public Color secondary() {
        return theme(Theme.SECONDARY);
    }

    public Color textColor() {
        return theme(Theme.TEXT);
    }

    public Color textColor(int alpha) {
        return ColorUtil.setAlpha(textColor(), alpha);
    }

    public Color inactiveTextColor() {
        return theme(Theme.INACTIVE_TEXT);
    }

    public Color inactiveTextColor(int alpha) {
        return ColorUtil.setAlpha(inactiveTextColor(), alpha);
    }

    public Color blur() {
        return theme(Theme.BLUR);
    }

    public Color backgroundBlur() {
        return theme(Theme.BACKGROUND_BLUR);
    }

    public Color inactiveKnob() {
        return theme(Theme.INACTIVE_KNOB);
    }

    public Color positiveColor() {
        return POSITIVE;
    }

    /**
     * Primary and secondary blended by a wave that turns once every two seconds; offset shifts its
     * phase in degrees, so 0/90/180/270 give four corners of one moving gradient.
     */
    public Color gradient(int offset) {
        // Milliseconds modulo 2000 times 0.18 sweeps 0..360 degrees every two seconds. At 500 ms
        // with offset 90, degrees is 180 and the sine is 0, so the blend sits halfway between the
        // two colours.
        double degrees = System.currentTimeMillis() % 2000L * 0.18 + offset;
        return ColorUtil.interpolate(primary(), secondary(), (float) (Math.sin(Math.toRadians(degrees)) + 1) / 2f);
    }

    public Color gradient(int offset, int alpha) {
        return ColorUtil.setAlpha(gradient(offset), alpha);
    }
}
