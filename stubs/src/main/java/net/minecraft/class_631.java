// Stand-in for Minecraft's ClientChunkManager (class_631): tells which chunks the client world holds.
package net.minecraft;

public class class_631 extends class_2802 {
    private final class_638 world;

    public class_631(class_638 world) {
        this.world = world;
    }

    @Override
    public boolean method_12123(int x, int z) { return world.hasChunk(x, z); }
}
