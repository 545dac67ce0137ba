// Stand-in for Minecraft's PlayerMoveC2SPacket (class_2828) and its four forms: where the player is, as the client moved it.
package net.minecraft;

public abstract class class_2828 implements class_2596<class_2547> {
    public final double x, y, z;
    public final float yaw, pitch;
    public final boolean onGround, changePosition, changeLook;

    protected class_2828(double x, double y, double z, float yaw, float pitch, boolean onGround, boolean changePosition, boolean changeLook) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.onGround = onGround;
        this.changePosition = changePosition;
        this.changeLook = changeLook;
    }

    /**
     * Does nothing here, whereas Minecraft's packet passes itself to its handler on the listener;
     * this holds for all four forms.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() {
        String kind = changePosition ? changeLook ? "Full" : "PositionAndOnGround" : changeLook ? "LookAndOnGround" : "OnGroundOnly";
        return "PlayerMoveC2SPacket." + kind + (changePosition ? String.format(" x=%.3f y=%.3f z=%.3f", x, y, z) : "")
                + (changeLook ? String.format(" yaw=%.1f pitch=%.1f", yaw, pitch) : "") + " onGround=" + onGround;
    }

    public static class class_2829 extends class_2828 {
        public class_2829(double x, double y, double z, boolean onGround) { super(x, y, z, 0, 0, onGround, true, false); }
    }

    public static class class_2830 extends class_2828 {
        public class_2830(double x, double y, double z, float yaw, float pitch, boolean onGround) { super(x, y, z, yaw, pitch, onGround, true, true); }
    }

    public static class class_2831 extends class_2828 {
        public class_2831(float yaw, float pitch, boolean onGround) { super(0, 0, 0, yaw, pitch, onGround, false, true); }
    }

    public static class class_5911 extends class_2828 {
        public class_5911(boolean onGround) { super(0, 0, 0, 0, 0, onGround, false, false); }
    }
}
