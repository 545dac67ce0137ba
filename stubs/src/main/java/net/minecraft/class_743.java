// Stand-in for Minecraft's KeyboardInput (class_743), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_743 {
    public static float method_40218(boolean positive, boolean negative) {
        return positive == negative ? 0.0F : positive ? 1.0F : -1.0F;
    }
}
