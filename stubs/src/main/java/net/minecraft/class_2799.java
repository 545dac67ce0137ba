// Stand-in for Minecraft's ClientStatusC2SPacket (class_2799), in its one form here: the dead player asks to respawn.
package net.minecraft;

public record class_2799() implements class_2596<class_2547> {
    /**
     * Does nothing here, whereas Minecraft's packet passes itself to its handler on the listener.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() { return "ClientStatusC2SPacket mode=PERFORM_RESPAWN"; }
}
