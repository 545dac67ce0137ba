// Stand-in for Minecraft's SimpleFramebuffer (class_6367), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_6367 extends class_276 {
    public class_6367(int width, int height, boolean useDepth) {
        super(useDepth);
        method_1234(width, height);
    }
}
