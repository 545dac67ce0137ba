/*
 * Edits a colour setting through hue, saturation and brightness bars. Each frame, render
 * re-derives the three parts only when the setting's colour differs from the last one drawn. While
 * a bar is dragged, render sets that part from the cursor's x and writes the new colour back with
 * the old alpha. mouseClicked picks the bar under the cursor and mouseReleased ends the drag, so
 * the value itself changes only inside render.
 */
package code.miaware.client.ui.clickgui.module.settings;

import code.miaware.api.module.setting.ColorSetting;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.clickgui.module.SettingComponent;

import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

/**
 * A name with a swatch of the colour, over three bars: hue, saturation and brightness. Dragging
 * along a bar with the left button sets that part; the colour keeps its alpha.
 */
public class ColorComponent extends SettingComponent {
    private final ColorSetting setting;
    /**
     * Hue, saturation and brightness, each 0 to 1, indexed like the bars (0, 1, 2).
     */
    private float[] hsb = new float[3];
    /**
     * The colour drawn last frame; a mismatch with the setting means it was changed elsewhere.
     */
    private Color shown;
    /**
     * Index of the bar being dragged, or -1 when no drag is in progress.
     */
    private int dragging = -1;

    public ColorComponent(ColorSetting setting) {
        super(setting);
        this.setting = setting;
        updateHeight(36f);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        class_4587 matrices = context.method_51448();
        Color color = setting.getValue();
        // The parts are kept between frames, so a grey colour keeps the hue it was given.
        if (!color.equals(shown)) hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        if (dragging >= 0) {
            // Example: a cursor 30 into a 120-wide bar gives 0.25; beyond either end the value
            // holds at 0 or 1.
            hsb[dragging] = class_3532.method_15363((mouseX - getX()) / getWidth(), 0f, 1f);
            int rgb = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
            // The old alpha goes into the top byte, over the 24 RGB bits from the conversion.
            color = new Color((color.getAlpha() << 24) | (rgb & 0xFFFFFF), true);
            // Written only when the result differs, so holding the cursor still sets nothing.
            if (!color.equals(setting.getValue())) setting.setValue(color);
        }
        // Recorded so the next frame skips the RGB-to-HSB step unless the setting changes
        // elsewhere.
        shown = color;

        int alpha = (int) (255 * getAlpha());
        float size = scaled(6.5f), swatch = scaled(14f);
        Fonts.PS_MEDIUM.drawText(matrices, setting.getDisplayName(), getX(), getY(), size, ClickGuiPalette.text(alpha));
        RenderUtil.RECT.draw(matrices, getX() + getWidth() - swatch, getY(), swatch, scaled(7f), scaled(2f),
                new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
        for (int bar = 0; bar < 3; bar++) {
            float y = barY(bar), height = scaled(5f);
            if (bar == 0) {
                // The hue bar is six gradient pieces, each spanning a sixth of the width between
                // full-saturation, full-brightness hues.
                for (int i = 0; i < 6; i++) {
                    Color from = hsb(i / 6f, 1f, 1f, alpha), to = hsb((i + 1) / 6f, 1f, 1f, alpha);
                    RenderUtil.GRADIENT_RECT.draw(matrices, getX() + getWidth() * i / 6f, y, getWidth() / 6f, height, 0f, from, to, from, to);
                }
            } else {
                // Bar 1 runs saturation 0 to 1 at the current brightness; bar 2 runs brightness 0
                // to 1 at the current saturation, both at the current hue.
                Color from = hsb(hsb[0], bar == 1 ? 0f : hsb[1], bar == 1 ? hsb[2] : 0f, alpha);
                Color to = hsb(hsb[0], bar == 1 ? 1f : hsb[1], bar == 1 ? hsb[2] : 1f, alpha);
                RenderUtil.GRADIENT_RECT.draw(matrices, getX(), y, getWidth(), height, scaled(1.5f), from, to, from, to);
            }
            // The marker is 2 wide and centred at the part's value along the bar, reaching 1 past
            // the bar above and below.
            RenderUtil.RECT.draw(matrices, getX() + getWidth() * hsb[bar] - scaled(1f), y - scaled(1f), scaled(2f), height + scaled(2f),
                    scaled(1f), new Color(255, 255, 255, alpha));
        }
    }

    private float barY(int bar) {
        // Bars start 11 below the top and sit 8.5 apart: 11, 19.5 and 28 unscaled; the last ends
        // at 33, inside the 36 height.
        return getY() + scaled(11f) + bar * scaled(8.5f);
    }

    private static Color hsb(float hue, float saturation, float brightness, int alpha) {
        return new Color((alpha << 24) | (Color.HSBtoRGB(hue, saturation, brightness) & 0xFFFFFF), true);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) return;
        for (int bar = 0; bar < 3; bar++) {
            // Each hit band is 8 tall, starting 1.5 above its 5-tall bar; with bars 8.5 apart the
            // bands never overlap, so at most one bar matches.
            if (MouseUtil.isHovered(mouseX, mouseY, getX(), barY(bar) - scaled(1.5f), getWidth(), scaled(8f))) dragging = bar;
        }
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        // A release of any button ends the drag.
        dragging = -1;
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
    }
}
