/*
 * Publishes every network packet through the singleton PacketEvent. A packet is tagged SEND when
 * the connection is asked to send it and RECEIVE when it is handed to a listener. Both hooks run
 * at HEAD and cannot cancel, so listeners observe packets but never stop them.
 */
package code.miaware.inject.client;

import code.miaware.api.event.events.client.PacketEvent;

import net.minecraft.class_2535;
import net.minecraft.class_2547;
import net.minecraft.class_2596;
import net.minecraft.class_7648;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts PacketEvent for every packet sent and every packet received.
 */
@Mixin(class_2535.class)
public class MixinClientConnection {
    /**
     * The full descriptor picks the send overload that takes a packet, callbacks and a flush flag.
     */
    @Inject(method = "send(Lnet/minecraft/network/packet/Packet;Lnet/minecraft/network/PacketCallbacks;Z)V", at = @At("HEAD"))
    private void onSend(class_2596<?> packet, class_7648 callbacks, boolean flush, CallbackInfo ci) {
        PacketEvent.getInstance().call(new PacketEvent.PacketEventData(packet, PacketEvent.PacketEventData.PacketType.SEND));
    }

    /**
     * handlePacket is static, so this handler must be static as well. It sees each incoming packet
     * before the listener processes it.
     */
    @Inject(method = "handlePacket", at = @At("HEAD"))
    private static void onHandlePacket(class_2596<?> packet, class_2547 listener, CallbackInfo ci) {
        PacketEvent.getInstance().call(new PacketEvent.PacketEventData(packet, PacketEvent.PacketEventData.PacketType.RECEIVE));
    }
}
