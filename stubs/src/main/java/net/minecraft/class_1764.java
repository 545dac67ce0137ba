// Stand-in for Minecraft's CrossbowItem (class_1764), so the mod runs here; the mod tests items against this type.
package net.minecraft;

public class class_1764 extends class_1792 {
    public class_1764(String name, int maxCount, int maxDamage) {
        super(name, maxCount, maxDamage);
    }
}
