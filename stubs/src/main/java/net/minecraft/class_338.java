// Stand-in for Minecraft's ChatHud (class_338), so the mod runs here; only the members the mod uses.
// Messages and their wrapped visible lines are kept newest first, at most 100 each, as in the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private final class_310 field_2062;
    private final List<class_303> field_2061 = new ArrayList<>();
    private final List<class_303.class_7590> field_2064 = new ArrayList<>();
    private final List<String> field_2067 = new ArrayList<>();
    private int field_2066;

    public class_338(class_310 client) {
        this.field_2062 = client;
    }

    public void method_1805(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused) {
        int visibleLineCount = method_1813();
        if (field_2064.isEmpty()) return;
        int width = method_1811();
        int lineHeight = 9;
        int bottom = context.method_51443() - 40;
        context.method_51448().method_22903();
        context.method_51448().method_46416(4.0F, 0.0F, 0.0F);
        for (int r = 0; r + field_2066 < field_2064.size() && r < visibleLineCount; r++) {
            class_303.class_7590 visible = field_2064.get(r + field_2066);
            if (visible == null) continue;
            int age = currentTick - visible.comp_895();
            if (age >= 200 && !focused) continue;
            double opacity = focused ? 1.0 : opacityMultiplier(age);
            int textAlpha = (int) (255.0 * opacity);
            int backgroundAlpha = (int) (255.0 * opacity * 0.5);
            if (textAlpha <= 3) continue;
            int y = bottom - r * lineHeight;
            context.method_25294(-4, y - lineHeight, width + 4 + 4, y, backgroundAlpha << 24);
            class_7591 indicator = visible.comp_897();
            if (indicator != null) {
                context.method_25294(-4, y - lineHeight, -2, y, indicator.comp_899() | textAlpha << 24);
                if (focused && visible.comp_898() && indicator.comp_900() != null) {
                    method_44719(context, 4 + field_2062.field_1772.method_30880(visible.comp_896()), y - lineHeight, indicator.comp_900());
                }
            }
            context.method_51448().method_22903();
            context.method_51448().method_46416(0.0F, 0.0F, 50.0F);
            context.method_35720(field_2062.field_1772, visible.comp_896(), 0, y - lineHeight + 1, 0xFFFFFF + (textAlpha << 24));
            context.method_51448().method_22909();
        }
        context.method_51448().method_22909();
    }

    private static double opacityMultiplier(int age) {
        double d = age / 200.0;
        d = 1.0 - d;
        d *= 10.0;
        d = Math.min(Math.max(d, 0.0), 1.0);
        return d * d;
    }

    /**
     * An empty body: the indicator icon is not drawn, while the game draws it beside the line.
     */
    private void method_44719(class_332 context, int x, int y, class_7591.class_7592 icon) {
    }

    /**
     * 320 is the game's chat width at the default chat width and scale options; here changing
     * those options has no effect.
     */
    public int method_1811() { return 320; }

    public void method_1802(int scroll) {
        field_2066 = Math.max(0, Math.min(field_2066 + scroll, field_2064.size() - method_1813()));
    }

    /** Remembers a line the player sent, newest last, at most 100 (the chat field's up/down history). */
    public void method_1803(String message) {
        if (field_2067.isEmpty() || !field_2067.get(field_2067.size() - 1).equals(message)) field_2067.add(message);
        if (field_2067.size() > 100) field_2067.remove(0);
    }

    public List<String> method_1809() { return field_2067; }

    /**
     * Likewise 180 and 90 are the game's focused and unfocused chat heights at default options, so
     * this gives 20 or 10 lines.
     */
    public int method_1813() { return (field_2062.field_1755 instanceof class_408 ? 180 : 90) / 9; }

    public void method_1812(class_2561 message) {
        method_44811(message, null, field_2062.method_1542() ? class_7591.method_44709() : class_7591.method_44710());
    }

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        class_303 line = new class_303(field_2062.field_1705.method_1738(), message, signature, indicator);
        logChatMessage(line);
        method_1815(line);
        method_58744(line);
    }

    private void logChatMessage(class_303 line) {
        System.out.println("[chat] " + line.comp_893().getString().replace("\r", "\\r").replace("\n", "\\n"));
    }

    private void method_1815(class_303 message) {
        int width = method_1811();
        if (message.method_58742() != null) width -= 9 + 4 + 2;
        List<String> lines = wrap(message.comp_893().getString(), width);
        for (int i = 0; i < lines.size(); i++) {
            String text = lines.get(i);
            // A scrolled-up view is not kept in place here; the game, while the chat is focused
            // and scrolled, scrolls one more line for each new one.
            field_2064.add(0, new class_303.class_7590(message.comp_892(), () -> text, message.comp_894(), i == lines.size() - 1));
        }
        while (field_2064.size() > 100) field_2064.remove(field_2064.size() - 1);
    }

    private void method_58744(class_303 message) {
        field_2061.add(0, message);
        while (field_2061.size() > 100) field_2061.remove(field_2061.size() - 1);
    }

    /** Breaks text into lines no wider than the chat, at spaces where it can, as the game's line breaking does. */
    private List<String> wrap(String text, int width) {
        class_327 renderer = field_2062.field_1772;
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            while (renderer.method_1727(rest) > width) {
                int end = 0;
                while (end < rest.length() && renderer.method_1727(rest.substring(0, end + 1)) <= width) end++;
                int space = rest.lastIndexOf(' ', end);
                int cut = space > 0 ? space : Math.max(end, 1);
                lines.add(rest.substring(0, cut));
                rest = rest.substring(space > 0 ? cut + 1 : cut);
            }
            lines.add(rest);
        }
        return lines;
    }
}
