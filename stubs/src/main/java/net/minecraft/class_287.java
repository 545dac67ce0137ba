// Stand-in for Minecraft's BufferBuilder (class_287), so the mod runs here; only the members the mod uses.
// It keeps no vertex data, only how many vertices were built and their colours.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

public class class_287 implements class_4588 {
    private final class_293.class_5596 drawMode;
    private final class_293 format;
    private int vertexCount;
    private final Set<Integer> colors = new LinkedHashSet<>();
    private boolean building = true;

    public class_287(class_293.class_5596 drawMode, class_293 format) {
        this.drawMode = drawMode;
        this.format = format;
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        // Counts a vertex without checking that the previous one got every element of the format,
        // which Minecraft's builder enforces.
        if (!building) throw new IllegalStateException("Not building!");
        vertexCount++;
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        colors.add((alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255);
        return this;
    }

    @Override public class_4588 method_22913(float u, float v) { return this; }

    @Override public class_4588 method_60796(int u, int v) { return this; }

    @Override public class_4588 method_22921(int u, int v) { return this; }

    @Override public class_4588 method_22914(float x, float y, float z) { return this; }

    public class_9801 method_60794() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return vertexCount == 0 ? null : new class_9801(drawMode, vertexCount, colors);
    }

    public class_9801 method_60800() {
        class_9801 built = method_60794();
        if (built == null) throw new IllegalStateException("BufferBuilder was empty");
        return built;
    }
}
