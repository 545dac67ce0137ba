/*
 * Small java.awt.Color helpers that replace alpha, blend all four channels linearly, and build a
 * time-driven sine blend on top of that blend.
 */
package code.miaware.api.utils.color;

import java.awt.Color;

import lombok.experimental.UtilityClass;

@UtilityClass
public class ColorUtil {
    public Color setAlpha(Color color, int alpha) {
        // Alpha is clamped to 0..255 because Color's constructor rejects anything outside that
        // range.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
    }

    /**
     * t = 0 gives a, t = 1 gives b; t is clamped to 0..1.
     */
    public Color interpolate(Color a, Color b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        return new Color(
                Math.round(a.getRed() + (b.getRed() - a.getRed()) * t),
                Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * t),
                Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * t),
                Math.round(a.getAlpha() + (b.getAlpha() - a.getAlpha()) * t));
    }

    /**
     * Swings between a and b and back, speed times a second.
     */
    public Color gradient(float speed, Color a, Color b) {
        // Seconds times speed gives the number of turns, so speed 0.5 goes from a to b and back in
        // two seconds.
        double phase = System.currentTimeMillis() / 1000.0 * speed * Math.PI * 2;
        return interpolate(a, b, (float) (Math.sin(phase) + 1) / 2f);
    }
}
