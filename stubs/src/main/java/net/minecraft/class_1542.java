// Stand-in for Minecraft's ItemEntity (class_1542), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(class_1299.field_6052, world);
        method_5814(x, y, z);
        this.stack = stack;
    }

    public class_1799 method_6983() { return stack; }

    public void method_6979(class_1799 stack) { this.stack = stack; }
}
