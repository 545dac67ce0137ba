/*
 * Runs a Discord rich-presence connection for the whole session. Every setEnabled overload forces
 * the state to true and toggle does nothing, so the module cannot be switched off. onEnable resets
 * the throttle and starts the connection through DiscordHook. A tick listener then refreshes the
 * presence at most once every 1500 ms.
 */
package code.miaware.client.features.modules.other;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.system.DiscordHook;

@ModuleRegister(
        name = "Discord RPC",
        category = Category.OTHER,
        description = "Показывает активность в Discord"
)
public class DiscordRPCModule extends Module {
    private static final DiscordRPCModule instance = new DiscordRPCModule();

    public static DiscordRPCModule getInstance() {
        return instance;
    }

    /**
     * Time of the last refresh in milliseconds; reset to 0 so the first tick after enabling
     * refreshes at once.
     */
    private long lastPresenceUpdate;

    // On from the start: a config load switches it on only when a saved config lists it.
    public DiscordRPCModule() {
        super.setEnabled(true, true);
    }

    // the module always stays enabled
    @Override
    public void setEnabled(boolean newState, boolean config) {
        // newState is ignored, while the config flag is passed on unchanged.
        super.setEnabled(true, config);
    }

    @Override
    public void setEnabled(boolean newState) {
        super.setEnabled(true, false);
    }

    @Override
    public void toggle() {
    }

    @Override
    public void onEnable() {
        lastPresenceUpdate = 0L;
        DiscordHook.startRPC();
    }

    @Override
    public void onDisable() {
    }

    @Override
    public void onEvent() {
        EventListener tickEvent = TickEvent.getInstance().subscribe(new Listener<>(event -> {
            long now = System.currentTimeMillis();
            // With a refresh at 10000 ms, ticks before 11500 skip, and the first tick at or after
            // it refreshes and moves the mark.
            if (now - lastPresenceUpdate >= 1500L) {
                DiscordHook.refreshPresence();
                lastPresenceUpdate = now;
            }
        }));

        addEvents(tickEvent);
    }
}
