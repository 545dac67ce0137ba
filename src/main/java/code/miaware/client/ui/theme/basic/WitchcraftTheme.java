/*
 * Supplies a fixed indigo-and-green palette: the constructor hands the display name to
 * ADefaultTheme, and each override builds a new opaque Color for one role (primary, secondary,
 * three near-black blur shades, active and inactive text, active and inactive knob).
 */
package code.miaware.client.ui.theme.basic;

import java.awt.Color;

public class WitchcraftTheme extends ADefaultTheme {

    /**
     * The name string is the only per-instance input; every color comes from the overrides below.
     */
    public WitchcraftTheme() {
        super("Колдовство");
    }

    @Override
    public Color setPrimary() {
        return new Color(75, 0, 130, 255); // #4B0082
    }

    @Override
    public Color setSecondary() {
        return new Color(0, 128, 0, 255); // #008000
    }

    @Override
    public Color setBlur() {
        // The three blur shades differ only slightly, with the widget one (#160A1E) the lightest
        // and the background one (#0C0410) the darkest.
        return new Color(15, 5, 20, 255); // #0F0514
    }

    @Override
    public Color setWidgetBlur() {
        return new Color(22, 10, 30, 255); // #160A1E
    }

    @Override
    public Color setBackgroundBlur() {
        return new Color(12, 4, 16, 255); // #0C0410
    }

    @Override
    public Color setText() {
        return new Color(220, 200, 240, 255); // #DCC8F0
    }

    @Override
    public Color setInactiveText() {
        return new Color(130, 120, 150, 255); // #827896
    }

    @Override
    public Color setKnob() {
        return new Color(100, 50, 150, 255); // #643296
    }

    @Override
    public Color setInactiveKnob() {
        return new Color(170, 160, 180, 255); // #AAA0B4
    }
}
