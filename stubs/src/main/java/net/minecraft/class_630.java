// Stand-in for Minecraft's ModelPart (class_630), so the mod runs here: a part's rotation (radians) about its pivot.
package net.minecraft;

public final class class_630 {
    public float field_3654;
    public float field_3675;
    public float field_3674;
}
