/*
 * Pairs a handler with a priority that is fixed at construction. Event.subscribe() reads the
 * priority once, to choose the listener's place in the list.
 */
package code.miaware.api.event;

import java.util.function.Consumer;

import lombok.Getter;

/**
 * A callback for one event's data. Listeners with a higher priority run first.
 */
public class Listener<T> {
    @Getter
    private final int priority;
    private final Consumer<T> handler;

    /**
     * Priority 0, the priority of every listener created in the shown code.
     */
    public Listener(Consumer<T> handler) {
        this(0, handler);
    }

    public Listener(int priority, Consumer<T> handler) {
        this.priority = priority;
        this.handler = handler;
    }

    public void call(T data) {
        handler.accept(data);
    }
}
