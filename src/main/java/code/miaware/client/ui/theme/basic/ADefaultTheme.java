/*
 * Builds a built-in theme from nine colour getters that each subclass supplies. The constructor
 * calls them in NAMES order and pairs each result with the name at the same index.
 */
package code.miaware.client.ui.theme.basic;

import code.miaware.client.ui.theme.Theme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A built-in theme: each subclass gives its nine colours.
 */
public abstract class ADefaultTheme extends Theme {
    protected ADefaultTheme(String name) {
        // Passes an empty, growable list that is filled once the superclass is constructed.
        // getElementColors() returns that same list.
        super(name, new ArrayList<>());
        Color[] colors = {setPrimary(), setSecondary(), setBlur(), setWidgetBlur(), setBackgroundBlur(), setText(),
                setInactiveText(), setKnob(), setInactiveKnob()};
        List<ElementColor> elements = getElementColors();
        // Index i pairs colors[i] with NAMES.get(i), so the array's order above must follow NAMES.
        for (int i = 0; i < colors.length; i++) elements.add(new ElementColor(NAMES.get(i), colors[i]));
    }

    public abstract Color setPrimary();

    public abstract Color setSecondary();

    public abstract Color setBlur();

    public abstract Color setWidgetBlur();

    public abstract Color setBackgroundBlur();

    public abstract Color setText();

    public abstract Color setInactiveText();

    public abstract Color setKnob();

    public abstract Color setInactiveKnob();
}
