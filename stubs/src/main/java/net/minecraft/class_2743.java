// Stand-in for Minecraft's EntityVelocityUpdateS2CPacket (class_2743), sent by the stand-in server to the client.
package net.minecraft;

/**
 * Keeps the exact velocity, while Minecraft's clamps and quantizes it.
 */
public record class_2743(int id, class_243 velocity) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onEntityVelocityUpdate(this); }
}
