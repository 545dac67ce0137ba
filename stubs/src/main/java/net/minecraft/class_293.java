// Stand-in for Minecraft's VertexFormat (class_293), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_293 {
    private final String name;

    class_293(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "VertexFormat[" + name + "]"; }

    public enum class_5596 {
        field_27377,
        field_29344,
        field_29345,
        field_27379,
        field_27382
    }
}
