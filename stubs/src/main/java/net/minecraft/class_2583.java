// Stand-in for Minecraft's Style (class_2583), so the mod runs here; only the members the mod uses.
package net.minecraft;

/**
 * Has no insertion or font fields, unlike Minecraft's Style, so there are no withers for them
 * here.
 */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null);
    private final class_5251 color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                       Boolean obfuscated, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public class_5251 method_10973() { return color; }

    public class_2558 method_10970() { return clickEvent; }

    public class_2568 method_10969() { return hoverEvent; }

    public class_2583 method_27703(class_5251 c) { return new class_2583(c, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent); }

    public class_2583 method_30938(Boolean u) { return new class_2583(color, bold, italic, u, strikethrough, obfuscated, clickEvent, hoverEvent); }

    public class_2583 method_10958(class_2558 e) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, e, hoverEvent); }

    public class_2583 method_10949(class_2568 e) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, e); }

    public class_2583 method_27706(class_124 f) {
        return switch (f) {
            case field_1051 -> new class_2583(color, bold, italic, underlined, strikethrough, true, clickEvent, hoverEvent);
            case field_1067 -> new class_2583(color, true, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
            case field_1055 -> new class_2583(color, bold, italic, underlined, true, obfuscated, clickEvent, hoverEvent);
            case field_1073 -> new class_2583(color, bold, italic, true, strikethrough, obfuscated, clickEvent, hoverEvent);
            case field_1056 -> new class_2583(color, bold, true, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
            case field_1070 -> field_24360;
            default -> method_27703(class_5251.method_27718(f));
        };
    }

    @Override
    public boolean equals(Object o) {
        // Compares click and hover events by identity, so events with equal values built apart
        // make two styles unequal, where Minecraft's compares them with equals.
        return o instanceof class_2583 s && java.util.Objects.equals(s.color, color) && java.util.Objects.equals(s.bold, bold)
                && java.util.Objects.equals(s.italic, italic) && java.util.Objects.equals(s.underlined, underlined)
                && java.util.Objects.equals(s.strikethrough, strikethrough) && java.util.Objects.equals(s.obfuscated, obfuscated)
                && s.clickEvent == clickEvent && s.hoverEvent == hoverEvent;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }
}
