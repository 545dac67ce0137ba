// Stand-in for Minecraft's VertexFormats (class_290), so the mod runs here; only the members the mod uses.
package net.minecraft;

public final class class_290 {
    public static final class_293 field_1592 = new class_293("Position", "Position");
    public static final class_293 field_1576 = new class_293("PositionColor", "Position", "Color");
    public static final class_293 field_1575 = new class_293("PositionTexColor", "Position", "UV0", "Color");
    public static final class_293 field_29337 = new class_293("Lines", "Position", "Color", "Normal");

    private class_290() {
    }
}
