/*
 * Cancelling works through the cancel flag inherited from Event, which the poster reads after
 * call(). verticalAmount is the wheel's vertical offset.
 */
package code.miaware.api.event.events.client;

import code.miaware.api.event.Event;

import lombok.Getter;

/**
 * Posted when the mouse wheel turns; a listener may cancel the game's own scroll handling.
 */
public class MouseScrollEvent extends Event<MouseScrollEvent.MouseScrollEventData> {
    @Getter
    private static final MouseScrollEvent instance = new MouseScrollEvent();

    public record MouseScrollEventData(double verticalAmount) {
    }
}
