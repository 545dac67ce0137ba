/*
 * A single shared instance, posted for window size changes and framebuffer size changes alike.
 */
package code.miaware.api.event.events.other;

import code.miaware.api.event.Event;

import lombok.Getter;

/**
 * Posted when the window or its framebuffer changes size. Listeners receive the event itself; it carries no data.
 */
public class WindowResizeEvent extends Event<WindowResizeEvent> {
    @Getter
    private static final WindowResizeEvent instance = new WindowResizeEvent();
}
