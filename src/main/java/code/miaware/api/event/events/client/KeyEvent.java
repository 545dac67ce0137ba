/*
 * A single shared event. action holds the GLFW action constant, and ModuleManager reacts only when
 * it is GLFW_PRESS, ignoring repeats and releases.
 */
package code.miaware.api.event.events.client;

import code.miaware.api.event.Event;

import lombok.Getter;

/**
 * Posted for every key press, repeat and release of the game window (GLFW codes).
 */
public class KeyEvent extends Event<KeyEvent.KeyEventData> {
    @Getter
    private static final KeyEvent instance = new KeyEvent();

    public record KeyEventData(int key, int action) {
    }
}
