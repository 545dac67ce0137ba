/*
 * Winds a helix of lights from the target's feet to its head and turns it as the angle advances
 * each tick. Positions are computed once per frame and used twice: first for a dim line strip that
 * forms the wire, then for a glow sprite at each point. Both passes use the same coordinates, so
 * every light sits exactly on the wire. Each light's brightness follows the wall clock, not the
 * tick angle.
 */
package code.miaware.client.features.modules.render.targetesp.modes;

import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.system.files.FileUtil;
import code.miaware.api.utils.color.ThemeGradientAnimator;
import code.miaware.api.utils.color.UIColors;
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
 * Гирлянда: a wire of twinkling lights wound around the target from feet to head, turning slowly.
 */
public class TargetEspGarland extends TargetEspMode {
    private float angle, prevAngle;

    @Override
    public void onUpdate() {
        prevAngle = angle;
        // garlandSpeed is multiplied by 4, giving degrees per tick.
        angle += TargetEspModule.getInstance().garlandSpeed.getValue() * 4;
    }

    @Override
    public void onRender3D(Render3DEvent.Render3DEventData event) {
        if (currentTarget == null || !canDraw()) return;
        TargetEspModule module = TargetEspModule.getInstance();
        class_243 cam = event.cameraPos();
        float a = MathUtil.interpolate(prevAngle, angle);
        float scale = MathUtil.interpolate(prevSizeAnimation, sizeAnimation.getValue());
        // The radius grows with the target's width: a width of 0.6 at full scale gives 0.6 * 0.7 +
        // 0.15 = 0.57 blocks.
        float radius = (currentTarget.method_17681() * 0.7f + 0.15f) * scale;
        float show = (float) showAnimation.getValue();
        int count = module.garlandLightsCount.getValue().intValue();
        // The number of spirals is turned into total degrees of winding, e.g. 2 spirals give 720
        // degrees.
        float turns = module.garlandSpirals.getValue() * 360;
        // One {x, y, z} per light, already relative to the camera.
        double[][] at = new double[count][];
        for (int i = 0; i < count; i++) {
            // t runs from 0 at the feet to 1 at the head. With 10 lights and 720 degrees of
            // winding, light 3 sits at t = 1/3, a third of the way up and 240 degrees past the
            // current angle.
            float t = i / (count - 1f);
            double rad = Math.toRadians(a + t * turns);
            at[i] = new double[]{getTargetX() + Math.cos(rad) * radius - cam.field_1352,
                    getTargetY() + t * currentTarget.method_17682() - cam.field_1351,
                    getTargetZ() + Math.sin(rad) * radius - cam.field_1350};
        }

        beginGlow();
        RenderSystem.setShader(class_10142.field_53876);
        Matrix4f m = event.matrixStack().method_23760().method_23761();
        // The points are joined in order into one line strip. The wire's alpha peaks at 100, so it
        // stays fainter than the lights.
        class_287 wire = class_289.method_1348().method_60827(class_293.class_5596.field_29345, class_290.field_1576);
        int wireColor = ThemeGradientAnimator.getAnimatedColor((int) (100 * show)).getRGB();
        for (double[] p : at) wire.method_22918(m, (float) p[0], (float) p[1], (float) p[2]).method_39415(wireColor);
        class_286.method_43433(wire.method_60800());

        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, FileUtil.getImage("particles/glow"));
        class_287 lights = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        // Time is counted in 150 ms units, so each light's twinkle repeats about every 0.94
        // seconds.
        double time = System.currentTimeMillis() / 150.0;
        for (int i = 0; i < count; i++) {
            // Each light twinkles on its own phase.
            float twinkle = 0.6f + 0.4f * (float) Math.sin(time + i * 1.7);
            // Alpha is scaled by a twinkle between 0.2 and 1.0. Sprites have a fixed size of 0.08
            // times scale, and the hue steps 45 per light.
            billboard(lights, event.matrixStack(), at[i][0], at[i][1], at[i][2], 0.08f * scale, 0,
                    UIColors.gradient(i * 45, (int) (255 * show * twinkle)).getRGB());
        }
        class_286.method_43433(lights.method_60800());
        endGlow();
    }
}
