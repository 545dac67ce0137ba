/*
 * Collects colored vertices between beginBatch and endBatch, grouping them by draw mode and by a
 * state bitmask. At the end it draws each group as one buffer under that group's state, then
 * resets the state. All state is static and shared: the group list, the batching flag and the
 * current mask set by setGLState, which applies to vertices added after it. Calls must go
 * beginBatch, optional setGLState, repeated addToBatch, then endBatch. Adds outside that window
 * are dropped, and batching only starts when the optimization toggle is on.
 */
package code.miaware.api.utils.render;

import code.miaware.client.features.modules.render.OptimizationModule;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import lombok.experimental.UtilityClass;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;

import org.joml.Matrix4f;

@UtilityClass
public class GPURenderBatch {

    private static final List<BatchedGeometry> batches = new ArrayList<>();
    private static boolean isBatching = false;
    /**
     * This mask applies to later addToBatch calls and is not reset by endBatch, so it carries over
     * into the next batch.
     */
    private static int currentGLState = 0;

    public void beginBatch() {
        if (OptimizationModule.getInstance().isBatchRenderingEnabled()) {
            isBatching = true;
            // Clears leftovers so a new batch starts empty even if the previous one never reached
            // endBatch.
            batches.clear();
        }
    }

    public void addToBatch(Matrix4f matrix, class_293.class_5596 drawMode, float[] positions, int[] colors) {
        if (!isBatching) return;

        BatchedGeometry batch = findOrCreateBatch(drawMode, currentGLState);
        // One copy is shared by all vertices of this call, so later changes to the caller's matrix
        // do not move them.
        Matrix4f matrixCopy = new Matrix4f(matrix);
        // positions holds x,y,z triples and colors holds one packed int per triple, so 6 floats
        // need 2 colors, and i/3 maps each triple to its color.
        for (int i = 0; i < positions.length; i += 3) {
            batch.vertices.add(new BatchedGeometry.VertexData(positions[i], positions[i + 1], positions[i + 2], colors[i / 3], matrixCopy));
        }
    }

    public void endBatch(Matrix4f matrix) {
        if (!isBatching) return;

        for (BatchedGeometry batch : batches) {
            if (batch.vertices.isEmpty()) continue;

            class_287 buffer = class_289.method_1348().method_60827(batch.drawMode, class_290.field_1576);

            for (BatchedGeometry.VertexData v : batch.vertices) {
                // Unpacks ARGB: 0x80FF0000 gives a=128, r=255, g=0, b=0.
                int r = (v.color >> 16) & 0xFF;
                int g = (v.color >> 8) & 0xFF;
                int b = v.color & 0xFF;
                int a = (v.color >> 24) & 0xFF;
                buffer.method_22918(v.matrix, v.x, v.y, v.z).method_1336(r, g, b, a);
            }

            // Each batch draws with the state mask it was recorded under.
            setupGLState((batch.glState & 1) != 0, (batch.glState & 2) != 0, (batch.glState & 4) != 0, 1.0f);
            class_286.method_43433(buffer.method_60800());
            restoreGLState();
        }

        batches.clear();
        isBatching = false;
    }

    // Packs the state flags into a bitmask: 1 = blend, 2 = depth test, 4 = cull.
    public void setGLState(boolean blend, boolean depthTest, boolean cull) {
        currentGLState = (blend ? 1 : 0) | (depthTest ? 2 : 0) | (cull ? 4 : 0);
    }

    /**
     * A linear search; the first vertex under a new mode and mask pair creates a group, so draw
     * order follows first appearance.
     */
    private BatchedGeometry findOrCreateBatch(class_293.class_5596 drawMode, int glState) {
        for (BatchedGeometry batch : batches) {
            if (batch.drawMode == drawMode && batch.glState == glState) {
                return batch;
            }
        }

        BatchedGeometry newBatch = new BatchedGeometry();
        newBatch.drawMode = drawMode;
        newBatch.glState = glState;
        batches.add(newBatch);
        return newBatch;
    }

    /**
     * Changes state only away from the defaults: blend on, depth test and depth writes off, cull
     * off, and line width set only above 1.
     */
    public void setupGLState(boolean blend, boolean depthTest, boolean cull, float lineWidth) {
        if (blend) {
            RenderSystem.enableBlend();
            RenderSystem.blendFuncSeparate(
                    GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO
            );
        }
        if (!depthTest) {
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
        }
        if (!cull) RenderSystem.disableCull();
        if (lineWidth > 1.0f) RenderSystem.lineWidth(lineWidth);

        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Returns everything setupGLState may change to the defaults, whatever was actually changed.
     */
    public void restoreGLState() {
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.lineWidth(1.0f);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    private static class BatchedGeometry {
        class_293.class_5596 drawMode;
        class_293 vertexFormat;
        List<VertexData> vertices = new ArrayList<>();
        int glState;

        static class VertexData {
            float x, y, z;
            int color;
            Matrix4f matrix;

            VertexData(float x, float y, float z, int color, Matrix4f matrix) {
                this.x = x;
                this.y = y;
                this.z = z;
                this.color = color;
                this.matrix = matrix;
            }
        }
    }
}
