// Stand-in for Minecraft's SaplingBlock (class_2473), so the mod runs here; the mod only tests blocks against this type.
package net.minecraft;

/**
 * Adds nothing to class_2248, unlike Minecraft's SaplingBlock, which grows into a tree.
 */
public class class_2473 extends class_2248 {
}
