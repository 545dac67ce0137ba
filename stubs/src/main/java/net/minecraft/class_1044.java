// Stand-in for Minecraft's AbstractTexture (class_1044), so the mod runs here; only the members the mod and the game use.
// The GL texture is generated on first use, as in the game.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import org.lwjgl.opengl.GL11;

public class class_1044 {
    protected int field_5204 = -1;

    public int method_4624() {
        // Off the render thread this returns -1 and makes no texture; the game's requires the
        // render thread instead.
        if (field_5204 == -1 && RenderSystem.isOnRenderThread()) field_5204 = GL11.glGenTextures();
        return field_5204;
    }
}
