/*
 * Supplies a fixed crimson-and-indigo palette: the constructor hands the display name to
 * ADefaultTheme, and each override builds a new opaque Color for one role (primary, secondary,
 * three near-black blur shades, active and inactive text, active and inactive knob).
 */
package code.miaware.client.ui.theme.basic;

import java.awt.Color;

public class VampireTheme extends ADefaultTheme {

    /**
     * The name string is the only per-instance input; every color comes from the overrides below.
     */
    public VampireTheme() {
        super("Вампир");
    }

    @Override
    public Color setPrimary() {
        return new Color(139, 0, 0, 255); // #8B0000
    }

    @Override
    public Color setSecondary() {
        return new Color(75, 0, 130, 255); // #4B0082
    }

    @Override
    public Color setBlur() {
        // The three blur shades differ only slightly, with the widget one (#1E080F) the lightest
        // and the background one (#0F0308) the darkest.
        return new Color(20, 5, 10, 255); // #14050A
    }

    @Override
    public Color setWidgetBlur() {
        return new Color(30, 8, 15, 255); // #1E080F
    }

    @Override
    public Color setBackgroundBlur() {
        return new Color(15, 3, 8, 255); // #0F0308
    }

    @Override
    public Color setText() {
        return new Color(220, 180, 200, 255); // #DCB4C8
    }

    @Override
    public Color setInactiveText() {
        return new Color(130, 100, 120, 255); // #826478
    }

    @Override
    public Color setKnob() {
        return new Color(150, 30, 50, 255); // #961E32
    }

    @Override
    public Color setInactiveKnob() {
        return new Color(160, 140, 150, 255); // #A08C96
    }
}
