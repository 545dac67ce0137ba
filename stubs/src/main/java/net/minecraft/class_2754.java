// Stand-in for Minecraft's EnumProperty (class_2754), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
    /**
     * Takes no value class or allowed values, unlike Minecraft's.
     */
    public class_2754(String name) {
        super(name);
    }
}
