// Stand-in for Minecraft's Framebuffer (class_276), so the mod runs here; only the members the mod and the game use.
// A real GL framebuffer object: an RGBA8 colour texture and (if asked for) a depth texture of its size.
// Without a window (no render thread) only the sizes are kept and the ids stay 0.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public abstract class class_276 {
    public int field_1482;
    public int field_1481;
    public int field_1480;
    public int field_1477;
    public final boolean field_1478;
    public int field_1476 = -1;
    protected int field_1475;
    protected int field_1474;
    private final float[] clearColor = {1.0F, 1.0F, 1.0F, 0.0F};

    protected class_276(boolean useDepth) {
        this.field_1478 = useDepth;
    }

    public void method_1234(int width, int height) {
        method_1238();
        this.field_1480 = this.field_1482 = width;
        this.field_1477 = this.field_1481 = height;
        // Off the render thread this returns after only recording the sizes, with no GL objects
        // made, while Minecraft's Framebuffer queues the work to run on the render thread instead.
        if (!RenderSystem.isOnRenderThread()) return;
        field_1476 = GL30.glGenFramebuffers();
        field_1475 = texture(GL11.GL_RGBA8, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, field_1476);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, field_1475, 0);
        if (field_1478) {
            field_1474 = texture(GL30.GL_DEPTH_COMPONENT32F, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, field_1474, 0);
        }
        method_1230();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    private int texture(int internalFormat, int format, int type) {
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, field_1482, field_1481, 0, format, type, (java.nio.ByteBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        return id;
    }

    public int method_30277() { return field_1475; }

    public void method_1235(boolean setViewport) {
        // Off the render thread this is skipped, not queued as in Minecraft's.
        if (!RenderSystem.isOnRenderThread() || field_1476 <= 0) return;
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, field_1476);
        if (setViewport) GL11.glViewport(0, 0, field_1480, field_1477);
    }

    public void method_1240() {
        if (RenderSystem.isOnRenderThread()) GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public void method_35610() {
        if (RenderSystem.isOnRenderThread()) GL11.glBindTexture(GL11.GL_TEXTURE_2D, field_1475);
    }

    public void method_1242() {
        if (RenderSystem.isOnRenderThread()) GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    }

    public void method_1236(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    public void method_1230() {
        if (!RenderSystem.isOnRenderThread() || field_1476 <= 0) return;
        method_1235(true);
        GL11.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GL11.glClearDepth(1.0);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | (field_1478 ? GL11.GL_DEPTH_BUFFER_BIT : 0));
    }

    /** Draws the colour, scaled to the given size, into the framebuffer bound now (the window's once the frame is done). */
    public void method_1237(int width, int height) {
        // Copies with glBlitFramebuffer, where Minecraft's draws a textured quad with its blit
        // shader, so no blending or shader effects apply here.
        if (!RenderSystem.isOnRenderThread() || field_1476 <= 0) return;
        int target = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, field_1476);
        GL30.glBlitFramebuffer(0, 0, field_1482, field_1481, 0, 0, width, height, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, target);
    }

    public void method_1238() {
        if (RenderSystem.isOnRenderThread() && field_1476 > 0) {
            GL11.glDeleteTextures(field_1475);
            if (field_1474 > 0) GL11.glDeleteTextures(field_1474);
            GL30.glDeleteFramebuffers(field_1476);
        }
        field_1476 = -1;
        field_1475 = 0;
        field_1474 = 0;
    }
}
