// Stand-in for Minecraft's PlayerRemoveS2CPacket (class_7828), sent by the stand-in server to the client.
package net.minecraft;

public record class_7828(java.util.List<java.util.UUID> ids) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onPlayerRemove(this); }
}
