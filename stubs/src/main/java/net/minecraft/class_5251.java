// Stand-in for Minecraft's TextColor (class_5251), so the mod runs here; only the members the mod uses.
package net.minecraft;

public final class class_5251 {
    private final int rgb;
    private final String name;

    private class_5251(int rgb, String name) {
        this.rgb = rgb & 0xFFFFFF;
        this.name = name;
    }

    public static class_5251 method_27717(int rgb) { return new class_5251(rgb, null); }

    public static class_5251 method_27718(class_124 formatting) {
        Integer value = formatting.method_532();
        // A new color is made on each call; the game returns one shared color per formatting, so
        // compare with equals.
        return value == null ? null : new class_5251(value, formatting.method_537());
    }

    public int method_27716() { return rgb; }

    public String method_27721() { return name != null ? name : String.format(java.util.Locale.ROOT, "#%06X", rgb); }

    @Override
    public boolean equals(Object o) { return o instanceof class_5251 c && c.rgb == rgb && java.util.Objects.equals(c.name, name); }

    @Override
    public int hashCode() { return java.util.Objects.hash(rgb, name); }

    @Override
    public String toString() { return method_27721(); }
}
