// Stand-in for Minecraft's GlUniform (class_284), so the mod runs here; only the members the mod uses.
// Keeps the values set; a later stage uploads them to GL.
package net.minecraft;

public class class_284 {
    private final String name;
    private final float[] values;

    public class_284(String name, int count) {
        this.name = name;
        this.values = new float[count];
    }

    public String method_1298() { return name; }

    public float[] values() { return values.clone(); }

    public void method_1251(float a) { set(a); }

    public void method_1255(float a, float b) { set(a, b); }

    public void method_1249(float a, float b, float c) { set(a, b, c); }

    public void method_35657(float a, float b, float c, float d) { set(a, b, c, d); }

    private void set(float... v) { System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length)); }
}
