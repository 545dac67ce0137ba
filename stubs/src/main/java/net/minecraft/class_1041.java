// Stand-in for Minecraft's Window (class_1041): a real GLFW window with an OpenGL 3.2 core context, as the game opens;
// sizes and the GUI scale as the game computes them. Resizes go to the client's onResolutionChanged.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

public final class class_1041 implements AutoCloseable {
    private final long field_5187;
    private int width;
    private int height;
    private int framebufferWidth;
    private int framebufferHeight;
    private int scaledWidth;
    private int scaledHeight;
    private double scaleFactor;

    public class_1041(class_310 client, int width, int height, String title) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (no display?)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_OPENGL_API);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        field_5187 = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (field_5187 == 0L) throw new IllegalStateException("GLFW could not open the window");
        GLFW.glfwMakeContextCurrent(field_5187);
        GL.createCapabilities();
        RenderSystem.initRenderThread();
        GLFW.glfwSwapInterval(0); // the client's loop paces the frames
        int[] w = new int[1], h = new int[1];
        GLFW.glfwGetWindowSize(field_5187, w, h);
        this.width = w[0];
        this.height = h[0];
        GLFW.glfwGetFramebufferSize(field_5187, w, h);
        this.framebufferWidth = w[0];
        this.framebufferHeight = h[0];
        // The forceUnicodeFont argument is fixed at false here, while the game passes its Force
        // Unicode Font setting, which makes method_4476 raise an odd scale by one.
        method_15997(method_4476(client.field_1690.method_42474().method_41753(), false));
        GLFW.glfwSetWindowSizeCallback(field_5187, (win, ww, wh) -> {
            this.width = ww;
            this.height = wh;
        });
        GLFW.glfwSetFramebufferSizeCallback(field_5187, (win, fw, fh) -> {
            if (fw == 0 || fh == 0 || fw == framebufferWidth && fh == framebufferHeight) return;
            this.framebufferWidth = fw;
            this.framebufferHeight = fh;
            client.method_15993();
        });
    }

    public long method_4490() { return field_5187; }

    /** The largest scale (up to guiScale, 0 = auto) that leaves at least 320x240 scaled pixels. */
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

    public boolean method_15996() { return GLFW.glfwWindowShouldClose(field_5187); }

    public void method_15998() {
        GLFW.glfwSwapBuffers(field_5187);
        GLFW.glfwPollEvents();
    }

    public int method_4480() { return width; }

    public int method_4507() { return height; }

    public int method_4489() { return framebufferWidth; }

    public int method_4506() { return framebufferHeight; }

    public int method_4486() { return scaledWidth; }

    public int method_4502() { return scaledHeight; }

    public double method_4495() { return scaleFactor; }

    @Override
    public void close() {
        GLFW.glfwDestroyWindow(field_5187);
        GLFW.glfwTerminate();
    }
}
