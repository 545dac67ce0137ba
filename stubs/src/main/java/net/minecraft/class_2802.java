// Stand-in for Minecraft's ChunkManager (class_2802), so the mod runs here; only the members the mod uses.
package net.minecraft;

public abstract class class_2802 {
    public abstract boolean method_12123(int x, int z);
}
