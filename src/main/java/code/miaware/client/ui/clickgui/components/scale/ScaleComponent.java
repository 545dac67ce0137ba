/*
 * Icon button that opens a popup listing three UI scale percentages; picking one writes the
 * multiplier to ClickGUIModule's uiScale and saves the ClickGUI config. render stores the mouse
 * position because renderMenu, which it calls when the menu is open, gets no mouse arguments and
 * needs them for hover highlighting. mouseClicked rebuilds the same menu geometry that renderMenu
 * draws, so the two must change together. selectedScale changes only through a menu pick or the
 * setter, never from the module's value.
 */
package code.miaware.client.ui.clickgui.components.scale;

import code.miaware.api.system.configs.ConfigManager;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.api.utils.render.fonts.Icons;
import code.miaware.client.features.modules.render.ClickGUIModule;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.clickgui.components.ClickGuiComponent;

import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public class ScaleComponent extends ClickGuiComponent {
    private boolean menuOpen = false;
    /**
     * Array order is the top-to-bottom order of the menu items.
     */
    private final int[] scaleOptions = {100, 150, 200};
    /**
     * Starts at 100 whatever uiScale holds; setSelectedScale is the way to sync it.
     */
    private int selectedScale = 100;
    private float lastMouseX;
    private float lastMouseY;

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Kept for renderMenu's hover checks, so highlights lag the cursor by nothing within a
        // frame.
        this.lastMouseX = mouseX;
        this.lastMouseY = mouseY;
        class_4587 matrixStack = context.method_51448();
        int alpha = Math.min(255, (int) (255.0F * getAlpha()));
        // Strict style draws square corners.
        float round = InterfaceModule.getStyle().isStrict() ? 0 : scaled(4.35F);
        float outlineWidth = 0.45F;
        Color bgColor = new Color(30, 30, 36, alpha);
        Color outlineColor = new Color(80, 80, 90, Math.min(255, (int) (200.0F * getAlpha())));
        boolean hovered = MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getHeight());

        // Outline is a rectangle 0.45 units larger on each side, unscaled, drawn behind the
        // blurred background.
        RenderUtil.RECT.draw(matrixStack, getX() - outlineWidth, getY() - outlineWidth, getWidth() + outlineWidth * 2, getHeight() + outlineWidth * 2, round + outlineWidth, outlineColor);
        RenderUtil.BLUR_RECT.draw(matrixStack, getX(), getY(), getWidth(), getHeight(), round, bgColor);

        float iconSize = scaled(10.0F);
        float iconX = getX() + (getWidth() - iconSize) / 2.0F;
        float iconY = getY() + (getHeight() - iconSize) / 2.0F;
        int iconAlpha = hovered ? 255 : Math.min(255, (int) (200.0F * getAlpha()));
        Fonts.ICONS.drawText(matrixStack, Icons.OPTIONS.getLetter(), iconX, iconY, iconSize, new Color(255, 255, 255, iconAlpha));

        // Drawn after the button so the menu lies on top.
        if (menuOpen) renderMenu(matrixStack, alpha);
    }

    private void renderMenu(class_4587 matrixStack, int alpha) {
        float menuWidth = scaled(60.0F);
        float menuItemHeight = scaled(22.0F);
        // Three items at 22 give a menu 66 tall (scaled), 7 right of the button, up from its bottom.
        float menuHeight = menuItemHeight * scaleOptions.length;
        float menuGap = scaled(7.0F);
        float menuX = getX() + getWidth() + menuGap;
        // Bottom edge of the menu lines up with the button's bottom, so the menu grows upward.
        float menuY = getY() + getHeight() - menuHeight;

        float round = InterfaceModule.getStyle().isStrict() ? 0 : scaled(4.35F);
        float outlineWidth = 0.45F;
        Color bgColor = new Color(30, 30, 36, alpha);
        Color outlineColor = new Color(80, 80, 90, Math.min(255, (int) (200.0F * getAlpha())));

        RenderUtil.RECT.draw(matrixStack, menuX - outlineWidth, menuY - outlineWidth, menuWidth + outlineWidth * 2, menuHeight + outlineWidth * 2, round + outlineWidth, outlineColor);
        RenderUtil.BLUR_RECT.draw(matrixStack, menuX, menuY, menuWidth, menuHeight, round, bgColor);

        for (int i = 0; i < scaleOptions.length; i++) {
            int scale = scaleOptions[i];
            float itemY = menuY + i * menuItemHeight;
            // Exact match: a selectedScale not among the options highlights no item.
            boolean isSelected = scale == selectedScale;
            boolean isHovered = MouseUtil.isHovered(lastMouseX, lastMouseY, menuX, itemY, menuWidth, menuItemHeight);

            if (isSelected || isHovered) {
                // Selected item gets a slightly brighter fill than a merely hovered one.
                Color highlightColor = isSelected ? new Color(40, 40, 46, alpha) : new Color(35, 35, 41, alpha);
                RenderUtil.BLUR_RECT.draw(matrixStack, menuX, itemY, menuWidth, menuItemHeight, round, highlightColor);
            }

            String text = scale + "%";
            float fontSize = scaled(8.0F);
            float textWidth = Fonts.PS_MEDIUM.getWidth(text, fontSize);
            // Centers the label horizontally and vertically within its item.
            float textX = menuX + menuWidth / 2.0F - textWidth / 2.0F;
            float textY = itemY + menuItemHeight / 2.0F - fontSize / 2.0F;
            Color textColor = isSelected ? ClickGuiPalette.accent(alpha) : ClickGuiPalette.text(alpha);
            Fonts.PS_MEDIUM.drawText(matrixStack, text, textX, textY, fontSize, textColor);
        }
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled.
        if (button != 0) return;
        // Clicking the button toggles, so a second click closes an open menu.
        if (MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getHeight())) {
            menuOpen = !menuOpen;
            return;
        }
        // Same geometry as renderMenu: at scale 1 the menu is 60 wide, 7 right of the button.
        if (menuOpen) {
            float menuWidth = scaled(60.0F);
            float menuItemHeight = scaled(22.0F);
            float menuGap = scaled(7.0F);
            float menuX = getX() + getWidth() + menuGap;
            float menuY = getY() + getHeight() - menuItemHeight * scaleOptions.length;

            for (int i = 0; i < scaleOptions.length; i++) {
                float itemY = menuY + i * menuItemHeight;
                if (MouseUtil.isHovered(mouseX, mouseY, menuX, itemY, menuWidth, menuItemHeight)) {
                    int newScale = scaleOptions[i];
                    this.selectedScale = newScale;
                    // Picking applies and saves at once, then closes the menu.
                    applyScale(newScale);
                    menuOpen = false;
                    return;
                }
            }
            float menuHeight = menuItemHeight * scaleOptions.length;
            // Clicks elsewhere close the menu without changing the scale.
            if (!MouseUtil.isHovered(mouseX, mouseY, menuX, menuY, menuWidth, menuHeight))
                menuOpen = false;
        }
    }

    private void applyScale(int scalePercent) {
        // 150 becomes a multiplier of 1.5.
        float scaleMultiplier = scalePercent / 100.0F;
        ClickGUIModule.getInstance().uiScale.setValue(scaleMultiplier);
        ConfigManager.getInstance().save("ClickGUI");
    }

    /**
     * Only moves the highlight; unlike a menu pick, it neither applies nor saves the scale.
     */
    public void setSelectedScale(int scale) { this.selectedScale = scale; }

    public int getSelectedScale() { return selectedScale; }
}
