// Stand-in for Minecraft's GlUniform (class_284): a uniform of a linked program; each set uploads it with GL20.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

public class class_284 {
    private final String name;
    private final String type;
    private final float[] values;
    private final int program;
    private final int location;

    class_284(String name, String type, int count, int program, int location) {
        this.name = name;
        this.type = type;
        this.values = new float[count];
        this.program = program;
        this.location = location;
    }

    public String method_1298() { return name; }

    public float[] values() { return values.clone(); }

    public void method_1251(float a) { set(a); }

    public void method_1255(float a, float b) { set(a, b); }

    public void method_1249(float a, float b, float c) { set(a, b, c); }

    public void method_35657(float a, float b, float c, float d) { set(a, b, c, d); }

    /**
     * Uploads at once, binding this program for the call and then restoring the previous one.
     * Minecraft's uniform only marks itself dirty and is uploaded when its program is next bound.
     * Off the render thread, or with no location, only the stored values change.
     */
    void set(float... v) {
        System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length));
        if (location < 0 || !RenderSystem.isOnRenderThread()) return;
        int previous = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        if (previous != program) GL20.glUseProgram(program);
        if (type.equals("int")) {
            int[] ints = new int[values.length];
            for (int i = 0; i < ints.length; i++) ints[i] = (int) values[i];
            switch (ints.length) {
                case 1 -> GL20.glUniform1iv(location, ints);
                case 2 -> GL20.glUniform2iv(location, ints);
                case 3 -> GL20.glUniform3iv(location, ints);
                default -> GL20.glUniform4iv(location, ints);
            }
        } else {
            switch (values.length) {
                case 1 -> GL20.glUniform1fv(location, values);
                case 2 -> GL20.glUniform2fv(location, values);
                case 3 -> GL20.glUniform3fv(location, values);
                case 16 -> GL20.glUniformMatrix4fv(location, false, values);
                default -> GL20.glUniform4fv(location, values);
            }
        }
        if (previous != program) GL20.glUseProgram(previous);
    }
}
