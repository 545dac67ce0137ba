// Stand-in for Minecraft's PlayerInteractEntityC2SPacket (class_2824); only its attack form is used here.
package net.minecraft;

public record class_2824(int entityId, boolean sneaking) implements class_2596<class_2547> {
    /**
     * Does nothing here, whereas Minecraft's packet passes itself to its handler on the listener.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() { return "PlayerInteractEntityC2SPacket entityId=" + entityId + " type=ATTACK sneaking=" + sneaking; }
}
