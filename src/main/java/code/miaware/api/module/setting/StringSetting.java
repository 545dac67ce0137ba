/*
 * A text setting that starts empty. It exposes a fixed maximum length of 64 and an empty
 * placeholder through getters.
 */
package code.miaware.api.module.setting;

import lombok.Getter;

/**
 * A line of text typed by the user.
 */
@Getter
public class StringSetting extends Setting<String> {
    private final int maxLength = 64;
    private final String placeholder = "";

    public StringSetting(String name) {
        super(name);
        value = "";
    }

    @Override
    public StringSetting value(String value) {
        super.value(value);
        return this;
    }
}
