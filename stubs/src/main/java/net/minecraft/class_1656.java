// Stand-in for Minecraft's PlayerAbilities (class_1656), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_1656 {
    public boolean field_7479;
    public boolean field_7478;
}
