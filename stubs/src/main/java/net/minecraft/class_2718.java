// Stand-in for Minecraft's RemoveEntityStatusEffectS2CPacket (class_2718), sent by the stand-in server to the client.
package net.minecraft;

public record class_2718(int id, class_6880<class_1291> effect) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onRemoveEntityStatusEffect(this); }
}
