/*
 * Draws a rounded HUD pill with an icon and the local player's ping taken from the server's player
 * list. getValue samples at most once per second and eases the shown number toward the new sample,
 * keeping the last good reading when none is available; render lays out the pill and sizes the
 * draggable to match.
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
import net.minecraft.class_640;

public class PingWidget extends InformationWidget {
    /**
     * animPing is the smoothed number shown; lastPing is the raw last sample and the fallback when
     * no new reading exists.
     */
    private float animPing;
    private int lastPing = 0;
    private long lastUpdateTime = 0;

    public PingWidget() {
        super(50, 100);
    }

    @Override
    public String getName() {
        return "Ping";
    }

    @Override
    public String getValue() {
        // getValue runs every frame, but sampling and the 0.3 interpolation step happen once per
        // second, so the displayed value approaches a new ping over several seconds; it is
        // truncated to an int.
        if (System.currentTimeMillis() - lastUpdateTime >= 1000) {
            lastUpdateTime = System.currentTimeMillis();
            int currentPing = getCurrentPing();
            lastPing = currentPing;
            animPing = MathUtil.interpolate(animPing, currentPing, 0.3f);
        }
        return String.valueOf((int) animPing);
    }

    @Override
    public Icons getIcon() {
        return Icons.WLAN;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        render(context.method_51448());
    }

    @Override
    public void render(class_4587 matrixStack) {
        // isVisible always returns true, so this guard never returns here.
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
        // The width is measured with the name text even though getIcon is non-null and a single
        // glyph is drawn in its place.
        float backgroundWidth = nameWidth + spacing + valueWidth + gap * 1.75f;
        float backgroundHeight = hudSingleLineHeight();
        float round = backgroundHeight * 0.2f;

        Color staticBgColor = ClickGuiPalette.widgetBody(220);
        Color staticOutlineColor = ClickGuiPalette.widgetOutline(150);
        float outlineWidth = 0.5f;

        RenderUtil.RECT.draw(matrixStack, x - outlineWidth, y - outlineWidth, backgroundWidth + outlineWidth * 2, backgroundHeight + outlineWidth * 2, round + outlineWidth, staticOutlineColor);
        RenderUtil.BLUR_RECT.draw(matrixStack, x, y, backgroundWidth, backgroundHeight, round, staticBgColor);

        float textX = x + gap * 0.85f;
        // Places text 42% of the way down the free vertical space, slightly above centre.
        float textY = y + (backgroundHeight - fontSize) * 0.42f;

        Icons icon = getIcon();
        if (icon != null) {
            String iconChar = "Q";
            float iconWidth = Fonts.ICONS_NURIK.getWidth(iconChar, fontSize);
            Fonts.ICONS_NURIK.drawText(matrixStack, iconChar, textX, textY, fontSize, UIColors.primary());
            textX += iconWidth + spacing;
        } else {
            getSemiBoldFont().drawGradientText(matrixStack, name, textX, textY, fontSize, UIColors.secondary(), UIColors.primary(), nameWidth / 4);
            textX += nameWidth + spacing;
        }

        getSemiBoldFont().drawText(matrixStack, value, textX, textY, fontSize, UIColors.textColor());

        // Keeps the drag area matching the drawn background.
        getDraggable().setWidth(backgroundWidth);
        getDraggable().setHeight(backgroundHeight);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {}

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {}

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {}

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {}

    /**
     * Returns lastPing when there is no network handler or player, no list entry, a latency of 0,
     * or any exception, which is swallowed.
     */
    private int getCurrentPing() {
        if (mc.method_1562() == null) return lastPing;
        if (mc.field_1724 == null) return lastPing;

        try {
            class_640 entry = mc.method_1562().method_2871(mc.field_1724.method_5667());
            if (entry != null && entry.method_2959() > 0) {
                return entry.method_2959();
            } else {
                mc.method_1562().method_48296();
            }
        } catch (Exception e) {
        }

        return lastPing;
    }
}
