// Stand-in for Minecraft's RenderSystem, so the mod runs here; only the members the mod uses.
// It keeps the render state the mod sets (nothing reaches GL in this stage).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import net.minecraft.class_10156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5944;

public final class RenderSystem {
    private static boolean blend;
    private static boolean depthTest;
    private static boolean cull = true;
    private static boolean depthMask = true;
    private static int depthFunc = 513;
    private static final int[] blendFunc = {1, 0, 1, 0};
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final int[] shaderTextures = new int[12];
    private static float lineWidth = 1.0F;
    private static int[] scissor;
    private static class_10156 shaderKey;
    private static class_5944 shader;
    private static Thread renderThread;

    private RenderSystem() {
    }

    public static void assertOnRenderThread() {
        if (renderThread != null && Thread.currentThread() != renderThread) throw new IllegalStateException("Rendersystem called from wrong thread");
    }

    public static void initRenderThread() { renderThread = Thread.currentThread(); }

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void enableDepthTest() { depthTest = true; }

    public static void disableDepthTest() { depthTest = false; }

    public static void enableCull() { cull = true; }

    public static void disableCull() { cull = false; }

    public static void depthMask(boolean mask) { depthMask = mask; }

    public static void depthFunc(int func) { depthFunc = func; }

    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) {
        blendFuncSeparate(src.value, dst.value, src.value, dst.value);
    }

    public static void blendFunc(int src, int dst) { blendFuncSeparate(src, dst, src, dst); }

    public static void blendFuncSeparate(GlStateManager.class_4535 srcRgb, GlStateManager.class_4534 dstRgb,
                                         GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
        blendFuncSeparate(srcRgb.value, dstRgb.value, srcAlpha.value, dstAlpha.value);
    }

    public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        blendFunc[0] = srcRgb;
        blendFunc[1] = dstRgb;
        blendFunc[2] = srcAlpha;
        blendFunc[3] = dstAlpha;
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
                GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor.clone(); }

    public static void setShaderTexture(int unit, int glId) {
        if (unit >= 0 && unit < shaderTextures.length) shaderTextures[unit] = glId;
    }

    public static void setShaderTexture(int unit, class_2960 id) {
        setShaderTexture(unit, class_310.method_1551().method_1531().method_4619(id).method_4624());
    }

    public static int getShaderTexture(int unit) { return unit >= 0 && unit < shaderTextures.length ? shaderTextures[unit] : 0; }

    /** Selects the program for a key; it is null while no program was compiled for that key, as when loading failed. */
    public static class_5944 setShader(class_10156 key) {
        shaderKey = key;
        shader = null;
        return null;
    }

    public static class_5944 getShader() { return shader; }

    public static void lineWidth(float width) { lineWidth = width; }

    public static float getShaderLineWidth() { return lineWidth; }

    public static void enableScissor(int x, int y, int width, int height) { scissor = new int[]{x, y, width, height}; }

    public static void disableScissor() { scissor = null; }
}
