// Stand-in for Minecraft's ChestType (class_2745), so the mod runs here; only the members the mod uses.
package net.minecraft;

public enum class_2745 {
    field_12569,
    field_12574,
    field_12571
}
