/*
 * Draws a rotating pentagram inside a fixed circle, flat at the target's feet, and can add a glow
 * sprite on each point. onUpdate advances the angle by pentagramSpeed each tick. onRender3D
 * interpolates that angle, builds the star and the circle as a single line list through vertex,
 * and then, if bloom is enabled, draws the glows in a separate quad pass. Line width is set to 2
 * for the lines and reset to 1 afterwards.
 */
package code.miaware.client.features.modules.render.targetesp.modes;

import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.system.files.FileUtil;
import code.miaware.api.utils.color.ThemeGradientAnimator;
import code.miaware.api.utils.math.MathUtil;
import code.miaware.client.features.modules.render.targetesp.TargetEspMode;
import code.miaware.client.features.modules.render.targetesp.TargetEspModule;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10142;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;

import org.joml.Matrix4f;

/**
 * Пентаграмма: a turning five-pointed star in a circle at the target's feet, with glows on its
 * points when bloom is on.
 */
public class TargetEspPentagram extends TargetEspMode {
    private float angle, prevAngle;

    @Override
    public void onUpdate() {
        prevAngle = angle;
        // Degrees per tick. The angle is never wrapped.
        angle += TargetEspModule.getInstance().pentagramSpeed.getValue();
    }

    @Override
    public void onRender3D(Render3DEvent.Render3DEventData event) {
        if (currentTarget == null || !canDraw()) return;
        TargetEspModule module = TargetEspModule.getInstance();
        class_243 cam = event.cameraPos();
        float a = MathUtil.interpolate(prevAngle, angle);
        float scale = MathUtil.interpolate(prevSizeAnimation, sizeAnimation.getValue());
        // Half the target's width plus the configured size, times the size animation. A width of
        // 0.6 and a size of 0.5 give a radius of 0.8.
        float r = (currentTarget.method_17681() / 2 + module.pentagramSize.getValue()) * scale;
        // The figure is raised 0.02 above the target's feet so it sits just above the surface the
        // target stands on.
        double x = getTargetX() - cam.field_1352, y = getTargetY() + 0.02 - cam.field_1351, z = getTargetZ() - cam.field_1350;
        // Shared by the lines (full alpha) and the bloom (half alpha).
        int alpha = (int) (255 * showAnimation.getValue());
        int color = ThemeGradientAnimator.getAnimatedColor(alpha).getRGB();
        Matrix4f m = event.matrixStack().method_23760().method_23761();

        beginGlow();
        RenderSystem.setShader(class_10142.field_53876);
        RenderSystem.lineWidth(2);
        // A line list: every two vertices form one segment, so each loop below emits its segments
        // as pairs.
        class_287 lines = class_289.method_1348().method_60827(class_293.class_5596.field_29344, class_290.field_1576);
        // The star joins every second of five points (144-degree steps); the circle has 40 segments.
        for (int i = 0; i < 5; i++) {
            // Each star segment joins point i to the point two steps on (144 = 2 * 72). After five
            // segments it has turned 720 degrees and closed the star.
            vertex(lines, m, x, y, z, r, a + i * 144, color);
            vertex(lines, m, x, y, z, r, a + i * 144 + 144, color);
        }
        for (int i = 0; i < 40; i++) {
            // The circle does not use the angle a, so it stays still while the star turns. 40
            // segments of 9 degrees make the full 360.
            vertex(lines, m, x, y, z, r, i * 9, color);
            vertex(lines, m, x, y, z, r, i * 9 + 9, color);
        }
        class_286.method_43433(lines.method_60800());
        // Restores the width to 1 so later line drawing is not drawn thick.
        RenderSystem.lineWidth(1);

        if (module.pentagramBloom.getValue()) {
            RenderSystem.setShader(class_10142.field_53880);
            RenderSystem.setShaderTexture(0, FileUtil.getImage("particles/glow"));
            class_287 glow = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
            int glowColor = ThemeGradientAnimator.getAnimatedColor(alpha / 2).getRGB();
            for (int i = 0; i < 5; i++) {
                // Glows at 72-degree steps land on the same five points the star's 144-degree
                // steps reach.
                double rad = Math.toRadians(a + i * 72);
                billboard(glow, event.matrixStack(), x + Math.cos(rad) * r, y, z + Math.sin(rad) * r,
                        module.pentagramBloomSize.getValue() * scale, 0, glowColor);
            }
            class_286.method_43433(glow.method_60800());
        }
        endGlow();
    }

    /**
     * Places one vertex on a horizontal circle of radius r around (x, z) at the given angle, at
     * height y, transformed by m.
     */
    private static void vertex(class_287 buffer, Matrix4f m, double x, double y, double z, float r, float degrees, int color) {
        double rad = Math.toRadians(degrees);
        buffer.method_22918(m, (float) (x + Math.cos(rad) * r), (float) y, (float) (z + Math.sin(rad) * r)).method_39415(color);
    }
}
