// Stand-in for Minecraft's LivingEntityRenderState (class_10042), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_10042 extends class_10017 {
    public float field_53446;
    public boolean field_53460;
}
