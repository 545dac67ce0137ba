/*
 * Only Event.subscribe() can create one, because the constructor is package-private. Module keeps
 * these handles and calls unsubscribe() on disable. A second unsubscribe() finds nothing to remove
 * and changes nothing.
 */
package code.miaware.api.event;

/**
 * The handle of one subscription, so that its owner can detach the listener again.
 */
public class EventListener {
    private final Event<?> event;
    private final Listener<?> listener;

    EventListener(Event<?> event, Listener<?> listener) {
        this.event = event;
        this.listener = listener;
    }

    public void unsubscribe() {
        event.unsubscribe(listener);
    }
}
