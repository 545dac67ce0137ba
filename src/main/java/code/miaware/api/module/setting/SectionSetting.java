/*
 * A setting whose string value starts as its own name and is replaced directly by value().
 */
package code.miaware.api.module.setting;

public class SectionSetting extends Setting<String> {
    public SectionSetting(String name) {
        super(name);
        value(name);
    }

    @Override
    public Setting<String> value(String value) {
        this.value = value;
        return this;
    }
}
