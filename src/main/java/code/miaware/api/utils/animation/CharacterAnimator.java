/*
 * Animates text changes one character index at a time. Each update call advances every running
 * animation by the real seconds elapsed, drops the finished ones, then compares the new string
 * with the previous one and starts a fresh animation at each index that changed. Rendering code
 * then asks for an index's vertical offset, alpha and displayed character. Indices with no running
 * animation get an offset of 0, an alpha of 1 and their own character. Glitch mode lasts 0.8 s and
 * shows random characters before fading in, while the normal mode lasts 0.3 s and only slides and
 * fades in.
 */
package code.miaware.api.utils.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CharacterAnimator {
    /**
     * Keyed by character index, and an index with no entry renders unchanged.
     */
    private final Map<Integer, CharAnimation> animations = new HashMap<>();
    private String currentText = "";
    /**
     * Zero means there has been no update yet, so the first call uses a delta of zero.
     */
    private long lastUpdateTime = 0;
    private final boolean useGlitch;

    public CharacterAnimator() {
        this(false);
    }

    public CharacterAnimator(boolean useGlitch) {
        this.useGlitch = useGlitch;
    }

    private boolean shouldAnimate(String newText, boolean forceAnimation) {
        if (!forceAnimation && newText.equals(currentText)) return false;
        return true;
    }

    public void update(String newText) {
        update(newText, false);
    }

    public void update(String newText, boolean forceAnimation) {
        long currentTime = System.currentTimeMillis();
        // Delta is in seconds, so two calls 16 ms apart give 0.016.
        float delta = lastUpdateTime > 0 ? (currentTime - lastUpdateTime) / 1000.0f : 0.0f;
        lastUpdateTime = currentTime;

        // Update existing animations
        for (CharAnimation anim : animations.values()) {
            anim.update(delta);
        }

        // Remove finished animations
        animations.entrySet().removeIf(entry -> entry.getValue().isFinished());

        // Check for changes
        if (newText.equals(currentText) && !forceAnimation) return;
        
        // Walks the length of the longer string and pads the shorter one with spaces. Shrinking
        // text therefore animates a space into each vacated index. For example, going from "ab" to
        // "acd" animates indices 1 and 2 but not 0.
        int maxLen = Math.max(currentText.length(), newText.length());
        for (int i = 0; i < maxLen; i++) {
            char oldChar = i < currentText.length() ? currentText.charAt(i) : ' ';
            char newChar = i < newText.length() ? newText.charAt(i) : ' ';

            if (oldChar != newChar || forceAnimation) {
                float duration = useGlitch ? 0.8f : 0.3f;
                // Replaces any animation already running at that index and restarts it from zero,
                // and with forceAnimation every index restarts.
                animations.put(i, new CharAnimation(newChar, duration, useGlitch));
            }
        }
        currentText = newText;
    }

    public float getOffsetY(int index) {
        CharAnimation anim = animations.get(index);
        return anim != null ? anim.getOffsetY() : 0.0f;
    }

    public float getAlpha(int index) {
        CharAnimation anim = animations.get(index);
        return anim != null ? anim.getAlpha() : 1.0f;
    }

    public char getDisplayChar(int index, char originalChar) {
        CharAnimation anim = animations.get(index);
        return anim != null ? anim.getDisplayChar(originalChar) : originalChar;
    }

    /**
     * Holds one index's animation state, with elapsed clamped to duration so progress stays
     * between 0 and 1.
     */
    private static class CharAnimation {
        private final char targetChar;
        private float elapsed = 0.0f;
        private final float duration;
        private final boolean useGlitch;
        private static final Random RANDOM = new Random();
        private static final String GLITCH_CHARS = "日月火水木金土天地人口田目手心雨風雪花鳥魚犬猫山川森林海空星光影夢希望愛友平和力強勇気笑涙幸運命絆縁道未来過去現在";

        private char currentGlitchChar;
        private float nextGlitchChange = 0.0f;

        public CharAnimation(char character, float duration, boolean useGlitch) {
            this.targetChar = character;
            this.duration = duration;
            this.useGlitch = useGlitch;
            this.currentGlitchChar = getRandomGlitchChar();
            // The first random character is picked here and the first swap comes after 0.05 s.
            this.nextGlitchChange = 0.05f;
        }

        public void update(float delta) {
            elapsed += delta;
            if (elapsed > duration) {
                elapsed = duration;
            }

            if (useGlitch && !isFinished()) {
                nextGlitchChange -= delta;
                if (nextGlitchChange <= 0) {
                    currentGlitchChar = getRandomGlitchChar();
                    // Later swaps come at random intervals between 0.03 s and 0.08 s.
                    nextGlitchChange = 0.03f + RANDOM.nextFloat() * 0.05f;
                }
            }
        }

        public float getProgress() {
            return Math.min(elapsed / duration, 1.0f);
        }

        public boolean isFinished() {
            return elapsed >= duration;
        }

        public float getOffsetY() {
            if (isFinished()) return 0.0f;
            
            float progress = getProgress();
            // Uses a cubic ease-out that slides the character from -20 up to 0. At progress 0.5,
            // eased is 0.875, so the offset is -2.5.
            float eased = 1.0f - (float)Math.pow(1.0f - progress, 3);
            return -20.0f * (1.0f - eased);
        }

        public float getAlpha() {
            if (isFinished()) return 1.0f;
            
            float progress = getProgress();
            if (useGlitch) {
                // Glitch mode stays fully opaque for the first 60% of progress, then alpha rises
                // linearly from 0 to 1, so progress 0.8 gives 0.5.
                if (progress < 0.6f) return 1.0f;
                return (progress - 0.6f) / 0.4f;
            }
            
            // Fades in over roughly the first 30% of progress, so progress 0.15 gives 0.495.
            return Math.min(progress * 3.3f, 1.0f);
        }

        public char getDisplayChar(char original) {
            if (useGlitch && !isFinished()) {
                float progress = getProgress();
                // The random character shows only for the first 60% of a glitch animation, and
                // after that the caller's character is returned.
                if (progress < 0.6f) {
                    return currentGlitchChar;
                }
                return original;
            }
            return original;
        }

        private static char getRandomGlitchChar() {
            return GLITCH_CHARS.charAt(RANDOM.nextInt(GLITCH_CHARS.length()));
        }
    }

    /**
     * Since currentText becomes empty, the next non-empty text animates every index, and its delta
     * is zero.
     */
    public void reset() {
        animations.clear();
        currentText = "";
        lastUpdateTime = 0;
    }
}
