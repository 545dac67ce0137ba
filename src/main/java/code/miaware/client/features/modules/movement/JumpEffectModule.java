/*
 * Shows an expanding ring of highlighted blocks around the player each time a jump is detected.
 * The update listener compares the previous and current ground flags, adds a timestamped
 * JumpCircle to the shared circles list, and drops circles older than the speed setting in
 * milliseconds. The render listener walks the same list and turns each circle's age into a 0–1
 * progress. For every horizontal cell in a band around the current radius, it finds a nearby block
 * and draws a translucent filled box plus an outline, both fading as progress nears 1. onDisable
 * resets the list, the ground flag and the cooldown.
 */
package code.miaware.client.features.modules.movement;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.ColorSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;

import net.minecraft.class_10142;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2356;
import net.minecraft.class_238;
import net.minecraft.class_2420;
import net.minecraft.class_243;
import net.minecraft.class_2473;
import net.minecraft.class_2523;
import net.minecraft.class_2541;
import net.minecraft.class_2553;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

@ModuleRegister(name = "JumpEffect", category = Category.MOVEMENT, description = "Красивое свечение блоков при прыжке")
public class JumpEffectModule extends code.miaware.api.module.Module implements QuickImports {
    /**
     * Single shared module object, created when the class loads.
     */
    @Getter
    private static final JumpEffectModule instance = new JumpEffectModule();

    /**
     * Final radius in blocks that a ring grows to by the end of its lifetime.
     */
    private final SliderSetting radius = new SliderSetting("Радиус").value(3.0f).range(1.0f, 15.0f).step(0.5f);
    /**
     * Lifetime of each ring in milliseconds; both pruning and progress divide ring age by it, so a
     * larger value means slower expansion. With 1500, a ring 750 ms old has progress 0.5.
     */
    private final SliderSetting speed = new SliderSetting("Скорость").value(1500.0f).range(100.0f, 3000.0f).step(100.0f);
    /**
     * Percentage from 0 to 100; renderBlock multiplies it by 2.55 to get a 0–255 fill alpha.
     */
    private final SliderSetting fillIntensity = new SliderSetting("Интенсивность заливки").value(40.0f).range(0.0f, 100.0f).step(5);
    /**
     * renderBlock compares these mode strings literally, so renaming a value means updating the
     * equals check there and in the visibility lambda below.
     */
    private final ModeSetting colorMode = new ModeSetting("Режим цвета").value("Тема").values("Тема", "Кастом");
    private final ColorSetting customColor = new ColorSetting("Кастомный цвет").value(new java.awt.Color(100, 200, 255))
            .setVisible(() -> colorMode.getValue().equals("Кастом"));

    /**
     * The update listener adds and removes entries while the render listener iterates; a
     * copy-on-write list gives each iteration its own snapshot, so neither side throws
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<JumpCircle> circles = new CopyOnWriteArrayList<>();
    /**
     * Ground flag from the previous update; it starts false, so the very first update cannot count
     * as a jump.
     */
    private boolean lastOnGround = false;
    /**
     * Number of updates left before another jump may add a circle; it is set to 10 after each
     * registered jump.
     */
    private int jumpCooldown = 0;

    /**
     * Registers the settings with the module base in this order.
     */
    public JumpEffectModule() {
        addSettings(radius, speed, fillIntensity, colorMode, customColor);
    }

    @Override
    public void onEvent() {
        EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
            // With no player, the listener returns before touching the ground flag, the cooldown
            // or the pruning.
            if (mc.field_1724 == null) return;

            boolean nowOnGround = mc.field_1724.method_24828();

            // Decrementing before the jump check means a cooldown set to 10 at update N reaches 0
            // at update N+10, when a new jump can register again.
            if (jumpCooldown > 0) {
                jumpCooldown--;
            }

            // Определяем именно прыжок — был на земле, сейчас в воздухе, летим вверх
            if (lastOnGround && !nowOnGround && jumpCooldown == 0 && mc.field_1724.method_18798().field_1351 > 0.0) {
                // Берём позицию ног с небольшим смещением вверх, чтобы круг был чуть над землёй
                class_243 pos = mc.field_1724.method_19538().method_1031(0.0, 0.05, 0.0);
                // The circle stamps its own creation time, which later drives both pruning and
                // progress.
                circles.add(new JumpCircle(pos));
                jumpCooldown = 10;
            }

            // This must come after the jump check, because that check needs the previous value.
            lastOnGround = nowOnGround;

            // Удаляем завершённые круги
            circles.removeIf(c -> System.currentTimeMillis() - c.time > speed.getValue());
        }));

        // When no circles exist, nothing is set up or drawn this frame.
        EventListener renderEvent = Render3DEvent.getInstance().subscribe(new Listener<>(event -> {
            if (circles.isEmpty()) return;
            renderBlockRings(event);
        }));

        addEvents(updateEvent, renderEvent);
    }

    /**
     * For each circle, progress = age / speed, currentRadius = progress × radius, and cells are
     * lit whose distance from the centre cell lies within currentRadius ± 0.8. With radius 3 and
     * progress 0.5, currentRadius is 1.5, the band is 0.7–2.3, and r = ceil(2.3) = 3, so a 7×7
     * grid is scanned. At progress 0 only the centre cell passes.
     */
    private void renderBlockRings(Render3DEvent.Render3DEventData event) {
        class_243 camPos = mc.field_1773.method_19418().method_19326();
        class_4587 matrix = event.matrixStack();

        for (JumpCircle circle : circles) {
            // Age is a long and speed a float, so this is float division; a circle can be slightly
            // past its lifetime between pruning and rendering.
            float progress = (System.currentTimeMillis() - circle.time) / speed.getValue();
            // Circles past their lifetime that are still awaiting pruning are skipped rather than
            // drawn oversized.
            if (progress > 1.0f) continue;

            float currentRadius = lerp(progress, 0f, radius.getValue());
            float ringThickness = 0.8f;

            class_2338 center = class_2338.method_49638(circle.position);
            int r = (int) Math.ceil(currentRadius + ringThickness);

            // Перебираем все горизонтальные точки в радиусе кольца
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    // Distance is measured between integer cell offsets from the centre cell, not
                    // from the circle's exact position.
                    double dist = Math.sqrt(x * x + z * z);
                    if (dist >= currentRadius - ringThickness && dist <= currentRadius + ringThickness) {
                        // Ищем блок в радиусе 0-5 блоков вниз или вверх
                        class_2338 blockPos = center.method_10069(x, 0, z);
                        // Several cells or overlapping rings can resolve to the same block, which
                        // is then drawn once per hit.
                        class_2338 foundBlock = findNearestSolidBlock(blockPos);
                        if (foundBlock != null) {
                            renderBlock(foundBlock, progress, camPos, matrix);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks at most 11 positions in a fixed order: the start level, then 1–5 below, then 1–5
     * above. A qualifying block below therefore wins over one the same distance above. Returns
     * null when the world is absent or none qualify.
     */
    private class_2338 findNearestSolidBlock(class_2338 startPos) {
        if (mc.field_1687 == null) return null;

        // Сначала проверяем позицию на уровне ног
        if (shouldRenderBlock(startPos)) {
            return startPos;
        }

        // Ищем вниз до 5 блоков
        for (int y = 1; y <= 5; y++) {
            class_2338 below = startPos.method_10087(y);
            if (shouldRenderBlock(below)) {
                return below;
            }
        }

        // Ищем вверх до 5 блоков
        for (int y = 1; y <= 5; y++) {
            class_2338 above = startPos.method_10086(y);
            if (shouldRenderBlock(above)) {
                return above;
            }
        }

        return null;
    }

    /**
     * A position qualifies unless its state fails the check below or its block is an instance of
     * one of eight listed classes. Because instanceof also matches subclasses, those are excluded
     * too.
     */
    private boolean shouldRenderBlock(class_2338 pos) {
        if (mc.field_1687 == null) return false;

        class_2680 state = mc.field_1687.method_8320(pos);

        // Проверяем что блок не воздух
        if (state.method_26215()) return false;

        class_2248 block = state.method_26204();

        // Исключаем отдельные типы блоков
        if (block instanceof class_2320) return false;
        if (block instanceof class_2356) return false;
        if (block instanceof class_2473) return false;
        if (block instanceof class_2302) return false;
        if (block instanceof class_2523) return false;
        if (block instanceof class_2541) return false;
        if (block instanceof class_2553) return false;
        if (block instanceof class_2420) return false;

        return true;
    }

    /**
     * Draws one block's box in camera-relative space. Blend is enabled, culling, depth writes and
     * depth testing are turned off so the highlight shows through terrain, and this state is
     * restored at the end of the method.
     */
    private void renderBlock(class_2338 pos, float progress, class_243 camPos, class_4587 matrix) {
        if (mc.field_1687 == null) return;

        class_2680 state = mc.field_1687.method_8320(pos);
        class_265 shape = state.method_26218(mc.field_1687, pos);
        class_238 box;

        // An empty shape falls back to a full unit box so the block still gets a highlight;
        // otherwise the shape's bounding box sets the size.
        if (shape.method_1110()) {
            box = new class_238(0, 0, 0, 1, 1, 1);
        } else {
            box = shape.method_1107();
        }

        // This push is paired with the pop at the end of the method; an early return between them
        // would leave the stack unbalanced.
        matrix.method_22903();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.disableDepthTest();

        // Транслируем к позиции блока
        matrix.method_22904(pos.method_10263() - camPos.field_1352 + box.field_1323,
                pos.method_10264() - camPos.field_1351 + box.field_1322,
                pos.method_10260() - camPos.field_1350 + box.field_1321);

        // The box sizes are the extents of the bounding box, because the translation above already
        // moved the origin to its minimum corner.
        float width = (float) (box.field_1320 - box.field_1323);
        float height = (float) (box.field_1325 - box.field_1322);
        float depth = (float) (box.field_1324 - box.field_1321);

        // Затухание к концу анимации
        float alpha = 1.0f - progress;

        // The colour's own alpha is replaced: fill alpha = (1 − progress) × fillIntensity × 2.55
        // and outline alpha = (1 − progress) × 255. At progress 0.5 with intensity 40 these give
        // 51 and 127.
        java.awt.Color color;
        if (colorMode.getValue().equals("Тема")) {
            // The theme colour shifts over the ring's life: progress 0.25 gives gradient index 90,
            // and progress 1 gives 360.
            int colorIndex = (int)(progress * 360);
            color = code.miaware.api.utils.color.UIColors.gradient(colorIndex);

        } else {
            // Rebuilding from getRGB keeps only the red, green and blue channels, as new
            // Color(int) sets alpha to 255.
            color = new java.awt.Color(customColor.getValue().getRGB());
        }

        // Рисуем заливку
        drawFilledBox(matrix, width, height, depth, ColorUtil.setAlpha(color, (int)(alpha * fillIntensity.getValue() * 2.55f)));

        // Рисуем контур
        drawBoxOutline(matrix, width, height, depth, ColorUtil.setAlpha(color, (int)(alpha * 100 * 2.55f)));

        // This undoes the state changes made before drawing, so later rendering sees the usual
        // depth, culling and blend settings.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        matrix.method_22909();
    }

    /**
     * Builds six faces as four consecutive vertices each, 24 in total, with position and colour.
     * The vertices are transformed by the matrix top current at the call, so coordinates run from
     * 0 to width, height and depth in box-local space.
     */
    private void drawFilledBox(class_4587 matrix, float width, float height, float depth, java.awt.Color color) {
        Matrix4f mat = matrix.method_23760().method_23761();
        // Colour channels are converted from 0–255 integers to the 0–1 floats the vertex colour
        // call takes.
        float r = color.getRed() / 255f;
        float g = color.getGreen() / 255f;
        float b = color.getBlue() / 255f;
        float a = color.getAlpha() / 255f;

        RenderSystem.setShader(class_10142.field_53876);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);

        // Нижняя грань
        buffer.method_22918(mat, 0, 0, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, 0, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, 0, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, 0, depth).method_22915(r, g, b, a);

        // Верхняя грань
        buffer.method_22918(mat, 0, height, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, height, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, height, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, height, 0).method_22915(r, g, b, a);

        // Боковые грани (4 стороны)
        buffer.method_22918(mat, 0, 0, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, height, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, height, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, 0, 0).method_22915(r, g, b, a);

        buffer.method_22918(mat, 0, 0, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, 0, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, height, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, height, depth).method_22915(r, g, b, a);

        buffer.method_22918(mat, 0, 0, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, 0, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, height, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, height, 0).method_22915(r, g, b, a);

        buffer.method_22918(mat, width, 0, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, height, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, height, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, 0, depth).method_22915(r, g, b, a);

        // The buffer is submitted only after all 24 vertices are in; calling this earlier would
        // draw an incomplete set of faces.
        class_286.method_43433(buffer.method_60800());
    }

    /**
     * Emits vertex pairs, one per edge: four top edges and four vertical edges. Bottom edges are
     * not emitted. Line width is raised to 3 for this draw and set back to 1 afterwards.
     */
    private void drawBoxOutline(class_4587 matrix, float width, float height, float depth, java.awt.Color color) {
        Matrix4f mat = matrix.method_23760().method_23761();
        float r = color.getRed() / 255f;
        float g = color.getGreen() / 255f;
        float b = color.getBlue() / 255f;
        float a = color.getAlpha() / 255f;

        RenderSystem.setShader(class_10142.field_53876);
        RenderSystem.lineWidth(3.0f);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_29344, class_290.field_1576);

        // Верхние рёбра
        buffer.method_22918(mat, 0, height, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, height, 0).method_22915(r, g, b, a);
        // Corners repeat because each edge is its own independent pair of vertices.
        buffer.method_22918(mat, width, height, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, height, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, height, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, height, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, height, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, height, 0).method_22915(r, g, b, a);

        // Вертикальные рёбра
        buffer.method_22918(mat, 0, 0, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, height, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, 0, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, height, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, 0, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, width, height, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, 0, depth).method_22915(r, g, b, a);
        buffer.method_22918(mat, 0, height, depth).method_22915(r, g, b, a);

        class_286.method_43433(buffer.method_60800());
        // Resetting the width keeps later line drawing from inheriting the width of 3.
        RenderSystem.lineWidth(1.0f);
    }

    /**
     * Returns a at t = 0 and b at t = 1; it is called with a = 0, so the result is simply t × b.
     */
    private float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    /**
     * Calls the base disable first, then clears this module's state. Resetting lastOnGround to
     * false means re-enabling cannot count a jump on the first update.
     */
    @Override
    public void onDisable() {
        super.onDisable();
        circles.clear();
        lastOnGround = false;
        jumpCooldown = 0;
    }

    /**
     * Immutable record of where and when one jump happened.
     */
    private static class JumpCircle {
        final class_243 position;
        final long time;

        public JumpCircle(class_243 position) {
            this.position = position;
            // Age is later computed as the current time in milliseconds minus this stamp.
            this.time = System.currentTimeMillis();
        }
    }
}
