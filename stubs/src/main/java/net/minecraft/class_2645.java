// Stand-in for Minecraft's CloseScreenS2CPacket (class_2645), sent by the stand-in server to the client.
package net.minecraft;

public record class_2645(int syncId) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onCloseScreen(this); }
}
