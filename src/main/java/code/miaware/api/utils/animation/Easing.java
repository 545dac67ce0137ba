/*
 * Each constant wraps a curve from 0..1 to eased progress. apply() clamps its input first, so an
 * overdue animation whose progress is past 1 still gets the curve's end value.
 */
package code.miaware.api.utils.animation;

import java.util.function.DoubleUnaryOperator;

/**
 * Maps the linear progress 0..1 of an animation to its eased progress.
 */
public enum Easing {
    LINEAR(t -> t),
    SINE_OUT(t -> Math.sin(t * Math.PI / 2)),
    CUBIC_IN(t -> t * t * t),
    CUBIC_OUT(t -> 1 - Math.pow(1 - t, 3)),
    QUINT_OUT(t -> 1 - Math.pow(1 - t, 5)),
    EXPO_IN(t -> t == 0 ? 0 : Math.pow(2, 10 * t - 10)),
    EXPO_OUT(t -> t == 1 ? 1 : 1 - Math.pow(2, -10 * t));

    private final DoubleUnaryOperator function;

    Easing(DoubleUnaryOperator function) {
        this.function = function;
    }

    public double apply(double t) {
        return function.applyAsDouble(Math.max(0, Math.min(1, t)));
    }
}
