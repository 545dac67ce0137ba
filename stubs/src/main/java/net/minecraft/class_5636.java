// Stand-in for Minecraft's CameraSubmersionType (class_5636), so the mod runs here; only the members the mod uses.
package net.minecraft;

public enum class_5636 {
    field_27885,
    field_27886,
    field_27888
}
