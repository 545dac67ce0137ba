// Stand-in for Minecraft's MessageIndicator (class_7591), so the mod runs here; only the members the mod uses.
package net.minecraft;

public record class_7591(int comp_899, class_7592 comp_900, class_2561 comp_901, String comp_902) {
    private static final int SYSTEM_COLOR = 0xD0D0D0;

    public static class_7591 method_44710() {
        // This is literal text here, where the game's indicator uses translatable text.
        return new class_7591(SYSTEM_COLOR, null, class_2561.method_43470("System message"), "System");
    }

    public static class_7591 method_44709() {
        return new class_7591(SYSTEM_COLOR, null, class_2561.method_43470("Single player message"), "Single Player");
    }

    public enum class_7592 {
        field_40384
    }
}
