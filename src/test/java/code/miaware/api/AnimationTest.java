/*
 * Checks AnimationUtil against the wall clock. run sets a target, a duration in milliseconds and
 * an easing; update moves the value along the curve; getValue reads it.
 */
package code.miaware.api;

import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AnimationTest {
    /**
     * A run eases from where the value is to its target along its easing, lands on the target
     * exactly when its time is up, and a new target starts from where the value has got to.
     */
    @Test
    void animationReachesItsTargetAlongItsEasing() throws InterruptedException {
        AnimationUtil animation = new AnimationUtil();
        long before = System.currentTimeMillis();
        animation.run(10, 300, Easing.CUBIC_OUT);
        long started = System.currentTimeMillis();
        Thread.sleep(100);
        long from = System.currentTimeMillis();
        animation.update();
        long to = System.currentTimeMillis();
        double value = animation.getValue();
        // The elapsed time lies between from−started and to−before, so the value must lie between
        // the eased values at those two bounds.
        assertTrue(value >= 10 * Easing.CUBIC_OUT.apply((from - started) / 300.0) && value <= 10 * Easing.CUBIC_OUT.apply((to - before) / 300.0), "" + value);
        // CUBIC_OUT rises fast at first, so after about a third of the time it is ahead of a
        // straight line.
        assertTrue(value > 10 * (to - before) / 300.0, "ahead of a linear run");

        animation.run(10, 300, Easing.CUBIC_OUT);
        Thread.sleep(250);
        animation.update();
        // About 350 ms have passed since the first run, past its 300, so the value is exactly 10.
        assertEquals(10, animation.getValue(), "the same target does not restart the run");

        animation.run(0, 200, Easing.EXPO_OUT);
        animation.update();
        // Right after a new run the value is still near 10, not restarted from 0.
        assertTrue(animation.getValue() > 9, "a new target starts from the value");
        Thread.sleep(250);
        animation.update();
        assertEquals(0, animation.getValue());
    }
}
