// Stand-in for Minecraft's StatusEffect (class_1291), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_1291 {
    private final int color;
    private final String name;

    public class_1291(int color, String name) {
        this.color = color;
        this.name = name;
    }

    public int method_5556() { return color; }

    /** getName */
    public class_2561 method_5560() { return class_2561.method_43470(name); }
}
