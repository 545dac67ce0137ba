/*
 * Each event type is a singleton subclass, and its listeners are kept sorted by priority.
 * subscribe() returns a handle whose unsubscribe() comes back to the package-private
 * unsubscribe().
 */
package code.miaware.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * The base of every event: a list of listeners that call() runs in priority order. The list is
 * copy-on-write, so a listener may unsubscribe (for example by toggling its module) while the
 * event is being called. The cancel flag belongs to the event; the poster clears it before call()
 * and reads it afterwards.
 */
public abstract class Event<T> {
    private final List<Listener<T>> listeners = new CopyOnWriteArrayList<>();

    @Getter
    @Setter
    private boolean cancel;

    /**
     * Synchronized so that finding the index and inserting happen as one step when two threads
     * subscribe at once.
     */
    public synchronized EventListener subscribe(Listener<T> listener) {
        int index = 0;
        // Stops at the first listener of lower priority, so equal priorities keep subscription
        // order. With priorities [5, 0, 0], a new 0 goes to index 3 and a new 3 goes to index 1.
        while (index < listeners.size() && listeners.get(index).getPriority() >= listener.getPriority()) {
            index++;
        }
        listeners.add(index, listener);
        return new EventListener(this, listener);
    }

    synchronized void unsubscribe(Listener<?> listener) {
        // Listener does not override equals, so this removes that exact instance, one occurrence
        // per call.
        listeners.remove(listener);
    }

    public void call(T data) {
        // The loop iterates a snapshot taken when it starts, so a listener subscribed during the
        // call first runs on the next call. The cancel flag is not checked here, so every listener
        // runs even after one sets it.
        for (Listener<T> listener : listeners) {
            listener.call(data);
        }
    }
}
