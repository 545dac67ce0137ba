/*
 * Queues world-space line segments and later draws them in one pass as camera-relative line
 * geometry. drawLine only records a Line. setup3DRender, called with the current matrix stack,
 * emits two vertices per queued line, puts consecutive lines of equal width into one draw and
 * clears the queue afterward. getInstance hands out one lazily created shared object.
 */
package code.miaware.api.utils.render.display;

import code.miaware.api.system.interfaces.QuickImports;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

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

public class LineRender implements QuickImports {
    private final List<Line> lines = new ArrayList<>();
    private static LineRender instance;

    public static class Line {
        public final class_243 from, to;
        public final float width;
        public final Color color;

        public Line(class_243 from, class_243 to, float width, Color color) {
            this.from = from;
            this.to = to;
            this.width = width;
            this.color = color;
        }
    }

    public void drawLine(class_243 from, class_243 to, int color, float width, boolean depthTest) {
        // The true flag keeps the alpha byte, so 0x80FF0000 becomes red 255 with alpha 128.
        Color c = new Color(color, true);
        lines.add(new Line(from, to, width, c));
    }

    public void setup3DRender(class_4587 matrixStack) {
        // Returning early leaves the queue intact, so those lines are drawn by a later call once
        // the world and renderer exist.
        if (lines.isEmpty() || mc.field_1687 == null || mc.field_1773 == null) return;

        class_4184 camera = mc.field_1773.method_19418();
        class_243 cameraPos = camera.method_19326();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_10142.field_53864);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        // -1 is a sentinel that no ordinary width matches, which makes the first line open a
        // buffer.
        float currentLineWidth = -1.0f;
        class_289 tessellator = null;
        class_287 buffer = null;
        boolean hasLines = false;

        for (Line line : lines) {
            // Line width can only change between draw calls, so flush the batch first
            if (Math.abs(currentLineWidth - line.width) > 0.001f) {
                if (buffer != null && hasLines) {
                    class_286.method_43433(buffer.method_60800());
                    hasLines = false;
                }
                // The new width applies to the batch that the following lines fill.
                RenderSystem.lineWidth(line.width);
                currentLineWidth = line.width;
                tessellator = class_289.method_1348();
                buffer = tessellator.method_60827(class_293.class_5596.field_27377, class_290.field_29337);
            }

            // Covers a first line whose width lies within 0.001 of -1, which skips the branch
            // above.
            if (buffer == null) {
                tessellator = class_289.method_1348();
                buffer = tessellator.method_60827(class_293.class_5596.field_27377, class_290.field_29337);
            }

            Matrix4f model = matrixStack.method_23760().method_23761();
            // Subtracting the camera position before narrowing to float keeps precision far from
            // the world origin, where absolute coordinates would lose digits as floats.
            float x1 = (float) (line.from.field_1352 - cameraPos.field_1352);
            float y1 = (float) (line.from.field_1351 - cameraPos.field_1351);
            float z1 = (float) (line.from.field_1350 - cameraPos.field_1350);
            float x2 = (float) (line.to.field_1352 - cameraPos.field_1352);
            float y2 = (float) (line.to.field_1351 - cameraPos.field_1351);
            float z2 = (float) (line.to.field_1350 - cameraPos.field_1350);

            // Two vertices per line. Colour channels go in as 0–255 ints and the normal is the
            // normalised line direction.
            float len = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1) + (z2 - z1) * (z2 - z1));
            // A zero-length segment has no direction, so the normal falls back to the up vector
            // (0, 1, 0).
            float nx = len > 0.0f ? (x2 - x1) / len : 0.0f;
            float ny = len > 0.0f ? (y2 - y1) / len : 1.0f;
            float nz = len > 0.0f ? (z2 - z1) / len : 0.0f;
            buffer.method_22918(model, x1, y1, z1).method_1336(line.color.getRed(), line.color.getGreen(), line.color.getBlue(), line.color.getAlpha()).method_22914(nx, ny, nz);
            buffer.method_22918(model, x2, y2, z2).method_1336(line.color.getRed(), line.color.getGreen(), line.color.getBlue(), line.color.getAlpha()).method_22914(nx, ny, nz);
            hasLines = true;
        }

        // Submits the last open batch, which the loop never flushes itself.
        if (buffer != null && hasLines) {
            class_286.method_43433(buffer.method_60800());
        }

        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        // Clearing means each queued line is drawn once; a line must be queued again for every
        // frame it should appear in.
        lines.clear();
    }

    public static LineRender getInstance() {
        if (instance == null) instance = new LineRender();
        return instance;
    }
}
