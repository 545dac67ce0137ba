/*
 * Draws a single-line HUD pill that holds an icon glyph, or else the widget's name, followed by
 * the text from getValue. render(class_332) forwards to render(class_4587). That method measures
 * the name and value, draws an outlined blurred background and then the label and value, and
 * finally sizes the draggable box to the background.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.api.utils.render.fonts.Icons;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.widget.InformationWidget;

import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public class FPSWidget extends InformationWidget {
    public FPSWidget() {
        super(50, 100);
    }

    @Override
    public String getName() {
        return "FPS";
    }

    @Override
    public String getValue() {
        // Reads mc.method_47599 on every call, so the text is rebuilt each frame.
        return String.valueOf(mc.method_47599());
    }

    @Override
    public Icons getIcon() {
        return Icons.PERFORMANCE;
    }

    @Override
    public boolean isVisible() {
        // Always true, so the guard at the top of render never skips drawing.
        return true;
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        render(context.method_51448());
    }

    @Override
    public void render(class_4587 matrixStack) {
        if (!isVisible()) return;

        float x = getDraggable().getX();
        float y = getDraggable().getY();

        String name = getDisplayName();
        String value = getValue();
        float fontSize = hudTextSize();
        float nameWidth = getSemiBoldFont().getWidth(name, fontSize);
        float valueWidth = getSemiBoldFont().getWidth(value, fontSize);
        float gap = getGap();
        float spacing = gap * 0.55f;
        // The width always includes nameWidth, whether the icon or the name is drawn. With a gap
        // of 4, spacing is 2.2 and the width is nameWidth + valueWidth + 2.2 + 7.
        float backgroundWidth = nameWidth + spacing + valueWidth + gap * 1.75f;
        float backgroundHeight = hudSingleLineHeight();
        // The corner radius is a fifth of the height, for example 2.4 for a 12-unit line.
        float round = backgroundHeight * 0.2f;

        Color staticBgColor = ClickGuiPalette.widgetBody(220);
        Color staticOutlineColor = ClickGuiPalette.widgetOutline(150);

        // The outline uses an unscaled 0.5, with its radius grown by the same amount, so it forms
        // an even rim around the blurred body drawn after it.
        float outlineWidth = 0.5f;
        RenderUtil.RECT.draw(matrixStack,
                x - outlineWidth, y - outlineWidth,
                backgroundWidth + outlineWidth * 2, backgroundHeight + outlineWidth * 2,
                round + outlineWidth,
                staticOutlineColor);

        RenderUtil.BLUR_RECT.draw(matrixStack,
                x, y,
                backgroundWidth, backgroundHeight,
                round,
                staticBgColor);

        float textX = x + gap * 0.85f;
        // Text starts gap * 0.85 in from the left and 42% of the leftover height down. For a
        // height of 12 and a font size of 6, that is 2.52 below the top.
        float textY = y + (backgroundHeight - fontSize) * 0.42f;

        Icons icon = getIcon();
        // With an icon, the glyph string replaces the name and the value starts after the glyph's
        // own width. Without an icon, the name is drawn as a primary-to-secondary gradient.
        if (icon != null) {
            String iconChar = "X";

            float iconWidth = Fonts.ICONS_NURIK.getWidth(iconChar, fontSize);

            Fonts.ICONS_NURIK.drawText(matrixStack, iconChar, textX, textY, fontSize, UIColors.primary());
            textX += iconWidth + spacing;
        } else {
            getSemiBoldFont().drawGradientText(matrixStack, name, textX, textY,
                    fontSize, UIColors.primary(), UIColors.secondary(), nameWidth / 4);
            textX += nameWidth + spacing;
        }

        getSemiBoldFont().drawText(matrixStack, value, textX, textY, fontSize, UIColors.textColor());

        // The size is set after drawing, so hit-testing matches this frame's text widths.
        getDraggable().setWidth(backgroundWidth);
        getDraggable().setHeight(backgroundHeight);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {

    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {

    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {

    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {

    }
}
