/*
 * A true/false setting that starts false. Its overrides only narrow the return type so builder
 * calls chain.
 */
package code.miaware.api.module.setting;

import java.util.function.Supplier;

public class BooleanSetting extends Setting<Boolean> {
    public BooleanSetting(String name) {
        super(name);
        value = false;
    }

    @Override
    public BooleanSetting value(Boolean value) {
        super.value(value);
        return this;
    }

    @Override
    public BooleanSetting setVisible(Supplier<Boolean> visible) {
        super.setVisible(visible);
        return this;
    }

    /**
     * Goes through setValue, so the onAction callback runs, unlike a plain value(...) call.
     */
    public void toggle() {
        setValue(!getValue());
    }
}
