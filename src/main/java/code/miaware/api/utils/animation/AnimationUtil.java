/*
 * Holds one animated number: run() records the start value, target, duration, easing and start
 * time, and update() recomputes value from the elapsed fraction. Callers therefore call update()
 * each frame before reading getValue(). The value lands exactly on the target once the duration
 * has passed.
 */
package code.miaware.api.utils.animation;

import lombok.Getter;

/**
 * A value tweened over wall-clock time. Callers call run() every frame with the wanted target; a
 * new tween starts from the current value only when the target changes. update() advances it.
 */
public class AnimationUtil {
    @Getter
    private double value;
    private double from;
    private double target;
    private long start;
    private long duration;
    private Easing easing = Easing.LINEAR;

    public void update() {
        if (value == target) return;
        // A zero or negative duration gives progress 1, so the value jumps straight to the target
        // instead of dividing by zero.
        double progress = duration <= 0 ? 1 : (System.currentTimeMillis() - start) / (double) duration;
        value = progress >= 1 ? target : from + (target - from) * easing.apply(progress);
    }

    public void run(double target, long duration, Easing easing) {
        run(target, duration, easing, true);
    }

    /**
     * @param safe false restarts the tween even when the target is unchanged
     */
    public void run(double target, long duration, Easing easing, boolean safe) {
        if (safe && target == this.target) return;
        from = value;
        this.target = target;
        this.duration = duration;
        this.easing = easing;
        start = System.currentTimeMillis();
    }

    /**
     * Jumps to value and stops any tween.
     */
    public void setValue(double value) {
        this.value = value;
        from = value;
        target = value;
    }
}
