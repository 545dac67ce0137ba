// Stand-in for Minecraft's ChatHudLine (class_303), so the mod runs here; only the members the mod uses.
package net.minecraft;

public record class_303(int comp_892, class_2561 comp_893, class_7469 comp_915, class_7591 comp_894) {
    public class_7591.class_7592 method_58742() { return comp_894 != null ? comp_894.comp_900() : null; }

    public record class_7590(int comp_895, class_5481 comp_896, class_7591 comp_897, boolean comp_898) {
    }
}
