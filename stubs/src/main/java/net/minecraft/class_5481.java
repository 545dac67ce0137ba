// Stand-in for Minecraft's OrderedText (class_5481), so the mod runs here; only the members the mod uses.
// In the game an ordered text is visited character by character; here it simply carries its string.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    String string();
}
