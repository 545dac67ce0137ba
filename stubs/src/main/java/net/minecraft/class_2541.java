// Stand-in for Minecraft's VineBlock (class_2541), so the mod runs here; the mod only tests blocks against this type.
package net.minecraft;

/**
 * Adds nothing to class_2248, unlike Minecraft's VineBlock, which spreads and has per-face state.
 */
public class class_2541 extends class_2248 {
}
