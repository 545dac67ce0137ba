/*
 * Shows a smoothed speed reading in a single-line box. getCurrentBps derives a clamped per-second
 * figure from field_1724, and getValue eases animBps toward it and formats it with one decimal.
 * render measures the name and value, draws an outline, a blurred body, an icon or the name, and
 * then the value. It finishes by sizing the draggable to the box.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.math.MathUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.api.utils.render.fonts.Icons;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.widget.InformationWidget;

import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public class BPSWidget extends InformationWidget {

    /**
     * Holds the eased reading between frames and starts at 0, so the shown value rises from zero.
     */
    private float animBps;

    public BPSWidget() {
        super(50, 100);
    }

    @Override
    public String getName() { return "BPS"; }

    @Override
    public String getValue() {
        double bps = getCurrentBps();
        // Each getValue call steps animBps toward the current reading with factor 0.18, so every
        // call, including the one in render, advances the easing.
        animBps = MathUtil.interpolate(animBps, (float) bps, 0.18f);
        return String.format("%.1f", animBps);
    }

    @Override
    public Icons getIcon() { return Icons.SPEED; }

    /**
     * Always true, so the guard in render never returns early.
     */
    @Override
    public boolean isVisible() { return true; }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        render(context.method_51448());
    }

    @Override
    public void render(class_4587 matrixStack) {
        if (!isVisible()) return;

        float x     = getDraggable().getX();
        float y     = getDraggable().getY();
        String name  = getDisplayName();
        String value = getValue();

        final float fontSize = hudTextSize();
        float nameWidth  = getSemiBoldFont().getWidth(name,  fontSize);
        float valueWidth = getSemiBoldFont().getWidth(value, fontSize);
        float gap      = getGap();
        float spacing = gap * 0.55f;

        // nameWidth is included even when the icon replaces the name. For example, name 30, value
        // 20 and gap 4 give a spacing of 2.2 and a width of 30 + 2.2 + 20 + 7 = 59.2.
        float backgroundWidth = nameWidth + spacing + valueWidth + gap * 1.75f;
        float backgroundHeight = hudSingleLineHeight();
        float round = backgroundHeight * 0.2f;

        Color staticBgColor = ClickGuiPalette.widgetBody(220);
        Color staticOutlineColor = ClickGuiPalette.widgetOutline(150);
        float outlineWidth = 0.5f;

        RenderUtil.RECT.draw(
                matrixStack,
                x - outlineWidth,
                y - outlineWidth,
                backgroundWidth + outlineWidth * 2,
                backgroundHeight + outlineWidth * 2,
                round + outlineWidth,
                staticOutlineColor
        );

        RenderUtil.BLUR_RECT.draw(matrixStack, x, y, backgroundWidth, backgroundHeight, round, staticBgColor);

        float textX = x + (gap * 0.85f);
        // The text starts 42% of the spare height down from the top.
        float textY = y + ((backgroundHeight - fontSize) * 0.42f);

        Icons icon = getIcon();
        // getIcon here always returns a non-null value, so the icon branch runs; the name branch
        // is reached only if getIcon is overridden to return null.
        if (icon != null) {
            // The same "#" glyph is drawn whichever Icons value getIcon returns.
            String iconChar = "#";
            float iconWidth = Fonts.ICONS_NURIK.getWidth(iconChar, fontSize);
            Fonts.ICONS_NURIK.drawText(matrixStack, iconChar, textX, textY, fontSize, UIColors.primary());
            textX += iconWidth + (spacing);
        } else {
            getSemiBoldFont().drawGradientText(
                    matrixStack, name, textX, textY, fontSize,
                    UIColors.primary(), UIColors.secondary(), nameWidth / 4.0f
            );
            textX += nameWidth + (spacing);
        }

        getSemiBoldFont().drawText(matrixStack, value, textX, textY, fontSize, UIColors.textColor());

        getDraggable().setWidth(backgroundWidth);
        getDraggable().setHeight(backgroundHeight);
    }

    @Override public void mouseClicked(double mouseX, double mouseY, int button) {}
    @Override public void mouseReleased(double mouseX, double mouseY, int button) {}
    @Override public void keyPressed(int keyCode, int scanCode, int modifiers) {}
    @Override public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {}

    private double getCurrentBps() {
        if (mc.field_1724 == null) return 0.0;
        // The length from method_37267 is multiplied by 20 for the per-second figure; NaN or
        // infinite results fall back to 0, and others are clamped to 0..50.
        double bps = mc.field_1724.method_18798().method_37267() * 20.0;
        if (Double.isNaN(bps) || Double.isInfinite(bps)) return 0.0;
        return Math.min(50.0, Math.max(0.0, bps));
    }
}
