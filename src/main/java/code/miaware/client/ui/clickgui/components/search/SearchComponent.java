/*
 * Draws a rounded search field with a square icon button to its left, and handles its input:
 * clicks, keys and typed characters go to a SearchSource that holds the text. Clicking the icon
 * opens a centered popup that shows every theme from ThemeEditor as a card in a five-column grid,
 * scrolled by the mouse wheel. Rendering, click hit-testing and scrolling each recompute the same
 * popup and card geometry from scaled constants and the window size, so the three must be changed
 * together. A left click on a card makes it the current theme, and a right click deletes a
 * non-built-in theme.
 */
package code.miaware.client.ui.clickgui.components.search;

import code.miaware.api.system.configs.ThemeManager;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.ScissorUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.clickgui.ScreenClickGUINew;
import code.miaware.client.ui.clickgui.components.ClickGuiComponent;
import code.miaware.client.ui.theme.Theme;
import code.miaware.client.ui.theme.ThemeEditor;
import code.miaware.client.ui.theme.ThemeSelectable;

import java.awt.Color;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
public class SearchComponent extends ClickGuiComponent implements QuickImports {
    final SearchSource searchSource;
    /**
     * Opening through setPopupOpen resets the scroll to the top, while assigning the field
     * directly keeps the old offset.
     */
    boolean popupOpen = false;
    float scrollOffset = 0;
    /**
     * Cleared at the start of every click and set only when a left click outside the popup closes
     * it, so it reports only that most recent click.
     */
    boolean justClosedPopup = false;
    /**
     * Phase of the card gradient, kept in [0, 1]; it only advances while the popup is open.
     */
    float gradientAnimationTime = 0f;
    /**
     * Static, so it is shared by every instance; when set, closing the popup switches the screen
     * to the ScreenClickGUINew instance and clears the flag.
     */
    @Setter @Getter private static boolean openedFromNewGui = false;

    public void setPopupOpen(boolean popupOpen) {
        this.popupOpen = popupOpen;
        if (this.popupOpen) {
            scrollOffset = 0;
        }
    }
    
    public SearchComponent(Runnable runnable) {
        this.searchSource = new SearchSource(LocalizationManager.getInstance().translate("Search..."), runnable);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float tickDelta) {
        if (popupOpen) {
            // Adds 0.02 per unit of tickDelta and wraps back to 0 past 1, so one full colour cycle
            // takes about 50 units of tickDelta.
            gradientAnimationTime += tickDelta * 0.02f;
            if (gradientAnimationTime > 1.0f) gradientAnimationTime = 0f;
        }
        
        class_4587 matrixStack = context.method_51448();
        MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getHeight());
        boolean selected = searchSource.isSelected();

        // getAlpha scaled to 0..255 and capped, e.g. 0.5 gives 127; every colour below reuses it
        // so the whole component fades together.
        int alpha = Math.min(255, (int)(255 * getAlpha()));
        
        Color outlineColor = new Color(55, 54, 61, alpha);
        Color fillColor = new Color(42, 41, 48, alpha);

        float iconSquareSize = scaled(22);
        float iconSquareGap = scaled(3);
        // The icon square sits to the left of the field, with a 3-unit gap; mouseClicked tests the
        // same square to toggle the popup.
        float iconSquareX = getX() - iconSquareSize - iconSquareGap;
        float iconSquareY = getY();
        // The strict interface style draws square corners.
        float round = InterfaceModule.getStyle().isStrict() ? 0 : scaled(4.35f);
        float borderSize = 0.45f;
        Color borderGrayColor = new Color(80, 80, 90, Math.min(255, (int)(200 * getAlpha())));
        Color iconBgColor = new Color(30, 30, 36, alpha);
        
        // The border is a slightly larger plain rect drawn first, so only its 0.45-unit rim shows
        // around the blurred fill drawn over it.
        RenderUtil.RECT.draw(matrixStack, iconSquareX - borderSize, iconSquareY - borderSize, 
                iconSquareSize + borderSize * 2, iconSquareSize + borderSize * 2, round + borderSize, borderGrayColor);
        RenderUtil.BLUR_RECT.draw(matrixStack, iconSquareX, iconSquareY, iconSquareSize, iconSquareSize, 
                round, iconBgColor);
        
        float iconSize = scaled(10);
        // Centres the 10-unit glyph in the 22-unit square, an inset of 6 units on each side.
        float iconX = iconSquareX + (iconSquareSize - iconSize) / 2f;
        float iconY = iconSquareY + (iconSquareSize - iconSize) / 2f;
        String searchIcon = "p";
        Fonts.ICONS_DESHUX.drawText(matrixStack, searchIcon, iconX, iconY, iconSize, 
                new Color(255, 255, 255, alpha));

        RenderUtil.RECT.draw(matrixStack, getX() - scaled(0.5f), getY() - scaled(0.5f), getWidth() + scaled(1), getHeight() + scaled(1), scaled(6.2f), outlineColor);
        RenderUtil.BLUR_RECT.draw(matrixStack, getX(), getY(), getWidth(), getHeight(), scaled(5.8f), fillColor);

        String baseText = searchSource.getText().toString();
        String raw = LocalizationManager.getInstance().translate("Search...");
        // The placeholder is the translated "Search..." with the ellipsis removed.
        String search = raw.replace("...", "").trim();
        // The placeholder is shown only while the field is unfocused and empty
        if (selected || !baseText.isEmpty()) {
            search = baseText;
        }
        
        // Blinks the cursor on for the second half of each 900 ms cycle; it is not shown while the
        // whole text is selected.
        if (selected && System.currentTimeMillis() % 900 > 450) {
            if (!searchSource.isAllSelected()) {
                search += " |";
            }
        }

        // Muted colour marks the placeholder; typed text, or an empty focused field, uses the
        // normal text colour.
        int color = baseText.isEmpty() && !selected
            ? ClickGuiPalette.mutedText(alpha).getRGB()
            : ClickGuiPalette.text(alpha).getRGB();

        float textSize = scaled(6.8f);
        float padding = scaled(7);
        float maxWidth = getWidth() - padding * 2;
        
        // Clips text to the padded inner area so overflowing text and the selection highlight
        // cannot spill over the rounded edges.
        ScissorUtil.start(matrixStack, getX() + padding, getY(), maxWidth, getHeight());
        // The selection highlight is as wide as the drawn string, which here has no cursor because
        // the cursor is skipped while all is selected.
        if (searchSource.isAllSelected() && !baseText.isEmpty()) {
            float textWidth = Fonts.SF_SEMIBOLD.getWidth(search, textSize);
            RenderUtil.RECT.draw(matrixStack, getX() + padding - scaled(1), getY() + scaled(2), 
                    textWidth + scaled(2), getHeight() - scaled(4), scaled(2), new Color(100, 150, 255, 100));
        }
        
        float textWidth = Fonts.SF_SEMIBOLD.getWidth(search, textSize);
        float textX = getX() + padding;
        
        // Overflowing text is shifted left by the overflow so its end, where the cursor is, stays
        // visible: a width of 130 in a maxWidth of 100 starts 30 left of the padding.
        if (textWidth > maxWidth) {
            textX = getX() + padding - (textWidth - maxWidth);
        }
        
        Fonts.SF_SEMIBOLD.drawText(matrixStack, search, textX, getY() + getHeight() / 2f - textSize / 2, textSize, new Color(color, true));
        ScissorUtil.stop(matrixStack);

        if (popupOpen) {
            renderPopup(matrixStack, alpha);
        }
    }

    private void renderPopup(class_4587 matrixStack, int alpha) {
        float screenWidth = mc.method_22683().method_4486();
        float screenHeight = mc.method_22683().method_4502();
        
        float popupWidth = scaled(500);
        // The popup is at most 250 units tall and shrinks so that 118 units of the screen height
        // stay outside it; it is centred with a 12-unit downward shift.
        float popupHeight = Math.min(scaled(250), screenHeight - scaled(118));
        float popupX = screenWidth / 2 - popupWidth / 2;
        float popupY = screenHeight / 2 - popupHeight / 2 + scaled(12);
        float round = InterfaceModule.getStyle().isStrict() ? 0 : scaled(5.8f);

        float borderSize = 0.45f;
        Color borderGrayColor = new Color(80, 80, 90, Math.min(255, (int)(200 * getAlpha())));
        Color popupBgColor = new Color(30, 30, 36, alpha);
        
        RenderUtil.RECT.draw(matrixStack, popupX - borderSize, popupY - borderSize, 
                popupWidth + borderSize * 2, popupHeight + borderSize * 2, round + borderSize, borderGrayColor);
        RenderUtil.BLUR_RECT.draw(matrixStack, popupX, popupY, popupWidth, popupHeight, round, popupBgColor);
        renderThemeCards(matrixStack, popupX, popupY, popupWidth, popupHeight, alpha);
    }

    private void renderThemeCards(class_4587 matrixStack, float popupX, float popupY, float popupWidth, float popupHeight, int alpha) {
        float padding = scaled(10);
        float cardSpacing = scaled(8);
        // Five cards per row share the width left after two paddings and four gaps: (500 - 20 -
        // 32) / 5 = 89.6 units before scaling.
        float cardWidth = (popupWidth - padding * 2 - cardSpacing * 4) / 5;
        float cardHeight = scaled(60);
        float cardRound = scaled(2.5f);
        float borderSize = scaled(1.0f);
        ThemeEditor themeEditor = ThemeEditor.getInstance();
        java.util.List<ThemeSelectable> themes = themeEditor.getThemeSelectables();
        ScissorUtil.start(matrixStack, popupX, popupY, popupWidth, popupHeight);
        // Pushes the matrix and translates the content up by scrollOffset; the matching pop below
        // must stay after the loop or later drawing would inherit the shift.
        matrixStack.method_22903();
        matrixStack.method_46416(0, -scrollOffset, 0);
        int row = 0, col = 0;
        // Badge number, counting only the cards actually drawn, starting at 1.
        int number = 1;

        for (ThemeSelectable themeSelectable : themes) {
            Theme theme = themeSelectable.getTheme();
            String name = "";
            // Themes that are null are skipped without taking a grid cell; handleThemeCardClick
            // skips them the same way so click positions match the drawn cards.
            if (theme == null) continue;
            name = theme.getName();

            float cardX = popupX + padding + col * (cardWidth + cardSpacing);
            float cardY = popupY + padding + row * (cardHeight + cardSpacing);
            Color color1 = null, color2 = null;
            String color1Hex = "", color2Hex = "";
            for (Theme.ElementColor color : theme.getElementColors()) {
                if (color.getName().equals("Primary")) {
                    color1 = new Color(color.getColor().getRed(), color.getColor().getGreen(), color.getColor().getBlue(), alpha);

                    // Lowercase six-digit hex of the RGB channels only; alpha is not included.
                    color1Hex = String.format("#%02x%02x%02x",
                            color.getColor().getRed(),
                            color.getColor().getGreen(),
                            color.getColor().getBlue()
                    );
                } else if (color.getName().equals("Secondary")) {
                    color2 = new Color(color.getColor().getRed(), color.getColor().getGreen(), color.getColor().getBlue(), alpha);
                    color2Hex = String.format("#%02x%02x%02x",
                            color.getColor().getRed(),
                            color.getColor().getGreen(),
                            color.getColor().getBlue()
                    );
                }
            }

            // Fallback colours for a theme that has no "Primary" or "Secondary" element colour.
            if (color1 == null) {
                color1 = new Color(100, 200, 255, alpha);
                color1Hex = "#64c8ff";
            }
            if (color2 == null) {
                color2 = new Color(255, 100, 200, alpha);
                color2Hex = "#ff64c8";
            }

            // Maps the phase through a sine to [0, 1]: 0.5 at phase 0, 1 at 0.25 (colours fully
            // swapped), 0 at 0.75; the two lerps run in opposite directions so the corners trade
            // colours.
            float colorCycle = (float)Math.sin(gradientAnimationTime * Math.PI * 2) * 0.5f + 0.5f;
            Color animatedColor1 = lerpColor(color1, color2, colorCycle);
            Color animatedColor2 = lerpColor(color2, color1, colorCycle);
            
            Color multiColorBorder = new Color(80, 80, 90, Math.min(255, (int)(200 * getAlpha())));
            // Border as a blurred rect 1 unit larger on each side, drawn before the gradient card
            // that covers its middle.
            RenderUtil.BLUR_RECT.draw(matrixStack, cardX - borderSize, cardY - borderSize, 
                    cardWidth + borderSize * 2, cardHeight + borderSize * 2, cardRound, multiColorBorder);
            
            RenderUtil.GRADIENT_RECT.draw(matrixStack, cardX, cardY, cardWidth, cardHeight, cardRound, 
                    animatedColor1, animatedColor2, animatedColor1, animatedColor2);

            float nameSize = scaled(7);
            float nameX = cardX + scaled(4);
            float nameY = cardY + scaled(4);
            
            Fonts.SF_BOLD.drawText(matrixStack, name, nameX, nameY, nameSize, new Color(255, 255, 255, alpha));
            
            float hexSize = scaled(4.5f);
            float hex1Y = nameY + nameSize + scaled(1.5f);
            float hex2Y = hex1Y + hexSize + scaled(0.8f);

            // Hex labels at 70% of the current alpha so they read as secondary to the name.
            Fonts.SF_REGULAR.drawText(matrixStack, color1Hex, nameX, hex1Y, hexSize, new Color(255, 255, 255, (int)(alpha * 0.7f)));
            Fonts.SF_REGULAR.drawText(matrixStack, color2Hex, nameX, hex2Y, hexSize, new Color(255, 255, 255, (int)(alpha * 0.7f)));

            float circleSize = scaled(14);
            float circleX = cardX + cardWidth - circleSize - scaled(4);
            float circleY = cardY + cardHeight - circleSize - scaled(4);
            // A corner radius of half the size makes the badge a circle in the card's bottom-right
            // corner.
            float circleRound = circleSize / 2;
            
            RenderUtil.BLUR_RECT.draw(matrixStack, circleX, circleY, circleSize, circleSize, circleRound, new Color(255, 255, 255, alpha));
            
            String numText = String.valueOf(number);
            float numSize = scaled(6.5f);
            float numTextWidth = Fonts.SF_BOLD.getWidth(numText, numSize);
            float numX = circleX + circleSize / 2 - numTextWidth / 2;
            float numY = circleY + circleSize / 2 - numSize / 2;
            Fonts.SF_BOLD.drawText(matrixStack, numText, numX, numY, numSize, new Color(0, 0, 0, alpha));

            col++;
            number++;
            // Wraps to the next row after five cards; the same rule appears in
            // handleThemeCardClick and in the row count in mouseScrolled.
            if (col >= 5) {
                col = 0;
                row++;
            }
        }
        matrixStack.method_22909();
        ScissorUtil.stop(matrixStack);
    }

    /**
     * Linear blend per channel, alpha included: t = 0 gives c1, t = 1 gives c2, and red 100 to 255
     * at t = 0.5 gives 177 after truncation.
     */
    private Color lerpColor(Color c1, Color c2, float t) {
        int r = (int)(c1.getRed() + (c2.getRed() - c1.getRed()) * t);
        int g = (int)(c1.getGreen() + (c2.getGreen() - c1.getGreen()) * t);
        int b = (int)(c1.getBlue() + (c2.getBlue() - c1.getBlue()) * t);
        int a = (int)(c1.getAlpha() + (c2.getAlpha() - c1.getAlpha()) * t);
        return new Color(r, g, b, a);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        justClosedPopup = false;
        
        // The popup geometry is recomputed here exactly as in renderPopup, so the hit area matches
        // what is drawn.
        float screenWidth = mc.method_22683().method_4486();
        float screenHeight = mc.method_22683().method_4502();
        float popupWidth = scaled(500);
        float popupHeight = Math.min(scaled(250), screenHeight - scaled(118));
        float popupX = screenWidth / 2 - popupWidth / 2;
        float popupY = screenHeight / 2 - popupHeight / 2 + scaled(12);

        // A right click on a card in the open popup goes to the card (deleting a custom theme).
        if (button == 1 && popupOpen && MouseUtil.isHovered(mouseX, mouseY, popupX, popupY, popupWidth, popupHeight)) {
            // Adding scrollOffset converts the screen y into the unscrolled card coordinates used
            // for hit-testing.
            handleThemeCardClick(mouseX, mouseY + scrollOffset, popupX, popupY, button);
            return;
        }

        if (button == 0) {
            float iconSquareSize = scaled(22);
            float iconSquareGap = scaled(3);
            float iconSquareX = getX() - iconSquareSize - iconSquareGap;
            float iconSquareY = getY();
            
            if (MouseUtil.isHovered(mouseX, mouseY, iconSquareX, iconSquareY, iconSquareSize, iconSquareSize)) {
                // The icon is tested before the popup area, so clicking it always toggles the
                // popup even while it is open.
                boolean wasOpen = popupOpen;
                popupOpen = !popupOpen;
                
                // Closing through the icon while the popup was opened from the new GUI returns to
                // that screen and skips the scroll reset.
                if (wasOpen && !popupOpen && openedFromNewGui) {
                    openedFromNewGui = false;
                    mc.method_1507(ScreenClickGUINew.getInstance());
                    return;
                }
                
                if (popupOpen) {
                    scrollOffset = 0;
                }
                return;
            }
            
            // While the popup is open, a left click either goes to a card or closes the popup;
            // both return, so the closing click never focuses the search field.
            if (popupOpen) {
                if (MouseUtil.isHovered(mouseX, mouseY, popupX, popupY, popupWidth, popupHeight)) {
                    handleThemeCardClick(mouseX, mouseY + scrollOffset, popupX, popupY, button);
                    return;
                } else {
                    popupOpen = false;
                    justClosedPopup = true;
                    if (openedFromNewGui) {
                        openedFromNewGui = false;
                        mc.method_1507(ScreenClickGUINew.getInstance());
                    }
                    return;
                }
            }
            
            // Any other left click focuses the field when inside it and unfocuses it otherwise.
            if (MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getHeight())) {
                searchSource.setSelected(true);
            } else {
                searchSource.setSelected(false);
            }
        }
    }

    private void handleThemeCardClick(double mouseX, double mouseY, float popupX, float popupY, int button) {
        float padding = scaled(10);
        float cardSpacing = scaled(8);
        // Uses scaled(500) because that is the popup width; every layout value here must equal the
        // one in renderThemeCards.
        float cardWidth = (scaled(500) - padding * 2 - cardSpacing * 4) / 5;
        float cardHeight = scaled(60);
        
        ThemeEditor themeEditor = ThemeEditor.getInstance();
        java.util.List<ThemeSelectable> themes = themeEditor.getThemeSelectables();

        // Built-in theme names; a right click on a theme with one of these names does nothing, so
        // only other themes can be deleted.
        final java.util.Set<String> defaults = java.util.Set.of(
            "Toxic","Midnight","Sunset","Ocean","Aurora",
            "Neon","Golden","Cyberpunk","Lava","Matrix",
            "Sakura","Forest","Royal","Cherry","Ice",
            "Emerald","Crimson","Violet","Coral","Mint",
            "Amber","Blossom","Steel","Plum","Turquoise",
            "Peach","Lime","Indigo","Maroon","Teal",
            "Sapphire","Ruby","Lavender","Olive","Slate",
            "Bronze","Navy","Silver","Magenta","Cyan","Rainbow"
        );
        
        int row = 0, col = 0;
        for (ThemeSelectable themeSelectable : themes) {
            Theme theme = themeSelectable.getTheme();
            if (theme == null) continue;
            
            float cardX = popupX + padding + col * (cardWidth + cardSpacing);
            float cardY = popupY + padding + row * (cardHeight + cardSpacing);
            
            // mouseY is already in unscrolled coordinates, so the card rectangles match their
            // positions before the scroll translation.
            if (MouseUtil.isHovered(mouseX, mouseY, cardX, cardY, cardWidth, cardHeight)) {
                if (button == 0) {
                    try {
                        // Sets ThemeEditor's declared field "currentTheme" by reflection, then
                        // persists the choice; any failure is printed and the click is consumed
                        // anyway.
                        java.lang.reflect.Field currentThemeField = themeEditor.getClass().getDeclaredField("currentTheme");
                        currentThemeField.setAccessible(true);
                        currentThemeField.set(themeEditor, theme);

                        ThemeManager.getInstance().saveLastSelected(theme);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (button == 1) {
                    if (defaults.contains(theme.getName())) return;

                    ThemeManager.getInstance().remove(theme.getName());
                    // Removes the entry from the list returned by getThemeSelectables; the return
                    // below ends the for-each before its iterator is used again after the removal.
                    themes.remove(themeSelectable);
                    
                    // When the deleted theme was current, the first remaining entry becomes
                    // current and is saved; with an empty list the current theme is left
                    // unchanged.
                    if (themeEditor.getCurrentTheme() == theme) {
                        if (!themes.isEmpty()) {
                            Theme newTheme = themes.get(0).getTheme();
                            try {
                                java.lang.reflect.Field currentThemeField = themeEditor.getClass().getDeclaredField("currentTheme");
                                currentThemeField.setAccessible(true);
                                currentThemeField.set(themeEditor, newTheme);

                                ThemeManager.getInstance().saveLastSelected(newTheme);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return;
            }
            
            col++;
            if (col >= 5) {
                col = 0;
                row++;
            }
        }
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
        // Keys are ignored unless the field is focused.
        if (!searchSource.isSelected()) return;
        
        // Enter or Escape toggles selection, which here always unfocuses the field because it was
        // focused.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            searchSource.toggle();
            return;
        }
        searchSource.keyPressed(keyCode);
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        // Returns true only when the field is focused, so characters reach other handlers
        // otherwise.
        if (!searchSource.isSelected()) return false;
        
        searchSource.charTyped(chr);
        return true;
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (popupOpen) {
            float screenWidth = mc.method_22683().method_4486();
            float screenHeight = mc.method_22683().method_4502();
            
            float popupWidth = scaled(500);
            float popupHeight = Math.min(scaled(250), screenHeight - scaled(118));
            float popupX = screenWidth / 2 - popupWidth / 2;
            float popupY = screenHeight / 2 - popupHeight / 2 + scaled(12);

            if (MouseUtil.isHovered(mouseX, mouseY, popupX, popupY, popupWidth, popupHeight)) {
                ThemeEditor themeEditor = ThemeEditor.getInstance();
                int totalThemes = themeEditor.getThemeSelectables().size();
                // Rows are the theme count divided by five, rounded up; 41 themes give 9 rows.
                int rows = (int) Math.ceil(totalThemes / 5.0);
                float cardHeight = scaled(60);
                float cardSpacing = scaled(8);
                float padding = scaled(10);
                
                float contentHeight = rows * (cardHeight + cardSpacing);
                float visibleHeight = popupHeight - padding * 2;
                // Content height minus the visible area: 9 rows of 68 units is 612, and a 250-unit
                // popup shows 230, so scrolling stops at 382 units before scaling.
                float maxScroll = Math.max(0, contentHeight - visibleHeight);
                
                // Scrolling up, a positive vertical value, lowers the offset by 15 units per
                // notch; the clamp keeps it within 0 to maxScroll.
                scrollOffset -= (float) vertical * scaled(15);
                scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
            }
        }
    }
}
