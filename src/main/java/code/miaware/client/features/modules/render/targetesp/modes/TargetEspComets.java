/*
 * Draws three comets circling the current target, each a chain of glow sprites that shrink and
 * fade from head to tail. onUpdate moves one shared angle forward each tick by the module's
 * rotation speed and keeps the previous value, and onRender3D interpolates between the two so the
 * motion stays smooth between ticks. Every sprite of every comet goes into a single quad buffer,
 * drawn once between beginGlow and endGlow.
 */
package code.miaware.client.features.modules.render.targetesp.modes;

import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.system.files.FileUtil;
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

/**
 * Кометы: three glowing comets circle the target on tilted orbits, each with a fading trail.
 */
public class TargetEspComets extends TargetEspMode {
    /**
     * Degrees. The angle grows without bound; only its sine and cosine are used, so it is never
     * wrapped.
     */
    private float angle, prevAngle;

    @Override
    public void onUpdate() {
        prevAngle = angle;
        angle += TargetEspModule.getInstance().rotationSpeed.getValue();
    }

    @Override
    public void onRender3D(Render3DEvent.Render3DEventData event) {
        if (currentTarget == null || !canDraw()) return;
        TargetEspModule module = TargetEspModule.getInstance();
        class_243 cam = event.cameraPos();
        float a = MathUtil.interpolate(prevAngle, angle);
        float scale = MathUtil.interpolate(prevSizeAnimation, sizeAnimation.getValue());
        // The orbit is a little wider than the target: a width of 0.6 at full scale gives 0.6 *
        // 0.6 + 0.4 = 0.76 blocks.
        float radius = (currentTarget.method_17681() * 0.6f + 0.4f) * scale;
        float height = currentTarget.method_17682();
        float show = (float) showAnimation.getValue();
        int density = module.cometTrailDensity.getValue().intValue();
        // Each trail step covers 3 degrees of the orbit; density puts that many sprites in a step.
        int points = module.cometTrailLength.getValue().intValue() * density;

        beginGlow();
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, FileUtil.getImage("particles/glow"));
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        // The comets start 120 degrees apart. Each also gets its own vertical phase (c * 2.1
        // radians), so the three orbits tilt differently.
        for (int c = 0; c < 3; c++) {
            // From the tail's end to the head, so the head is drawn last.
            for (int i = points; i >= 0; i--) {
                // Alpha and size fall off along the trail. With points = 20, the head (i = 0) gets
                // fade 1 and the last sprite gets 1/21.
                float fade = 1 - i / (points + 1f);
                // Each sprite sits 3/density degrees behind the next, so the trail spans
                // cometTrailLength * 3 degrees. With length 10 and density 2 there are 20 points
                // at 1.5-degree steps, covering 30 degrees.
                double rad = Math.toRadians(a + c * 120 - i * 3f / density);
                // Height swings between 0.15 and 0.85 of the target's height. Size runs from 25%
                // of cometSize at the tail to 100% at the head, and the gradient hue moves 4 steps
                // per sprite.
                billboard(buffer, event.matrixStack(),
                        getTargetX() + Math.cos(rad) * radius - cam.field_1352,
                        getTargetY() + height * (0.5 + 0.35 * Math.sin(rad + c * 2.1)) - cam.field_1351,
                        getTargetZ() + Math.sin(rad) * radius - cam.field_1350,
                        module.cometSize.getValue() * scale * (0.25f + 0.75f * fade), 0,
                        UIColors.gradient(c * 120 + i * 4, (int) (255 * show * fade)).getRGB());
            }
        }
        // All three comets are drawn in this one call.
        class_286.method_43433(buffer.method_60800());
        endGlow();
    }
}
