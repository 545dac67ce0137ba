// Stand-in for Minecraft's ShaderProgramKey (class_10156), so the mod runs here; only the members the mod uses.
package net.minecraft;

public record class_10156(class_2960 comp_3143, class_293 comp_3144, class_10149 comp_3145) {
    @Override
    public String toString() { return comp_3143 + " (" + comp_3144 + ")"; }
}
