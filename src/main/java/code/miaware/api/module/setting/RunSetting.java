/*
 * A setting holding a Runnable. ConfigManager writes no entry for it.
 */
package code.miaware.api.module.setting;

public class RunSetting extends Setting<Runnable> {
    public RunSetting(String name) {
        super(name);
    }

    @Override
    public RunSetting value(Runnable value) {
        super.value(value);
        return this;
    }
}
