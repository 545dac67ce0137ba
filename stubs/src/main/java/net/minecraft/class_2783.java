// Stand-in for Minecraft's EntityStatusEffectS2CPacket (class_2783), sent by the stand-in server to the client.
package net.minecraft;

public record class_2783(int id, class_1293 effect) implements class_2596<class_2602> {
    public class_2783 {
        effect = new class_1293(effect.method_5579(), effect.method_5584(), effect.method_5578());
    }

    @Override
    public void method_11054(class_2602 listener) { listener.onEntityStatusEffect(this); }
}
