/*
 * A float setting built by chaining step, range, value, setVisible and onAction. Every value(...),
 * including the one setValue makes, is snapped to the step and then clamped into the range.
 */
package code.miaware.api.module.setting;

import java.util.function.Supplier;

import lombok.Getter;

/**
 * A number between min and max, in steps of step. Values are kept inside the range and on the
 * step once a range is given.
 */
@Getter
public class SliderSetting extends Setting<Float> {
    /**
     * Infinite until range(...) is called, so clamping changes nothing before then.
     */
    private float min = Float.NEGATIVE_INFINITY;
    private float max = Float.POSITIVE_INFINITY;
    /**
     * 0 means no snapping.
     */
    private float step;

    public SliderSetting(String name) {
        super(name);
        value = 0f;
    }

    @Override
    public SliderSetting value(Float value) {
        float v = value;
        if (step > 0 && min != Float.NEGATIVE_INFINITY) {
            // Snaps to the nearest step counted from min. With min 0 and step 0.5, a value of 1.3
            // gives round(2.6) = 3 steps, so 1.5.
            v = min + Math.round((v - min) / step) * step;
        }
        // Clamps after snapping, so a value snapped past max ends at max.
        super.value(Math.max(min, Math.min(max, v)));
        return this;
    }

    public SliderSetting range(float min, float max) {
        this.min = min;
        this.max = max;
        // Reapplies the current value so it fits the new range. step(...) does not reapply, so
        // call it before range(...) if the stored value should be snapped.
        return value(value);
    }

    public SliderSetting step(float step) {
        this.step = step;
        return this;
    }

    @Override
    public SliderSetting setVisible(Supplier<Boolean> visible) {
        super.setVisible(visible);
        return this;
    }

    @Override
    public SliderSetting onAction(Runnable action) {
        super.onAction(action);
        return this;
    }
}
