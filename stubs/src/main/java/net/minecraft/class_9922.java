// Stand-in for Minecraft's ObjectAllocator (class_9922), so the mod runs here; it names a WorldRenderer.render parameter.
package net.minecraft;

/**
 * No methods, unlike the game's ObjectAllocator.
 */
public interface class_9922 {
}
