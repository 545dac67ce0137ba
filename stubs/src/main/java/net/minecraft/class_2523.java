// Stand-in for Minecraft's SugarCaneBlock (class_2523), so the mod runs here; the mod only tests blocks against this type.
package net.minecraft;

/**
 * Adds nothing to class_2248, unlike Minecraft's SugarCaneBlock, which grows upward and needs
 * water beside it.
 */
public class class_2523 extends class_2248 {
}
