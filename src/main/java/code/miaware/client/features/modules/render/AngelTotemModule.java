/*
 * Spawns a translucent, rising figure of a player each time a received class_2663 packet carries
 * status 35 for a class_1657 entity, then draws each such figure on every 3D render event until
 * its lifetime runs out. The packet listener and addSoul append TotemSoul snapshots to the shared
 * souls list. On each render, renderSouls first drops expired entries, then builds a box body, an
 * optional halo and optional wings for every remaining entry, with rise, opacity and flap taken
 * from the entry's age. Settings are read fresh each frame, so a change also applies to figures
 * already on screen.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.PacketEvent;
import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ColorSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.utils.color.UIColors;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2663;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * "Душа выходит" — при срабатывании тотема вылетает 3D полупрозрачная
 * модель игрока, которая плавно взлетает и исчезает.
 *
 * Перехватывает EntityStatusS2CPacket со статусом 35 (ENTITY_USE_TOTEM)
 * и рисует души на каждом кадре через Render3DEvent.
 */
@ModuleRegister(
        name = "AngelTotem",
        category = Category.RENDER,
        description = "Душа вылетает при использовании тотема"
)
public class AngelTotemModule extends Module {

    /**
     * Shared instance built at class load and exposed through the Lombok-generated static getter.
     */
    @Getter private static final AngelTotemModule instance = new AngelTotemModule();

    /**
     * Despite the label, this is the lifetime in seconds: renderSouls multiplies it by 1000, so
     * the default 3 keeps each figure for 3000 ms, and larger values make the fade slower.
     */
    private final SliderSetting fadeSpeed  = new SliderSetting("Скорость").value(3f).range(1f, 10f).step(0.5f);
    /**
     * Full climb in world units, reached only at the end of the lifetime because ease returns 1
     * there; at half life the default 3.5 gives 3.5 × 0.875 ≈ 3.06.
     */
    private final SliderSetting riseHeight = new SliderSetting("Высота").value(3.5f).range(1f, 10f).step(0.5f);
    /**
     * Chooses between solid faces and 12-edge outlines in drawBox; the halo and wings are drawn
     * the same way either way.
     */
    private final BooleanSetting  fill     = new BooleanSetting("Заливка").value(true);
    /**
     * Compared as an exact string: "Theme" takes UIColors.gradient(0), and any other value takes
     * customColor.
     */
    private final ModeSetting colorMode    = new ModeSetting("Цвет").value("Theme").values("Theme", "Custom");
    /**
     * Shown only while the mode is exactly "Custom"; its alpha component is never read, because
     * opacity comes from the figure's age.
     */
    private final ColorSetting customColor = new ColorSetting("Свой цвет")
            .value(new Color(255, 255, 255)).setVisible(() -> colorMode.getValue().equals("Custom"));

    /** Нимб над головой */
    private final BooleanSetting halo  = new BooleanSetting("Нимб").value(true);
    /** Крылья за спиной */
    private final BooleanSetting wings = new BooleanSetting("Крылья").value(true);

    /**
     * Shared by the packet listener, addSoul and renderSouls; entries are appended in arrival
     * order and leave only through the age filter in renderSouls or the clears on enable and
     * disable.
     */
    private final List<TotemSoul> souls = new ArrayList<>();

    /**
     * Контур одного крыла (правая сторона, x > 0 в локальных координатах).
     * Третье значение — множитель прозрачности в точке. Зеркало для левого
     * крыла получается умножением x на -1.
     */
    private static final WingPoint[] WING_SHAPE = {
            new WingPoint( 0.08f,  0.10f, 0.88f),
            new WingPoint( 0.28f,  0.34f, 0.78f),
            new WingPoint( 0.56f,  0.82f, 0.62f),
            new WingPoint( 0.86f,  0.30f, 0.52f),
            new WingPoint( 1.14f,  0.46f, 0.40f),
            new WingPoint( 1.24f,  0.04f, 0.30f),
            new WingPoint( 1.02f, -0.18f, 0.28f),
            new WingPoint( 1.18f, -0.64f, 0.22f),
            new WingPoint( 0.86f, -0.46f, 0.20f),
            new WingPoint( 0.80f, -0.98f, 0.14f),
            new WingPoint( 0.54f, -0.74f, 0.16f),
            new WingPoint( 0.30f, -1.16f, 0.12f),
            new WingPoint( 0.10f, -0.54f, 0.18f),
    };

    public AngelTotemModule() {
        // Registers all seven settings, with the halo and wings toggles last.
        addSettings(fadeSpeed, riseHeight, fill, colorMode, customColor, halo, wings);
    }

    /**
     * Clearing on both transitions means a re-enabled module starts with no figures, however long
     * it was off.
     */
    @Override public void onEnable()  { souls.clear(); }
    @Override public void onDisable() { souls.clear(); }

    @Override
    public void onEvent() {
        // Each guard returns early, so a figure is added only for a matching packet while both a
        // world and a local player exist.
        EventListener packetEvent = PacketEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null || mc.field_1687 == null) return;
            // Only the receive direction is accepted; packets for which isReceive is false are
            // ignored.
            if (!event.isReceive()) return;
            if (!(event.packet() instanceof class_2663 packet)) return;

            // The status byte is read before the entity lookup, so packets with other statuses
            // never touch the world.
            byte status = packet.method_11470();
            // 35 = ENTITY_USE_TOTEM в Minecraft
            if (status != 35) return;

            // The entity is resolved against the current world; a null result also fails the
            // instanceof check below and is dropped.
            class_1297 entity = packet.method_11469(mc.field_1687);
            if (!(entity instanceof class_1657 player)) return;

            // Позиция ног игрока
            souls.add(new TotemSoul(
                    new class_243(player.method_23317(), player.method_23318(), player.method_23321()),
                    player.method_43078(),
                    player.method_5715(),
                    player.field_6012,
                    System.currentTimeMillis()
            ));
        }));

        // Draws every stored figure on each 3D render event, using that event's matrix stack.
        EventListener renderEvent = Render3DEvent.getInstance().subscribe(new Listener<>(
                event -> renderSouls(event.matrixStack())
        ));

        // Hands both listeners to addEvents; nothing in this class unsubscribes them directly.
        addEvents(packetEvent, renderEvent);
    }

    /**
     * Добавляет душу вручную.
     */
    public void addSoul(class_243 pos, float yaw, boolean sneaking, float phase) {
        // Stamped with the current wall-clock time, so it ages exactly like a packet-triggered
        // figure; phase drives the limb swing and the wing flap.
        souls.add(new TotemSoul(pos, yaw, sneaking, phase, System.currentTimeMillis()));
    }

    // ──────────────────────────────────────────────────────────────────────────
    // РЕНДЕР
    // ──────────────────────────────────────────────────────────────────────────

    private void renderSouls(class_4587 matrices) {
        // Returns before any render-state change when there is nothing to draw or no world, so
        // setup and restore always run as a pair.
        if (mc.field_1724 == null || mc.field_1687 == null || souls.isEmpty()) return;

        // One timestamp for the whole frame keeps the prune and every figure's progress
        // consistent.
        long now = System.currentTimeMillis();
        float fadeMs = fadeSpeed.getValue() * 1000f;

        // Figures whose age has reached the lifetime are dropped before drawing; with 3000 ms, a
        // figure added 3000 ms ago is removed this frame.
        souls.removeIf(soul -> (now - soul.time) >= fadeMs);

        // The camera position is subtracted from each stored position, so every translation is
        // camera-relative.
        class_243 cam = mc.field_1773.method_19418().method_19326();

        // Blending, no depth test and no culling are set once for all figures and undone after the
        // loop; with the depth test off the figures show through geometry, and with culling off
        // both faces of the wings and halo render.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        // Шейдер для заливки и линий
        RenderSystem.setShader(class_10142.field_53876);

        for (TotemSoul soul : souls) {
            // Age as a fraction of the lifetime; at 1500 ms of a 3000 ms life this is 0.5.
            float progress = (float)(now - soul.time) / fadeMs; // 0 → 1
            if (progress >= 1f) continue;

            // Ease-out cubic — вылетает быстро и плавно замедляется у высшей точки
            float alpha  = (1f - progress) * 0.60f;
            // With progress 0.5, ease gives 1 − 0.5³ = 0.875, so the default height 3.5 lifts the
            // figure about 3.06 units while alpha is (1 − 0.5) × 0.6 = 0.3.
            float rise   = riseHeight.getValue() * ease(progress);

            // Picked per figure and per frame, so a theme change recolours figures already in
            // flight.
            Color clientColor = colorMode.getValue().equals("Theme") ? UIColors.gradient(0) : customColor.getValue();

            // Channels are scaled to 0–1 for the vertex colour calls; the colour's own alpha is
            // replaced by the age-based value.
            float r = clientColor.getRed()   / 255f;
            float g = clientColor.getGreen() / 255f;
            float b = clientColor.getBlue()  / 255f;

            // Opens a per-figure scope that the matching method_22909 at the end of the loop body
            // closes, so one figure's transforms never carry into the next.
            matrices.method_22903();
            // Смещение относительно камеры
            matrices.method_22904(
                    soul.pos.field_1352 - cam.field_1352,
                    soul.pos.field_1351 - cam.field_1351 + rise,
                    soul.pos.field_1350 - cam.field_1350
            );
            // Turns the figure by 180 − yaw degrees, so its orientation follows the stored yaw.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(180f - soul.yaw));
            // With y flipped here, the model below grows downward: the head spans −8 to 0 units
            // and the legs end at 24 units, that is 24 × 0.0625 = 1.5, which cancels the following
            // −1.5 shift so the feet land at the stored position plus rise.
            matrices.method_22905(-1f, -1f, 1f); // флип осей

            // Ноги → уровень пояса
            matrices.method_22904(0, -1.5, 0);

            if (soul.sneak) {
                // Sneaking figures get an extra 0.2 shift and a 28-degree tilt about the same axis
                // the limbs swing around.
                matrices.method_22904(0, 0.2, 0);
                matrices.method_22907(class_7833.field_40714.rotationDegrees(28f));
            }

            // Matrix for the head and body, taken after all per-figure transforms; each limb reads
            // the matrix again inside its own scope, because its rotation changes it.
            Matrix4f mat = matrices.method_23760().method_23761();
            // One sixteenth, so the sizes below read as an 8-unit head, a 12-unit body and 12-unit
            // limbs.
            float unit = 0.0625f;
            // Размах рук и ног зависит от фазы, запомненной у игрока
            float legAngle = class_3532.method_15374(soul.phase * 0.6662f) * 0.6f;

            // ── Каркас игрока ──
            drawBox(matrices, mat, -4*unit, -8*unit, -4*unit, 8*unit, 8*unit, 8*unit, r, g, b, alpha); // голова

            // The body runs from 0 to 12 units down from the neck line, directly under the head
            // box.
            drawBox(matrices, mat, -4*unit, 0, -2*unit, 8*unit, 12*unit, 4*unit, r, g, b, alpha); // туловище

            // Левая рука — поворот в плечевом суставе
            matrices.method_22903();
            // Moving to the shoulder pivot, rotating, then moving back makes the arm swing about
            // its shoulder rather than the model origin; the left arm uses −legAngle, opposite to
            // the left leg, so the limbs alternate.
            matrices.method_46416(-6f*unit, 2f*unit, 0f);
            matrices.method_22907(class_7833.field_40714.rotation(-legAngle));
            matrices.method_46416(6f*unit, -2f*unit, 0f);
            // The arm box sits left of the body, at −8 to −4 units; reading the matrix again picks
            // up the pivot rotation.
            drawBox(matrices, matrices.method_23760().method_23761(), -8*unit, -2*unit, -2*unit, 4*unit, 12*unit, 4*unit, r, g, b, alpha);
            // Closing the limb scope restores the body matrix before the next limb.
            matrices.method_22909();

            // Правая рука
            matrices.method_22903();
            // The right shoulder pivot mirrors the left one at +6 units and uses the opposite
            // angle.
            matrices.method_46416(6f*unit, 2f*unit, 0f);
            matrices.method_22907(class_7833.field_40714.rotation(legAngle));
            matrices.method_46416(-6f*unit, -2f*unit, 0f);
            drawBox(matrices, matrices.method_23760().method_23761(), 4*unit, -2*unit, -2*unit, 4*unit, 12*unit, 4*unit, r, g, b, alpha);
            matrices.method_22909();

            // Левая нога — поворот в бедренном суставе
            matrices.method_22903();
            // The hip pivot sits at 12 units, the bottom of the body box, so the leg swings from
            // the hip.
            matrices.method_46416(-2f*unit, 12f*unit, 0f);
            matrices.method_22907(class_7833.field_40714.rotation(legAngle));
            matrices.method_46416(2f*unit, -12f*unit, 0f);
            // The legs span 12 to 24 units, the lowest part of the model.
            drawBox(matrices, matrices.method_23760().method_23761(), -4*unit, 12*unit, -2*unit, 4*unit, 12*unit, 4*unit, r, g, b, alpha);
            matrices.method_22909();

            // Правая нога
            matrices.method_22903();
            matrices.method_46416(2f*unit, 12f*unit, 0f);
            // The right leg swings opposite to the left leg, in step with the left arm.
            matrices.method_22907(class_7833.field_40714.rotation(-legAngle));
            matrices.method_46416(-2f*unit, -12f*unit, 0f);
            drawBox(matrices, matrices.method_23760().method_23761(), 0, 12*unit, -2*unit, 4*unit, 12*unit, 4*unit, r, g, b, alpha);
            matrices.method_22909();

            // ── Нимб над головой (повёрнут плашмя) ──
            if (halo.getValue()) {
                matrices.method_22903();
                // Places the halo 10 units above the neck line, 2 units over the top of the 8-unit
                // head, before the 90-degree turn lays the ring flat.
                matrices.method_46416(0f, -10f * unit, 0f);
                matrices.method_22907(class_7833.field_40714.rotationDegrees(90f));
                // A radius of 5 units keeps the ring just outside the head's half-width of 4.
                drawNimbHalo(matrices, matrices.method_23760().method_23761(), 0f, 0f, 0f, 5f * unit, r, g, b, alpha);
                matrices.method_22909();
            }

            // ── Крылья за спиной — левое и правое ──
            if (wings.getValue()) {
                // Wings use 80% of the body alpha, for example 0.3 × 0.8 = 0.24 at half life.
                float wingLAlpha = alpha * 0.80f;

                // Outer scope holding the anchor shared by both wings, 4 units down and 2 units
                // along z; it is closed after both wings.
                matrices.method_22903();
                matrices.method_46416(0f, 4f * unit, 2f * unit);

                // Взмах крыльев
                float flutter = class_3532.method_15374((soul.phase + progress * 20f) * 0.15f) * 12f;
                // Shrinks the WING_SHAPE outline, so its widest point at x 1.24 reaches 1.24 ×
                // 0.55 ≈ 0.68.
                float wingSpread = 0.55f;

                // Each wing has its own inner scope, so the left wing's −flutter turn is undone
                // before the right wing turns by +flutter, which keeps the flap mirrored.
                matrices.method_22903();
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-flutter));
                // side −1 mirrors the outline onto negative x.
                drawWingSide(matrices, matrices.method_23760().method_23761(), -1f, wingSpread, r, g, b, wingLAlpha);
                matrices.method_22909();

                matrices.method_22903();
                matrices.method_22907(class_7833.field_40716.rotationDegrees(flutter));
                drawWingSide(matrices, matrices.method_23760().method_23761(), +1f, wingSpread, r, g, b, wingLAlpha);
                matrices.method_22909();

                // Closes the shared wing anchor scope.
                matrices.method_22909();
            }

            // Closes the per-figure scope opened at the top of the loop.
            matrices.method_22909();
        }

        // Restores cull, depth test and blend once every figure has been drawn.
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    // ──────────────────────────────────────────────────────────────────────────
    // ПРИМИТИВЫ
    // ──────────────────────────────────────────────────────────────────────────

    private void drawBox(class_4587 matrices, Matrix4f m,
                         float x, float y, float z,
                         float sx, float sy, float sz,
                         float r, float g, float blue, float a) {

        // The box starts at (x, y, z) and has extents sx, sy, sz; both branches fill a fresh
        // position-colour buffer and draw it at once, so every box is its own draw call.
        float x2 = x + sx, y2 = y + sy, z2 = z + sz;

        // Fill mode emits 24 vertices, four for each of the six faces, all in one colour.
        if (fill.getValue()) {
            class_287 buf = class_289.method_1348().method_60827(
                    class_293.class_5596.field_27382, class_290.field_1576);
            buf.method_22918(m, x,  y,  z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x2, y,  z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x2, y2, z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x,  y2, z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x2, y,  z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x,  y,  z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x,  y2, z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x2, y2, z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x,  y,  z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x,  y,  z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x,  y2, z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x,  y2, z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x2, y,  z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x2, y,  z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x2, y2, z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x2, y2, z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x,  y2, z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x2, y2, z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x2, y2, z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x,  y2, z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x,  y,  z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x2, y,  z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x2, y,  z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x,  y,  z2).method_22915(r,g,blue,a);
            class_286.method_43433(buf.method_60800());
        } else {
            // Outline mode emits 12 edges as 24 vertices in pairs: four on the y face, four on the
            // y2 face and four verticals; line width is 2 only for this draw and goes back to 1
            // afterwards.
            RenderSystem.lineWidth(2f);
            class_287 buf = class_289.method_1348().method_60827(
                    class_293.class_5596.field_29344, class_290.field_1576);
            buf.method_22918(m, x, y,  z ).method_22915(r,g,blue,a); buf.method_22918(m, x2,y,  z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x2,y,  z ).method_22915(r,g,blue,a); buf.method_22918(m, x2,y,  z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x2,y,  z2).method_22915(r,g,blue,a); buf.method_22918(m, x, y,  z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x, y,  z2).method_22915(r,g,blue,a); buf.method_22918(m, x, y,  z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x, y2, z ).method_22915(r,g,blue,a); buf.method_22918(m, x2,y2, z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x2,y2, z ).method_22915(r,g,blue,a); buf.method_22918(m, x2,y2, z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x2,y2, z2).method_22915(r,g,blue,a); buf.method_22918(m, x, y2, z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x, y2, z2).method_22915(r,g,blue,a); buf.method_22918(m, x, y2, z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x, y,  z ).method_22915(r,g,blue,a); buf.method_22918(m, x, y2, z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x2,y,  z ).method_22915(r,g,blue,a); buf.method_22918(m, x2,y2, z ).method_22915(r,g,blue,a);
            buf.method_22918(m, x, y,  z2).method_22915(r,g,blue,a); buf.method_22918(m, x, y2, z2).method_22915(r,g,blue,a);
            buf.method_22918(m, x2,y,  z2).method_22915(r,g,blue,a); buf.method_22918(m, x2,y2, z2).method_22915(r,g,blue,a);
            class_286.method_43433(buf.method_60800());
            RenderSystem.lineWidth(1f);
        }
    }

    /**
     * Нимб — кольцо-ореол (линия по окружности 360° с шагом 1°,
     * которое потом поворотом ставится плашмя над головой).
     */
    private void drawNimbHalo(class_4587 matrices, Matrix4f m,
                              float cx, float cy, float cz,
                              float radius,
                              float r, float g, float blue, float a) {
        // One connected line through 361 points at 1-degree steps; i runs to 360 inclusive, so the
        // last point comes back to the angle of the first and closes the ring.
        class_287 buf = class_289.method_1348().method_60827(
                class_293.class_5596.field_29345, class_290.field_1576);
        int segments = 360;
        for (int i = 0; i <= segments; i++) {
            float angle = (float)Math.toRadians(i);
            // The ring lies in the local x-y plane at depth cz, which is why the caller adds a
            // 90-degree turn.
            float x = cx + class_3532.method_15362(angle) * radius;
            float y = cy + class_3532.method_15374(angle) * radius;
            buf.method_22918(m, x, y, cz).method_22915(r, g, blue, a);
        }
        class_286.method_43433(buf.method_60800());
    }

    /**
     * Одна сторона крыла по контуру WING_SHAPE — треугольники от центра
     * к каждой паре соседних точек контура. side = -1 для левой стороны, +1 для правой.
     */
    private void drawWingSide(class_4587 matrices, Matrix4f matrix, float side, float scale,
                              float r, float g, float b, float a) {
        // Draws a fan of triangles from the local origin, three vertices per outline point, so the
        // 13-point outline yields 13 triangles.
        class_287 buffer = class_289.method_1348().method_60827(
                class_293.class_5596.field_27379, class_290.field_1576);
        for (int i = 0; i < WING_SHAPE.length; i++) {
            WingPoint current = WING_SHAPE[i];
            // The modulo wraps the last point back to the first and closes the outline: for i =
            // 12, next is WING_SHAPE[0].
            WingPoint next = WING_SHAPE[(i + 1) % WING_SHAPE.length];
            // The centre vertex keeps the full wing alpha while outline vertices are scaled by
            // alphaMul, so opacity fades toward the edge; the first point, with 0.88, gets about
            // 0.24 × 0.88 ≈ 0.21 at half life.
            buffer.method_22918(matrix, 0, 0, 0).method_22915(r, g, b, a);
            // side flips only x, and scale applies equally to x and y.
            buffer.method_22918(matrix, side * current.x * scale, current.y * scale, 0)
                    .method_22915(r, g, b, a * current.alphaMul);
            buffer.method_22918(matrix, side * next.x * scale, next.y * scale, 0)
                    .method_22915(r, g, b, a * next.alphaMul);
        }
        class_286.method_43433(buffer.method_60800());
    }

    // ──────────────────────────────────────────────────────────────────────────
    // УТИЛИТЫ
    // ──────────────────────────────────────────────────────────────────────────

    /** Ease-out cubic: t=0→0 (старт), t=1→1 (финиш) */
    private float ease(float t) {
        // t is first passed through method_15363 with bounds 0 and 1, then eased as a cubic; t =
        // 0.5 gives 1 − 0.125 = 0.875, so most of the rise happens early.
        return 1f - (float) Math.pow(1f - class_3532.method_15363(t, 0f, 1f), 3);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // МОДЕЛЬ ЗАПИСИ
    // ──────────────────────────────────────────────────────────────────────────

    /** Snapshot состояния игрока в момент срабатывания тотема */
    private static class TotemSoul {
        /**
         * World position fixed at creation; the rise is added at draw time and is not stored.
         */
        final class_243 pos;   // ноги
        final float   yaw;
        final boolean sneak;
        /**
         * Float copy of field_6012 for packet figures, or the value passed to addSoul; it drives
         * the limb swing and the wing flap.
         */
        final float   phase;
        /**
         * Wall-clock milliseconds at creation, compared against the same clock in renderSouls to
         * get the age.
         */
        final long    time;

        TotemSoul(class_243 pos, float yaw, boolean sneak, float phase, long time) {
            this.pos   = pos;
            this.yaw   = yaw;
            this.sneak = sneak;
            this.phase = phase;
            this.time  = time;
        }
    }

    /**
     * One outline vertex: x and y are offsets before the side flip and scale, and alphaMul scales
     * the wing alpha at that vertex.
     */
    private static class WingPoint {
        final float x, y, alphaMul;

        WingPoint(float x, float y, float alphaMul) {
            this.x = x;
            this.y = y;
            this.alphaMul = alphaMul;
        }
    }
}
