// Stand-in for Minecraft's HealthUpdateS2CPacket (class_2749), sent by the stand-in server to the client.
package net.minecraft;

public record class_2749(float health, int food, float saturation) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onHealthUpdate(this); }
}
