// Stand-in for Minecraft's CloseHandledScreenC2SPacket (class_2815): the player closed a container screen.
package net.minecraft;

public record class_2815(int syncId) implements class_2596<class_2547> {
    /**
     * Does nothing here, whereas Minecraft's packet passes itself to its handler on the listener.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() { return "CloseHandledScreenC2SPacket syncId=" + syncId; }
}
