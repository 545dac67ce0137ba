// Stand-in for Minecraft's LilyPadBlock (class_2553), so the mod runs here; the mod only tests blocks against this type.
package net.minecraft;

/**
 * Adds nothing to class_2248, unlike Minecraft's LilyPadBlock, which can only be placed on water.
 */
public class class_2553 extends class_2248 {
}
