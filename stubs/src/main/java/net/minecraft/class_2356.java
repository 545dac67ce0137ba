// Stand-in for Minecraft's FlowerBlock (class_2356), so the mod runs here; the mod only tests blocks against this type.
package net.minecraft;

/**
 * No stew effects, unlike Minecraft's flowers.
 */
public class class_2356 extends class_2248 {
}
