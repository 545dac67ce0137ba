// Stand-in for Minecraft's MushroomPlantBlock (class_2420), so the mod runs here; the mod only tests blocks against this type.
package net.minecraft;

/**
 * Neither spreads nor grows, unlike Minecraft's mushrooms.
 */
public class class_2420 extends class_2248 {
}
