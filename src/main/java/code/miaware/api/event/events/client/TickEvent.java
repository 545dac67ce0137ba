/*
 * MiaWare's startup subscribes the region, chest and inventory tickers here. Every call hands
 * listeners the same singleton.
 */
package code.miaware.api.event.events.client;

import code.miaware.api.event.Event;

import lombok.Getter;

/**
 * Posted once per client tick, in menus too. Listeners receive the event itself; it carries no data.
 */
public class TickEvent extends Event<TickEvent> {
    @Getter
    private static final TickEvent instance = new TickEvent();
}
