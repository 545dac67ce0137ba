// Stand-in for Minecraft's DrawContext (class_332), so the mod runs here; only the members the mod uses.
// Draws no pixels: text goes through the TextRenderer's recorder and fills/textures count their 4 vertices.
package net.minecraft;

import java.util.function.Function;
import standin.game.Recorder;

public class class_332 {
    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final class_4597.class_4598 vertexConsumers;

    public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
        this.client = client;
        this.vertexConsumers = vertexConsumers;
    }

    public class_4587 method_51448() { return matrices; }

    public int method_51421() { return client.method_22683().method_4486(); }

    public int method_51443() { return client.method_22683().method_4502(); }

    public void method_51452() { vertexConsumers.method_22993(); }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Recorder.vertices(4);
    }

    public void method_25290(Function<class_2960, class_1921> layers, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight) {
        method_25291(layers, texture, x, y, u, v, width, height, textureWidth, textureHeight, -1);
    }

    public void method_25291(Function<class_2960, class_1921> layers, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight, int color) {
        layers.apply(texture);
        Recorder.vertices(4);
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return textRenderer.method_27521(text, x, y, color, true, matrices.method_23760().method_23761(), vertexConsumers,
                class_327.class_6415.field_33993, 0, 15728880);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_25303(textRenderer, text.getString(), x, y, color);
    }

    public int method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        return method_25303(textRenderer, text.string(), x, y, color);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    /**
     * An empty body: no item is drawn or counted, while the game renders the item's model or icon.
     */
    public void method_51427(class_1799 stack, int x, int y) {
    }

    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        if (stack.method_7947() != 1) {
            String count = String.valueOf(stack.method_7947());
            matrices.method_22903();
            matrices.method_46416(0.0F, 0.0F, 200.0F);
            method_25303(textRenderer, count, x + 19 - 2 - textRenderer.method_1727(count), y + 6 + 3, 0xFFFFFFFF);
            matrices.method_22909();
        }
        // The bar here is always green and no cooldown overlay is drawn; the game shades the bar
        // from green to red as damage grows and draws the cooldown over the slot.
        if (stack.method_7963() && stack.method_7919() > 0) {
            int barWidth = Math.round(13.0F - stack.method_7919() * 13.0F / stack.method_7936());
            method_25294(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            method_25294(x + 2, y + 13, x + 2 + barWidth, y + 14, 0xFF00FF00);
        }
    }
}
