/*
 * Measures wall-clock milliseconds since construction or the last reset(); finished() is true once
 * that many milliseconds have passed.
 */
package code.miaware.api.utils.math;

public class TimerUtil {
    private long start = System.currentTimeMillis();

    public void reset() {
        start = System.currentTimeMillis();
    }

    public boolean finished(long ms) {
        return getElapsedTime() >= ms;
    }

    public long getElapsedTime() {
        return System.currentTimeMillis() - start;
    }
}
