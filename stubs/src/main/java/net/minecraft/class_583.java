// Stand-in for Minecraft's EntityModel (class_583), so the mod runs here; only the members the mod uses.
package net.minecraft;

import standin.game.Recorder;

public abstract class class_583<T extends class_10017> {
    /** Draws the model (a box here) where the matrices put it, with the overlay and colour the renderer gives. */
    public final void method_62100(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        // Ignores vertices and light; the game writes cuboids into vertices.
        Recorder.model(matrices.method_23760().method_23761(), color, overlay);
        Recorder.vertices(24);
    }

    /** setAngles: poses the model's parts for this frame's render state. */
    public void method_2819(T state) {
    }
}
