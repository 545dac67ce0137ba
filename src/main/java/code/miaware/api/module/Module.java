/*
 * The constructor reads the subclass's ModuleRegister annotation, so a module class without one
 * fails when it is built. A subclass adds its settings with addSettings(). It subscribes inside
 * onEvent(), handing the returned handles to addEvents(), and the handles are kept until the
 * module is disabled.
 */
package code.miaware.api.module;

import code.miaware.api.event.EventListener;
import code.miaware.api.module.setting.Setting;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.other.TextUtil;
import code.miaware.client.ui.widget.overlay.NotificationWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A feature that can be switched on and off. Its name, category, description and default bind
 * come from its {@link ModuleRegister}. Enabling calls onEnable() and then onEvent(), whose
 * subscriptions are handed to addEvents(); disabling detaches them again and calls onDisable(), so
 * a module's listeners run only while it is enabled.
 */
public abstract class Module implements QuickImports {
    @Getter
    private final String name;
    @Getter
    private final String description;
    @Getter
    private final Category category;
    @Getter
    private final List<Setting<?>> settings = new ArrayList<>();
    /**
     * Handles collected while the module is enabled. Disabling detaches them all and empties the
     * list, so the next enable starts from nothing.
     */
    private final List<EventListener> events = new ArrayList<>();
    @Getter
    private boolean enabled;
    @Getter
    @Setter
    private int bind;

    protected Module() {
        ModuleRegister info = getClass().getAnnotation(ModuleRegister.class);
        name = info.name();
        description = info.description();
        category = info.category();
        bind = info.bind();
    }

    public abstract void onEvent();

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void setEnabled(boolean newState) {
        setEnabled(newState, false);
    }

    /**
     * A change by the user shows a notification when NotificationWidget's "Module state" is on.
     *
     * @param config true when the change comes from a config load or from the client itself,
     *               not from the user
     */
    public void setEnabled(boolean newState, boolean config) {
        // Setting the state a module already has returns here, with no callbacks and no
        // notification, so a config load that repeats the current state is harmless.
        if (enabled == newState) return;
        // Set before the callbacks, so onEnable() and onEvent() already see isEnabled() true and
        // onDisable() sees it false.
        enabled = newState;
        if (newState) {
            onEnable();
            onEvent();
        } else {
            // Listeners are detached before onDisable() runs, so no handler fires while the module
            // is being shut down.
            events.forEach(EventListener::unsubscribe);
            events.clear();
            onDisable();
        }
        // A config or client change (config true) never notifies, whatever the widget setting;
        // toggle() and setEnabled(boolean) always pass false.
        if (!config && NotificationWidget.isModuleNotificationsEnabled()) {
            NotificationWidget.notify(LocalizationManager.getInstance().formatModuleToggle(name, newState),
                    newState ? NotificationWidget.NotificationType.SUCCESS : NotificationWidget.NotificationType.INFO);
        }
    }

    public void toggle() {
        setEnabled(!enabled);
    }

    public void addSettings(Setting<?>... settings) {
        this.settings.addAll(Arrays.asList(settings));
    }

    /**
     * Only handles passed here are detached on disable; a subscription kept elsewhere stays
     * attached after the module is switched off.
     */
    public void addEvents(EventListener... listeners) {
        events.addAll(Arrays.asList(listeners));
    }

    public String getDisplayName() {
        return LocalizationManager.getInstance().translateFeature(name);
    }

    public boolean hasBind() {
        // -1 and -999 both mean "no bind". Any other value, 0 included, is compared against key
        // codes by ModuleManager.
        return bind != -1 && bind != -999;
    }

    public void print(String message) {
        TextUtil.sendMessage(message);
    }
}
