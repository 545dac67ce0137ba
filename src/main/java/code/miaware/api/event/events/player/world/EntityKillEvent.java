/*
 * The killed entity comes as a class_1309, which is the type the poster supplies.
 */
package code.miaware.api.event.events.player.world;

import code.miaware.api.event.Event;

import lombok.Getter;

import net.minecraft.class_1309;

/**
 * Posted when an entity dies from the local player's attack.
 */
public class EntityKillEvent extends Event<EntityKillEvent.EntityKillEventData> {
    @Getter
    private static final EntityKillEvent instance = new EntityKillEvent();

    public record EntityKillEventData(class_1309 killedEntity) {
    }
}
