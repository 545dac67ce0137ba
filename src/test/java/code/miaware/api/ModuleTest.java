/*
 * Tests the module and event classes directly, without the game. TickCounter's onEvent subscribes
 * to the shared TickEvent and hands the subscription to addEvents. The first test shows that this
 * subscription exists only while the module is enabled, and exists once even if the module is
 * enabled twice. The second uses its own TickEvent to check listener order by priority and an
 * unsubscribe made while the event is being called.
 */
package code.miaware.api;

import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class ModuleTest {
    @ModuleRegister(name = "Counter", category = Category.OTHER, description = "counts ticks", bind = 66)
    static class TickCounter extends Module {
        int ticks;

        @Override
        public void onEvent() {
            // addEvents ties the subscription to the module, so disabling it detaches the
            // listener.
            addEvents(TickEvent.getInstance().subscribe(new Listener<>(event -> ticks++)));
        }
    }

    @Test
    void listenersRunOnlyWhileEnabled() {
        TickCounter module = new TickCounter();
        // Not yet enabled, so no listener is attached.
        TickEvent.getInstance().call(TickEvent.getInstance());
        assertEquals(0, module.ticks);

        module.setEnabled(true);
        module.setEnabled(true);
        TickEvent.getInstance().call(TickEvent.getInstance());
        assertEquals(1, module.ticks, "enabled twice, subscribed once");

        module.toggle();
        assertFalse(module.isEnabled());
        TickEvent.getInstance().call(TickEvent.getInstance());
        assertEquals(1, module.ticks, "a disabled module's listener is detached");

        module.toggle();
        TickEvent.getInstance().call(TickEvent.getInstance());
        assertEquals(2, module.ticks);
        // Disables the module so the shared TickEvent keeps no listener from this test.
        module.setEnabled(false);
    }

    @Test
    void higherPriorityListenersRunFirstAndMayUnsubscribeWhileCalled() {
        List<String> order = new ArrayList<>();
        // A fresh event, apart from the shared instance.
        TickEvent event = new TickEvent();
        event.subscribe(new Listener<>(e -> order.add("default")));
        var first = event.subscribe(new Listener<>(1, e -> order.add("priority 1")));
        // The third listener removes the priority-1 listener during the first call. The first call
        // runs priority 1, then default; the second runs only default.
        event.subscribe(new Listener<>(e -> first.unsubscribe()));
        event.call(event);
        event.call(event);
        assertEquals(List.of("priority 1", "default", "default"), order);
    }
}
