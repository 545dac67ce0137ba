/*
 * Interpolation and number-formatting helpers; the tick interpolation reads this frame's partial
 * tick from the client through mc.
 */
package code.miaware.api.utils.math;

import code.miaware.api.system.interfaces.QuickImports;

import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.experimental.UtilityClass;

@UtilityClass
public class MathUtil implements QuickImports {
    /**
     * Moves current toward target by factor of the distance (exponential smoothing).
     */
    public float interpolate(float current, float target, float factor) {
        return current + (target - current) * factor;
    }

    /**
     * The value between the previous and the current tick at this frame's tick delta.
     */
    public float interpolate(double prev, double current) {
        return (float) (prev + (current - prev) * mc.method_61966().method_60637(false));
    }

    /**
     * value rounded to step, written with as many decimals as step has: (19.96, 0.1) gives "20.0".
     */
    public String formatStepValue(float value, float step) {
        // Float.toString keeps the short decimal form, so 0.1 gets scale 1 rather than a long
        // binary expansion. stripTrailingZeros gives 1.0 scale 0 and 10 scale -1, which the max
        // raises to 0.
        BigDecimal stepDecimal = new BigDecimal(Float.toString(step)).stripTrailingZeros();
        int scale = Math.max(0, stepDecimal.scale());
        double rounded = Math.round(value / step) * (double) step;
        return new BigDecimal(rounded).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
