// Stand-in for Minecraft's BuiltBuffer (class_9801), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.Set;

public class class_9801 implements AutoCloseable {
    private final class_293.class_5596 drawMode;
    private final int vertexCount;
    private final Set<Integer> colors;

    class_9801(class_293.class_5596 drawMode, int vertexCount, Set<Integer> colors) {
        this.drawMode = drawMode;
        this.vertexCount = vertexCount;
        this.colors = colors;
    }

    public class_293.class_5596 drawMode() { return drawMode; }

    public int vertexCount() { return vertexCount; }

    /** The ARGB colours its vertices were given. */
    public Set<Integer> colors() { return colors; }

    /**
     * Does nothing here; the game's close releases the buffer's vertex and index memory.
     */
    @Override
    public void close() {
    }
}
