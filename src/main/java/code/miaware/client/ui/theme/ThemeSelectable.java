/*
 * Draws one theme as a row and remembers where it was drawn, so that ThemeEditor can hit-test
 * clicks against the same box. The bounds are zero until the first render, so no click matches a
 * row before it has been drawn.
 */
package code.miaware.client.ui.theme;

import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;

import java.awt.Color;

import lombok.Getter;

import net.minecraft.class_4587;

/**
 * One theme's row in the theme editor: its name and its primary and secondary swatches.
 */
public class ThemeSelectable {
    @Getter
    private final Theme theme;
    /**
     * Set only by render(), and read by isHovered().
     */
    private float x, y, width, height;

    public ThemeSelectable(Theme theme) {
        this.theme = theme;
    }

    public void render(class_4587 matrixStack, float x, float y, float width, float height, boolean selected, float alpha) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        int a = (int) (255 * alpha);
        // A selected row is tinted with the primary colour at a third of the alpha, and an
        // unselected row is black at a quarter. At full opacity these are 85 and 63.
        RenderUtil.RECT.draw(matrixStack, x, y, width, height, 3, ColorUtil.setAlpha(selected ? UIColors.primary() : Color.BLACK, selected ? a / 3 : a / 4));
        Fonts.SF_MEDIUM.drawText(matrixStack, theme.getName(), x + 4, y + height / 2 - 3.5f, 7, UIColors.textColor(a));
        // The swatches are squares of height - 6. With the editor's row height of 14 they are 8
        // wide, primary from width - 24 and secondary from width - 16, so they sit side by side.
        RenderUtil.RECT.draw(matrixStack, x + width - 24, y + 3, height - 6, height - 6, 2, ColorUtil.setAlpha(theme.getPrimaryColor(), a));
        RenderUtil.RECT.draw(matrixStack, x + width - 12 - (height - 6) / 2, y + 3, height - 6, height - 6, 2,
                ColorUtil.setAlpha(theme.getColor(Theme.SECONDARY), a));
    }

    public boolean isHovered(double mouseX, double mouseY) {
        return MouseUtil.isHovered(mouseX, mouseY, x, y, width, height);
    }
}
