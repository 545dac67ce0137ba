/*
 * Supplies a fixed pink palette: the constructor hands the display name to ADefaultTheme, and each
 * override builds a new opaque Color for one role (primary, secondary, three dark blur shades,
 * active and inactive text, active and inactive knob).
 */
package code.miaware.client.ui.theme.basic;

import java.awt.Color;

public class VioletTheme extends ADefaultTheme {

    /**
     * The name string is the only per-instance input; every color comes from the overrides below.
     */
    public VioletTheme() {
        super("Violet");
    }

    @Override
    public Color setPrimary() {
        return new Color(255, 192, 203, 255); // #FFC0CB
    }

    @Override
    public Color setSecondary() {
        return new Color(219, 112, 147, 255); // #DB7093
    }

    @Override
    public Color setBlur() {
        // The three blur shades stay close in value, with the widget one (#281E23) the lightest
        // and the background one (#1A1316) the darkest.
        return new Color(30, 22, 26, 255); // #1E161A
    }

    @Override
    public Color setWidgetBlur() {
        return new Color(40, 30, 35, 255); // #281E23
    }

    @Override
    public Color setBackgroundBlur() {
        return new Color(26, 19, 22, 255); // #1A1316
    }

    @Override
    public Color setText() {
        return new Color(255, 240, 245, 255); // #FFF0F5
    }

    @Override
    public Color setInactiveText() {
        return new Color(185, 160, 170, 255); // #B9A0AA
    }

    @Override
    public Color setKnob() {
        return new Color(255, 200, 210, 255); // #FFC8D2
    }

    @Override
    public Color setInactiveKnob() {
        return new Color(215, 190, 200, 255); // #D7BEC8
    }
}
