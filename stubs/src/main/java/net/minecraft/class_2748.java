// Stand-in for Minecraft's CooldownUpdateS2CPacket (class_2748), sent by the stand-in server to the client.
package net.minecraft;

public record class_2748(class_2960 group, int duration) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onCooldownUpdate(this); }
}
