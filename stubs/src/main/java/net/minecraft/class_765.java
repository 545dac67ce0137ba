// Stand-in for Minecraft's LightmapTextureManager (class_765), so the mod runs here; it names a render parameter.
package net.minecraft;

/**
 * This is empty here; the game's class owns and updates the lightmap texture.
 */
public class class_765 {
}
