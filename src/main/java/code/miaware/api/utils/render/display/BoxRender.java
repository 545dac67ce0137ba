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
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/**
 * Boxes in world coordinates are queued through drawBox and all drawn, through walls, in
 * setup3DRender, which clears the queue.
 */
public class BoxRender implements QuickImports {
    public enum Render {FILL, OUTLINE}

    private record Box(float[] min, float[] max, float lineWidth, Color color, Render mode, int excludedFaces) {
    }

    // The six faces as corner indices (bit 0 = x max, 1 = y max, 2 = z max), down, up, north, south, west, east.
    private static final int[][] FACES = {{0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}, {0, 4, 6, 2}, {1, 3, 7, 5}};
    private static final int[][] EDGES = {{0, 1}, {2, 3}, {4, 5}, {6, 7}, {0, 2}, {1, 3}, {4, 6}, {5, 7}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};

    private final List<Box> boxes = new ArrayList<>();

    /**
     * @param lineWidth     outline width in pixels; unused for FILL
     * @param excludedFaces FILL only: faces to leave out, bit n for face n (down, up, north, south, west, east)
     */
    public void drawBox(float x1, float y1, float z1, float x2, float y2, float z2, float lineWidth, Color color,
                        Render mode, int excludedFaces) {
        boxes.add(new Box(new float[]{Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2)},
                new float[]{Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2)}, lineWidth, color, mode, excludedFaces));
    }

    public void setup3DRender(class_4587 matrixStack) {
        if (boxes.isEmpty() || mc.field_1687 == null || mc.field_1773 == null) return;
        class_243 camera = mc.field_1773.method_19418().method_19326();
        Matrix4f matrix = matrixStack.method_23760().method_23761();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();

        RenderSystem.setShader(class_10142.field_53880);
        class_287 fill = null;
        for (Box box : boxes) {
            if (box.mode != Render.FILL) continue;
            if (fill == null) fill = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
            float[][] c = corners(box, camera);
            for (int face = 0; face < 6; face++) {
                if ((box.excludedFaces & 1 << face) != 0) continue;
                for (int i : FACES[face]) fill.method_22918(matrix, c[i][0], c[i][1], c[i][2]).method_39415(box.color.getRGB());
            }
        }
        if (fill != null) class_286.method_43433(fill.method_60800());

        // Line width can change only between draw calls, so each width gets its own batch.
        RenderSystem.setShader(class_10142.field_53864);
        for (float width : boxes.stream().filter(b -> b.mode == Render.OUTLINE).map(Box::lineWidth).distinct().toList()) {
            RenderSystem.lineWidth(width);
            class_287 lines = class_289.method_1348().method_60827(class_293.class_5596.field_27377, class_290.field_29337);
            for (Box box : boxes) {
                if (box.mode != Render.OUTLINE || box.lineWidth != width) continue;
                float[][] c = corners(box, camera);
                for (int[] edge : EDGES) {
                    float nx = c[edge[1]][0] - c[edge[0]][0], ny = c[edge[1]][1] - c[edge[0]][1], nz = c[edge[1]][2] - c[edge[0]][2];
                    for (int i : edge) {
                        lines.method_22918(matrix, c[i][0], c[i][1], c[i][2]).method_39415(box.color.getRGB()).method_22914(nx, ny, nz);
                    }
                }
            }
            class_286.method_43433(lines.method_60800());
        }
        RenderSystem.lineWidth(1.0f);

        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        boxes.clear();
    }

    /**
     * The eight corners relative to the camera, subtracted in double precision.
     */
    private static float[][] corners(Box box, class_243 camera) {
        float[][] corners = new float[8][];
        for (int i = 0; i < 8; i++) {
            corners[i] = new float[]{
                    (float) (((i & 1) != 0 ? box.max[0] : box.min[0]) - camera.field_1352),
                    (float) (((i & 2) != 0 ? box.max[1] : box.min[1]) - camera.field_1351),
                    (float) (((i & 4) != 0 ? box.max[2] : box.min[2]) - camera.field_1350)};
        }
        return corners;
    }
}
