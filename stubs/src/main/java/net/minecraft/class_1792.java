// Stand-in for Minecraft's Item (class_1792), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final String name;
    private final int maxCount;
    private final int maxDamage;

    public class_1792(String name, int maxCount, int maxDamage) {
        this.name = name;
        this.maxCount = maxCount;
        this.maxDamage = maxDamage;
    }

    @Override public class_1792 method_8389() { return this; }

    public class_2561 method_63680() { return class_2561.method_43470(name); }

    public class_1799 method_7854() { return new class_1799(this); }

    public int method_7882() { return maxCount; }

    public int method_7841() { return maxDamage; }

    @Override
    public String toString() { return class_7923.field_41178.method_10221(this).toString(); }
}
