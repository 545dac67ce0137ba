// Stand-in for Minecraft's PlayerPositionLookS2CPacket (class_2708), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_2708 implements class_2596<class_2602> {
    private final int teleportId;
    private final class_243 position;
    private final float yaw;
    private final float pitch;

    /**
     * Has no relative-movement flags, unlike Minecraft's.
     */
    public class_2708(int teleportId, class_243 position, float yaw, float pitch) {
        this.teleportId = teleportId;
        this.position = position;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public int teleportId() { return teleportId; }

    public class_243 position() { return position; }

    public float yaw() { return yaw; }

    public float pitch() { return pitch; }

    @Override
    public void method_11054(class_2602 listener) { listener.method_11132(this); }
}
