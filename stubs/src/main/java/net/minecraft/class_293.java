// Stand-in for Minecraft's VertexFormat (class_293), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_293 {
    private final String name;
    private final String[] attributeNames;

    class_293(String name, String... attributeNames) {
        this.name = name;
        this.attributeNames = attributeNames;
    }

    /** The shader attributes, in vertex order (a program binds them to locations 0, 1, ...). */
    public String[] attributeNames() { return attributeNames.clone(); }

    @Override
    public String toString() { return "VertexFormat[" + name + "]"; }

    public enum class_5596 {
        field_27377,
        field_29344,
        field_29345,
        field_27379,
        field_27380,
        field_27382
    }
}
