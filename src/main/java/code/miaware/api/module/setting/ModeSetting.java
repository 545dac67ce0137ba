/*
 * A String setting paired with a list of mode names. Builders such as values, value, setVisible
 * and onAction all return ModeSetting, so a definition reads as one chain.
 */
package code.miaware.api.module.setting;

import java.util.List;
import java.util.function.Supplier;

import lombok.Getter;

/**
 * One of a fixed list of modes. Without a value, the first mode is chosen.
 */
public class ModeSetting extends Setting<String> {
    @Getter
    private List<String> modes = List.of();

    public ModeSetting(String name) {
        super(name);
    }

    public ModeSetting values(String... modes) {
        this.modes = List.of(modes);
        // Fills in only while the value is still null, so a value(...) call made before
        // values(...) is kept: value("B") then values("A", "B") stays "B".
        if (value == null && !this.modes.isEmpty()) value = this.modes.getFirst();
        return this;
    }

    public boolean is(String mode) {
        // Compared from the argument's side, so a null value gives false, while a null mode
        // throws.
        return mode.equals(value);
    }

    @Override
    public ModeSetting value(String value) {
        super.value(value);
        return this;
    }

    @Override
    public ModeSetting setVisible(Supplier<Boolean> visible) {
        super.setVisible(visible);
        return this;
    }

    @Override
    public ModeSetting onAction(Runnable action) {
        super.onAction(action);
        return this;
    }
}
