// Stand-in for Minecraft's MessageSignatureData (class_7469), so the mod runs here; only the members the mod uses.
package net.minecraft;

public final class class_7469 {
    private final byte[] data;

    public class_7469(byte[] data) {
        this.data = data.clone();
    }

    public byte[] data() { return data.clone(); }
}
