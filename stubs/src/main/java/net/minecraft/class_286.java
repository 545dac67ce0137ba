// Stand-in for Minecraft's BufferRenderer (class_286), so the mod runs here; only the members the mod uses.
// Draws nothing: the vertices a draw would send are counted, and their colours kept, for the frame.
package net.minecraft;

import standin.game.Recorder;

public final class class_286 {
    private class_286() {
    }

    public static void method_43433(class_9801 buffer) {
        Recorder.vertices(buffer.vertexCount());
        Recorder.colors(buffer.colors());
        buffer.close();
    }
}
