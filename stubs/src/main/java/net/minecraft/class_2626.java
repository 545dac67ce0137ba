// Stand-in for Minecraft's BlockUpdateS2CPacket (class_2626), sent by the stand-in server to the client.
package net.minecraft;

public record class_2626(class_2338 pos, class_2680 state) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onBlockUpdate(this); }
}
