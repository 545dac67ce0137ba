// Stand-in for Minecraft's WorldRenderer (class_761), so the mod runs here; only the members the mod and the game use.
// Draws no blocks; the sky step (which the mod hooks) and the world's entities in view go in the game's order.
package net.minecraft;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;
import standin.game.Recorder;

public class class_761 {
    private final class_310 field_4088;

    public class_761(class_310 client) {
        this.field_4088 = client;
    }

    public void method_22710(class_9922 allocator, class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera,
                             class_757 gameRenderer, class_765 lightmap, Matrix4f positionMatrix, Matrix4f projectionMatrix) {
        float tickDelta = tickCounter.method_60637(false);
        class_9909 frameGraph = new class_9909();
        // No sky is seen from inside lava.
        if (camera.method_19334() != class_5636.field_27885) method_62200(frameGraph, camera, tickDelta, new class_9958());
        class_4587 matrices = new class_4587();
        matrices.method_34425(positionMatrix);
        class_243 cam = camera.method_19326();
        class_4597.class_4598 consumers = field_4088.method_22940().method_23000();
        FrustumIntersection frustum = new FrustumIntersection(new Matrix4f(projectionMatrix).mul(positionMatrix));
        for (class_1297 entity : field_4088.field_1687.method_18112()) {
            if (entity == camera.method_19331() && !camera.method_19333()) continue;
            class_238 box = entity.method_5829();
            // Entities outside the view (their box grown by half a block) are not drawn.
            if (!frustum.testAab((float) (box.field_1323 - cam.field_1352 - 0.5), (float) (box.field_1322 - cam.field_1351 - 0.5),
                    (float) (box.field_1321 - cam.field_1350 - 0.5), (float) (box.field_1320 - cam.field_1352 + 0.5),
                    (float) (box.field_1325 - cam.field_1351 + 0.5), (float) (box.field_1324 - cam.field_1350 + 0.5))) continue;
            method_22977(entity, cam.field_1352, cam.field_1351, cam.field_1350, tickDelta, matrices, consumers);
        }
        consumers.method_22993();
    }

    /** The sky: a disc above (a fan of 10 vertices), the sun and the moon (a quad each). */
    private void method_62200(class_9909 frameGraph, class_4184 camera, float tickDelta, class_9958 fog) {
        Recorder.vertices(18);
    }

    private void method_22977(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta,
                              class_4587 matrices, class_4597 vertexConsumers) {
        double x = class_3532.method_16436(tickDelta, entity.field_6038, entity.method_23317());
        double y = class_3532.method_16436(tickDelta, entity.field_5971, entity.method_23318());
        double z = class_3532.method_16436(tickDelta, entity.field_5989, entity.method_23321());
        // Every entity gets full brightness here; the game uses the light at the entity's
        // position.
        field_4088.method_1561().method_3954(entity, x - cameraX, y - cameraY, z - cameraZ, tickDelta, matrices, vertexConsumers, 15728880);
    }
}
