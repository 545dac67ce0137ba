/*
 * Supplies a fixed turquoise-and-orange palette: the constructor hands the display name to
 * ADefaultTheme, and each override builds a new opaque Color for one role (primary, secondary,
 * three dark background blur shades, active and inactive text, active and inactive knob).
 */
package code.miaware.client.ui.theme.basic;

import java.awt.Color;

public class TurquoiseTheme extends ADefaultTheme {

    /**
     * The name string is the only per-instance input; every color comes from the overrides below.
     */
    public TurquoiseTheme() {
        super("Бирюзовый залив");
    }

    @Override
    public Color setPrimary() {
        return new Color(64, 224, 208, 255); // #40E0D0
    }

    @Override
    public Color setSecondary() {
        return new Color(255, 140, 0, 255); // #FF8C00
    }

    @Override
    public Color setBlur() {
        // The three blur shades stay close in value, with the widget one (#122626) the lightest
        // and the background one (#0A1818) the darkest.
        return new Color(12, 28, 28, 255); // #0C1C1C
    }

    @Override
    public Color setWidgetBlur() {
        return new Color(18, 38, 38, 255); // #122626
    }

    @Override
    public Color setBackgroundBlur() {
        return new Color(10, 24, 24, 255); // #0A1818
    }

    @Override
    public Color setText() {
        return new Color(230, 255, 250, 255); // #E6FFFA
    }

    @Override
    public Color setInactiveText() {
        return new Color(140, 180, 175, 255); // #8CB4AF
    }

    @Override
    public Color setKnob() {
        return new Color(80, 235, 215, 255); // #50EBD7
    }

    @Override
    public Color setInactiveKnob() {
        return new Color(180, 215, 210, 255); // #B4D7D2
    }
}
