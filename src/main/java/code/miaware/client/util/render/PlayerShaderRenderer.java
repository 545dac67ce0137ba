/*
 * Draws a glass or mirage material over the player by binding two captured framebuffer textures
 * and painting one quad through one of two shader programs. The static init must run first to
 * create both programs; until then both fields stay null and render returns at its program check.
 * Each instance holds the two framebuffers, a tint array and a screen size fixed at construction.
 * render reads the mode and every other effect setting from the CustomPlayerModule singleton on
 * each call, picks the program, sets GL state, fills uniforms through the matching setup method,
 * draws, then restores state.
 */
package code.miaware.client.util.render;

import code.miaware.api.utils.render.shader.GlProgram;
import code.miaware.client.features.modules.render.CustomPlayerModule;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_276;
import net.minecraft.class_284;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

import org.joml.Matrix4f;

/**
 * 玩家外观着色器渲染器
 * 对玩家模型应用 Glass / Mirage 材质效果
 */
public class PlayerShaderRenderer {
    /**
     * Built from the hand_glass and hand_mirage shader sources in the k3dvisuals namespace, shared
     * by every instance, and null until init runs.
     */
    private static GlProgram playerGlassProgram;
    private static GlProgram playerMirageProgram;
    
    private final class_276 withPlayerFbo;
    private final class_276 beforePlayerFbo;
    /**
     * Kept by reference and read on every render; index 3 is alpha, which each mode scales down
     * before upload.
     */
    private final float[] tintColor;
    private final int screenW;
    private final int screenH;
    
    public static void init() {
        playerGlassProgram = new GlProgram(class_2960.method_60655("k3dvisuals", "core/hand_glass"), class_290.field_1576);
        playerMirageProgram = new GlProgram(class_2960.method_60655("k3dvisuals", "core/hand_mirage"), class_290.field_1576);
    }
    
    public PlayerShaderRenderer(class_276 withPlayerFbo, class_276 beforePlayerFbo, 
                                float[] tintColor, int screenW, int screenH) {
        this.withPlayerFbo = withPlayerFbo;
        this.beforePlayerFbo = beforePlayerFbo;
        this.tintColor = tintColor;
        this.screenW = screenW;
        this.screenH = screenH;
    }
    
    public void render(Matrix4f matrix) {
        String mode = CustomPlayerModule.getInstance().getShaderMode();
        // None and any mode other than Glass or Mirage end here or at the null check below, so no
        // GL state is touched.
        if (mode.equals("None")) return;
        
        GlProgram program = null;
        if (mode.equals("Glass")) {
            program = playerGlassProgram;
        } else if (mode.equals("Mirage")) {
            program = playerMirageProgram;
        }
        if (program == null) return;
        
        // Blending on, with culling and depth test off, lets the quad cover the whole frame
        // whatever depth is stored; depth test and culling are switched back on, and blending off,
        // at the end and in the failure branch, whatever they were before.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        
        // Unit 0 gets the frame with the player drawn and unit 1 the frame captured before it;
        // both are reset to 0 after drawing.
        RenderSystem.setShaderTexture(0, withPlayerFbo.method_30277());
        RenderSystem.setShaderTexture(1, beforePlayerFbo.method_30277());
        
        class_5944 shader = program.use();
        // If the program cannot be bound, the state changes are undone and nothing is drawn.
        if (shader == null) {
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            return;
        }
        
        if (mode.equals("Glass")) {
            setupGlassUniforms(program);
        } else if (mode.equals("Mirage")) {
            setupMirageUniforms(program);
        }
        
        // -1 has all 32 bits set, which as a packed color is opaque white for all four vertices.
        int white = -1;
        class_287 builder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        // Corners at -1 and 1 on x and y span the full -1..1 range at depth 0.
        builder.method_22912(-1f, -1f, 0).method_39415(white);
        builder.method_22912(-1f, 1f, 0).method_39415(white);
        builder.method_22912(1f, 1f, 0).method_39415(white);
        builder.method_22912(1f, -1f, 0).method_39415(white);
        class_286.method_43433(builder.method_60800());
        
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.setShaderTexture(1, 0);
        
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
    
    private void setupGlassUniforms(GlProgram program) {
        CustomPlayerModule module = CustomPlayerModule.getInstance();
        
        class_284 paramsU = program.findUniform("uParams");
        if (paramsU != null) {
            paramsU.method_35657(
                module.getGlassBlur(),
                module.getGlassDistortion(),
                module.getGlassEdge(),
                module.getGlassRadius()
            );
        }
        
        class_284 tintU = program.findUniform("uTint");
        if (tintU != null) {
            // Glass uploads only 30% of the tint alpha, e.g. 0.8 becomes 0.24.
            tintU.method_35657(tintColor[0], tintColor[1], tintColor[2], tintColor[3] * 0.3f);
        }
        
        class_284 stateU = program.findUniform("uState");
        if (stateU != null) {
            // Time wraps every 100 seconds: a clock ending in 123456 ms gives 23456 / 1000 =
            // 23.456, which keeps the float small.
            float time = (System.currentTimeMillis() % 100000L) / 1000.0f;
            stateU.method_35657(
                module.getGlassAlpha(),
                module.getGlassWaveSpeed(),
                time,
                module.getGlassWaveAmp()
            );
        }
        
        class_284 qualityU = program.findUniform("uQuality");
        if (qualityU != null) {
            qualityU.method_1251(module.getGlassQuality());
        }
    }
    
    private void setupMirageUniforms(GlProgram program) {
        CustomPlayerModule module = CustomPlayerModule.getInstance();
        
        class_284 screenU = program.findUniform("uScreen");
        if (screenU != null) {
            // Only the mirage path sends the pixel size fixed at construction, with the last two
            // components zero.
            screenU.method_35657((float) screenW, (float) screenH, 0.0f, 0.0f);
        }
        
        class_284 paramsU = program.findUniform("uParams");
        if (paramsU != null) {
            // The fourth slot is fixed at 0 where the glass path sends its radius.
            paramsU.method_35657(
                module.getMirageBlur(),
                module.getMirageDistortion(),
                module.getMirageEdge(),
                0.0f
            );
        }
        
        class_284 tintU = program.findUniform("uTint");
        if (tintU != null) {
            // Mirage keeps half the tint alpha, so 0.8 becomes 0.4.
            tintU.method_35657(tintColor[0], tintColor[1], tintColor[2], tintColor[3] * 0.5f);
        }
        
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
        
        class_284 qualityU = program.findUniform("uQuality");
        if (qualityU != null) {
            qualityU.method_1251(module.getMirageQuality());
        }
    }
}
