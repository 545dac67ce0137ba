/*
 * A java.awt.Color setting that starts white. Its overrides only narrow the return type for
 * chaining; ConfigManager stores it as one ARGB int.
 */
package code.miaware.api.module.setting;

import java.awt.Color;
import java.util.function.Supplier;

public class ColorSetting extends Setting<Color> {
    public ColorSetting(String name) {
        super(name);
        value = Color.WHITE;
    }

    @Override
    public ColorSetting value(Color value) {
        super.value(value);
        return this;
    }

    @Override
    public ColorSetting setVisible(Supplier<Boolean> visible) {
        super.setVisible(visible);
        return this;
    }
}
