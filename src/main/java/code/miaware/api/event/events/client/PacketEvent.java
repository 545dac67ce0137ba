/*
 * One event serves both directions, and packetType tells them apart. A listener that cares about
 * one direction has to test isSend() or isReceive() itself.
 */
package code.miaware.api.event.events.client;

import code.miaware.api.event.Event;

import lombok.Getter;

import net.minecraft.class_2596;

/**
 * Posted for every packet the client sends and every packet it receives.
 */
public class PacketEvent extends Event<PacketEvent.PacketEventData> {
    @Getter
    private static final PacketEvent instance = new PacketEvent();

    public record PacketEventData(class_2596<?> packet, PacketType packetType) {
        public boolean isSend() {
            return packetType == PacketType.SEND;
        }

        public boolean isReceive() {
            return packetType == PacketType.RECEIVE;
        }

        public enum PacketType {
            SEND,
            RECEIVE
        }
    }
}
