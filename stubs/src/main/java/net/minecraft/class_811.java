// Stand-in for Minecraft's ModelTransformationMode (class_811), so the mod runs here; only the hands.
package net.minecraft;

public enum class_811 {
    field_4320,
    field_4321,
    field_4322
}
