// Stand-in for Minecraft's PacketCallbacks (class_7648), so the mod runs here; only the members the mod uses.
package net.minecraft;

/**
 * This is empty here; the game's interface has success and failure callbacks.
 */
public interface class_7648 {
}
