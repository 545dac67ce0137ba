/*
 * Draws a thin colored ring around the current target, with a cloud of small glowing particles
 * that falls off it. Each tick, onUpdate advances the shared angle, ages and moves the particles,
 * and spawns new ones at the ring's current height. Each frame, onRender3D interpolates between
 * the previous and current tick values to draw the ring and the particles. The same angle drives
 * both the ring's vertical bob and its hue offset. A recent hit pushes impactProgress up, and
 * getColor uses it to blend every color toward red.
 */
package code.miaware.client.features.modules.render.targetesp.modes;

import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.system.files.FileUtil;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.math.MathUtil;
import code.miaware.client.features.modules.render.targetesp.TargetEspMode;
import code.miaware.client.features.modules.render.targetesp.TargetEspModule;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.class_10142;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public class TargetEspRing extends TargetEspMode {

    /**
     * Live particles, capped at 3200 by onUpdate. They are removed in updateParticles and cleared
     * when the target is lost.
     */
    private final List<RingParticle> particles = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Degrees, growing without bound. Only its sine is used for height, and it is added as a hue
     * offset.
     */
    private float angle = 0.0f;
    private float prevAngle = 0.0f;

    /**
     * Ranges from 0 to 1 and sets how far colors are pulled toward red.
     */
    private float impactProgress = 0.0f;
    private int prevHurtTime = 0;

    @Override
    public void onUpdate() {
        // The impact level is updated before anything is drawn with it, so this tick's hurt state
        // already tints the next frame.
        updateImpactAnimation();
        float baseSpeed = TargetEspModule.getInstance().ringSpeed.getValue();
        // prevAngle keeps last tick's value so the renderer can interpolate between the two
        // angles.
        prevAngle = angle;
        angle += baseSpeed * 6.0f;
        updateParticles();

        if (currentTarget != null && TargetEspModule.getInstance().ringParticles.getValue() && particles.size() < 3200) {
            // Spawns 175 to 240 particles per tick at full show animation. Near zero the factor
            // floors at 0.15, giving 26 to 36 particles, so the cloud thins instead of stopping.
            int spawnCount = (int) ((175 + random.nextInt(66)) * Math.max(0.15f, (float) showAnimation.getValue()));
            for (int i = 0; i < spawnCount && particles.size() < 3200; i++) {
                spawnParticle();
            }
        }
    }

    private void updateImpactAnimation() {
        TargetEspModule module = TargetEspModule.getInstance();
        // With the option off or no target, the impact state is reset so a stale red tint cannot
        // carry over.
        if (!module.ringRedOnImpact.getValue() || currentTarget == null) {
            impactProgress = 0.0f;
            prevHurtTime = 0;
            return;
        }

        float impactSpeed = 0.3f;
        float recoverySpeed = 0.08f;
        float intensity = 1.0f;

        int currentHurtTime = currentTarget.field_6235;

        // A fresh or rising hurt counter adds 0.3, a hurt counter that is still running adds 0.15,
        // and idle ticks subtract 0.08. After a full hit (1.0), the red fades out in about 13 idle
        // ticks.
        if (currentHurtTime > prevHurtTime || (currentHurtTime > 0 && prevHurtTime == 0)) {
            impactProgress = Math.min(intensity, impactProgress + impactSpeed);
        } else if (currentHurtTime > 0) {
            impactProgress = Math.min(intensity, impactProgress + impactSpeed * 0.5f);
        } else {
            impactProgress = Math.max(0.0f, impactProgress - recoverySpeed);
        }

        prevHurtTime = currentHurtTime;
    }

    private void updateParticles() {
        Iterator<RingParticle> iterator = particles.iterator();

        while (iterator.hasNext()) {
            RingParticle particle = iterator.next();
            // prevPos is taken before the move so rendering can interpolate across the tick.
            particle.prevPos = particle.pos;
            particle.pos = particle.pos.method_1019(particle.velocity);
            // Horizontal motion keeps 96% each tick, and 0.0022 of downward speed is added as
            // gravity.
            particle.velocity = new class_243(
                    particle.velocity.field_1352 * 0.96,
                    particle.velocity.field_1351 - 0.0022,
                    particle.velocity.field_1350 * 0.96
            );
            particle.age++;
            // Removed when its life runs out or when it drops below groundY, which sits 0.08 under
            // the ring's lowest point.
            if (particle.age >= particle.maxAge || particle.pos.field_1351 < particle.groundY) {
                iterator.remove();
            }
        }
    }

    private void spawnParticle() {
        TargetEspModule module = TargetEspModule.getInstance();
        float animationScale = (float) sizeAnimation.getValue();
        // The radius scales with the target width: a width of 0.6 gives 0.6×0.86+0.18 = 0.696
        // before the size setting and animation are applied.
        float radius = ((currentTarget.method_17681() * 0.86f) + 0.18f)
                * module.ringSize.getValue()
                * animationScale;
        // Maps the angle to 0..1 so that new particles start at the ring's current height between
        // feet and head.
        float particleAngle = verticalProgress(angle);
        double centerX = currentTarget.method_23317();
        double bottomY = currentTarget.method_23318() + 0.03;
        double topY = currentTarget.method_23318() + currentTarget.method_17682() - 0.03;
        double centerY = bottomY + (topY - bottomY) * particleAngle;
        double centerZ = currentTarget.method_23321();
        double particleAngle2 = random.nextDouble() * Math.PI * 2.0;
        // Particles start at 88% to 110% of the radius, so they scatter around the ring line.
        double spread = radius * (0.88 + random.nextDouble() * 0.22);
        double verticalSpread = currentTarget.method_17682() * module.ringParticleHeight.getValue();
        // At a height setting of 0.98 or more, particles spread over the whole body; below that,
        // they center on the ring height within a band of that fraction of the target height.
        double effectiveHeight = module.ringParticleHeight.getValue() >= 0.98f
                ? bottomY + random.nextDouble() * (topY - bottomY)
                : centerY + (random.nextDouble() - 0.5) * verticalSpread;
        if (module.ringParticleHeight.getValue() < 0.98f) {
            // The band is trimmed to the body. It is applied only if some range is left, which
            // avoids an inverted clamp near the feet or head.
            double min = Math.max(bottomY, centerY - verticalSpread * 0.5);
            double max = Math.min(topY, centerY + verticalSpread * 0.5);
            if (max > min) {
                effectiveHeight = Math.max(min, Math.min(max, effectiveHeight));
            }
        }
        // A jitter of up to ±0.0125 breaks up flat layers, and the clamp afterwards keeps the
        // result inside the body.
        effectiveHeight += (random.nextDouble() - 0.5) * 0.025;
        effectiveHeight = Math.max(bottomY, Math.min(topY, effectiveHeight));

        class_243 pos = new class_243(
                centerX + Math.cos(particleAngle2) * spread,
                effectiveHeight,
                centerZ + Math.sin(particleAngle2) * spread
        );
        class_243 outward = new class_243(Math.cos(particleAngle2), 0.0, Math.sin(particleAngle2));
        // A small random radial push of up to ±0.005, plus a starting fall of 0.0008 to 0.0068.
        class_243 velocity = outward.method_1021((random.nextDouble() - 0.5) * 0.01)
                .method_1031(
                        0.0,
                        -0.0008 - random.nextDouble() * 0.006,
                        0.0
                );

        // Lifetime is 34 to 61 ticks scaled by the life setting. The floor of 1 keeps a zero
        // setting from producing particles that are already dead.
        int maxAge = Math.max(1, (int) ((34 + random.nextInt(28)) * module.ringParticleLife.getValue().floatValue()));
        float size = (0.0065f + random.nextFloat() * 0.014f)
                * module.ringSize.getValue()
                * animationScale;

        // The random 0..359 seed is used both as the particle's hue offset and as the phase of its
        // pulse.
        particles.add(new RingParticle(pos, velocity, bottomY - 0.08, maxAge, size, random.nextInt(360)));
    }

    @Override
    public void onRender3D(Render3DEvent.Render3DEventData event) {
        if (currentTarget == null || !canDraw()) return;

        TargetEspModule module = TargetEspModule.getInstance();
        class_4587 ms = event.matrixStack();
        class_4184 camera = mc.field_1773.method_19418();
        class_243 cameraPos = camera.method_19326();

        // Horizontal position is interpolated between the last and current tick, then made
        // relative to the camera.
        double x = MathUtil.interpolate((float) currentTarget.field_6014, (float) currentTarget.method_23317()) - cameraPos.field_1352;
        double z = MathUtil.interpolate((float) currentTarget.field_5969, (float) currentTarget.method_23321()) - cameraPos.field_1350;
        float animationScale = (float) sizeAnimation.getValue();
        // The ring never shrinks below 72% of its size while the animation runs, whereas new
        // particles use animationScale directly.
        float sizeScale = 0.72f + 0.28f * animationScale;
        float radius = ((currentTarget.method_17681() * 0.86f) + 0.18f)
                * module.ringSize.getValue()
                * sizeScale;
        float detailAngle = MathUtil.interpolate(prevAngle, angle);
        float alpha = (float) showAnimation.getValue();
        float particleAngle = verticalProgress(detailAngle);
        // Unlike the particle band, the ring spans the full entity height with no 0.03 inset.
        double y = MathUtil.interpolate((float) currentTarget.field_6036, (float) currentTarget.method_23318())
                - cameraPos.field_1351
                + currentTarget.method_17682() * particleAngle;

        ms.method_22903();
        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        // Depth writes are turned off so the additive glow layers do not block each other, while
        // depth testing still hides them behind terrain.
        RenderSystem.depthMask(false);

        renderThinRing(ms, x, y, z, radius, detailAngle, alpha * animationScale);
        if (module.ringParticles.getValue()) {
            renderParticles(ms, camera, cameraPos, alpha * animationScale);
        }

        // Every state changed above is restored to defaults so later renderers are not affected.
        RenderSystem.depthMask(true);
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        ms.method_22909();
    }

    private float verticalProgress(float angle) {
        // The sine is shifted into 0..1: 90° gives 1 (top), 270° gives 0 (feet), and 0° or 180°
        // gives the midpoint.
        return (float) ((Math.sin(Math.toRadians(angle)) + 1.0) * 0.5);
    }

    private void renderThinRing(class_4587 ms, double x, double y, double z, float radius, float angle, float alpha) {
        // Additive blending (SRC_ALPHA, ONE) makes overlapping colors brighten instead of covering
        // each other.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.setShader(class_10142.field_53876);
        RenderSystem.lineWidth(1.25f);
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        GL11.glHint(GL11.GL_LINE_SMOOTH_HINT, GL11.GL_NICEST);

        Matrix4f matrix = ms.method_23760().method_23761();
        class_287 line = class_289.method_1348().method_60827(class_293.class_5596.field_29345, class_290.field_1576);
        int segments = 160;

        // Loops over 161 vertices (0 through 160 inclusive), so the last one lands on the first
        // and closes the circle.
        for (int i = 0; i <= segments; i++) {
            float degrees = (i / (float) segments) * 360.0f;
            double radians = Math.toRadians(degrees);
            // Adding the animated angle to each vertex's degree rotates the color gradient around
            // the ring over time.
            int color = getColor((int) (degrees + angle), alpha * 0.92f).getRGB();
            line.method_22918(matrix, (float) (x + Math.cos(radians) * radius), (float) y, (float) (z + Math.sin(radians) * radius)).method_39415(color);
        }

        class_286.method_43433(line.method_60800());
        RenderSystem.lineWidth(1.0f);
        GL11.glDisable(GL11.GL_LINE_SMOOTH);
    }

    private void renderParticles(class_4587 ms, class_4184 camera, class_243 cameraPos, float alpha) {
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, FileUtil.getImage("particles/glow"));

        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        for (RingParticle particle : particles) {
            // life runs from 1 at spawn toward 0 at maxAge. The max(1) guards the division.
            float life = 1.0f - particle.age / (float) Math.max(1, particle.maxAge);
            if (life <= 0.0f) continue;

            class_243 pos = new class_243(
                    MathUtil.interpolate((float) particle.prevPos.field_1352, (float) particle.pos.field_1352),
                    MathUtil.interpolate((float) particle.prevPos.field_1351, (float) particle.pos.field_1351),
                    MathUtil.interpolate((float) particle.prevPos.field_1350, (float) particle.pos.field_1350)
            );
            // The pulse varies between 0.72 and 1.0, offset by the seed so that particles flicker
            // out of step with each other.
            float pulse = 0.72f + 0.28f * (float) Math.sin((particle.age + particle.seed) * 0.7f);
            float particleAlpha = alpha * life * pulse * 0.82f;
            // Particles start at 1.2× their base size and shrink to 0.75× as they die.
            float size = particle.size * (0.75f + life * 0.45f);

            double x = pos.field_1352 - cameraPos.field_1352;
            double y = pos.field_1351 - cameraPos.field_1351;
            double z = pos.field_1350 - cameraPos.field_1350;

            // Each particle adds two quads: a wide halo at 5.4× size and 24% alpha, then the core
            // on top.
            appendParticle(buffer, ms, camera, x, y, z, size * 5.4f, getColor(particle.seed, particleAlpha * 0.24f).getRGB());
            appendParticle(buffer, ms, camera, x, y, z, size, getColor(particle.seed, particleAlpha).getRGB());
        }

        class_286.method_43433(buffer.method_60800());
    }

    /**
     * Builds one camera-facing quad. It pushes the matrix, moves to the particle, applies the
     * camera rotation so the quad faces the viewer, writes four corners with full texture
     * coordinates, then pops again.
     */
    private void appendParticle(class_287 buffer, class_4587 ms, class_4184 camera, double x, double y, double z, float size, int color) {
        ms.method_22903();
        ms.method_22904(x, y, z);
        ms.method_22907(camera.method_23767());

        Matrix4f matrix = ms.method_23760().method_23761();
        buffer.method_22918(matrix, -size, -size, 0.0f).method_22913(0.0f, 0.0f).method_39415(color);
        buffer.method_22918(matrix, -size, size, 0.0f).method_22913(0.0f, 1.0f).method_39415(color);
        buffer.method_22918(matrix, size, size, 0.0f).method_22913(1.0f, 1.0f).method_39415(color);
        buffer.method_22918(matrix, size, -size, 0.0f).method_22913(1.0f, 0.0f).method_39415(color);

        ms.method_22909();
    }

    private Color getColor(int hueOffset, float alpha) {
        // Alpha is clamped to 0..255 before use, because callers pass products that can drift
        // outside 0..1.
        int alphaValue = Math.max(0, Math.min(255, (int) (255 * alpha)));
        Color base = UIColors.gradient(hueOffset, alphaValue);

        // When impactProgress is above 0, the gradient color is pulled toward a solid red that
        // keeps the same alpha.
        if (impactProgress > 0.0f) {
            Color impact = new Color(255, 32, 32, alphaValue);
            return interpolateColor(base, impact, impactProgress);
        }

        return base;
    }

    // Blends the two colors along a smoothstep curve.
    private Color interpolateColor(Color c1, Color c2, float t) {
        // t is clamped first. After that, t = 0.25 gives s = 0.15625, and t = 0.5 gives exactly
        // 0.5.
        t = Math.max(0.0f, Math.min(1.0f, t));
        float s = t * t * (3.0f - 2.0f * t);
        return new Color(
                (int) (c1.getRed() + (c2.getRed() - c1.getRed()) * s),
                (int) (c1.getGreen() + (c2.getGreen() - c1.getGreen()) * s),
                (int) (c1.getBlue() + (c2.getBlue() - c1.getBlue()) * s),
                (int) (c1.getAlpha() + (c2.getAlpha() - c1.getAlpha()) * s)
        );
    }

    @Override
    public void updateTarget() {
        super.updateTarget();
        // Losing the target drops all particles and the red tint, and syncs prevAngle so that the
        // next target does not interpolate across a jump.
        if (currentTarget == null) {
            particles.clear();
            impactProgress = 0.0f;
            prevHurtTime = 0;
            prevAngle = angle;
        }
    }

    /**
     * A particle's own motion state. groundY is the fixed height below which it is removed, and
     * seed stays the same for its whole life.
     */
    private static class RingParticle {
        private class_243 prevPos;
        private class_243 pos;
        private class_243 velocity;
        private final double groundY;
        private final int maxAge;
        private final float size;
        private final int seed;
        private int age;

        private RingParticle(class_243 pos, class_243 velocity, double groundY, int maxAge, float size, int seed) {
            this.prevPos = pos;
            this.pos = pos;
            this.velocity = velocity;
            this.groundY = groundY;
            this.maxAge = maxAge;
            this.size = size;
            this.seed = seed;
        }
    }
}
