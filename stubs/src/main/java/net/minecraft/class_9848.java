// Stand-in for Minecraft's ColorHelper (class_9848), so the mod runs here; only the members the mod uses.
package net.minecraft;

public final class class_9848 {
    private class_9848() {
    }

    public static int method_61320(int argb) { return argb >>> 24; }

    public static int method_61324(int alpha, int red, int green, int blue) {
        return (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
    }

    public static int method_61330(int alpha, int rgb) { return (alpha & 255) << 24 | rgb & 0xFFFFFF; }
}
