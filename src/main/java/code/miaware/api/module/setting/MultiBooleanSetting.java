/*
 * A setting whose value is a list of BooleanSettings, looked up by option name.
 */
package code.miaware.api.module.setting;

import java.util.List;

/**
 * A group of toggles shown as one setting.
 */
public class MultiBooleanSetting extends Setting<List<BooleanSetting>> {
    public MultiBooleanSetting(String name) {
        super(name);
        // An empty list rather than null, so isEnabled works before any options are given.
        value = List.of();
    }

    public MultiBooleanSetting value(BooleanSetting... options) {
        return value(List.of(options));
    }

    @Override
    public MultiBooleanSetting value(List<BooleanSetting> options) {
        super.value(options);
        return this;
    }

    public boolean isEnabled(String name) {
        // Matches by option name. An unknown name or a switched-off option gives false, and with
        // duplicate names any one that is on counts.
        return value.stream().anyMatch(option -> option.getName().equals(name) && option.getValue());
    }
}
