/*
 * A single shared instance. Modules subscribe here for work done once per player tick.
 */
package code.miaware.api.event.events.player.other;

import code.miaware.api.event.Event;

import lombok.Getter;

/**
 * Posted once per tick of the local player. Listeners receive the event itself; it carries no data.
 */
public class UpdateEvent extends Event<UpdateEvent> {
    @Getter
    private static final UpdateEvent instance = new UpdateEvent();
}
