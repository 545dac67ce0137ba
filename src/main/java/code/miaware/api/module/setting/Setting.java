/*
 * Base for all typed settings. Subclasses set value directly in their constructors and override
 * the builder methods only to return their own type.
 */
package code.miaware.api.module.setting;

import code.miaware.api.system.localization.LocalizationManager;

import java.util.function.Supplier;

import lombok.Getter;

/**
 * A named value of a module. value(...) and the other builder methods set it up; setValue(...) is
 * the change made by the user or a config, and runs the onAction callback.
 */
public class Setting<T> {
    @Getter
    private final String name;
    /**
     * Protected so subclass constructors can set defaults without firing the action.
     */
    protected T value;
    /**
     * null means always visible.
     */
    private Supplier<Boolean> visible;
    private Runnable action;

    public Setting(String name) {
        this.name = name;
    }

    public Setting<T> value(T value) {
        this.value = value;
        return this;
    }

    public T getValue() {
        return value;
    }

    /**
     * Goes through value(...), so subclass rules such as the slider's snapping and clamping apply
     * before the action runs.
     */
    public void setValue(T value) {
        value(value);
        if (action != null) action.run();
    }

    public String getDisplayName() {
        // The setting's name doubles as its translation key.
        return LocalizationManager.getInstance().translate(name);
    }

    public Setting<T> setVisible(Supplier<Boolean> visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible == null || visible.get();
    }

    public Setting<T> onAction(Runnable action) {
        this.action = action;
        return this;
    }
}
