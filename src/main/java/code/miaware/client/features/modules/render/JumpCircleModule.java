/*
 * Spawns an animated effect on the ground at the player's position on each jump and redraws every
 * live effect on each world render. The jump listener appends a Circle that captures the position,
 * size, timings, out-animation, texture mode and yaw at that moment. The update listener drops
 * circles whose fade-out has finished. The render listener binds a texture for the current mode,
 * then asks each circle to draw itself. Each circle fades and grows in over its spawn time, holds,
 * then fades out. It draws as a textured quad, a bubble quad, a line pentagram or one of three
 * procedural patterns built from the precomputed tables below.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.player.move.JumpEvent;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.system.files.FileUtil;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.math.TimerUtil;
import code.miaware.api.utils.render.RenderUtil;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.minecraft.class_10142;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

@ModuleRegister(name = "Jump Circle", category = Category.RENDER, description = "Создает круг при прыжке")
public class JumpCircleModule extends Module {

    /**
     * One eager instance is created at class load and exposed through a Lombok-generated static
     * getter.
     */
    @Getter
    private static final JumpCircleModule instance = new JumpCircleModule();

    /**
     * Modes 1 to 5 pick an image through texture(), 6 selects the bubble texture, 7 the pentagram,
     * and 8 to 10 the procedural patterns PULSE, SPIRAL and NOVA.
     */
    private final ModeSetting texture = new ModeSetting("Texture")
            .value("Круг 1").values("Круг 1", "Круг 2", "Круг 3", "Круг 4", "Круг 5", "Круг 6", "Круг 7", "Круг 8", "Круг 9", "Круг 10");

    /**
     * During the fade-out, "In" also shrinks the size animation to 0, while "Slow" keeps full size
     * and only fades alpha. "Slow" also enables the slow spin for Круг 3 and Круг 5.
     */
    private final ModeSetting outAnimation = new ModeSetting("Out animation")
            .value("Slow").values("In", "Slow");

    /**
     * Vertex coordinates run from -scale to +scale, so the default 1 gives a square two units
     * across (times 0.68 for the pentagram).
     */
    private final SliderSetting size = new SliderSetting("Size").value(1f).range(0.1f, 3f).step(0.1f);
    /**
     * Each duration slider is multiplied by 50 when a circle spawns; the default 10 becomes 500
     * timer units.
     */
    private final SliderSetting lifeTime = new SliderSetting("Life time").value(10f).range(1f, 30f).step(1f);
    private final SliderSetting spawnDur = new SliderSetting("Spawn duration").value(6f).range(1f, 30f).step(1f);
    private final SliderSetting dyingDur = new SliderSetting("Dying duration").value(4f).range(1f, 30f).step(1f);

    /**
     * Live circles in spawn order: the jump listener adds, the update listener removes, and the
     * render listener iterates. The list's size at spawn time sets the new circle's colour offset.
     */
    private final List<Circle> circles = new ArrayList<>();
    /**
     * Resolved to a texture id on every frame while bubble mode is active.
     */
    private final class_2960 bubblesTexture = class_2960.method_60655("k3dvisuals", "textures/hitbubble.png");

    // Таблицы sin/cos на полный оборот
    private static final int LUT_SIZE = 512;
    /**
     * LUT_SIZE must stay a power of two, because the ring helpers wrap indices with & (LUT_SIZE -
     * 1). That mask turns index 512 back into 0, which closes each ring.
     */
    private static final float[] SIN_LUT = new float[LUT_SIZE];
    private static final float[] COS_LUT = new float[LUT_SIZE];

// Alpha-множители PULSE: 3 слоя луча
    private static final float[] PULSE_LAYER_A  = { 0.12f, 0.45f, 1.00f };
    /**
     * Paired with PULSE_LAYER_A: the faintest layer is the longest (1.5x) and the brightest the
     * shortest (0.65x), so each ray looks brighter near the rim.
     */
    private static final float[] PULSE_LEN_M    = { 1.5f,  1.0f,  0.65f };
// Alpha-множители SPIRAL: 3 слоя спирали
    private static final float[] SPIRAL_LAYER_ALPHA = { 0.10f, 0.40f, 0.90f };
// NOVA: скорости дуг
    private static final float[] ARC_SPEEDS  = { 0.0009f, -0.0007f, 0.0013f, -0.0011f, 0.0006f, -0.0015f };
    /**
     * Fraction of a full turn each NOVA arc covers; this also sets its segment count. For 0.55,
     * (int)(36 * 0.55) gives 19.
     */
    private static final float[] ARC_LEN     = { 0.55f,  0.70f,  0.45f,  0.65f,  0.50f,  0.60f };
    /**
     * Per-arc radius multipliers, so the six arcs sit staggered between 0.95r and 1.03r.
     */
    private static final float[] ARC_R_MULT  = { 1.00f,  0.96f,  1.03f,  0.98f,  1.01f,  0.95f };
// NOVA: орбиты частиц
    private static final int[]   ORBIT_DOT_COUNTS = { 16, 24 };
    /**
     * Angular speeds in radians per timer unit; ORBIT_DIRS makes the two dot rings turn in
     * opposite directions.
     */
    private static final float[] ORBIT_SPDS  = { 0.0010f, 0.0006f };
    private static final int[]   ORBIT_DIRS  = { 1, -1 };
// NOVA: слои дуг
    private static final float[] NOVA_LAYER_A = { 0.08f, 0.35f, 0.90f };
    /**
     * Each layer is pushed out by 1 + W * 0.012, so the faint layer sits 3.6% beyond the arc
     * radius and the brightest only 0.72%.
     */
    private static final float[] NOVA_LAYER_W = { 3.0f,  1.5f,  0.60f };
// NOVA: угловой шаг между частицами орбиты
    private static final double TWO_PI_ORBIT_0 = Math.PI * 2 / ORBIT_DOT_COUNTS[0];
    /**
     * Angular step between neighbouring dots: 2π/16 for the inner ring and 2π/24 for the outer
     * ring.
     */
    private static final double TWO_PI_ORBIT_1 = Math.PI * 2 / ORBIT_DOT_COUNTS[1];

// ── Предвычисленные таблицы pow/sin ────────────────────────────────────

// Спицы NOVA: sin(i/10 * π)
    private static final float[] SPOKE_EDGE = new float[11];

// Степенное затухание для разных слоёв
    private static final float[] ARC_GLOW_POW     = new float[8];
    private static final float[] DOT_GLOW_POW     = new float[5];
    private static final float[] CENTER_GLOW_POW  = new float[10];
    private static final float[] HALO_POW         = new float[14];

// sin(i/63 * π) — затухание дуг по краям
    private static final float[] ARC_EDGE_LUT     = new float[64];

// PULSE: туманность pow(1 - b/7, 1.4)
    private static final float[] NEB_POW          = new float[7];

// PULSE: центральное свечение, куб
    private static final float[] PULSE_CENTER_POW = new float[9];

// PULSE: трейлы sin(fA * π)
    private static final float[] TRAIL_EDGE       = new float[40];
// fA * π * 1.6 для начала сегмента трейла
    private static final float[] TRAIL_ANGLE_OFFSET = new float[40];
    /**
     * Stores fA itself, so the trail loop reads seg/40 without dividing.
     */
    private static final float[] TRAIL_F            = new float[40];
// fB * π * 1.6 для конца сегмента трейла (fB = (i+1)/40)
    private static final float[] TRAIL_ANGLE_OFFSET_B = new float[40];
    /**
     * One step ahead of the A tables, so segment seg spans seg/40 to (seg+1)/40.
     */
    private static final float[] TRAIL_F_B            = new float[40];

// SPIRAL
    private static final float[] SPIRAL_HALO_POW  = new float[10]; // gi²
    private static final float[] SPIRAL_INNER_POW = new float[10]; // pow(1-fi, 2.5)
    private static final float[] SPIRAL_TIP_POW   = new float[7];  // gi²

// PULSE: cos/sin смещений сегментов трейла
    private static final float[] TRAIL_COS_OFFSET = new float[40];
    /**
     * With these, the trail loop rotates each arm's base direction by the angle-addition formulas
     * instead of calling sin and cos per segment.
     */
    private static final float[] TRAIL_SIN_OFFSET = new float[40];
    private static final float[] TRAIL_COS_OFFSET_B = new float[40];
    private static final float[] TRAIL_SIN_OFFSET_B = new float[40];

// SPIRAL: sin(fA * π)^0.7 для 80 сегментов
    private static final float[] SPIRAL_EDGE_POW07 = new float[80];

// NOVA: поворот хвоста частицы на 0.10 рад
    private static final float TAIL_COS_DELTA = (float) Math.cos(0.10);
    /**
     * Rotation by 0.10 rad, applied repeatedly to step each NOVA particle tail backwards along its
     * orbit.
     */
    private static final float TAIL_SIN_DELTA = (float) Math.sin(0.10);

    static {
        // The tables are filled once at class load; every later frame only reads them.
        for (int i = 0; i < LUT_SIZE; i++) {
            // Index i maps to angle i * 2π / 512, so index 128 is π/2 (cos 0, sin 1).
            double a = i * (2.0 * Math.PI / LUT_SIZE);
            SIN_LUT[i] = (float) Math.sin(a);
            COS_LUT[i] = (float) Math.cos(a);
        }
        // SPOKE_EDGE
        for (int i = 0; i <= 10; i++)
            SPOKE_EDGE[i] = (float) Math.sin((i / 10f) * Math.PI);

        // ARC_GLOW_POW  gi² for g 0..7
        for (int g = 0; g < 8; g++) {
            // For example, g = 4 gives v = 0.5 and a factor of 0.25; g = 0 gives full strength 1.
            float v = 1f - g / 8f;
            ARC_GLOW_POW[g] = v * v;
        }
        // DOT_GLOW_POW  gi² for g 0..4
        for (int g = 0; g < 5; g++) {
            float v = 1f - g / 5f;
            DOT_GLOW_POW[g] = v * v;
        }
        // CENTER_GLOW_POW  gi³ for g 0..9
        for (int g = 0; g < 10; g++) {
            float v = 1f - g / 10f;
            CENTER_GLOW_POW[g] = v * v * v;
        }
        // HALO_POW  pow(1-gi, 2.2) for g 0..13
        for (int g = 0; g < 14; g++) {
            float gf = g / 14f;
            // For example, g = 7 gives pow(0.5, 2.2), about 0.22.
            HALO_POW[g] = (float) Math.pow(1f - gf, 2.2f);
        }
        // ARC_EDGE_LUT  sin(fi * π) for fi = i/63, i 0..63
        for (int i = 0; i < 64; i++)
            ARC_EDGE_LUT[i] = (float) Math.sin((i / 63f) * Math.PI);

        // NEB_POW  pow(1 - bi, 1.4) for bi = b/7, b 0..6
        for (int b = 0; b < 7; b++) {
            // Band 0 gets 1 and band 6 gets pow(1/7, 1.4), about 0.066, so outer nebula bands are
            // much fainter.
            float v = 1f - b / 7f;
            NEB_POW[b] = (float) Math.pow(v, 1.4f);
        }
        // PULSE_CENTER_POW  gi³ for g 0..8
        for (int g = 0; g < 9; g++) {
            float v = 1f - g / 9f;
            PULSE_CENTER_POW[g] = v * v * v;
        }
        // PULSE trail: sin(fA*π) and angle offsets for segs=40
        for (int seg = 0; seg < 40; seg++) {
            float fA = seg / 40f;
            TRAIL_EDGE[seg]         = (float) Math.sin(fA * Math.PI);
            // Multiplying by 1.6π makes a trail sweep 0.8 of a turn as it moves from the centre to
            // the rim.
            TRAIL_ANGLE_OFFSET[seg] = (float)(fA * Math.PI * 1.6);
            TRAIL_F[seg]            = fA;
        }
        // PULSE trail: fB-based angle offsets
        for (int seg = 0; seg < 40; seg++) {
            // fB is the segment's far end. With seg = 39 it reaches 1, so the last segment ends on
            // the full 1.6π sweep.
            float fB = (seg + 1) / 40f;
            TRAIL_ANGLE_OFFSET_B[seg] = (float)(fB * Math.PI * 1.6);
            TRAIL_F_B[seg]            = fB;
        }
        // SPIRAL halo: gi²
        for (int g = 0; g < 10; g++) {
            float gi = 1f - g / 10f;
            SPIRAL_HALO_POW[g] = gi * gi;
        }
        // SPIRAL inner: pow(1 - i/10, 2.5) for i=0..9
        for (int i = 0; i < 10; i++) {
            float v = 1f - i / 10f;
            SPIRAL_INNER_POW[i] = (float) Math.pow(v, 2.5f);
        }
        // SPIRAL tip: gi²
        for (int g = 0; g < 7; g++) {
            float v = 1f - g / 7f;
            SPIRAL_TIP_POW[g] = v * v;
        }
        // PULSE trail cos/sin precomputed for each segment offset
        for (int seg = 0; seg < 40; seg++) {
            TRAIL_COS_OFFSET[seg] = (float) Math.cos(TRAIL_ANGLE_OFFSET[seg]);
            TRAIL_SIN_OFFSET[seg] = (float) Math.sin(TRAIL_ANGLE_OFFSET[seg]);
            TRAIL_COS_OFFSET_B[seg] = (float) Math.cos(TRAIL_ANGLE_OFFSET_B[seg]);
            TRAIL_SIN_OFFSET_B[seg] = (float) Math.sin(TRAIL_ANGLE_OFFSET_B[seg]);
        }
        // SPIRAL edge pow(sin(fA*π), 0.7) for seg=0..79
        for (int i = 0; i < 80; i++) {
            float fA = i / 80f;
            // The 0.7 exponent flattens the sine, so spiral segments stay bright over more of
            // their length. Index 0 gives 0, which makes the spiral start invisible at the centre.
            SPIRAL_EDGE_POW07[i] = (float) Math.pow(Math.sin(fA * Math.PI), 0.7f);
        }
    }

    /**
     * Registers the six settings with the module.
     */
    public JumpCircleModule() {
        addSettings(texture, outAnimation, size, lifeTime, spawnDur, dyingDur);
    }

    /**
     * Maps modes 1 to 5 to image paths for FileUtil.getImage. The render listener calls it only
     * when the mode is neither bubbles, pentagram nor procedural.
     */
    private String texture() {
        return switch (texture.getValue()) {
            case "Круг 1" -> "circle/lean";
            case "Круг 2" -> "circle/glow_fat";
            case "Круг 3" -> "circle/oval";
            case "Круг 4" -> "circle/ux";
            case "Круг 5" -> "circle/dry-clean";
            default -> "circle/glow_fat";
        };
    }

    private boolean isBubbles() {
        return texture.is("Круг 6");
    }

    private boolean isPentagram() {
        return texture.is("Круг 7");
    }

    private boolean isNewCircle() {
        return texture.is("Круг 3") || texture.is("Круг 4") || texture.is("Круг 5");
    }

    /**
     * These modes draw coloured geometry only and bind no texture.
     */
    private boolean isProcedural() {
        return texture.is("Круг 8") || texture.is("Круг 9") || texture.is("Круг 10");
    }

    @Override
    public void onEvent() {
        // Circle.update returns true once a circle's fade-out is nearly done, and removeIf drops
        // it from the list.
        final EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event ->
                circles.removeIf(Circle::update)
        ));

        final EventListener renderEvent = Render3DEvent.getInstance().subscribe(new Listener<>(event -> {
            final class_4587 matrixStack = event.matrixStack();

            // startRender and endRender bracket all circles; each circle pushes and pops its own
            // matrix inside this pair.
            RenderUtil.WORLD.startRender(matrixStack);

            // These kind flags come from the current setting. Each circle's rotation and its
            // choice of procedural pattern use the textureMode it captured at spawn.
            final boolean pentagram = isPentagram();
            final boolean bubbles   = isBubbles();
            final boolean procedural = isProcedural();

            // Textured modes bind their image once for all circles. Bubble mode binds the id that
            // the client returns for bubblesTexture.
            if (!procedural && !pentagram && !bubbles) {
                RenderSystem.setShaderTexture(0, FileUtil.getImage(texture()));
            } else  if (bubbles) {
                int glId = mc.method_1531().method_4619(bubblesTexture).method_4624();
                RenderSystem.setShaderTexture(0, glId);
            }

            // Circles are drawn in spawn order with the flags shared for this frame.
            for (Circle circle : circles) {
                circle.render(matrixStack, pentagram, bubbles, procedural);
            }

            RenderUtil.WORLD.endRender(matrixStack);
        }));

        final EventListener jumpEvent = JumpEvent.getInstance().subscribe(new Listener<>(event -> {
            // Position is the player's position raised by 0.15. The colour index is circles.size()
            // * 9, so the third live circle starts at gradient offset 18. The three durations are
            // multiplied by 50.
            circles.add(new Circle(
                    mc.field_1724.method_19538().method_1031(0, 0.15, 0),
                    size.getValue().floatValue(),
                    circles.size() * 9,
                    lifeTime.getValue().intValue() * 50,
                    spawnDur.getValue().intValue() * 50,
                    dyingDur.getValue().intValue() * 50,
                    outAnimation.getValue(),
                    texture.getValue(),
                    mc.field_1724.method_36454()
            ));
        }));

        // Registers the three listeners with the module.
        addEvents(updateEvent, renderEvent, jumpEvent);
    }

    /**
     * A non-static inner class, so it reads the module's static tables and mc directly. Lombok
     * builds the constructor from the final fields without initializers, in declaration order.
     * That order must match the argument order of the jump listener's call.
     */
    @RequiredArgsConstructor
    private class Circle {

        private final class_243 position;
        private final float size;
        private final int index;
        private final int lifeTime, spawnDur, dyingDur;
        private final String animMode;
        private final String textureMode;
        private final float playerYaw;

        /**
         * Starts counting at construction. Its elapsed value drives the switch to dying, the spin
         * angle and the procedural time t.
         */
        private final TimerUtil timerUtil = new TimerUtil();
        private final AnimationUtil animation = new AnimationUtil();
        private final AnimationUtil sizeAnimation = new AnimationUtil();

        /**
         * Set to true once and never reset, which keeps both animations heading to their dying
         * targets.
         */
        private boolean isBack = false;

        /**
         * With the defaults, dying starts after 300 + 500 = 800 units. The circle is removed once
         * the alpha animation has fallen to 0.1 or below. The animation is retargeted only inside
         * render, so removal depends on frames being drawn.
         */
        public boolean update() {
            if (timerUtil.finished(spawnDur + lifeTime)) {
                isBack = true;
            }
            return animation.getValue() <= 0.1 && isBack;
        }

        public void render(class_4587 matrixStack, boolean pentagram, boolean bubbles, boolean procedural) {
            // Both animations are advanced, then given their target every frame: 1 over spawnDur
            // while alive, then the dying target over dyingDur.
            animation.update();
            sizeAnimation.update();

            // The size target is 0 only when dying in "In" mode; otherwise it stays 1.
            sizeAnimation.run(isBack ? animMode.equals("In") ? 0.0 : 1.0 : 1.0, isBack ? (long) dyingDur : spawnDur, Easing.SINE_OUT);
            animation.run(isBack ? 0.0 : 1.0, isBack ? (long) dyingDur : spawnDur, Easing.SINE_OUT);

            float anim = (float) animation.getValue();
            // Smoothstep eases the alpha curve: anim 0.25 gives 0.15625 and anim 0.5 gives 0.5.
            float smoothAnim = anim * anim * (3 - 2 * anim);

            int alpha = (int) (smoothAnim * 255);
            // The pentagram is drawn at 0.68 of the size the other modes use.
            float scale = (float) ((pentagram ? 0.68f : 1f) * sizeAnimation.getValue() * size);

            // The four corner colours sample UIColors.gradient at offsets 0, 90, 180 and 240 from
            // this circle's index.
            int color1RGB = ColorUtil.setAlpha(UIColors.gradient(index), alpha).getRGB();
            int color2RGB = ColorUtil.setAlpha(UIColors.gradient(index + 90), alpha).getRGB();
            int color3RGB = ColorUtil.setAlpha(UIColors.gradient(index + 180), alpha).getRGB();
            int color4RGB = ColorUtil.setAlpha(UIColors.gradient(index + 240), alpha).getRGB();

            // Push here; the pop at the end of the method must stay paired with it.
            matrixStack.method_22903();
            // Translates by the circle's position minus the reference position read from
            // mc.method_1561().field_4686, so vertices are given relative to that origin.
            matrixStack.method_22904(position.field_1352 - QuickImports.mc.method_1561().field_4686.method_19326().method_10216(),
                    position.field_1351 - QuickImports.mc.method_1561().field_4686.method_19326().method_10214(),
                    position.field_1350 - QuickImports.mc.method_1561().field_4686.method_19326().method_10215());
            // This 90-degree turn comes before the spin, so the spin and all later X/Y vertex
            // coordinates lie in the turned plane.
            matrixStack.method_22907(class_7833.field_40714.rotationDegrees(90));

            // Spin per timer unit: pentagram 0.18 degrees; Круг 4 faces -yaw + 180 and adds 0.08;
            // Круг 3 and 5 spin at 0.08 only in "Slow", otherwise 0. Every other mode turns one
            // degree per unit, so after 1000 units it has turned 1000 degrees.
            float rotationDegrees = 0F;
            if (pentagram) {
                rotationDegrees = timerUtil.getElapsedTime() * 0.18f;
            } else {
                if (textureMode.equals("Круг 4")) {
                    rotationDegrees = -playerYaw + 180 + timerUtil.getElapsedTime() * 0.08f;
                } else {
                    if (textureMode.equals("Круг 3") || textureMode.equals("Круг 5")) {
                        if (animMode.equals("Slow")) rotationDegrees = timerUtil.getElapsedTime() * 0.08f;
                    } else {
                        rotationDegrees = timerUtil.getElapsedTime();
                    }
                }
            }
            matrixStack.method_22907(class_7833.field_40718.rotationDegrees(rotationDegrees));

            // This matrix already holds the translation and both rotations; every vertex below is
            // transformed by it.
            Matrix4f matrix = matrixStack.method_23760().method_23761();

            // The procedural patterns use one theme colour from gradient(index), alpha as a 0..1
            // float, and the circle's age as time t.
            if (procedural) {
                int baseTheme = UIColors.gradient(index).getRGB();
                float alphaF = alpha / 255f;
                long elapsed = timerUtil.getElapsedTime();

                if (textureMode.equals("Круг 8")) {
                    drawPulse(matrix, scale, alphaF, elapsed, baseTheme);
                } else if (textureMode.equals("Круг 9")) {
                    drawSpiral(matrix, scale, alphaF, elapsed, baseTheme);
                } else if (textureMode.equals("Круг 10")) {
                    drawNova(matrix, scale, alphaF, elapsed, baseTheme);
                }

            } else if (pentagram) {
                renderPentagram(matrix, scale, alpha);
            } else if (bubbles) {
                // The same textured quad is built and drawn twice with identical vertices. Its UVs
                // follow the vertex positions, so (-scale, -scale) samples (0, 0).
                for (int i = 0; i < 2; i++) {
                    class_287 buffer = class_289.method_1348().method_60827(
                            class_293.class_5596.field_27382,
                            class_290.field_1575
                    );

                    buffer.method_22918(matrix, -scale, -scale, 0).method_22913(0f, 0f).method_39415(color1RGB);
                    buffer.method_22918(matrix, -scale, scale, 0).method_22913(0f, 1f).method_39415(color4RGB);
                    buffer.method_22918(matrix, scale, scale, 0).method_22913(1f, 1f).method_39415(color3RGB);
                    buffer.method_22918(matrix, scale, -scale, 0).method_22913(1f, 0f).method_39415(color2RGB);

                    class_286.method_43433(buffer.method_60800());
                }
            } else {
                // Its UVs are reversed on both axes compared with the bubble quad, for example
                // (scale, -scale) samples (0, 1), so the image appears turned 180 degrees.
                class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);

                buffer.method_22918(matrix, scale, -scale, 0).method_22913(0f, 1f).method_39415(color1RGB);
                buffer.method_22918(matrix, -scale, -scale, 0).method_22913(1f, 1f).method_39415(color4RGB);
                buffer.method_22918(matrix, -scale, scale, 0).method_22913(1f, 0f).method_39415(color3RGB);
                buffer.method_22918(matrix, scale, scale, 0).method_22913(0f, 0f).method_39415(color2RGB);

                class_286.method_43433(buffer.method_60800());
            }

            matrixStack.method_22909();
        }

        // =========================================================
        // КРУГ 8 — PULSE
        // =========================================================
        private void drawPulse(Matrix4f mat, float r, float alpha, long t, int themeRGB) {
            // Fills and lines go into two separate buffers, each drawn with one call: fills first,
            // then lines.
            RenderSystem.setShader(class_10142.field_53876);
            class_289 tess = class_289.method_1348();

            class_287 fills = tess.method_60827(
                    class_293.class_5596.field_27382, class_290.field_1576);

            // ── 1. ВНЕШНИЙ ОРЕОЛ: 12 мягких колец ────────────────────────
            for (int g = 0; g < 12; g++) {
                float gf = g / 12f;
                float grI = r * (1f + gf * 0.7f);
                float grO = r * (1f + (gf + 1f / 12f) * 0.7f);
                float ga = alpha * (1f - gf) * (1f - gf) * 0.18f;
                batchFilledRing(fills, mat, grI, grO, 48, col(themeRGB, ga));
            }

            // ── 2. ТУМАННОСТЬ: 7 пульсирующих полос ───────────────────────
            int nebSegs = 52;
            int nebBands = 7;
            // Shared phase for the nebula bands; each band adds its own 0.95 rad offset, so the
            // bands pulse out of step.
            double tN = t * 0.0028;

            for (int band = 0; band < nebBands; band++) {
                float bf = (float) band / nebBands;
                float pulse = (float)(Math.sin(tN + band * 0.95) * 0.5 + 0.5);
                // Band centres run from 0.15r to about 0.767r. Each band is drawn 0.055r to 0.09r
                // to each side of its centre, depending on its pulse.
                float bandR = r * (0.15f + bf * 0.72f);
                float thick = r * (0.055f + pulse * 0.035f);

                float ba = alpha * NEB_POW[band] * (0.06f + pulse * 0.10f);
                // Bands this faint are skipped; 0.004 * 255 is about 1, so they would barely
                // change any pixel.
                if (ba < 0.004f) continue;
                int nc = col(themeRGB, ba);

                batchFilledRing(fills, mat, bandR - thick, bandR + thick, nebSegs, nc);
            }

            // ── 3. ДВА ТРЕЙЛА от центра наружу ───────────────────────────
            int trailSegs = 39;
            float trailRot = (float)(t * 0.00035);
            int nArms = 2;
            double tT = t * 0.003;
            float halfW = r * 0.030f;  // полуширина трейла

            for (int arm = 0; arm < nArms; arm++) {
                // The two arms point opposite ways (arm * π) and turn slowly together through
                // trailRot.
                float cosBase = (float) Math.cos(arm * Math.PI + trailRot);
                float sinBase = (float) Math.sin(arm * Math.PI + trailRot);

                for (int seg = 0; seg < trailSegs; seg++) {
                    float fA = TRAIL_F[seg];
                    float edge = TRAIL_EDGE[seg]; // sin(fa*π)
                    float pulse = (float)(Math.sin(tT + fA * 5.0 + arm * 2.1) * 0.25 + 0.75);

                    float sa = alpha * edge * pulse * 0.22f;
                    if (sa < 0.004f) continue;

                    // Поворот базового угла на предвычисленные смещения, без sin в цикле
                    float coA = cosBase * TRAIL_COS_OFFSET[seg] - sinBase * TRAIL_SIN_OFFSET[seg];
                    float siA = sinBase * TRAIL_COS_OFFSET[seg] + cosBase * TRAIL_SIN_OFFSET[seg];
                    float coB = cosBase * TRAIL_COS_OFFSET_B[seg] - sinBase * TRAIL_SIN_OFFSET_B[seg];
                    float siB = sinBase * TRAIL_COS_OFFSET_B[seg] + cosBase * TRAIL_SIN_OFFSET_B[seg];
                    // (-sin, cos) is perpendicular to the radial direction, so adding or
                    // subtracting halfW along it gives the trail's two side edges.
                    float dxA = -siA, dxB = -siB;
                    float fB = TRAIL_F_B[seg];
                    // Both ends move out linearly, reaching 0.88r where fB = 1.
                    float rA = fA * r * 0.88f;
                    float rB = fB * r * 0.88f;

                    // One side edge gets full sa and the other 0.15 * sa, so each trail quad fades
                    // across its width.
                    fills.method_22918(mat, coA * rA + dxA * halfW, siA * rA + coA * halfW, 0).method_39415(col(themeRGB, sa));
                    fills.method_22918(mat, coA * rA - dxA * halfW, siA * rA - coA * halfW, 0).method_39415(col(themeRGB, sa * 0.15f));
                    fills.method_22918(mat, coB * rB - dxB * halfW, siB * rB - coB * halfW, 0).method_39415(col(themeRGB, sa * 0.15f));
                    fills.method_22918(mat, coB * rB + dxB * halfW, siB * rB + coB * halfW, 0).method_39415(col(themeRGB, sa));
                }
            }

            // ── 4. ЦЕНТРАЛЬНАЯ ВСПЫШКА — пульсирующее ядро ────────────────
            float cp = (float)(Math.sin(t * 0.005) * 0.5 + 0.5);
            float cpMod = 0.35f + cp * 0.30f;
            for (int g = 0; g < 9; g++) {
                // Core ring radii run from 0.006 to 0.134 and are not multiplied by r, so the core
                // keeps the same size whatever the Size setting.
                float gr = 0.006f + g * 0.016f;
                float ga = alpha * PULSE_CENTER_POW[g] * cpMod;
                batchFilledRingOffset(fills, mat, gr * 0.25f, gr, 20, col(themeRGB, ga), 0, 0);
            }
            // All fill quads are drawn before the line buffer is started.
            class_286.method_43433(fills.method_60800());

            // ── 5. КОНТУР И 16 РАДИАЛЬНЫХ ЛУЧЕЙ ──────────────────────────
            class_287 lines = tess.method_60827(
                    class_293.class_5596.field_29344, class_290.field_1576);

            // Five outline rings from 1.12r in to 0.98r, growing brighter toward the innermost.
            batchRing(lines, mat, r * 1.12f, 64, col(themeRGB, alpha * 0.05f));
            batchRing(lines, mat, r * 1.06f, 64, col(themeRGB, alpha * 0.14f));
            batchRing(lines, mat, r * 1.02f, 64, col(themeRGB, alpha * 0.35f));
            batchRing(lines, mat, r * 1.00f, 64, col(themeRGB, alpha * 0.80f));
            batchRing(lines, mat, r * 0.98f, 64, col(themeRGB, alpha * 1.00f));

            double tR = t * 0.00065;
            double tSpk = t * 0.0045;

            // Sixteen rays, evenly spaced, start just outside the rim (1.005r) and turn together
            // through tR.
            for (int i = 0; i < 16; i++) {
                double angle = i * (Math.PI * 2 / 16) + tR;
                float pulse = (float)(Math.sin(tSpk + i * 0.60) * 0.5 + 0.5);
                float rLen = r * (0.10f + pulse * 0.35f);
                float rS = r * 1.005f;
                float ca = (float) Math.cos(angle);
                float sa = (float) Math.sin(angle);

                // каждый луч — 3 линии разной длины с угасанием к концу
                float alphaBase = 0.20f + pulse * 0.60f;
                for (int l = 0; l < PULSE_LAYER_A.length; l++) {
                    float la = alpha * alphaBase * PULSE_LAYER_A[l];
                    // Each layer is one line from the rim outward. It goes from colour la to a
                    // fully transparent end, so it fades along its length.
                    lines.method_22918(mat, ca * rS, sa * rS, 0)
                            .method_39415(col(themeRGB, la));
                    lines.method_22918(mat,
                                    ca * (rS + rLen * PULSE_LEN_M[l]),
                                    sa * (rS + rLen * PULSE_LEN_M[l]),
                                    0)
                            .method_39415(transparentColor(themeRGB));
                }
            }

            // ── 6. ВОЛНЫ — кольца расходятся наружу ──────────────────────
            for (int e = 0; e < 3; e++) {
                // Each wave repeats every 1600 units, staggered by 500. For t = 900 and e = 1: et
                // = 1400, ep = 0.875, radius 1.744r, strength alpha * 0.0156 * 0.45.
                long et = (t + e * 500L) % 1600L;
                float ep = et / 1600f;
                float er = r * (1f + ep * 0.85f);
                float ea = alpha * (1f - ep) * (1f - ep) * 0.45f;
                if (ea < 0.004f) continue;
                batchRing(lines, mat, er,         56, col(themeRGB, ea * 0.4f));
                batchRing(lines, mat, er * 0.991f, 56, col(themeRGB, ea * 0.8f));
                batchRing(lines, mat, er * 0.982f, 56, col(themeRGB, ea));
            }

            class_286.method_43433(lines.method_60800());
        }

        // =========================================================
        // КРУГ 9 — SPIRAL
        // =========================================================
        private void drawSpiral(Matrix4f mat, float r, float alpha, long t, int themeRGB) {
            // Same two-pass layout as PULSE: one fill buffer, then one line buffer.
            RenderSystem.setShader(class_10142.field_53876);
            class_289 tess = class_289.method_1348();

            class_287 fills = tess.method_60827(
                    class_293.class_5596.field_27382, class_290.field_1576);

            // ── 1. ОРЕОЛ И ЯДРО ───────────────────────────────────────────
            int gs = 44;
            // Внешний мягкий ореол
            for (int g = 0; g < 10; g++) {
                // Ten thin halo rings from r to 1.495r. Each is 2.4% of its own radius wide, and
                // they fade quadratically outward.
                float gf = g / 10f;
                float gr = r * (1f + gf * 0.55f);
                float ga = alpha * SPIRAL_HALO_POW[g] * 0.16f;
                batchFilledRing(fills, mat, gr * 0.976f, gr, gs, col(themeRGB, ga));
            }
            // Внутреннее заполнение, ярче к центру
            for (int i = 0; i < 10; i++) {
                // Ten adjoining annuli cover 0 to 0.92r, strongest at the centre through
                // SPIRAL_INNER_POW.
                float rf = i / 10f;
                float ia = alpha * SPIRAL_INNER_POW[i] * 0.22f;
                batchFilledRing(fills, mat, r * rf * 0.92f, r * (rf + 0.10f) * 0.92f, gs, col(themeRGB, ia));
            }

            // ── 2. СВЕЧЕНИЕ НА КОНЦАХ 3 СПИРАЛЕЙ ─────────────────────────
            int spirals = 3;
            for (int s = 0; s < spirals; s++) {
                // Even spirals turn forward and odd ones backward 1.15 times faster; the three
                // start 2π/3 apart.
                double phase = t * 0.0013 * (s % 2 == 0 ? 1 : -1.15) + (Math.PI * 2 / spirals) * s;
                // кончик спирали = точка на максимальном радиусе
                float tx = (float)(Math.cos(Math.PI * 2 * 2.75 + phase) * r);
                float ty = (float)(Math.sin(Math.PI * 2 * 2.75 + phase) * r);
                float pulse = (float)(Math.sin(t * 0.006 + s * 2.1) * 0.5 + 0.5);
                float pBase = alpha * pulse * 0.75f;

                for (int g = 0; g < 7; g++) {
                    // The tip glow radii run from 0.015 to 0.183 and are not multiplied by r.
                    float gr = 0.015f + g * 0.028f;
                    float ga = pBase * SPIRAL_TIP_POW[g];
                    batchFilledRingOffset(fills, mat, gr * 0.4f, gr, 20, col(themeRGB, ga), tx, ty);
                }
            }
            class_286.method_43433(fills.method_60800());

            // ── 3. СПИРАЛИ: 3 слоя линий ─────────────────────────────────
            class_287 lines = tess.method_60827(
                    class_293.class_5596.field_29344, class_290.field_1576);

            int segs = 80;
            for (int s = 0; s < spirals; s++) {
                double dir = (s % 2 == 0) ? 1 : -1.15;
                double phase = t * 0.0013 * dir + (Math.PI * 2 / spirals) * s;

                // 79 segments, one for each index i of SPIRAL_EDGE_POW07 except the last.
                for (int i = 0; i < segs - 1; i++) {
                    float fA = (float) i / segs;
                    float fB = (float)(i + 1) / segs;
                    float edge = SPIRAL_EDGE_POW07[i]; // sin(fA*π)^0.7
                    // Breathes the radius between 0.88 and 1.0 of its base, with a phase that
                    // changes along the arm and between arms.
                    float pMod = (float)(Math.sin(t * 0.004 + fA * 8.0 + s) * 0.06 + 0.94);

                    float rA = fA * r * pMod;
                    float rB = fB * r * pMod;

                    // 5.5π across the whole arm gives 2.75 turns from centre to rim.
                    double aA = fA * Math.PI * 5.5 + phase;
                    double aB = fB * Math.PI * 5.5 + phase;

                    float coA = (float) Math.cos(aA);
                    float siA = (float) Math.sin(aA);
                    float coB = (float) Math.cos(aB);
                    float siB = (float) Math.sin(aB);

                    float xA = coA * rA, yA = siA * rA;
                    float xB = coB * rB, yB = siB * rB;

                    // 3 тонких слоя
                    for (int layer = 0; layer < SPIRAL_LAYER_ALPHA.length; layer++) {
                        float sa = alpha * edge * SPIRAL_LAYER_ALPHA[layer] * pMod;
                        // Segments under 0.008 (about 2 of 255) are skipped, so the faint layers
                        // drop out first near the ends.
                        if (sa < 0.008f) continue;
                        lines.method_22918(mat, xA, yA, 0).method_39415(col(themeRGB, sa));
                        lines.method_22918(mat, xB, yB, 0).method_39415(col(themeRGB, sa));
                    }
                }
            }

            // Тончайший внешний контур
            batchRing(lines, mat, r * 1.10f, 64, col(themeRGB, alpha * 0.05f));
            // Основное кольцо
            batchRing(lines, mat, r * 1.05f, 64, col(themeRGB, alpha * 0.15f));
            batchRing(lines, mat, r * 1.01f, 64, col(themeRGB, alpha * 0.40f));
            batchRing(lines, mat, r * 1.00f, 64, col(themeRGB, alpha * 0.85f));
            batchRing(lines, mat, r * 0.97f, 64, col(themeRGB, alpha * 0.50f));

            // 2 расходящиеся волны
            for (int e = 0; e < 2; e++) {
                // Two waves with a 1400-unit period, half a cycle (700) apart, expanding from r to
                // 1.7r.
                long et = (t + e * 700L) % 1400L;
                float ep = et / 1400f;
                float er = r * (1f + ep * 0.70f);
                float ea = alpha * (1f - ep) * (1f - ep) * 0.38f;
                if (ea < 0.004f) continue;
                batchRing(lines, mat, er, 56, col(themeRGB, ea * 0.5f));
                batchRing(lines, mat, er * 0.989f, 56, col(themeRGB, ea));
            }

            class_286.method_43433(lines.method_60800());
        }

        // =========================================================
        // КРУГ 10 — NOVA
        // =========================================================
        private void drawNova(Matrix4f mat, float r, float alpha, long t, int themeRGB) {
            // Same two-pass layout; the orbit angles computed below are shared by the dot glows
            // and their tails.
            RenderSystem.setShader(class_10142.field_53876);
            class_289 tess = class_289.method_1348();

            // Начальные углы дуг
            int arcCount = 6;
            float[] arcStartA = new float[arcCount];
            // Each arc starts 60 degrees after the previous one and drifts at its own signed
            // speed.
            for (int arc = 0; arc < arcCount; arc++)
                arcStartA[arc] = (float)(t * ARC_SPEEDS[arc] + arc * (Math.PI / 3.0));

            // Each dot's cos and sin are computed once per frame. Both the glow pass and the tail
            // pass then read them.
            double orbitBase0 = t * ORBIT_SPDS[0] * ORBIT_DIRS[0];
            double orbitBase1 = t * ORBIT_SPDS[1] * ORBIT_DIRS[1];
            int cnt0 = ORBIT_DOT_COUNTS[0], cnt1 = ORBIT_DOT_COUNTS[1];
            float[] orbitCos0 = new float[cnt0], orbitSin0 = new float[cnt0];
            float[] orbitCos1 = new float[cnt1], orbitSin1 = new float[cnt1];
            for (int i = 0; i < cnt0; i++) {
                double a = TWO_PI_ORBIT_0 * i + orbitBase0;
                orbitCos0[i] = (float) Math.cos(a);
                orbitSin0[i] = (float) Math.sin(a);
            }
            for (int i = 0; i < cnt1; i++) {
                double a = TWO_PI_ORBIT_1 * i + orbitBase1;
                orbitCos1[i] = (float) Math.cos(a);
                orbitSin1[i] = (float) Math.sin(a);
            }

            class_287 fills = tess.method_60827(
                    class_293.class_5596.field_27382, class_290.field_1576);

            // ── 1. Большой мягкий ореол ──────────────────────────────────
            int gs = 52;
            // Fourteen halo rings from r to about 1.84r, faded by HALO_POW.
            for (int g = 0; g < 14; g++) {
                float gf = g / 14f;
                float gr = r * (1f + gf * 0.90f);
                float ga = alpha * HALO_POW[g] * 0.20f;
                batchFilledRing(fills, mat, gr * 0.976f, gr, gs, col(themeRGB, ga));
            }

            // ── 2. ПАУТИНА: 12 спиц и 4 кольца ───────────────────────────
            float webR = r * 0.88f;
            double webRot = t * 0.0008;
            for (int sp = 0; sp < 12; sp++) {
                double angle = sp * (Math.PI * 2 / 12) + webRot;
                float pulse = (float)(Math.sin(t * 0.005 + sp * 0.8) * 0.5 + 0.5);
                float pulseAlpha = 0.08f + pulse * 0.12f;
                float ca = (float) Math.cos(angle);
                float si = (float) Math.sin(angle);
                // Каждая спица = серия квадов от центра наружу
                for (int seg = 0; seg < 9; seg++) {
                    float sa = alpha * SPOKE_EDGE[seg] * pulseAlpha;
                    float sb = alpha * SPOKE_EDGE[seg + 1] * pulseAlpha;
                    if (sa < 0.004f && sb < 0.004f) continue;

                    float fA = seg / 10f;
                    float fB = (seg + 1) / 10f;
                    float rA = fA * webR, rB = fB * webR;

                    // Half-width 0.025, not scaled by r; (si, -ca) is the spoke's perpendicular.
                    float w = 0.025f;
                    fills.method_22918(mat, ca * rA + si * w, si * rA - ca * w, 0).method_39415(col(themeRGB, sa));
                    fills.method_22918(mat, ca * rA - si * w, si * rA + ca * w, 0).method_39415(col(themeRGB, sa));
                    fills.method_22918(mat, ca * rB - si * w, si * rB + ca * w, 0).method_39415(col(themeRGB, sb));
                    fills.method_22918(mat, ca * rB + si * w, si * rB - ca * w, 0).method_39415(col(themeRGB, sb));
                }
            }
            // Концентрические кольца паутины
            for (int wr = 1; wr <= 4; wr++) {
                float wrf = wr / 4f;
                float wRad = webR * wrf;
                float pulse = (float)(Math.sin(t * 0.004 + wr * 1.2) * 0.5 + 0.5);
                float wa = alpha * (1f - wrf * 0.5f) * (0.08f + pulse * 0.12f);
                batchFilledRing(fills, mat, wRad * 0.985f, wRad * 1.015f, 40, col(themeRGB, wa));
            }

            // ── 3. ЦЕНТРАЛЬНЫЙ ХОТ-СПОТ: плотное маленькое ядро ─────────────
            for (int g = 0; g < 10; g++) {
                float gr = 0.010f + g * 0.020f;
                float ga = alpha * CENTER_GLOW_POW[g] * 0.65f;
                batchFilledRingOffset(fills, mat, gr * 0.25f, gr, 20, col(themeRGB, ga), 0, 0);
            }

            // ── 4. Свечение на головках дуг ──────────────────────────────
            for (int arc = 0; arc < arcCount; arc++) {
                float arcR = r * ARC_R_MULT[arc];
                double tipA = arcStartA[arc] + Math.PI * 2 * ARC_LEN[arc];
                float tx = (float)(Math.cos(tipA) * arcR);
                float ty = (float)(Math.sin(tipA) * arcR);
                float pulse = (float)(Math.sin(t * 0.007 + arc * 1.7) * 0.5 + 0.5);
                float pBase = alpha * pulse * 0.85f;
                for (int g = 0; g < 8; g++) {
                    float gr = 0.012f + g * 0.022f;
                    float ga = pBase * ARC_GLOW_POW[g];
                    batchFilledRingOffset(fills, mat, gr * 0.35f, gr, 16, col(themeRGB, ga), tx, ty);
                }
            }

            // ── 5. КРУЖАЩИЕ ЧАСТИЦЫ ──────────────────────────────────────
            float[] orbitRs = { r * 1.28f, r * 1.48f };
            for (int o = 0; o < 2; o++) {
                int dc = (o == 0) ? cnt0 : cnt1;
                float or = orbitRs[o];
                float[] oCos = (o == 0) ? orbitCos0 : orbitCos1;
                float[] oSin = (o == 0) ? orbitSin0 : orbitSin1;
                for (int i = 0; i < dc; i++) {
                    float dx = oCos[i] * or;
                    float dy = oSin[i] * or;
                    float pulse = (float)(Math.sin(t * 0.008 + i * 1.3 + o) * 0.5 + 0.5);
                    // The dot glow uses the same pulse as the tails below, scaled down by 0.70.
                    float daB = alpha * (0.30f + pulse * 0.55f) * 0.70f;
                    for (int g = 0; g < 5; g++) {
                        float gr = 0.010f + g * 0.018f;
                        float ga = daB * DOT_GLOW_POW[g];
                        batchFilledRingOffset(fills, mat, gr * 0.30f, gr, 12, col(themeRGB, ga), dx, dy);
                    }
                }
            }
            class_286.method_43433(fills.method_60800());

            // ── 6. ЛИНИИ: дуги, кольца, хвосты частиц, волны ─────────────
            class_287 lines = tess.method_60827(
                    class_293.class_5596.field_29344, class_290.field_1576);

            // Дуги в три радиальных слоя
            int arcSegs = 36;
            for (int arc = 0; arc < arcCount; arc++) {
                float arcR = r * ARC_R_MULT[arc];
                // For example, ARC_LEN 0.55 gives (int)19.8 = 19 segments, and the loop draws 18
                // of them.
                int total = (int)(arcSegs * ARC_LEN[arc]);
                float pulse = (float)(Math.sin(t * 0.005 + arc * 1.3) * 0.35 + 0.65);
                double arcAngleSpan = Math.PI * 2 * ARC_LEN[arc];
                for (int layer = 0; layer < NOVA_LAYER_A.length; layer++) {
                    float rW = arcR * (1f + NOVA_LAYER_W[layer] * 0.012f);
                    float layerAlphaPulse = alpha * NOVA_LAYER_A[layer] * pulse;
                    for (int seg = 0; seg < total - 1; seg++) {
                        // Spreads the segments over ARC_EDGE_LUT so the arc fades at both ends.
                        // With the current ARC_LEN values, total is at least 16, so total - 1 is
                        // never zero.
                        int edgeIdx = seg * 63 / (total - 1);
                        float edge = ARC_EDGE_LUT[edgeIdx];
                        float sa = layerAlphaPulse * edge;
                        if (sa < 0.008f) continue;
                        // Angles step by span / total, so the drawn part stops one segment short
                        // of the full span.
                        double aA = arcStartA[arc] + ((double) seg / total) * arcAngleSpan;
                        double aB = arcStartA[arc] + ((double)(seg+1) / total) * arcAngleSpan;
                        lines.method_22918(mat,
                                (float)(Math.cos(aA) * rW),
                                (float)(Math.sin(aA) * rW),
                                0).method_39415(col(themeRGB, sa));
                        lines.method_22918(mat,
                                (float)(Math.cos(aB) * rW),
                                (float)(Math.sin(aB) * rW),
                                0).method_39415(col(themeRGB, sa));
                    }
                }
            }

            // Основное кольцо
            batchRing(lines, mat, r * 1.14f, 72, col(themeRGB, alpha * 0.04f));
            batchRing(lines, mat, r * 1.08f, 72, col(themeRGB, alpha * 0.10f));
            batchRing(lines, mat, r * 1.03f, 72, col(themeRGB, alpha * 0.25f));
            batchRing(lines, mat, r * 1.00f, 72, col(themeRGB, alpha * 0.75f));
            batchRing(lines, mat, r * 0.98f, 72, col(themeRGB, alpha * 1.00f));
            batchRing(lines, mat, r * 0.95f, 72, col(themeRGB, alpha * 0.40f));

            // Хвосты частиц — 3 коротких отрезка за каждой
            for (int o = 0; o < 2; o++) {
                int dc = (o == 0) ? cnt0 : cnt1;
                float or = orbitRs[o];
                float[] oCos = (o == 0) ? orbitCos0 : orbitCos1;
                float[] oSin = (o == 0) ? orbitSin0 : orbitSin1;
                float cosDelta = TAIL_COS_DELTA;
                float sinDelta = (o == 0) ? -TAIL_SIN_DELTA : TAIL_SIN_DELTA;
                for (int i = 0; i < dc; i++) {
                    float pulse = (float)(Math.sin(t * 0.008 + i * 1.3 + o) * 0.5 + 0.5);
                    float da = alpha * (0.30f + pulse * 0.55f);
                    float px = oCos[i] * or, py = oSin[i] * or;
                    for (int seg = 1; seg <= 3; seg++) {
                        // The tail segments fade to 0.72, 0.44 and 0.16 of the dot's alpha.
                        float sa = da * (1f - seg * 0.28f);
                        float nx = px * cosDelta - py * sinDelta;
                        float ny = px * sinDelta + py * cosDelta;
                        if (sa >= 0.008f) {
                            lines.method_22918(mat, px, py, 0).method_39415(col(themeRGB, sa));
                            lines.method_22918(mat, nx, ny, 0).method_39415(col(themeRGB, sa));
                        }
                        // The point advances even when a segment is skipped, so later segments
                        // stay in their places.
                        px = nx; py = ny;
                    }
                }
            }

            // 3 расходящиеся волны
            for (int e = 0; e < 3; e++) {
                // Three waves with an 1800-unit period, 550 apart, expanding from r to 2r.
                long et = (t + e * 550L) % 1800L;
                float ep = et / 1800f;
                float er = r * (1f + ep);
                float ea = alpha * (1f - ep) * (1f - ep) * 0.48f;
                if (ea < 0.004f) continue;
                batchRing(lines, mat, er,          72, col(themeRGB, ea * 0.3f));
                batchRing(lines, mat, er * 0.993f, 72, col(themeRGB, ea * 0.65f));
                batchRing(lines, mat, er * 0.985f, 72, col(themeRGB, ea));
            }

            class_286.method_43433(lines.method_60800());
        }

        // ── Хелпер: окружность из отрезков по таблицам sin/cos ──
        private void batchRing(class_287 buf, Matrix4f mat, float r, int segs, int color) {
            // Walks the table in steps of 512/segs. With segs = 64 the step is 8, and i = 63 joins
            // index 504 to 512 & 511 = 0. When 512 is not a multiple of segs, truncation makes
            // segments differ by one table entry.
            float step = (float) LUT_SIZE / segs;
            for (int i = 0; i < segs; i++) {
                int iA = (int)(i * step) & (LUT_SIZE - 1);
                int iB = (int)((i + 1) * step) & (LUT_SIZE - 1);
                buf.method_22918(mat, COS_LUT[iA] * r, SIN_LUT[iA] * r, 0).method_39415(color);
                buf.method_22918(mat, COS_LUT[iB] * r, SIN_LUT[iB] * r, 0).method_39415(color);
            }
        }

        /**
         * Filled ring centred on the origin.
         */
        private void batchFilledRing(class_287 buf, Matrix4f mat, float inner, float outer, int segs, int color) {
            batchFilledRingOffset(buf, mat, inner, outer, segs, color, 0, 0);
        }

        // ── Хелпер: заполненное кольцо из квадов со смещением центра ──
        private void batchFilledRingOffset(class_287 buf, Matrix4f mat, float inner, float outer, int segs, int color, float cx, float cy) {
            // Each of the segs cells emits four corners in order: outer A, inner A, inner B, outer
            // B. The (cx, cy) offset lets glows sit at arc tips and orbit dots.
            float step = (float) LUT_SIZE / segs;
            for (int i = 0; i < segs; i++) {
                int iA = (int)(i * step) & (LUT_SIZE - 1);
                int iB = (int)((i + 1) * step) & (LUT_SIZE - 1);
                float coA = COS_LUT[iA], siA = SIN_LUT[iA];
                float coB = COS_LUT[iB], siB = SIN_LUT[iB];
                buf.method_22918(mat, cx + coA * outer, cy + siA * outer, 0).method_39415(color);
                buf.method_22918(mat, cx + coA * inner, cy + siA * inner, 0).method_39415(color);
                buf.method_22918(mat, cx + coB * inner, cy + siB * inner, 0).method_39415(color);
                buf.method_22918(mat, cx + coB * outer, cy + siB * outer, 0).method_39415(color);
            }
        }

        // Цвет темы с заданной прозрачностью 0..1
        private int col(int themeRGB, float a) {
            // Alpha is truncated and clamped to 0..255, so 0.5 becomes 127 and values above 1
            // become 255. It then replaces the top byte of the theme colour.
            int ai = Math.max(0, Math.min(255, (int)(a * 255f)));
            return (themeRGB & 0x00FFFFFF) | (ai << 24);
        }

        // Полностью прозрачная версия цвета (alpha=0) для угасания в конце линии
        private int transparentColor(int themeRGB) {
            // Keeps the RGB and sets alpha to 0, so a line ending in this colour fades out.
            return themeRGB & 0x00FFFFFF;
        }

        // =========================================================
        // РЕНДЕР ПЕНТАГРАММЫ
        // =========================================================
        private void renderPentagram(Matrix4f matrix, float scale, int alpha) {
            // Draws three batches: the gradient circle, the star lines, then textured glows with a
            // different shader.
            RenderSystem.setShader(class_10142.field_53876);
            RenderSystem.lineWidth(1.65f);

            // ── Единый круг по градиенту ─────────────────────────────────
            class_287 circleBuffer = class_289.method_1348().method_60827(
                    class_293.class_5596.field_29344, class_290.field_1576);

            // 68 segments; the gradient advances 4 per vertex, so the colour sweeps across 272
            // gradient steps around the circle.
            int segments = 68;
            for (int i = 0; i < segments; i++) {
                float angle1 = (float)(Math.PI * 2 * i / segments);
                float angle2 = (float)(Math.PI * 2 * (i + 1) / segments);
                float x1 = (float) Math.cos(angle1) * scale;
                float y1 = (float) Math.sin(angle1) * scale;
                float x2 = (float) Math.cos(angle2) * scale;
                float y2 = (float) Math.sin(angle2) * scale;

                Color c1 = ColorUtil.setAlpha(UIColors.gradient(index + i * 4), alpha);
                Color c2 = ColorUtil.setAlpha(UIColors.gradient(index + (i + 1) * 4), alpha);

                circleBuffer.method_22918(matrix, x1, y1, 0).method_39415(c1.getRGB());
                circleBuffer.method_22918(matrix, x2, y2, 0).method_39415(c2.getRGB());
            }
            class_286.method_43433(circleBuffer.method_60800());

            // ── Звезда пентаграммы ───────────────────────────────────────
            float innerRadius = scale * 0.42f;
            float outerRadius = scale * 0.92f;
            float[][] star = new float[10][2];
            // Ten points every 36 degrees, starting at -π/2. Even indices use the outer radius
            // (0.92 * scale) and odd indices the inner radius (0.42 * scale).
            for (int i = 0; i < 10; i++) {
                double angle = -Math.PI / 2 + Math.PI * i / 5;
                float r = (i % 2 == 0) ? outerRadius : innerRadius;
                star[i][0] = (float) Math.cos(angle) * r;
                star[i][1] = (float) Math.sin(angle) * r;
            }

            class_287 starBuffer = class_289.method_1348().method_60827(
                    class_293.class_5596.field_29344, class_290.field_1576);
            for (int i = 0; i < 5; i++) {
                int tip1 = i * 2;
                // Joins outer tips two apart (0→4, 2→6, 4→8, 6→0, 8→2), which traces a
                // five-pointed star through the outer points.
                int tip2 = (i * 2 + 4) % 10;
                Color c1 = ColorUtil.setAlpha(UIColors.gradient(index + i * 45), alpha);
                Color c2 = ColorUtil.setAlpha(UIColors.gradient(index + (i + 2) * 45), alpha);
                starBuffer.method_22918(matrix, star[tip1][0], star[tip1][1], 0).method_39415(c1.getRGB());
                starBuffer.method_22918(matrix, star[tip2][0], star[tip2][1], 0).method_39415(c2.getRGB());
            }
            class_286.method_43433(starBuffer.method_60800());

            // ── Блики на концах лучей + центр ────────────────────────────
            RenderSystem.setShaderTexture(0, FileUtil.getImage("particles/glow"));
            RenderSystem.setShader(class_10142.field_53880);

            float glowSize = scale * 0.16f;
            // The centre glow is white at half alpha, with half-size 0.208 * scale.
            drawGlow(matrix, 0, 0, glowSize * 1.3f, new Color(255, 255, 255, (int)(alpha * 0.5f)));

            // One coloured glow on each of the five outer tips, at 0.82 of the alpha, with its
            // gradient step 40 apart.
            for (int i = 0; i < 5; i++) {
                drawGlow(matrix,
                        star[i * 2][0], star[i * 2][1],
                        glowSize * 0.72f,
                        ColorUtil.setAlpha(UIColors.gradient(index + i * 40), (int)(alpha * 0.82f))
                );
            }
        }

        /**
         * A textured square centred on (x, y) with half-size size and UVs 0 to 1; each call builds
         * and draws its own buffer.
         */
        private void drawGlow(Matrix4f matrix, float x, float y, float size, Color color) {
            class_287 glow = class_289.method_1348().method_60827(
                    class_293.class_5596.field_27382, class_290.field_1575);
            glow.method_22918(matrix, x - size, y - size, 0).method_22913(0, 0).method_39415(color.getRGB());
            glow.method_22918(matrix, x - size, y + size, 0).method_22913(0, 1).method_39415(color.getRGB());
            glow.method_22918(matrix, x + size, y + size, 0).method_22913(1, 1).method_39415(color.getRGB());
            glow.method_22918(matrix, x + size, y - size, 0).method_22913(1, 0).method_39415(color.getRGB());
            class_286.method_43433(glow.method_60800());
        }
    }
}
