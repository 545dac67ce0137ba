// Stand-in for Minecraft's ScoreboardDisplaySlot (class_8646), so the mod runs here; only the members the mod uses.
package net.minecraft;

public enum class_8646 {
    field_45158
}
