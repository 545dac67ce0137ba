// Stand-in for Minecraft's StringVisitable (class_5348), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_5348 {
    String getString();
}
