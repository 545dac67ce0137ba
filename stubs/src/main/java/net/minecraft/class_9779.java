// Stand-in for Minecraft's RenderTickCounter (class_9779), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_9779 {
    float method_60637(boolean ignoreFreeze);

    float method_60636();

    /** Counts game ticks (20 a second) from frame times, as the game's dynamic counter does. */
    class class_9781 implements class_9779 {
        private final float tickTime;
        private float lastFrameDuration;
        private float tickDelta;
        private long prevTimeMillis;

        public class_9781(float tps, long timeMillis) {
            this.tickTime = 1000.0F / tps;
            this.prevTimeMillis = timeMillis;
        }

        public int method_60646(long timeMillis, boolean tick) {
            // A frame with tick false changes nothing here, while the game still advances its
            // clock and only reports no ticks.
            if (!tick) return 0;
            lastFrameDuration = (timeMillis - prevTimeMillis) / tickTime;
            prevTimeMillis = timeMillis;
            tickDelta += lastFrameDuration;
            int ticks = (int) tickDelta;
            tickDelta -= ticks;
            return ticks;
        }

        @Override
        public float method_60637(boolean ignoreFreeze) { return tickDelta; }

        @Override
        public float method_60636() { return lastFrameDuration; }
    }
}
