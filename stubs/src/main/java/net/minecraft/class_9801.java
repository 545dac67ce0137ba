// Stand-in for Minecraft's BuiltBuffer (class_9801), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_9801 implements AutoCloseable {
    private final class_293.class_5596 drawMode;
    private final int vertexCount;

    class_9801(class_293.class_5596 drawMode, int vertexCount) {
        this.drawMode = drawMode;
        this.vertexCount = vertexCount;
    }

    public class_293.class_5596 drawMode() { return drawMode; }

    public int vertexCount() { return vertexCount; }

    @Override
    public void close() {
    }
}
