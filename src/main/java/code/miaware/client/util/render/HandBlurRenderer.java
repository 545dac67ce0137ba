package code.miaware.client.util.render;

import code.miaware.api.utils.render.shader.GlProgram;
import code.miaware.client.features.modules.render.ShaderHandModule;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_276;
import net.minecraft.class_284;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5944;

import org.joml.Matrix4f;

/**
 * 手部着色器渲染器类
 * 负责对手部区域应用 Blur / Glass / Mirage 着色器效果
 */
@Environment(EnvType.CLIENT)
public class HandBlurRenderer {
    // 手部模糊着色器
    private static GlProgram handBlurProgram;
    // (Glass hand shader / 玻璃手部着色器)
    private static GlProgram handGlassProgram;
    // Mirage 着色器
    private static GlProgram handMirageProgram;
    
    // 包含手部的帧缓冲区
    private class_276 withHandFbo;
    // 不包含手部的帧缓冲区
    private class_276 beforeHandFbo;
    // 模糊半径
    private float blurRadius;
    // 模糊阈值
    private float threshold;
    // 颜色调整值 [r, g, b, alpha]
    private final float[] tintColor; // [r, g, b, alpha]
    // 屏幕宽度
    private final int screenW;
    // 屏幕高度
    private final int screenH;
    
    /**
     * 初始化方法
     * 加载着色器程序
     */
    public static void init() {
        // Load hand blur shader
        handBlurProgram = new GlProgram(class_2960.method_60655("k3dvisuals", "core/hand_blur"), class_290.field_1576);
        // Initialize glass shader
        handGlassProgram = new GlProgram(class_2960.method_60655("k3dvisuals", "core/hand_glass"), class_290.field_1576);
        // Initialize mirage shader
        handMirageProgram = new GlProgram(class_2960.method_60655("k3dvisuals", "core/hand_mirage"), class_290.field_1576);
    }
    
    /**
     * 构造函数
     * @param withHandFbo 包含手部的帧缓冲区
     * @param beforeHandFbo 不包含手部的帧缓冲区
     * @param blurRadius 模糊半径
     * @param threshold 模糊阈值
     * @param tintColor 颜色调整值
     * @param screenW 屏幕宽度
     * @param screenH 屏幕高度
     */
    public HandBlurRenderer(class_276 withHandFbo, class_276 beforeHandFbo, 
                          float blurRadius, float threshold, float[] tintColor, 
                          int screenW, int screenH) {
        // Both buffers are read on every render call, so they must be non-null before render runs.
        this.withHandFbo = withHandFbo;
        this.beforeHandFbo = beforeHandFbo;
        this.blurRadius = blurRadius;
        this.threshold = threshold;
        // The array is kept by reference, not copied: updateColor writes into the caller's array,
        // and the caller's own changes show on the next render. It needs at least 4 elements.
        this.tintColor = tintColor;
        this.screenW = screenW;
        this.screenH = screenH;
    }
    
    /**
     * 渲染手部着色器效果
     * @param matrix 变换矩阵
     */
    public void render(Matrix4f matrix) {
        // The mode must be non-null, and matching is exact and case-sensitive, so "blur" selects
        // nothing.
        String mode = ShaderHandModule.getInstance().getShaderMode();
        GlProgram program = null;

        if (mode.equals("Blur")) {
            program = handBlurProgram;
        } else if (mode.equals("Glass")) {
            program = handGlassProgram;
        } else if (mode.equals("Mirage")) {
            program = handMirageProgram;
        }

        // This also returns when init has not run, since the static programs are still null; no GL
        // state has been changed yet, so nothing needs restoring.
        if (program == null) return; // 'Off' or unknown mode -> don't render shader

        // 启用混合，用于透明效果
        RenderSystem.enableBlend();
        // All state toggled here is reverted at the end of render and on the early exit below.
        RenderSystem.defaultBlendFunc();
        // 禁用背面剔除
        RenderSystem.disableCull();
        // 禁用深度测试
        RenderSystem.disableDepthTest();

        // 设置着色器纹理
        RenderSystem.setShaderTexture(0, withHandFbo.method_30277());
        // Unit 0 holds the with-hand image and unit 1 the before-hand image; the shaders' samplers
        // rely on this order.
        RenderSystem.setShaderTexture(1, beforeHandFbo.method_30277());

        class_5944 shader = program.use();
        // Reverts the depth, cull and blend toggles so this exit leaves the same state as a full
        // draw.
        if (shader == null) {
            // 恢复渲染状态
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            return;
        }

        // 设置着色器参数
        if (mode.equals("Blur")) {
            setupBlurUniforms(program);
        } else if (mode.equals("Glass")) {
            setupGlassUniforms(program);
        } else if (mode.equals("Mirage")) {
            setupMirageUniforms(program);
        }

        // 创建四边形顶点数据
        int white = -1;
        // Full-viewport quad with corners at -1 and 1. The vertex format matches the one the
        // programs were created with in init, and -1 sets every color bit (0xFFFFFFFF, opaque
        // white).
        class_287 builder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        builder.method_22912(-1f, -1f, 0).method_39415(white);
        builder.method_22912(-1f, 1f, 0).method_39415(white);
        builder.method_22912(1f, 1f, 0).method_39415(white);
        builder.method_22912(1f, -1f, 0).method_39415(white);

        // 绘制四边形
        class_286.method_43433(builder.method_60800());

        // 清理纹理绑定
        RenderSystem.setShaderTexture(0, 0);
        // Clears both units so later draws don't sample these buffers.
        RenderSystem.setShaderTexture(1, 0);

        // 恢复渲染状态
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
    
    /**
     * 设置模糊着色器的统一变量
     * @param program 着色器程序
     */
    private void setupBlurUniforms(GlProgram program) {
        class_284 blurU = program.findUniform("BlurRadius");
        class_284 thrU = program.findUniform("Threshold");
        class_284 tintU = program.findUniform("TintColor");

        if (blurU != null) blurU.method_1251(blurRadius);
        if (thrU != null) thrU.method_1251(threshold);
        // Uniforms the shader lacks come back null and are skipped, so a shader may omit any of
        // them.
        if (tintU != null) tintU.method_35657(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
    }
    
    /**
     * 设置玻璃着色器的统一变量
     * @param program 着色器程序
     */
    private void setupGlassUniforms(GlProgram program) {
        // Get Glass settings from ShaderHandModule
        ShaderHandModule module = ShaderHandModule.getInstance();
        
        // uParams: vec4(blur, distortion, edge, radius)
        class_284 paramsU = program.findUniform("uParams");
        if (paramsU != null) {
            paramsU.method_35657(
                module.getGlassBlur(),
                module.getGlassDistortion(),
                module.getGlassEdge(),
                module.getGlassRadius()
            );
        }

        // uTint: vec4(r, g, b, a) - tint color with scaled alpha
        class_284 tintU = program.findUniform("uTint");
        if (tintU != null) {
            // The glass tint alpha is damped to 30%, e.g. a = 1.0 is sent as 0.3.
            tintU.method_35657(tintColor[0], tintColor[1], tintColor[2], tintColor[3] * 0.3f);
        }

        // uState: vec4(alpha, wave speed, time, wave amp)
        class_284 stateU = program.findUniform("uState");
        if (stateU != null) {
            // Wraps every 100 s: millis % 100000 lies in 0..99999, giving 0.0..99.999 s, so the
            // wave animation jumps back to 0 every 100 s.
            float time = (System.currentTimeMillis() % 100000L) / 1000.0f;
            stateU.method_35657(
                module.getGlassAlpha(),
                module.getGlassWaveSpeed(),
                time,
                module.getGlassWaveAmp()
            );
        }

        // uQuality
        class_284 qualityU = program.findUniform("uQuality");
        if (qualityU != null) {
            qualityU.method_1251(module.getGlassQuality());
        }
    }

    /**
     * 设置 Mirage 着色器的统一变量（uScreen, uParams, uTint, uState, uQuality）
     */
    private void setupMirageUniforms(GlProgram program) {
        class_310.method_1551();
        
        // Get Mirage settings from ShaderHandModule
        ShaderHandModule module = ShaderHandModule.getInstance();

        class_284 screenU = program.findUniform("uScreen");
        // Size comes from the constructor; updateFramebuffers does not change it.
        if (screenU != null) screenU.method_35657((float) screenW, (float) screenH, 0.0f, 0.0f);

        // uParams: vec4(blur, distortion, edge, pad)
        class_284 paramsU = program.findUniform("uParams");
        if (paramsU != null) {
            paramsU.method_35657(
                module.getMirageBlur(),
                module.getMirageDistortion(),
                module.getMirageEdge(),
                0.0f
            );
        }

        // uTint: vec4(r, g, b, a)
        class_284 tintU = program.findUniform("uTint");
        // The mirage tint alpha is halved, e.g. a = 0.8 is sent as 0.4.
        if (tintU != null) tintU.method_35657(tintColor[0], tintColor[1], tintColor[2], tintColor[3] * 0.5f);

        // uState: vec4(alpha, wave speed, time, wave amp)
        class_284 stateU = program.findUniform("uState");
        if (stateU != null) {
            float time = (System.currentTimeMillis() % 100000L) / 1000.0f;
            stateU.method_35657(
                module.getMirageAlpha(),
                module.getMirageWaveSpeed(),
                time,
                module.getMirageWaveAmp()
            );
        }

        // uQuality
        class_284 qualityU = program.findUniform("uQuality");
        if (qualityU != null) qualityU.method_1251(module.getMirageQuality());
    }

    /**
     * 更新帧缓冲区
     * @param withHand 包含手部的帧缓冲区
     * @param beforeHand 不包含手部的帧缓冲区
     */
    public void updateFramebuffers(class_276 withHand, class_276 beforeHand) {
        // Replaces both buffers; there is no null check, and render dereferences both.
        this.withHandFbo = withHand;
        this.beforeHandFbo = beforeHand;
    }
    
    /**
     * 更新模糊参数
     * @param radius 模糊半径
     * @param threshold 模糊阈值
     */
    public void updateBlurParams(float radius, float threshold) {
        // Only Blur mode reads these values; Glass and Mirage take their settings from
        // ShaderHandModule.
        this.blurRadius = radius;
        this.threshold = threshold;
    }
    
    /**
     * 更新颜色调整值
     * @param r 红色分量
     * @param g 绿色分量
     * @param b 蓝色分量
     * @param a 透明度
     */
    public void updateColor(float r, float g, float b, float a) {
        this.tintColor[0] = r;
        this.tintColor[1] = g;
        this.tintColor[2] = b;
        this.tintColor[3] = a;
    }
}
