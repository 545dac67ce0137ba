/*
 * The data is a mutable holder: directionalInput is fixed, and sprint starts false. Since higher
 * priorities run first, the lowest-priority listener that calls setSprint has the last word.
 */
package code.miaware.api.event.events.player.move;

import code.miaware.api.event.Event;
import code.miaware.api.utils.player.DirectionalInput;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * Posted while the local player's movement is updated. A listener may ask for sprinting; the
 * poster applies it afterwards.
 */
public class SprintEvent extends Event<SprintEvent.SprintEventData> {
    @Getter
    private static final SprintEvent instance = new SprintEvent();

    @Getter
    @RequiredArgsConstructor
    public static class SprintEventData {
        private final DirectionalInput directionalInput;
        @Setter
        private boolean sprint;
    }
}
