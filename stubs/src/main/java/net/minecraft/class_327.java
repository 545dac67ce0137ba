// Stand-in for Minecraft's TextRenderer (class_327), so the mod runs here; only the members the mod uses.
// Every glyph advances 6 px and lines are 9 px high; draws record the visible text at its screen position.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import standin.game.Recorder;

public class class_327 {
    public static final int ADVANCE = 6;
    public final int field_2000 = 9;

    /** The characters a draw shows: a section sign and the code after it are formatting, not glyphs. */
    public static String visible(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') i++;
            else sb.append(c);
        }
        return sb.toString();
    }

    /**
     * For example, "§cHi" measures 2 × 6 = 12 here.
     */
    public int method_1727(String text) { return text == null ? 0 : visible(text).codePointCount(0, visible(text).length()) * ADVANCE; }

    public int method_27525(class_5348 text) { return method_1727(text.getString()); }

    public int method_30880(class_5481 text) { return method_1727(text.string()); }

    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        // The colour, background, light and layer are ignored; only the visible text and its
        // transformed position are recorded, while the game draws coloured glyphs.
        Vector3f pos = matrix.transformPosition(x, y, 0.0F, new Vector3f());
        String shown = visible(text);
        Recorder.text(pos.x(), pos.y(), shown);
        Recorder.vertices(4 * (int) shown.chars().filter(c -> c != ' ').count() * (shadow ? 2 : 1));
        return (int) x + method_1727(text) + (shadow ? 1 : 0);
    }

    public int method_27522(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        return method_27521(text.getString(), x, y, color, shadow, matrix, vertexConsumers, layerType, backgroundColor, light);
    }

    public int method_22942(class_5481 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        return method_27521(text.string(), x, y, color, shadow, matrix, vertexConsumers, layerType, backgroundColor, light);
    }

    public enum class_6415 {
        field_33993,
        field_33994
    }
}
