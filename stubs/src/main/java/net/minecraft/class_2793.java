// Stand-in for Minecraft's TeleportConfirmC2SPacket (class_2793): the client applied the server's teleport with this id.
package net.minecraft;

public record class_2793(int teleportId) implements class_2596<class_2547> {
    /**
     * Does nothing here, whereas Minecraft's packet passes itself to its handler on the listener.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() { return "TeleportConfirmC2SPacket teleportId=" + teleportId; }
}
