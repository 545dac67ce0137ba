// Stand-in for Minecraft's RenderSystem, so the mod runs here; only the members the mod and the game use.
// Sets the render state in GL (blend, depth, cull, scissor), so GL reads it back; keeps the shader colour, textures and
// line width; setShader loads, compiles and links the key's program. Without a window (no render thread) GL is left alone.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import net.minecraft.class_10156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5944;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public final class RenderSystem {
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final int[] shaderTextures = new int[12];
    private static float lineWidth = 1.0F;
    private static class_5944 shader;
    private static Thread renderThread;

    private RenderSystem() {
    }

    public static void initRenderThread() { renderThread = Thread.currentThread(); }

    public static boolean isOnRenderThread() { return Thread.currentThread() == renderThread; }

    public static void assertOnRenderThread() {
        // With no render thread recorded this check passes, whereas the game's RenderSystem throws
        // for any caller that is not its render thread.
        if (renderThread != null && Thread.currentThread() != renderThread) throw new IllegalStateException("Rendersystem called from wrong thread");
    }

    private static void capability(int cap, boolean on) {
        // Off the render thread the call is silently dropped, whereas the game's RenderSystem
        // asserts the render thread first and throws.
        if (!isOnRenderThread()) return;
        if (on) GL11.glEnable(cap);
        else GL11.glDisable(cap);
    }

    public static void enableBlend() { capability(GL11.GL_BLEND, true); }

    public static void disableBlend() { capability(GL11.GL_BLEND, false); }

    public static void enableDepthTest() { capability(GL11.GL_DEPTH_TEST, true); }

    public static void disableDepthTest() { capability(GL11.GL_DEPTH_TEST, false); }

    public static void enableCull() { capability(GL11.GL_CULL_FACE, true); }

    public static void disableCull() { capability(GL11.GL_CULL_FACE, false); }

    public static void depthMask(boolean mask) {
        if (isOnRenderThread()) GL11.glDepthMask(mask);
    }

    public static void depthFunc(int func) {
        if (isOnRenderThread()) GL11.glDepthFunc(func);
    }

    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) {
        blendFuncSeparate(src.value, dst.value, src.value, dst.value);
    }

    public static void blendFunc(int src, int dst) { blendFuncSeparate(src, dst, src, dst); }

    public static void blendFuncSeparate(GlStateManager.class_4535 srcRgb, GlStateManager.class_4534 dstRgb,
                                         GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
        blendFuncSeparate(srcRgb.value, dstRgb.value, srcAlpha.value, dstAlpha.value);
    }

    public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        if (isOnRenderThread()) GL14.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
                GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
    }

    public static void clear(int mask) {
        if (isOnRenderThread()) GL11.glClear(mask);
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    /**
     * Returns a copy, so writes to it change nothing, whereas the game hands back its own array.
     */
    public static float[] getShaderColor() { return shaderColor.clone(); }

    public static void setShaderTexture(int unit, int glId) {
        if (unit >= 0 && unit < shaderTextures.length) shaderTextures[unit] = glId;
    }

    public static void setShaderTexture(int unit, class_2960 id) {
        setShaderTexture(unit, class_310.method_1551().method_1531().method_4619(id).method_4624());
    }

    public static int getShaderTexture(int unit) { return unit >= 0 && unit < shaderTextures.length ? shaderTextures[unit] : 0; }

    /** Makes the key's program current (loading it on first use); null, as in the game, when it could not be loaded. */
    public static class_5944 setShader(class_10156 key) {
        shader = class_5944.load(key);
        if (shader != null && isOnRenderThread()) shader.method_34586();
        return shader;
    }

    public static class_5944 getShader() { return shader; }

    public static void lineWidth(float width) { lineWidth = width; }

    public static float getShaderLineWidth() { return lineWidth; }

    public static void enableScissor(int x, int y, int width, int height) {
        capability(GL11.GL_SCISSOR_TEST, true);
        if (isOnRenderThread()) GL11.glScissor(x, y, width, height);
    }

    public static void disableScissor() {
        capability(GL11.GL_SCISSOR_TEST, false);
    }
}
