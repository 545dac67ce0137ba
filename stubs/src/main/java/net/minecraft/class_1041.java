// Stand-in for Minecraft's Window (class_1041), so the mod runs here; only the members the mod uses.
// Sizes and GUI scale as the game computes them; the GLFW handle is 0 until a window is opened.
package net.minecraft;

public final class class_1041 {
    private long field_5187;
    private int width;
    private int height;
    private int framebufferWidth;
    private int framebufferHeight;
    private int scaledWidth;
    private int scaledHeight;
    private double scaleFactor;

    public class_1041(int width, int height) {
        method_4485(width, height);
    }

    /** The window and its framebuffer changed size (the same here: no HiDPI scaling). */
    public void method_4485(int width, int height) {
        this.width = this.framebufferWidth = width;
        this.height = this.framebufferHeight = height;
        method_15997(method_4476(0, false));
    }

    public void setHandle(long handle) { this.field_5187 = handle; }

    public long method_4490() { return field_5187; }

    public int method_4476(int guiScale, boolean forceUnicodeFont) {
        int i = 1;
        while (i != guiScale && i < framebufferWidth && i < framebufferHeight && framebufferWidth / (i + 1) >= 320 && framebufferHeight / (i + 1) >= 240) i++;
        if (forceUnicodeFont && i % 2 != 0) i++;
        return i;
    }

    public void method_15997(double scaleFactor) {
        this.scaleFactor = scaleFactor;
        int w = (int) (framebufferWidth / scaleFactor);
        this.scaledWidth = framebufferWidth / scaleFactor > w ? w + 1 : w;
        int h = (int) (framebufferHeight / scaleFactor);
        this.scaledHeight = framebufferHeight / scaleFactor > h ? h + 1 : h;
    }

    public int method_4480() { return width; }

    public int method_4507() { return height; }

    public int method_4489() { return framebufferWidth; }

    public int method_4506() { return framebufferHeight; }

    public int method_4486() { return scaledWidth; }

    public int method_4502() { return scaledHeight; }

    public double method_4495() { return scaleFactor; }
}
