/*
 * Keeps a phase in 0..1 that update() advances by real elapsed nanoseconds, one full turn every
 * four seconds. getAnimatedColor() turns that phase into a cosine blend of the theme colours,
 * which starts at the primary when the phase is 0.
 */
package code.miaware.api.utils.color;

import java.awt.Color;

import lombok.experimental.UtilityClass;

/**
 * One colour that flows between the theme's primary and secondary while enabled, advanced once a
 * frame by update(); while disabled it is the primary.
 */
@UtilityClass
public class ThemeGradientAnimator {
    private final float CYCLE_SECONDS = 4f;
    private boolean enabled = true;
    private double phase;
    private long lastUpdate;

    public void update() {
        long now = System.nanoTime();
        // The first call only records the time. While disabled, the phase holds still but
        // lastUpdate keeps moving, so enabling again does not jump.
        if (lastUpdate != 0 && enabled) phase = (phase + (now - lastUpdate) / 1e9 / CYCLE_SECONDS) % 1.0;
        lastUpdate = now;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public Color getAnimatedColor() {
        if (!enabled) return UIColors.primary();
        return ColorUtil.interpolate(UIColors.primary(), UIColors.secondary(), (float) (1 - Math.cos(phase * Math.PI * 2)) / 2f);
    }

    public Color getAnimatedColor(int alpha) {
        return ColorUtil.setAlpha(getAnimatedColor(), alpha);
    }
}
