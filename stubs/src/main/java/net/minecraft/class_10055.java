// Stand-in for Minecraft's PlayerEntityRenderState (class_10055), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_10055 extends class_10034 {
    public int field_53528;
    public class_1799 mainHandStack = class_1799.field_8037;
}
