// Stand-in for Minecraft's Framebuffer (class_276), so the mod runs here; only the members the mod uses.
// No GL objects in this stage: sizes and bind state are kept, the attachment ids stay 0.
package net.minecraft;

public abstract class class_276 {
    public int field_1482;
    public int field_1481;
    public int field_1480;
    public int field_1477;
    public final boolean field_1478;
    public int field_1476 = -1;
    protected int field_1475;
    private final float[] clearColor = {1.0F, 1.0F, 1.0F, 0.0F};
    private boolean writing;
    private boolean reading;

    protected class_276(boolean useDepth) {
        this.field_1478 = useDepth;
    }

    public void method_1234(int width, int height) {
        this.field_1480 = this.field_1482 = width;
        this.field_1477 = this.field_1481 = height;
    }

    public int method_30277() { return field_1475; }

    public void method_1235(boolean setViewport) { writing = true; }

    public void method_1240() { writing = false; }

    public void method_35610() { reading = true; }

    public void method_1242() { reading = false; }

    public void method_1236(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    public void method_1230() {
    }

    public void method_1237(int width, int height) {
    }

    public void method_1238() {
        field_1476 = -1;
        field_1475 = 0;
    }
}
