// Stand-in for Minecraft's PlayerInteractItemC2SPacket (class_2886): the player used the item in a hand.
package net.minecraft;

public record class_2886(class_1268 hand, int sequence, float yaw, float pitch) implements class_2596<class_2547> {
    /**
     * Does nothing here, whereas Minecraft's packet passes itself to its handler on the listener.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() { return "PlayerInteractItemC2SPacket hand=" + hand + " sequence=" + sequence; }
}
