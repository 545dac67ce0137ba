/*
 * A single shared instance; listeners get the event object, not any jump data.
 */
package code.miaware.api.event.events.player.move;

import code.miaware.api.event.Event;

import lombok.Getter;

/**
 * Posted when the local player jumps. Listeners receive the event itself; it carries no data.
 */
public class JumpEvent extends Event<JumpEvent> {
    @Getter
    private static final JumpEvent instance = new JumpEvent();
}
