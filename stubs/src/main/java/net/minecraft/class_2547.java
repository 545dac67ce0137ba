// Stand-in for Minecraft's PacketListener (class_2547), so the mod runs here; only the members the mod uses.
package net.minecraft;

/**
 * Declares no methods, unlike Minecraft's PacketListener, which declares a disconnect callback
 * among others.
 */
public interface class_2547 {
}
