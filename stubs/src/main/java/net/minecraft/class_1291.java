// Stand-in for Minecraft's StatusEffect (class_1291), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_1291 {
    private final int color;

    public class_1291(int color) {
        this.color = color;
    }

    public int method_5556() { return color; }
}
