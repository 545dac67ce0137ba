// Stand-in for Minecraft's Fog (class_9958), so the mod runs here; it names a render parameter.
package net.minecraft;

/**
 * No fields, unlike the game's Fog, which carries the fog's range and colour.
 */
public final class class_9958 {
}
