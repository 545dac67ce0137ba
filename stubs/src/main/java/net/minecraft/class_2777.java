// Stand-in for Minecraft's EntityPositionS2CPacket (class_2777), sent by the stand-in server to the client.
package net.minecraft;

public record class_2777(int id, class_243 pos, float yaw, float pitch, boolean onGround) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onEntityPosition(this); }
}
