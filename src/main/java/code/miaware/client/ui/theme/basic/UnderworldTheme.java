/*
 * Supplies a fixed dark-red palette: the constructor hands the display name to ADefaultTheme, and
 * each override builds a new opaque Color for one role (primary, secondary, three near-black
 * background blur shades, active and inactive text, active and inactive knob).
 */
package code.miaware.client.ui.theme.basic;

import java.awt.Color;

public class UnderworldTheme extends ADefaultTheme {

    /**
     * The name string is the only per-instance input; every color comes from the overrides below.
     */
    public UnderworldTheme() {
        super("Преисподняя");
    }

    @Override
    public Color setPrimary() {
        return new Color(178, 34, 34, 255); // #B22222
    }

    @Override
    public Color setSecondary() {
        return new Color(139, 0, 0, 255); // #8B0000
    }

    @Override
    public Color setBlur() {
        // The three blur shades differ only slightly, with the widget one (#1E0A0A) the lightest
        // and the background one (#100404) the darkest.
        return new Color(20, 5, 5, 255); // #140505
    }

    @Override
    public Color setWidgetBlur() {
        return new Color(30, 10, 10, 255); // #1E0A0A
    }

    @Override
    public Color setBackgroundBlur() {
        return new Color(16, 4, 4, 255); // #100404
    }

    @Override
    public Color setText() {
        return new Color(255, 210, 210, 255); // #FFD2D2
    }

    @Override
    public Color setInactiveText() {
        return new Color(150, 100, 100, 255); // #966464
    }

    @Override
    public Color setKnob() {
        return new Color(160, 50, 50, 255); // #A03232
    }

    @Override
    public Color setInactiveKnob() {
        return new Color(170, 140, 140, 255); // #AA8C8C
    }
}
