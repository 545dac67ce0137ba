// Stand-in for Minecraft's AbstractTexture (class_1044), so the mod runs here; only the members the mod uses.
// The GL texture id stays -1 until a texture is uploaded (no GL textures in this stage).
package net.minecraft;

public class class_1044 {
    protected int field_5204 = -1;

    public int method_4624() { return field_5204; }
}
