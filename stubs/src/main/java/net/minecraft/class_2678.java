// Stand-in for Minecraft's GameJoinS2CPacket (class_2678), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_2678 implements class_2596<class_2602> {
    private final int playerEntityId;

    /**
     * Carries only the player's entity id, while Minecraft's carries much more.
     */
    public class_2678(int playerEntityId) {
        this.playerEntityId = playerEntityId;
    }

    public int playerEntityId() { return playerEntityId; }

    @Override
    public void method_11054(class_2602 listener) { listener.method_11120(this); }
}
