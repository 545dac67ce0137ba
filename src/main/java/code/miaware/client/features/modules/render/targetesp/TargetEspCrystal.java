package code.miaware.client.features.modules.render.targetesp;

import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.system.files.FileUtil;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.ThemeGradientAnimator;
import code.miaware.api.utils.math.MathUtil;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.class_10142;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Кристалл: four spinning crystals circle the target at mid-height, with a glow each when bloom
 * is on; they redden while the target is hurt.
 */
public class TargetEspCrystal extends TargetEspMode {
    private float angle, prevAngle;

    @Override
    public void onUpdate() {
        prevAngle = angle;
        angle += TargetEspModule.getInstance().crystalSpeed.getValue();
    }

    @Override
    public void onRender3D(Render3DEvent.Render3DEventData event) {
        if (currentTarget == null || !canDraw()) return;
        TargetEspModule module = TargetEspModule.getInstance();
        class_4587 ms = event.matrixStack();
        class_243 cam = event.cameraPos();
        float a = MathUtil.interpolate(prevAngle, angle);
        float scale = MathUtil.interpolate(prevSizeAnimation, sizeAnimation.getValue());
        float orbit = (currentTarget.method_17681() * 0.6f + 0.35f) * scale, s = 0.12f * scale;
        float show = (float) showAnimation.getValue();
        // Hurt time counts down from 10, so the red fades with it.
        float hurt = module.crystalRedOnImpact.getValue() ? currentTarget.field_6235 / 10f : 0;
        Color color = ColorUtil.interpolate(ThemeGradientAnimator.getAnimatedColor(), new Color(255, 40, 40), hurt);
        double[][] at = new double[4][];
        for (int c = 0; c < 4; c++) {
            double rad = Math.toRadians(a + c * 90);
            at[c] = new double[]{getTargetX() + Math.cos(rad) * orbit - cam.field_1352,
                    getTargetY() + currentTarget.method_17682() * 0.5 + Math.sin(rad * 2) * 0.15 - cam.field_1351,
                    getTargetZ() + Math.sin(rad) * orbit - cam.field_1350};
        }

        beginGlow();
        RenderSystem.setShader(class_10142.field_53876);
        class_287 tris = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        // An octahedron per crystal: tips at ±2s, four equator corners at s.
        float[][] ring = {{s, 0}, {0, s}, {-s, 0}, {0, -s}};
        for (double[] p : at) {
            ms.method_22903();
            ms.method_22904(p[0], p[1], p[2]);
            ms.method_22907(class_7833.field_40716.rotationDegrees(a * 3));
            Matrix4f m = ms.method_23760().method_23761();
            for (int f = 0; f < 8; f++) {
                float[] e1 = ring[f % 4], e2 = ring[(f + 1) % 4];
                // Alternate faces are darker, and the lower half fainter, so the shape reads.
                float shade = f % 2 == 0 ? 1 : 0.7f;
                int argb = new Color((int) (color.getRed() * shade), (int) (color.getGreen() * shade), (int) (color.getBlue() * shade),
                        (int) (show * (f < 4 ? 230 : 150))).getRGB();
                tris.method_22918(m, 0, f < 4 ? 2 * s : -2 * s, 0).method_39415(argb);
                tris.method_22918(m, e1[0], 0, e1[1]).method_39415(argb);
                tris.method_22918(m, e2[0], 0, e2[1]).method_39415(argb);
            }
            ms.method_22909();
        }
        class_286.method_43433(tris.method_60800());

        if (module.crystalBloom.getValue()) {
            RenderSystem.setShader(class_10142.field_53880);
            RenderSystem.setShaderTexture(0, FileUtil.getImage("particles/glow"));
            class_287 glow = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
            int glowColor = ColorUtil.setAlpha(color, (int) (show * 120)).getRGB();
            for (double[] p : at) {
                billboard(glow, ms, p[0], p[1], p[2], 0.3f * module.crystalBloomSize.getValue() * scale, 0, glowColor);
            }
            class_286.method_43433(glow.method_60800());
        }
        endGlow();
    }
}
