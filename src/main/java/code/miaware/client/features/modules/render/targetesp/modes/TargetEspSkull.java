/*
 * Draws a camera-facing skull image over the target's midpoint, with a glow quad behind it. Each
 * tick, onUpdate advances a rotation that either spins continuously or rocks back and forth
 * between -180° and 180°. Each frame, onRender3D picks one of three skull textures by health
 * fraction, tints the theme color toward red when the target is hurt or low, and shakes the
 * position with random offsets. It builds its own matrix stack and restores the changed render
 * states afterwards.
 */
package code.miaware.client.features.modules.render.targetesp.modes;

import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.system.files.FileUtil;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.ThemeGradientAnimator;
import code.miaware.api.utils.math.MathUtil;
import code.miaware.client.features.modules.render.targetesp.TargetEspMode;
import code.miaware.client.features.modules.render.targetesp.TargetEspModule;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.class_10142;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

public class TargetEspSkull extends TargetEspMode {

    private float rotation = 0f;
    /**
     * Direction flag used only by the rocking mode; it flips at each end of the range.
     */
    private boolean rotatingForward = true;

    @Override
    public void onUpdate() {
        if (TargetEspModule.getInstance().skullAnimation.getValue()) {
            float speed = TargetEspModule.getInstance().skullRotationSpeed.getValue();
            String rotationType = TargetEspModule.getInstance().skullRotationType.getValue();
            // The "Вращение" value selects the continuous spin, which wraps at 360°. Any other
            // value rocks: at a speed of 5, one sweep from -180° to 180° takes 72 ticks.
            if (rotationType.equals("Вращение")) {
                rotation += speed;
                if (rotation >= 360f) {
                    rotation -= 360f;
                }
            } else {
                if (rotatingForward) {
                    rotation += speed;
                    if (rotation >= 180f) {
                        rotation = 180f;
                        rotatingForward = false;
                    }
                } else {
                    rotation -= speed;
                    if (rotation <= -180f) {
                        rotation = -180f;
                        rotatingForward = true;
                    }
                }
            }
        } else {
            // Turning the animation off resets the rotation to 0, so the skull shows upright when
            // it is turned back on.
            rotation = 0f;
        }
    }

    @Override
    public void onRender3D(Render3DEvent.Render3DEventData event) {
        if (currentTarget == null || !canDraw()) return;

        class_4184 camera = mc.field_1773.method_19418();

        // The divisor is floored at 1 to avoid dividing by zero when max health is 0 or below.
        float healthPercent = currentTarget.method_6032() / Math.max(currentTarget.method_6063(), 1.0f);
        int hurtTicks = currentTarget.field_6235;
        boolean hurt = hurtTicks > 0;

        float lowHealthShake = (1.0f - healthPercent) * 0.08f;
        // Low health adds up to 0.08 of shake, and an active hurt counter adds hurtTicks/8×0.2.
        // For example, 10 hurt ticks add 0.25.
        float hurtShake = hurt ? (hurtTicks / 8.0f) * 0.2f : 0f;
        float shake = lowHealthShake + hurtShake;

        double shakeX = 0, shakeY = 0, shakeZ = 0;
        if (shake > 0.001f) {
            // Each offset lies between -0.4 and +0.6 times the shake, so the jitter leans toward
            // the positive axes.
            shakeX = (Math.random() - 0.4) * shake;
            shakeY = (Math.random() - 0.4) * shake;
            shakeZ = (Math.random() - 0.4) * shake;
        }

        double x = getTargetX() - camera.method_19326().field_1352 + shakeX;
        double y = getTargetY() - camera.method_19326().field_1351 + currentTarget.method_17682() / 2.0 + shakeY;
        double z = getTargetZ() - camera.method_19326().field_1350 + shakeZ;

        double size = MathUtil.interpolate(prevSizeAnimation, sizeAnimation.getValue());
        String texture;

        // Texture tiers: above 60% health, above 30%, and 30% or less.
        if (healthPercent > 0.6f) {
            texture = "target/skull_state_0";
        } else if (healthPercent > 0.3f) {
            texture = "target/skull_state_1";
        } else {
            texture = "target/skull_state_2";
        }

        int alpha = (int) (showAnimation.getValue() * 255);
        Color base = ThemeGradientAnimator.getAnimatedColor(alpha);
        Color red = new Color(255, 50, 50, alpha);

        Color color;
        if (hurt) {
            // The red blend follows |sin(hurtTicks·π/10)|. It is full red at 5 ticks left and back
            // to the base color at 10 or 0.
            float hurtProgress = (float) Math.abs(Math.sin(hurtTicks * 0.3141592653589793));
            color = ColorUtil.interpolate(base, red, hurtProgress);
        } else if (healthPercent < 0.3f) {
            // Below 30% health the color is pulled up to 40% toward red. For example, at 15%
            // health the blend is 0.2.
            color = ColorUtil.interpolate(base, red, (1.0f - healthPercent / 0.3f) * 0.4f);
        } else {
            color = base;
        }

        // A fresh stack is used instead of the event's, so the camera rotation is applied by hand
        // below.
        class_4587 matrices = new class_4587();

        // Depth testing is disabled, so the skull and glow draw over any geometry in between.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);

        // The camera pitch and yaw are applied before the translate so that the camera-relative
        // offset lands in view space.
        matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));

        matrices.method_22904(x, y, z);

        // These rotations turn the quad back toward the viewer at the target's position.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));

        if (TargetEspModule.getInstance().skullAnimation.getValue()) {
            String rotationType = TargetEspModule.getInstance().skullRotationType.getValue();
            // Spin mode rotates around one axis and rocking mode around another, so the two modes
            // move differently.
            if (rotationType.equals("Вращение")) {
                matrices.method_22907(class_7833.field_40718.rotationDegrees(rotation));
            } else {
                matrices.method_22907(class_7833.field_40716.rotationDegrees(rotation));
            }
        }

        Matrix4f matrix = matrices.method_23760().method_23761();
        float halfSize = (float) size * 0.5f;

        RenderSystem.setShaderTexture(0, FileUtil.getImage(texture));
        RenderSystem.setShader(class_10142.field_53880);

        int rgb = color.getRGB();

        class_287 buffer = class_289.method_1348().method_60827(
                class_293.class_5596.field_27382,
                class_290.field_1575
        );

        // Texture V is flipped here (V=1 at the bottom edge), so the skull image appears upright.
        buffer.method_22918(matrix, -halfSize, -halfSize, 0).method_22913(0, 1).method_39415(rgb);
        buffer.method_22918(matrix, halfSize, -halfSize, 0).method_22913(1, 1).method_39415(rgb);
        buffer.method_22918(matrix, halfSize, halfSize, 0).method_22913(1, 0).method_39415(rgb);
        buffer.method_22918(matrix, -halfSize, halfSize, 0).method_22913(0, 0).method_39415(rgb);

        class_286.method_43433(buffer.method_60800());

        // The glow spans 1.5× the skull size at full health, growing to 2× at zero health.
        float glowSize = halfSize * (1.5f + (1.0f - healthPercent) * 0.5f);
        // Glow alpha rises from 100 to 150 as health drops, scaled by the show animation.
        int glowAlpha = (int) (showAnimation.getValue() * (100 + (1.0f - healthPercent) * 50));
        int glowRgb = ColorUtil.setAlpha(color, glowAlpha).getRGB();

        RenderSystem.setShaderTexture(0, FileUtil.getImage("particles/glow"));

        class_287 glowBuffer = class_289.method_1348().method_60827(
                class_293.class_5596.field_27382,
                class_290.field_1575
        );

        glowBuffer.method_22918(matrix, -glowSize, -glowSize, 0).method_22913(0, 0).method_39415(glowRgb);
        glowBuffer.method_22918(matrix, glowSize, -glowSize, 0).method_22913(1, 0).method_39415(glowRgb);
        glowBuffer.method_22918(matrix, glowSize, glowSize, 0).method_22913(1, 1).method_39415(glowRgb);
        glowBuffer.method_22918(matrix, -glowSize, glowSize, 0).method_22913(0, 1).method_39415(glowRgb);

        class_286.method_43433(glowBuffer.method_60800());

        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        // The default blend function is restored before blending is turned off, so the additive
        // mode does not leak into later renderers.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
