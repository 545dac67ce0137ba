// Stand-in for Minecraft's WorldRenderer (class_761), so the mod runs here; only the members the mod uses.
// Draws nothing; the steps the mod hooks (the sky) are called in the game's order.
package net.minecraft;

import org.joml.Matrix4f;

public class class_761 {
    private final class_310 field_4088;

    public class_761(class_310 client) {
        this.field_4088 = client;
    }

    public void method_22710(class_9922 allocator, class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera,
                             class_757 gameRenderer, class_765 lightmap, Matrix4f positionMatrix, Matrix4f projectionMatrix) {
        float tickDelta = tickCounter.method_60637(false);
        class_9909 frameGraph = new class_9909();
        method_62200(frameGraph, camera, tickDelta, new class_9958());
    }

    private void method_62200(class_9909 frameGraph, class_4184 camera, float tickDelta, class_9958 fog) {
    }
}
