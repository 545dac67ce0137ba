// Stand-in for Minecraft's ShaderProgramKeys (class_10142), so the mod runs here; only the members the mod uses.
package net.minecraft;

public final class class_10142 {
    public static final class_10156 field_53876 = method_62902("position_color", class_290.field_1576);
    public static final class_10156 field_53880 = method_62902("position_tex_color", class_290.field_1575);
    public static final class_10156 field_53864 = method_62902("rendertype_lines", class_290.field_29337);

    private class_10142() {
    }

    private static class_10156 method_62902(String id, class_293 format) {
        return new class_10156(class_2960.method_60656("core/" + id), format, class_10149.field_53930);
    }
}
