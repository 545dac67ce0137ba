// Stand-in for Minecraft's CommandSource (class_2172), so the mod runs here; the mod only names it as the source type.
package net.minecraft;

/**
 * Declares no methods, unlike Minecraft's CommandSource.
 */
public interface class_2172 {
}
