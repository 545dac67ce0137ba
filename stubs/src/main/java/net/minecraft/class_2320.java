// Stand-in for Minecraft's TallPlantBlock (class_2320), so the mod runs here; the mod only tests blocks against this type.
package net.minecraft;

/**
 * No half property, unlike Minecraft's tall plants.
 */
public class class_2320 extends class_2248 {
}
