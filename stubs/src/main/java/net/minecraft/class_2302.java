// Stand-in for Minecraft's CropBlock (class_2302), so the mod runs here; the mod only tests blocks against this type.
package net.minecraft;

/**
 * No age or growth, unlike Minecraft's crops.
 */
public class class_2302 extends class_2248 {
}
