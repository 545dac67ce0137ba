// Stand-in for Minecraft's HandSwingC2SPacket (class_2879): the player swung a hand.
package net.minecraft;

public record class_2879(class_1268 hand) implements class_2596<class_2547> {
    /**
     * Does nothing here, whereas Minecraft's packet passes itself to its handler on the listener.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() { return "HandSwingC2SPacket hand=" + hand; }
}
