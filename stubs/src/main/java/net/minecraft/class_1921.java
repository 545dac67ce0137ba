// Stand-in for Minecraft's RenderLayer (class_1921), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_1921 {
    private static final class_1921 LINES = new class_1921("lines", class_293.class_5596.field_27377, class_290.field_29337);
    private final String name;
    final class_293.class_5596 drawMode;
    final class_293 format;

    private class_1921(String name, class_293.class_5596 drawMode, class_293 format) {
        this.name = name;
        this.drawMode = drawMode;
        this.format = format;
    }

    /**
     * Builds a new layer on every call; Minecraft caches one per texture.
     */
    public static class_1921 method_62277(class_2960 texture) {
        return new class_1921("gui_textured[" + texture + "]", class_293.class_5596.field_27382, class_290.field_1575);
    }

    /** getLines */
    public static class_1921 method_23594() { return LINES; }

    @Override
    public String toString() { return "RenderLayer[" + name + "]"; }
}
