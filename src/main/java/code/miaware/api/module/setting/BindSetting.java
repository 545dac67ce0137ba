/*
 * A setting that holds a key code. It starts at -1, meaning no key, and its value override returns
 * BindSetting so calls can chain.
 */
package code.miaware.api.module.setting;

public class BindSetting extends Setting<Integer> {
    public BindSetting(String name) {
        super(name);
        value = -1;
    }

    @Override
    public BindSetting value(Integer value) {
        super.value(value);
        return this;
    }
}
