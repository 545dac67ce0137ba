// Stand-in for Minecraft's NativeImage (class_1011), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;

    public class_1011(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_4307() { return width; }

    public int method_4323() { return height; }

    @Override
    public void close() {
    }
}
