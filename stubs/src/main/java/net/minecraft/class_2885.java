// Stand-in for Minecraft's PlayerInteractBlockC2SPacket (class_2885): the player used a block (a chest opens).
package net.minecraft;

public record class_2885(class_1268 hand, class_3965 hit, int sequence) implements class_2596<class_2547> {
    /**
     * Does nothing here, whereas Minecraft's packet passes itself to its handler on the listener.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() {
        class_2338 p = hit.method_17777();
        return "PlayerInteractBlockC2SPacket hand=" + hand + " pos=" + p.method_10263() + "," + p.method_10264() + "," + p.method_10260()
                + " side=" + hit.method_17780() + " sequence=" + sequence;
    }
}
