// Stand-in for Minecraft's EntityRenderState (class_10017), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_10017 {
    public double field_53325;
    public double field_53326;
    public double field_53327;
    public float field_53330;
    public class_2561 field_53337;
    public class_243 field_53338;
}
