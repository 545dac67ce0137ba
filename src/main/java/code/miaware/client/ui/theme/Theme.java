/*
 * Holds a theme's name and its list of named colours, looked up by a linear search over that list.
 * The static names double as the lookup keys, and NAMES fixes their order for built-in themes.
 * ElementColor's colour can be changed, so editing one changes the theme that holds it.
 */
package code.miaware.client.ui.theme;

import java.awt.Color;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A named set of interface colours, each an {@link ElementColor} looked up by name.
 */
@Getter
public class Theme {
    public static final String PRIMARY = "Primary", SECONDARY = "Secondary", BLUR = "Blur", WIDGET_BLUR = "Widget blur",
            BACKGROUND_BLUR = "Background blur", TEXT = "Text", INACTIVE_TEXT = "Inactive text", KNOB = "Knob",
            INACTIVE_KNOB = "Inactive knob";
    /**
     * ADefaultTheme pairs its nine colours with these names by index, so this order must match the
     * order of its setters.
     */
    public static final List<String> NAMES = List.of(PRIMARY, SECONDARY, BLUR, WIDGET_BLUR, BACKGROUND_BLUR, TEXT,
            INACTIVE_TEXT, KNOB, INACTIVE_KNOB);

    private final String name;
    /**
     * The constructor keeps the given list itself rather than a copy, so changes made through
     * getElementColors() change this theme.
     */
    private final List<ElementColor> elementColors;

    public Theme(String name, List<ElementColor> elementColors) {
        this.name = name;
        this.elementColors = elementColors;
    }

    /**
     * The colour of that name; white when the theme lacks it.
     */
    public Color getColor(String colorName) {
        // A linear search in which the first entry with a matching name wins, so a duplicate name
        // later in the list is never returned.
        for (ElementColor color : elementColors) {
            if (color.getName().equals(colorName)) return color.getColor();
        }
        return Color.WHITE;
    }

    public Color getPrimaryColor() {
        return getColor(PRIMARY);
    }

    @Getter
    @Setter
    public static class ElementColor {
        private final String name;
        /**
         * Not final, because ThemeEditor turns a custom theme's colours in place and then saves
         * them.
         */
        private Color color;

        public ElementColor(String name, Color color) {
            this.name = name;
            this.color = color;
        }
    }
}
