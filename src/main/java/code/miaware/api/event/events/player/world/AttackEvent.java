/*
 * The record holds the attacked entity as the class_1297 the poster passes in.
 */
package code.miaware.api.event.events.player.world;

import code.miaware.api.event.Event;

import lombok.Getter;

import net.minecraft.class_1297;

/**
 * Posted when the local player attacks an entity.
 */
public class AttackEvent extends Event<AttackEvent.AttackEventData> {
    @Getter
    private static final AttackEvent instance = new AttackEvent();

    public record AttackEventData(class_1297 entity) {
    }
}
