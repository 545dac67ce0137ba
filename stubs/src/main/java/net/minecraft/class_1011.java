// Stand-in for Minecraft's NativeImage (class_1011), so the mod runs here; the mod only keeps and closes images.
package net.minecraft;

public class class_1011 implements AutoCloseable {
    /**
     * Frees nothing here, unlike the game's, which releases the image's native memory.
     */
    @Override
    public void close() {
    }
}
