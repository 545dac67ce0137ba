// Stand-in for Minecraft's FrameGraphBuilder (class_9909), so the mod runs here; it names a render parameter.
package net.minecraft;

/**
 * No members, unlike the game's FrameGraphBuilder.
 */
public class class_9909 {
}
