// Stand-in for Minecraft's AxeItem (class_1743), so the mod runs here; the mod tests items against this type.
package net.minecraft;

public class class_1743 extends class_1792 {
    public class_1743(String name, int maxDamage) {
        super(name, 1, maxDamage);
    }
}
