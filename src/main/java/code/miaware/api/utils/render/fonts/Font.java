package code.miaware.api.utils.render.fonts;

import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.render.ScissorUtil;

import java.awt.Color;
import java.time.Duration;

import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Text of any size, measured and drawn through the game's text renderer scaled by size / 9 (the
 * game font's line height). (x, y) is the top-left corner of the text.
 */
public class Font implements QuickImports {
    private static final float BASE_SIZE = 9f;

    public void drawText(class_4587 matrixStack, String text, float x, float y, float size, Color color) {
        // The game draws any colour with an alpha below 4 fully opaque, so faded text is skipped.
        if (text == null || text.isEmpty() || color.getAlpha() < 4) return;
        float scale = size / BASE_SIZE;
        matrixStack.method_22903();
        matrixStack.method_46416(x, y, 0f);
        matrixStack.method_22905(scale, scale, 1f);
        class_4597.class_4598 consumers = mc.method_22940().method_23000();
        mc.field_1772.method_27521(text, 0f, 0f, color.getRGB(), false, matrixStack.method_23760().method_23761(),
                consumers, class_327.class_6415.field_33993, 0, 15728880);
        consumers.method_22993();
        matrixStack.method_22909();
    }

    public float getWidth(String text, float size) {
        return mc.field_1772.method_1727(text) * size / BASE_SIZE;
    }

    public float getHeight(float size) {
        return size;
    }

    public void drawCenteredText(class_4587 matrixStack, String text, float x, float y, float size, Color color) {
        drawText(matrixStack, text, x - getWidth(text, size) / 2f, y, size, color);
    }

    /**
     * Each character's colour runs between from and to, a wave of period span pixels that moves
     * with time.
     */
    public void drawGradientText(class_4587 matrixStack, String text, float x, float y, float size, Color from, Color to, float span) {
        float offset = 0f;
        double time = System.currentTimeMillis() / 1000.0;
        for (int i = 0; i < text.length(); i++) {
            String character = String.valueOf(text.charAt(i));
            float t = (float) (Math.sin((offset / Math.max(1f, span) - time) * Math.PI) + 1.0) / 2f;
            drawText(matrixStack, character, x + offset, y, size, mix(from, to, t));
            offset += getWidth(character, size);
        }
    }

    /**
     * Text wider than maxWidth scrolls inside it: it waits for pause, slides to its end over
     * scroll, waits again and slides back. fade is the width of the soft edges.
     */
    public void drawWrap(class_4587 matrixStack, String text, float x, float y, float maxWidth, float size, Color color,
                         float fade, Duration pause, Duration scroll) {
        float overflow = getWidth(text, size) - maxWidth;
        if (overflow <= 0f) {
            drawText(matrixStack, text, x, y, size, color);
            return;
        }
        long pauseMs = pause.toMillis();
        long scrollMs = Math.max(1L, scroll.toMillis());
        long phase = System.currentTimeMillis() % (2 * (pauseMs + scrollMs));
        float progress;
        if (phase < pauseMs) progress = 0f;
        else if (phase < pauseMs + scrollMs) progress = (phase - pauseMs) / (float) scrollMs;
        else if (phase < 2 * pauseMs + scrollMs) progress = 1f;
        else progress = 1f - (phase - 2 * pauseMs - scrollMs) / (float) scrollMs;

        ScissorUtil.start(matrixStack, x, y - 1f, maxWidth, getHeight(size) + 2f);
        drawText(matrixStack, text, x - overflow * progress, y, size, color);
        ScissorUtil.stop(matrixStack);
    }

    public void drawIcon(class_4587 matrixStack, char icon, float x, float y, float size, Color color) {
        drawText(matrixStack, String.valueOf(icon), x, y, size, color);
    }

    private static Color mix(Color a, Color b, float t) {
        return new Color(
                Math.round(a.getRed() + (b.getRed() - a.getRed()) * t),
                Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * t),
                Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * t),
                Math.round(a.getAlpha() + (b.getAlpha() - a.getAlpha()) * t));
    }
}
