/*
 * Paints a procedural sky by drawing two screen-covering triangles through one of four
 * position-only shader programs, chosen by the AmbienceModule sky mode. init creates the programs
 * and records the start time that drives the animation clock; before it runs every program field
 * is null, so render returns early. render needs the module enabled, its sky shader enabled and
 * both field_1687 and field_1724 on the client set; it then changes depth and blend state, calls
 * setupUniforms, draws and restores depth and culling. setupUniforms derives every color and the
 * camera angles fresh each frame.
 */
package code.miaware.client.util.render;

import code.miaware.api.utils.render.shader.GlProgram;
import code.miaware.client.features.modules.render.AmbienceModule;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.class_284;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_5944;

import org.lwjgl.opengl.GL11;

/**
 * 天空着色器渲染器
 * 使用 POSITION 格式的全屏几何体绘制天空着色器
 */
public class SkyShaderRenderer {

    private static GlProgram skyWaterProgram;
    private static GlProgram skyCausticProgram;
    private static GlProgram skyNebulaProgram;
    private static GlProgram skyNebula2Program;
    /**
     * -1 until init runs; uTime counts seconds from this value.
     */
    private static long startTime = -1L;

    public static void init() {
        skyWaterProgram = new GlProgram(
                class_2960.method_60655("k3dvisuals", "core/sky_water"),
                class_290.field_1592
        );
        skyCausticProgram = new GlProgram(
                class_2960.method_60655("k3dvisuals", "core/sky_caustic"),
                class_290.field_1592
        );
        skyNebulaProgram = new GlProgram(
                class_2960.method_60655("k3dvisuals", "core/sky_nebula"),
                class_290.field_1592
        );
        skyNebula2Program = new GlProgram(
                class_2960.method_60655("k3dvisuals", "core/sky_nebula2"),
                class_290.field_1592
        );
        startTime = System.currentTimeMillis();
    }

    public static void render() {
        AmbienceModule module = AmbienceModule.getInstance();
        if (!module.isEnabled() || !module.isSkyShaderEnabled()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        String mode = module.getSkyShaderMode();
        GlProgram program = null;
        // Only these four names select a program; any other mode leaves it null and nothing is
        // drawn.
        if (mode.equals("Water")) program = skyWaterProgram;
        else if (mode.equals("Caustic")) program = skyCausticProgram;
        else if (mode.equals("Nebula")) program = skyNebulaProgram;
        else if (mode.equals("Nebula2")) program = skyNebula2Program;

        if (program == null) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // With depth writes off and the test set to GL_EQUAL, a fragment passes only where its
        // depth equals the stored depth, and the depth buffer is left unchanged.
        RenderSystem.depthMask(false);
        // 使用 GL_EQUAL 深度测试
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL11.GL_EQUAL);

        class_5944 shader = program.use();
        if (shader == null) {
            // Puts back GL_LEQUAL, write mask and culling; this matches the tail of render.
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            return;
        }

        setupUniforms(program, module);

        // POSITION 格式，无颜色属性
        class_287 builder = class_289.method_1348()
                .method_60827(class_293.class_5596.field_27379, class_290.field_1592);
        // 两个三角形组成的大矩形，覆盖整个屏幕
        builder.method_22912(-1f, -1f, 1f);
        // Six vertices form two triangles that share the (-1,-1) and (1,1) corners, all at z = 1;
        // there is no color attribute, so the shader supplies all color.
        builder.method_22912( 1f, -1f, 1f);
        builder.method_22912( 1f,  1f, 1f);
        builder.method_22912(-1f, -1f, 1f);
        builder.method_22912( 1f,  1f, 1f);
        builder.method_22912(-1f,  1f, 1f);
        class_286.method_43433(builder.method_60800());

        // Back to GL_LEQUAL with depth writes, depth test and culling on, whatever they were
        // before the call.
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
    }

    private static void setupUniforms(GlProgram program, AmbienceModule module) {
        class_310 mc = class_310.method_1551();
        // Seconds since init, e.g. 90,500 ms elapsed gives 90.5.
        float time = (System.currentTimeMillis() - startTime) / 1000.0f;
        float fw = mc.method_22683().method_4489();
        float fh = mc.method_22683().method_4506();

        class_284 resU = program.findUniform("uResolution");
        if (resU != null) resU.method_1255(fw, fh);

        class_284 timeU = program.findUniform("uTime");
        if (timeU != null) timeU.method_1251(time);

        class_284 fovU = program.findUniform("uFov");
        if (fovU != null) {
            // The option value is truncated to an int, then uploaded as a float.
            fovU.method_1251(mc.field_1690.method_41808().method_41753().intValue());
        }

        Color color = module.getSkyShaderColor();
        class_284 colorU = program.findUniform("uColor");
        if (colorU != null) {
            colorU.method_1249(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
        }

        class_284 alphaU = program.findUniform("uAlpha");
        if (alphaU != null) alphaU.method_1251(module.getSkyShaderAlpha());

        class_284 speedU = program.findUniform("uSpeed");
        if (speedU != null) speedU.method_1251(module.getSkyShaderSpeed());

        class_284 scaleU = program.findUniform("uScale");
        if (scaleU != null) scaleU.method_1251(module.getSkyShaderScale());

        class_284 intensityU = program.findUniform("uIntensity");
        if (intensityU != null) intensityU.method_1251(module.getSkyShaderIntensity());

        // 相机方位角与仰角（弧度）
        class_4184 camera = mc.field_1773.method_19418();
        // Yaw is negated before conversion: 90 degrees yaw gives -1.571 radians, and 30 degrees
        // pitch gives 0.524.
        float yawRad = (float) Math.toRadians(-camera.method_19330());
        float pitchRad = (float) Math.toRadians(camera.method_19329());
        class_284 camDirU = program.findUniform("uCameraDir");
        if (camDirU != null) camDirU.method_1255(yawRad, pitchRad);

        // 根据用户颜色计算天空着色器专用颜色，使天空跟随颜色设置改变
        float r = color.getRed() / 255f;
        float g = color.getGreen() / 255f;
        float b = color.getBlue() / 255f;

        // 天顶：非常深的用户色
        class_284 zenithU = program.findUniform("uSkyZenith");
        // For color (255, 128, 0), r = 1, g ≈ 0.502 and b = 0, so the zenith is (0.12, 0.060, 0)
        // and the horizon below is (0.28, 0.141, 0).
        if (zenithU != null) zenithU.method_1249(r * 0.12f, g * 0.12f, b * 0.12f);

        // 地平线：稍亮的用户色
        class_284 horizonU = program.findUniform("uSkyHorizon");
        if (horizonU != null) horizonU.method_1249(r * 0.28f, g * 0.28f, b * 0.28f);

        // 星云主色：用户色+偏移
        class_284 neb1U = program.findUniform("uNebColor1");
        // Red gets a fixed 0.18 lift and blue is multiplied by 1.8, so a component can exceed 1;
        // the example color gives (0.73, 0.020, 0).
        if (neb1U != null) neb1U.method_1249(r * 0.55f + 0.18f, g * 0.04f, b * 1.8f);

        // 星云次色：用户色+青偏移
        class_284 neb2U = program.findUniform("uNebColor2");
        // The example color gives (0.03, 0.176, 0); blue is again boosted past its input.
        if (neb2U != null) neb2U.method_1249(r * 0.03f, g * 0.35f, b * 1.2f);

        // 星云强度调整
        class_284 nebIntU = program.findUniform("uNebIntensity");
        // The module intensity is scaled by 75, so 0.5 becomes 37.5.
        if (nebIntU != null) nebIntU.method_1251(module.getSkyShaderIntensity() * 75.0f);

        // 星点颜色：淡色+用户色调
        class_284 starU = program.findUniform("uStarColor");
        // Blue is fixed at 1 and the others stay near white: the example color gives (1.0, 0.776,
        // 1.0).
        if (starU != null) starU.method_1249(0.9f + r * 0.1f, 0.55f + g * 0.45f, 1.0f);
    }
}
