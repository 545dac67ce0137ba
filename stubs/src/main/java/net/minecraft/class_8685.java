// Stand-in for Minecraft's SkinTextures (class_8685), so the mod runs here; only the members the mod uses.
package net.minecraft;

public record class_8685(class_2960 comp_1626) {
}
