/*
 * Draws a scrollable reference sheet of letters rendered in eleven icon fonts from Fonts. Each
 * section has a colour-coded header and a grid of glyphs, with a small caption above each glyph.
 * method_25394 shifts all content up by scrollOffset and stacks the sections one below another,
 * reusing the shared col/row counters. It computes maxScroll only at its end, from where the last
 * section stopped. method_25401 clamps scrollOffset against that stored value, so the scroll limit
 * always comes from the previous draw.
 */
package code.miaware.client.ui.test;

import code.miaware.api.utils.render.fonts.Fonts;

import java.awt.Color;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Тестовый экран для проверки всех шрифтов с иконками в Minecraft
 * Показывает все шрифты подряд
 */
public class IconTestScreen extends class_437 {
    /**
     * Vertical distance in pixels that the content is shifted up; method_25401 clamps it to the
     * range 0 to maxScroll each time it changes it.
     */
    private float scrollOffset = 0;
    /**
     * Written only at the end of each draw. It is 0 until the first draw, so scrolling before then
     * leaves scrollOffset at 0.
     */
    private float maxScroll = 0;

    public IconTestScreen() {
        super(class_2561.method_43470("Icon Test"));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each unit of verticalAmount moves 20 pixels: a value of 1 lowers the offset by 20, and
        // -1 raises it by 20. The lower clamp runs first, so when maxScroll is 0 the result is
        // always 0.
        scrollOffset -= (float) verticalAmount * 20;
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        // Reports the input as handled whether or not the offset actually changed.
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Called before the translation is applied, so what it draws is not shifted by the scroll
        // offset.
        super.method_25420(context, mouseX, mouseY, delta);

        class_4587 matrices = context.method_51448();

        // This call and the matching one at the end of the method bracket the -scrollOffset
        // translation, so it does not leak into later drawing.
        matrices.method_22903();
        matrices.method_46416(0, -scrollOffset, 0);

        float startX = 25;

        float startY = 50;

        // Glyph size for every icon font. Captions use size 6 and headers size 8.
        float iconSize = 18;

        // Serves as both the column pitch and the row pitch of every grid.
        float spacing = 30;

        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        int col = 0;
        int row = 0;
        // Thirteen columns lay out the 26 letters in exactly two rows.
        int maxCols = 13;

        // The first header sits at a fixed y of 3. Each later header is placed 25 above its own
        // grid's first row.
        Fonts.SF_BOLD.drawText(matrices, "ICONS (Fonts.ICONS)", 10, 3, 8, Color.YELLOW);
        for (int i = 0; i < alphabet.length(); i++) {
            char letter = alphabet.charAt(i);
            String letterStr = String.valueOf(letter);
            float x = startX + col * spacing;
            float y = startY + row * spacing;

            // The caption is offset 2 right and 12 up from the glyph's origin so it sits just
            // above the 18-pixel icon.
            Fonts.SF_BOLD.drawText(matrices, letterStr, x + 2, y - 12, 6, Color.YELLOW);
            Fonts.ICONS.drawText(matrices, letterStr, x, y, iconSize, Color.WHITE);

            col++;
            // Wrapping at maxCols: after the 13th letter col becomes 13, resets to 0, and row
            // becomes 1.
            if (col >= maxCols) {
                col = 0;
                row++;
            }
        }

        // A full 26-letter section ends with row at 2, so the next grid starts three spacings plus
        // 5 lower. That is 50 + 3*30 + 5 = 145, which puts its header at 120.
        float nurikY = startY + (row + 1) * spacing + 5;
        Fonts.SF_BOLD.drawText(matrices, "ICONS_NURIK (Fonts.ICONS_NURIK)", 10, nurikY - 25, 8, Color.CYAN);
        col = 0;
        row = 0;
        for (int i = 0; i < alphabet.length(); i++) {
            char letter = alphabet.charAt(i);
            String letterStr = String.valueOf(letter);
            float x = startX + col * spacing;
            float y = nurikY + row * spacing;

            Fonts.SF_BOLD.drawText(matrices, letterStr, x + 2, y - 12, 6, Color.CYAN);
            Fonts.ICONS_NURIK.drawText(matrices, letterStr, x, y, iconSize, Color.WHITE);

            col++;
            if (col >= maxCols) {
                col = 0;
                row++;
            }
        }

        float deshuxY = nurikY + (row + 1) * spacing + 5;
        // Only this grid, the ICOES grid and nothing else use lowercaseAlphabet; every other font
        // section iterates the uppercase string.
        Fonts.SF_BOLD.drawText(matrices, "ICONS_DESHUX (Fonts.ICONS_DESHUX) - lowercase only!", 10, deshuxY - 25, 8, Color.MAGENTA);
        col = 0;
        row = 0;
        String lowercaseAlphabet = "abcdefghijklmnopqrstuvwxyz";
        // Each section repeats the same grid walk, changing only the font, the caption colour, the
        // character set and the base y taken from the section above.
        for (int i = 0; i < lowercaseAlphabet.length(); i++) {
            char letter = lowercaseAlphabet.charAt(i);
            String letterStr = String.valueOf(letter);
            float x = startX + col * spacing;
            float y = deshuxY + row * spacing;

            Fonts.SF_BOLD.drawText(matrices, letterStr, x + 2, y - 12, 6, Color.MAGENTA);
            Fonts.ICONS_DESHUX.drawText(matrices, letterStr, x, y, iconSize, Color.WHITE);

            col++;
            if (col >= maxCols) {
                col = 0;
                row++;
            }
        }

        // The step between sections is always 95 here, because every earlier section draws all 26
        // letters.
        float iconY = deshuxY + (row + 1) * spacing + 5;
        Fonts.SF_BOLD.drawText(matrices, "ICON (Fonts.ICON)", 10, iconY - 25, 8, Color.GREEN);
        col = 0;
        row = 0;
        for (int i = 0; i < alphabet.length(); i++) {
            char letter = alphabet.charAt(i);
            String letterStr = String.valueOf(letter);
            float x = startX + col * spacing;
            float y = iconY + row * spacing;

            Fonts.SF_BOLD.drawText(matrices, letterStr, x + 2, y - 12, 6, Color.GREEN);
            Fonts.ICON.drawText(matrices, letterStr, x, y, iconSize, Color.WHITE);

            col++;
            if (col >= maxCols) {
                col = 0;
                row++;
            }
        }

        float icoesY = iconY + (row + 1) * spacing + 5;
        Fonts.SF_BOLD.drawText(matrices, "ICOES (Fonts.ICOES)", 10, icoesY - 25, 8, Color.ORANGE);
        col = 0;
        row = 0;
        // Lowercase letters again, reusing the string declared for the ICONS_DESHUX section.
        for (int i = 0; i < lowercaseAlphabet.length(); i++) {
            char letter = lowercaseAlphabet.charAt(i);
            String letterStr = String.valueOf(letter);
            float x = startX + col * spacing;
            float y = icoesY + row * spacing;

            Fonts.SF_BOLD.drawText(matrices, letterStr, x + 2, y - 12, 6, Color.ORANGE);
            Fonts.ICOES.drawText(matrices, letterStr, x, y, iconSize, Color.WHITE);

            col++;
            if (col >= maxCols) {
                col = 0;
                row++;
            }
        }

        float icolistY = icoesY + (row + 1) * spacing + 5;
        // A new Color is built for the header and for each caption drawn in this and the following
        // sections.
        Fonts.SF_BOLD.drawText(matrices, "ICOLIST (Fonts.ICOLIST)", 10, icolistY - 25, 8, new Color(255, 100, 255));
        col = 0;
        row = 0;
        for (int i = 0; i < alphabet.length(); i++) {
            char letter = alphabet.charAt(i);
            String letterStr = String.valueOf(letter);
            float x = startX + col * spacing;
            float y = icolistY + row * spacing;

            Fonts.SF_BOLD.drawText(matrices, letterStr, x + 2, y - 12, 6, new Color(255, 100, 255));
            Fonts.ICOLIST.drawText(matrices, letterStr, x, y, iconSize, Color.WHITE);

            col++;
            if (col >= maxCols) {
                col = 0;
                row++;
            }
        }

        float clickguiY = icolistY + (row + 1) * spacing + 5;
        Fonts.SF_BOLD.drawText(matrices, "CLICKGUI (Fonts.CLICKGUI)", 10, clickguiY - 25, 8, new Color(100, 255, 255));
        col = 0;
        row = 0;
        for (int i = 0; i < alphabet.length(); i++) {
            char letter = alphabet.charAt(i);
            String letterStr = String.valueOf(letter);
            float x = startX + col * spacing;
            float y = clickguiY + row * spacing;

            Fonts.SF_BOLD.drawText(matrices, letterStr, x + 2, y - 12, 6, new Color(100, 255, 255));
            Fonts.CLICKGUI.drawText(matrices, letterStr, x, y, iconSize, Color.WHITE);

            col++;
            if (col >= maxCols) {
                col = 0;
                row++;
            }
        }

        // With every section 95 apart, this grid starts at 715 and its header sits at 690.
        float danqY = clickguiY + (row + 1) * spacing + 5;
        Fonts.SF_BOLD.drawText(matrices, "ICON_DANQ (Fonts.ICON_DANQ)", 10, danqY - 25, 8, new Color(255, 255, 100));
        col = 0;
        row = 0;
        for (int i = 0; i < alphabet.length(); i++) {
            char letter = alphabet.charAt(i);
            String letterStr = String.valueOf(letter);
            float x = startX + col * spacing;
            float y = danqY + row * spacing;

            Fonts.SF_BOLD.drawText(matrices, letterStr, x + 2, y - 12, 6, new Color(255, 255, 100));
            Fonts.ICON_DANQ.drawText(matrices, letterStr, x, y, iconSize, Color.WHITE);

            col++;
            if (col >= maxCols) {
                col = 0;
                row++;
            }
        }

        float icotestY = danqY + (row + 1) * spacing + 5;
        Fonts.SF_BOLD.drawText(matrices, "ICOTEST (Fonts.ICOTEST)", 10, icotestY - 25, 8, new Color(100, 255, 100));
        col = 0;
        row = 0;
        for (int i = 0; i < alphabet.length(); i++) {
            char letter = alphabet.charAt(i);
            String letterStr = String.valueOf(letter);
            float x = startX + col * spacing;
            float y = icotestY + row * spacing;

            Fonts.SF_BOLD.drawText(matrices, letterStr, x + 2, y - 12, 6, new Color(100, 255, 100));
            Fonts.ICOTEST.drawText(matrices, letterStr, x, y, iconSize, Color.WHITE);

            col++;
            if (col >= maxCols) {
                col = 0;
                row++;
            }
        }

        float nurY = icotestY + (row + 1) * spacing + 5;
        Fonts.SF_BOLD.drawText(matrices, "NUR (Fonts.NUR)", 10, nurY - 25, 8, new Color(255, 150, 150));
        col = 0;
        row = 0;
        for (int i = 0; i < alphabet.length(); i++) {
            char letter = alphabet.charAt(i);
            String letterStr = String.valueOf(letter);
            float x = startX + col * spacing;
            float y = nurY + row * spacing;

            Fonts.SF_BOLD.drawText(matrices, letterStr, x + 2, y - 12, 6, new Color(255, 150, 150));
            Fonts.NUR.drawText(matrices, letterStr, x, y, iconSize, Color.WHITE);

            col++;
            if (col >= maxCols) {
                col = 0;
                row++;
            }
        }

        // Eleventh and last section. By the same 95-pixel steps it starts at y 1000.
        float roleY = nurY + (row + 1) * spacing + 5;
        Fonts.SF_BOLD.drawText(matrices, "ROLE_ICONS (Fonts.ROLE_ICONS_BITMAP) - Custom Bitmap Icons", 10, roleY - 25, 8, new Color(255, 100, 200));
        col = 0;
        row = 0;
        // Nine characters fit in one row, so row stays 0 after this loop.
        String roleChars = "ABCDEFGHI";
        for (int i = 0; i < roleChars.length(); i++) {
            char letter = roleChars.charAt(i);
            String letterStr = String.valueOf(letter);
            float x = startX + col * spacing;
            float y = roleY + row * spacing;

            Fonts.SF_BOLD.drawText(matrices, letterStr, x + 2, y - 12, 6, new Color(255, 100, 200));
            // Draws through drawIcon with a char rather than drawText with a String, unlike every
            // other section.
            Fonts.ROLE_ICONS_BITMAP.drawIcon(matrices, letter, x, y, iconSize, Color.WHITE);

            col++;
            if (col >= maxCols) {
                col = 0;
                row++;
            }
        }

        Fonts.SF_REGULAR.drawText(matrices, "11 icon fonts available - scroll down to see all",
            10, context.method_51443() - 20 + scrollOffset, 7, Color.GRAY);

        // Total content height minus the window height, plus 50 of margin: 1000 + 30 - height +
        // 50. For a height of 480 that gives 600.
        maxScroll = roleY + (row + 1) * spacing - context.method_51443() + 50;
        // When the window is taller than the content, the result is negative and is clamped to 0,
        // which disables scrolling.
        if (maxScroll < 0) maxScroll = 0;

        // Restores the state saved before the translation.
        matrices.method_22909();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
