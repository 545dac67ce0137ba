package code.miaware.client.ui.clickgui;

import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleManager;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.ScissorUtil;
import code.miaware.api.utils.render.fonts.Font;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.api.utils.render.fonts.Icons;
import code.miaware.api.utils.server.ServerDetector;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.UIComponent;
import code.miaware.client.ui.clickgui.module.ModuleComponent;
import code.miaware.client.ui.clickgui.module.SettingComponent;
import code.miaware.client.ui.clickgui.module.settings.BooleanComponent;
import code.miaware.client.ui.clickgui.module.settings.ColorComponent;
import code.miaware.client.ui.clickgui.module.settings.SliderComponent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

/**
 * One draggable, scrollable column of the click GUI holding the modules of a single category.
 * Scroll is stored as a non-positive offset: 0 shows the top, and more negative values move the
 * content up.
 */
@Getter
public class Panel extends UIComponent {
    private final Category category;
    private final List<ModuleComponent> moduleComponents = new ArrayList<>();

    @Setter
    private boolean initialized;
    @Setter
    private float viewportHeight;
    @Setter
    private float homeY;

    private double scroll;
    private final AnimationUtil scrollAnimation = new AnimationUtil();

    private boolean dragging;
    private float dragOffsetX;
    private float dragOffsetY;

    private boolean scrollbarDragging;
    private float scrollbarDragStartY;
    private float scrollbarDragStartScroll;
    
    private float lastContentHeight;

    public Panel(Category category) {
        this.category = category;
        // Modules are collected once, in manager order. Modules registered after construction
        // never appear in this panel.
        for (code.miaware.api.module.Module module : ModuleManager.getInstance().getModules()) {
            if (module.getCategory() == category) {
                moduleComponents.add(new ModuleComponent(module));
            }
        }
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Apply drag movement
        if (dragging) {
            float minX = scaled(10);
            float maxX = class_310.method_1551().method_22683().method_4486() - getWidth() - scaled(10);
            float minY = scaled(22);
            float maxY = class_310.method_1551().method_22683().method_4502() - viewportHeight - scaled(54);

            setX(class_3532.method_15363(mouseX - dragOffsetX, minX, maxX));
            // Math.max keeps the clamp range from inverting when the window is shorter than the
            // panel, which pins the panel at minY. The X clamp has no such guard.
            setY(class_3532.method_15363(mouseY - dragOffsetY, minY, Math.max(minY, maxY)));
        }

        // Handle scrollbar drag each frame
        if (scrollbarDragging && lastContentHeight > 0) {
            float viewableH = viewportHeight - getHeaderHeight() - scaled(3);
            float scrollbarPadding = scaled(2.5f);
            float scrollbarAreaH = viewableH - scrollbarPadding * 2;
            // Thumb height is proportional to the visible fraction, with a floor of 12 scaled
            // units. Example: area 160, viewable 165, content 330 gives a 80 thumb.
            float thumbH = Math.max(scaled(12), scrollbarAreaH * (viewableH / lastContentHeight));
            float trackH = scrollbarAreaH - thumbH;
            // When the thumb fills the whole area there is no track to move along, and dividing by
            // trackH would blow up.
            if (trackH > 0) {
                float mouseDelta = mouseY - scrollbarDragStartY;
                // Maps thumb travel onto the scroll range. Example: track 80, range 165, mouse
                // moved 40 down gives scrollDelta 82.5. It is subtracted because scrolling down
                // makes scroll more negative.
                float scrollDelta = (mouseDelta / trackH) * (lastContentHeight - viewableH);
                float bottomScissorMargin = scaled(3);
                // The lowest allowed scroll. Example at scale 1: viewport 200, header 26.5,
                // content 300, margin 3 gives -129.5. Math.min keeps it at 0 when the content
                // fits, so short lists cannot scroll.
                float maxScroll = Math.min(0, viewportHeight - getHeaderHeight() - lastContentHeight - bottomScissorMargin);
                scroll = class_3532.method_15363(scrollbarDragStartScroll - scrollDelta, maxScroll, 0);
            }
        }

        // Open modules are collapsed while the panel is fading out.
        if (getAlpha() < 0.5f) {
            for (ModuleComponent module : moduleComponents) {
                if (module.isOpen()) {
                    module.setOpen(false);
                }
            }
        }

        scrollAnimation.update();
        // The drawn content follows this eased value. Hit-testing in getScrollbarThumb uses the
        // raw scroll, so the two can differ during the 240 ms ease.
        scrollAnimation.run(scroll, 240, Easing.EXPO_OUT);

        List<ModuleComponent> visibleModules = getVisibleModules();
        float contentHeight = computeContentHeight(visibleModules);
        lastContentHeight = contentHeight;

        float bottomScissorMargin = scaled(3);
        float maxScroll = Math.min(0, viewportHeight - getHeaderHeight() - contentHeight - bottomScissorMargin);
        // Re-clamped after the content height is recomputed. Collapsing or filtering modules can
        // shrink the content and leave scroll below the new maximum.
        scroll = class_3532.method_15363((float) scroll, maxScroll, 0);

        renderPanel(context, mouseX, mouseY, delta, visibleModules, contentHeight);
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
        for (ModuleComponent moduleComponent : getVisibleModules()) {
            moduleComponent.keyPressed(keyCode, scanCode, modifiers);
        }
    }

    public boolean charTyped(char chr, int modifiers) {
        for (ModuleComponent moduleComponent : getVisibleModules()) {
            if (moduleComponent.charTyped(chr, modifiers)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // A header press starts a panel drag and consumes the click, so nothing under the header
        // receives it.
        if (button == 0 && isHeaderHovered(mouseX, mouseY)) {
            dragging = true;
            dragOffsetX = (float) mouseX - getX();
            dragOffsetY = (float) mouseY - getY();
            return;
        }

        // Scrollbar click
        if (button == 0) {
            float[] thumb = getScrollbarThumb();
            if (thumb != null && MouseUtil.isHovered(mouseX, mouseY, thumb[0], thumb[1], thumb[2], thumb[3])) {
                scrollbarDragging = true;
                scrollbarDragStartY = (float) mouseY;
                scrollbarDragStartScroll = (float) scroll;
                return;
            }
        }

        // Clicks outside the content area are dropped. Modules scrolled out of the scissor region
        // can still overlap the header or lie below the panel.
        if (!isContentHovered(mouseX, mouseY)) {
            return;
        }

        for (ModuleComponent module : getVisibleModules()) {
            if (MouseUtil.isHovered(mouseX, mouseY, module.getX(), module.getY(), module.getWidth(), module.getHeight())) {
                module.mouseClicked(mouseX, mouseY, button);
            }
        }
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        // Both drag states end on any button release. Every visible module also gets the release
        // so it can end its own drags.
        dragging = false;
        scrollbarDragging = false;
        for (ModuleComponent module : getVisibleModules()) {
            module.mouseReleased(mouseX, mouseY, button);
        }
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!isContentHovered(mouseX, mouseY)) {
            return;
        }

        boolean handledByChild = false;
        // Iterates all modules, not just visible ones. A child with an open scrollable element
        // under the cursor takes the wheel instead of the panel.
        for (ModuleComponent mc : moduleComponents) {
            if (mc.hasOpenScrollableComponent(mouseX, mouseY)) {
                handledByChild = true;
                break;
            }
        }

        if (!handledByChild) {
            // 18 scaled units per wheel step. A positive amount (wheel up) moves scroll toward 0.
            // Clamping happens in the next render.
            scroll += verticalAmount * scaled(18.0f);
        }
        // Children always receive the event, whether or not the panel scrolled.
        moduleComponents.forEach(mc -> mc.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount));
    }

    private void renderPanel(class_332 context, int mouseX, int mouseY, float delta,
                             List<ModuleComponent> visibleModules, float contentHeight) {
        class_4587 matrixStack = context.method_51448();
        int fullAlpha = (int) (getAlpha() * 255.0f);

        boolean isStrict = InterfaceModule.getStyle().isStrict();
        float baseRound = scaled(7.5f);
        float round = isStrict ? 0f : baseRound;
        float headerHeight = getHeaderHeight();
        scaled(0.5f);
        float panelHeight = viewportHeight;
        scaled(0.55f);
        // While dragging, the whole panel is drawn 1.5 scaled units higher. Every Y below
        // subtracts dragLift, and getScrollbarThumb repeats it so the hit box matches the drawing.
        float dragLift = dragging ? scaled(1.5f) : 0f;

        Color outline = isStrict
                ? new Color(80, 80, 90, Math.min(255, (int)(200 * getAlpha())))
                : ClickGuiPalette.panelOutline(Math.min(255, (int) (164 * getAlpha())));
        Color bodyColor;
        if (isStrict) {
            Color themeColor = UIColors.primary();
            // Strict style darkens the theme colour by 120 per channel, floored at 0.
            int r = Math.max(0, themeColor.getRed() - 120);
            int g = Math.max(0, themeColor.getGreen() - 120);
            int b = Math.max(0, themeColor.getBlue() - 120);
            bodyColor = new Color(r, g, b, Math.min(255, (int)(140 * getAlpha())));
        } else {
            bodyColor = new Color(30, 30, 36, Math.min(255, (int)(255 * getAlpha())));
        }
        ClickGuiPalette.panelHeader(Math.min(255, (int) (190 * getAlpha())));
        Color separator = isStrict
                ? UIColors.primary(Math.min(255, (int)(255 * getAlpha())))
                : ClickGuiPalette.panelSeparator(Math.min(255, (int) (44 * getAlpha())));

        RenderUtil.BLUR_RECT.draw(matrixStack, getX(), getY() - dragLift, getWidth(), panelHeight, round, bodyColor);
        float titleSize = scaled(8.0f);
        String title = category.getDisplayLabel().toUpperCase();

        Icons categoryIcon = category.getIcon();
        String iconStr = String.valueOf(categoryIcon.getLetter());
        Font iconFont = categoryIcon.getFont();
        float iconBoxSize = scaled(10.0f);
        float iconSize = scaled(7.0f);
        if (categoryIcon == Icons.OTHER_ICON) {
            iconSize = scaled(8.0f);
        }

        float headerPadding = scaled(7.0f);
        float headerMargin = scaled(3.0f);
        Fonts.SF_BOLD.getWidth(title, titleSize);
        float headerElementWidth = getWidth() - headerMargin * 2f;
        float headerElementHeight = scaled(22.5f);

        float headerElementX = getX() + headerMargin;
        float headerElementY = getY() + headerMargin - dragLift;

        float headerOutlineWidth = scaled(1.0f);
        Color headerOutlineColor = new Color(45, 44, 51, (int) (255 * getAlpha()));
        // Drawn 1 unit larger on each side, beneath the header. The radius grows by the same
        // amount so the outline corners stay concentric with the header's.
        RenderUtil.RECT.draw(matrixStack, headerElementX - headerOutlineWidth, headerElementY - headerOutlineWidth, headerElementWidth + headerOutlineWidth * 2f, headerElementHeight + headerOutlineWidth * 2f, scaled(4f) + headerOutlineWidth, headerOutlineColor);


        Color darkHeaderColor = new Color(34, 33, 38, (int) (255 * getAlpha()));
        RenderUtil.BLUR_RECT.draw(matrixStack, headerElementX, headerElementY, headerElementWidth, headerElementHeight, scaled(4f), darkHeaderColor);


        float iconBoxX = headerElementX + headerPadding;
        float iconBoxY = headerElementY + (headerElementHeight / 2.0f) - iconBoxSize / 2.0f;
        Color iconBg = new Color(28, 27, 32, (int) (220 * getAlpha()));
        RenderUtil.RECT.draw(matrixStack, iconBoxX, iconBoxY, iconBoxSize, iconBoxSize, scaled(2f), iconBg);

        float iconX = iconBoxX + iconBoxSize / 2.0f - iconSize / 2.0f;
        float iconY = iconBoxY + iconBoxSize / 2.0f - iconSize / 2.0f;
        if (categoryIcon == Icons.OTHER_ICON) {
            iconX -= scaled(0.35f);
            iconY -= scaled(0.25f);
        }
        if (categoryIcon == Icons.PLAYER_ICON) {
            iconX -= scaled(0.35f);
            iconY -= scaled(0.7f);
        }
        Color iconColor = new Color(180, 180, 190, fullAlpha);
        iconFont.drawText(matrixStack, iconStr, iconX, iconY, iconSize, iconColor);
        float titleX = iconBoxX + iconBoxSize + headerPadding;
        float titleY = headerElementY + (headerElementHeight / 2.0f) - titleSize / 2.0f;
        Fonts.SF_BOLD.drawText(matrixStack, title, titleX, titleY, titleSize, ClickGuiPalette.text(fullAlpha));

        // The scissor height leaves off the same 3-unit bottom margin used for maxScroll and
        // panelBottom.
        ScissorUtil.start(matrixStack, getX(), getY() + headerHeight - dragLift, getWidth(), panelHeight - headerHeight - scaled(3));

        float contentTop = 0f;
        float pad = scaled(3.5f);
        float moduleMargin = scaled(3.0f);
        float moduleY = contentTop;
        float headerPad = scaled(2.0f);
        float startY = getY() + headerHeight + headerPad + (float) scrollAnimation.getValue() - dragLift;

        for (int i = 0; i < visibleModules.size(); i++) {
            ModuleComponent module = visibleModules.get(i);
            // Layout runs again here after computeContentHeight, with the same inputs, so heights
            // agree within the frame.
            float height = layoutModule(module, i == visibleModules.size() - 1);
            module.setAlpha(getAlpha());
            module.setX(getX() + moduleMargin);
            module.setY(startY + moduleY);
            
            float moduleTop = startY + moduleY;
            float moduleBottom = startY + moduleY + module.getHeight();
            float panelTop = getY() + headerHeight - dragLift;
            float panelBottom = getY() + panelHeight - dragLift - scaled(3);
            
            // Partly visible modules count as inside and are rendered. The scissor clips the
            // overflow.
            boolean inScissor = moduleBottom >= panelTop && moduleTop <= panelBottom;
            module.setInScissorArea(inScissor);

            if (inScissor) {
                module.render(context, mouseX, mouseY, delta);
            }
            moduleY += height + pad;
        }

        ScissorUtil.stop(matrixStack);

        // ── Scrollbar ──
        float viewableHeight = panelHeight - headerHeight - scaled(3);
        if (contentHeight > viewableHeight) {
            float scrollbarWidth = scaled(2.0f);
            float scrollbarPadding = scaled(2.5f);
            float scrollbarX = getX() + getWidth() - scrollbarWidth - scrollbarPadding;
            float scrollbarAreaY = getY() + headerHeight + scrollbarPadding - dragLift;
            float scrollbarAreaH = viewableHeight - scrollbarPadding * 2;

            float thumbH = Math.max(scaled(12), scrollbarAreaH * (viewableHeight / contentHeight));
            float maxScrollVal = contentHeight - viewableHeight;
            // Thumb position comes from the animated scroll divided by the scroll range, clamped
            // to 0..1. The thumb therefore eases along with the content.
            float scrollRatio = class_3532.method_15363((float)(-scrollAnimation.getValue() / maxScrollVal), 0, 1);
            float thumbY = scrollbarAreaY + scrollRatio * (scrollbarAreaH - thumbH);

            boolean thumbHovered = scrollbarDragging || MouseUtil.isHovered(mouseX, mouseY, scrollbarX, thumbY, scrollbarWidth, thumbH);
            
            Color trackColor = new Color(255, 255, 255, (int) (18 * getAlpha()));
            RenderUtil.RECT.draw(matrixStack, scrollbarX, scrollbarAreaY, scrollbarWidth, scrollbarAreaH, scrollbarWidth / 2, trackColor);
            int thumbAlpha = thumbHovered ? (int) (160 * getAlpha()) : (int) (90 * getAlpha());
            Color thumbColor = new Color(255, 255, 255, thumbAlpha);
            RenderUtil.RECT.draw(matrixStack, scrollbarX, thumbY, scrollbarWidth, thumbH, scrollbarWidth / 2, thumbColor);
        }
    }

    /**
     * Returns the thumb as {x, y, width, height}. Returns null when there is no content yet or the
     * content fits, meaning no scrollbar is drawn.
     */
    private float[] getScrollbarThumb() {
        if (lastContentHeight <= 0) return null;
        float viewableH = viewportHeight - getHeaderHeight() - scaled(3);
        if (lastContentHeight <= viewableH) return null;

        float scrollbarWidth = scaled(2.0f);
        float scrollbarPadding = scaled(2.5f);
        float dragLift = dragging ? scaled(1.5f) : 0f;
        float scrollbarX = getX() + getWidth() - scrollbarWidth - scrollbarPadding;
        float scrollbarAreaY = getY() + getHeaderHeight() + scrollbarPadding - dragLift;
        float scrollbarAreaH = viewableH - scrollbarPadding * 2;

        float thumbH = Math.max(scaled(12), scrollbarAreaH * (viewableH / lastContentHeight));
        float maxScrollVal = lastContentHeight - viewableH;
        float scrollRatio = class_3532.method_15363((float)(-scroll / maxScrollVal), 0, 1);
        float thumbY = scrollbarAreaY + scrollRatio * (scrollbarAreaH - thumbH);

        return new float[]{scrollbarX, thumbY, scrollbarWidth, thumbH};
    }

    /**
     * Sum of module heights, with padding only between modules, plus the bottom padding. Example
     * at scale 1: three modules of 20 give 60 + 7 + 3 = 70.
     */
    private float computeContentHeight(List<ModuleComponent> visibleModules) {
        float pad = scaled(3.5f);
        float total = 0;
        for (int i = 0; i < visibleModules.size(); i++) {
            total += layoutModule(visibleModules.get(i), i == visibleModules.size() - 1);
            if (i < visibleModules.size() - 1) {
                total += pad;
            }
        }
        return total + bottomPadding();
    }

    /**
     * Sets the module's width, style flags and height, and returns the height. Below 0.05 open
     * animation the module counts as collapsed. Otherwise its own calculated panel height is used
     * when positive, and an estimate is built here when it is not.
     */
    private float layoutModule(ModuleComponent module, boolean lastVisible) {
        scaled(3.5f);
        float moduleMargin = scaled(3.0f);
        float width = getWidth() - moduleMargin * 2;
        module.setWidth(width);
        module.setRound(scaled(3.2f));
        module.setOutlined(true);
        module.setLast(lastVisible);
        float height = module.getDefaultHeight();
        float openAnim = module.getAnim();
        if (openAnim < 0.05f) {
            module.setHeight(height);
            return height;
        }
        if (openAnim > 0) {
            float calculatedHeight = module.getCalculatedPanelHeight();
            if (calculatedHeight > 0) {
                height = module.getDefaultHeight() + calculatedHeight * openAnim;
            } else {
                List<SettingComponent> settings = module.getSettings();
                List<SettingComponent> sortedSettings = new ArrayList<>(settings);
                // Orders booleans first, then sliders, then everything else. List.sort is stable,
                // so original order is kept within each kind.
                sortedSettings.sort((a, b) -> {
                    boolean aIsBoolean = a instanceof BooleanComponent;
                    boolean bIsBoolean = b instanceof BooleanComponent;
                    boolean aIsSlider = a instanceof SliderComponent;
                    boolean bIsSlider = b instanceof SliderComponent;
                    if (aIsBoolean && !bIsBoolean) return -1;
                    if (!aIsBoolean && bIsBoolean) return 1;
                    if (aIsSlider && !bIsSlider && !bIsBoolean) return -1;
                    if (!aIsSlider && bIsSlider && !aIsBoolean) return 1;
                    return 0;
                });
                float settingsContentHeight = 0f;
                // Side padding widens as the module closes: offset() at anim 1, 2.2 × offset() at
                // anim 0.
                float sidePadding = offset() * (1.0f + 1.2f * (1.0f - openAnim));
                float availableWidth = width - sidePadding * 2;

                int i = 0;
                while (i < sortedSettings.size()) {
                    SettingComponent setting = sortedSettings.get(i);
                    if (setting instanceof BooleanComponent) {
                        // Consecutive boolean settings are laid out as a wrapping row of buttons
                        List<BooleanComponent> booleanGroup = new ArrayList<>();
                        // Consumes the whole run of booleans, leaving i on the first non-boolean.
                        // The else branch advances i by one instead.
                        while (i < sortedSettings.size() && sortedSettings.get(i) instanceof BooleanComponent) {
                            booleanGroup.add((BooleanComponent) sortedSettings.get(i));
                            i++;
                        }

                        float headerSpacing = scaled(8.0f);
                        float headerFontSize = scaled(7.0f);
                        float buttonsTopSpacing = scaled(5.0f);
                        float headerHeight = headerSpacing + headerFontSize + buttonsTopSpacing;
                        float buttonGap = scaled(2.0f);
                        float buttonHeight = scaled(12.0f);
                        float buttonPaddingX = scaled(4.0f);

                        float currentRowX = 0f;
                        float maxRowHeight = 0f;
                        float totalButtonsHeight = 0f;
                        int rowCount = 0;

                        for (BooleanComponent boolComp : booleanGroup) {
                            float visibleAnim = (float) boolComp.getVisibleAnimation().getValue();
                            if (visibleAnim > 0) {
                                float fontSize = buttonHeight * 0.6f;
                                float textWidth = Fonts.PS_MEDIUM.getWidth(boolComp.getSetting().getDisplayName(), fontSize);
                                float buttonWidth = textWidth + buttonPaddingX * 2 + scaled(3.0f);
                                // Wraps only when the row already holds a button. A single button
                                // wider than the row still gets a row of its own.
                                if (currentRowX + buttonWidth > availableWidth && currentRowX > 0) {
                                    if (rowCount > 0) totalButtonsHeight += buttonGap;
                                    totalButtonsHeight += maxRowHeight;
                                    rowCount++;
                                    currentRowX = 0f;
                                    maxRowHeight = 0f;
                                }
                                currentRowX += buttonWidth + buttonGap;
                                // Row height follows each button's visibility animation, so rows
                                // grow in and out smoothly.
                                maxRowHeight = Math.max(maxRowHeight, buttonHeight * visibleAnim);
                            }
                        }

                        // A group with no visible buttons adds nothing, not even its header.
                        if (maxRowHeight > 0) {
                            totalButtonsHeight += maxRowHeight;
                            float fullGroupHeight = headerHeight + totalButtonsHeight;
                            settingsContentHeight += fullGroupHeight;
                            boolean hasMoreVisible = false;
                            // Starts at i, which already points past the group. The gap is added
                            // only if some later setting is visible.
                            for (int j = i; j < sortedSettings.size(); j++) {
                                if (sortedSettings.get(j).getVisibleAnimation().getValue() > 0) {
                                    hasMoreVisible = true;
                                    break;
                                }
                            }
                            if (hasMoreVisible) {
                                settingsContentHeight += gap();
                            }
                        }
                    } else {
                        float visibleAnim = (float) setting.getVisibleAnimation().getValue();
                        if (visibleAnim > 0) {
                            settingsContentHeight += setting.getHeight() * visibleAnim;
                            boolean isLastVisible = true;
                            for (int j = i + 1; j < sortedSettings.size(); j++) {
                                if (sortedSettings.get(j).getVisibleAnimation().getValue() > 0) {
                                    isLastVisible = false;
                                    break;
                                }
                            }
                            if (!isLastVisible) {
                                settingsContentHeight += gap() * visibleAnim;
                                // A colour setting that follows gets 1.5 extra scaled units of
                                // spacing.
                                if (i + 1 < sortedSettings.size() && sortedSettings.get(i + 1) instanceof ColorComponent) {
                                    settingsContentHeight += scaled(1.5f) * visibleAnim;
                                }
                            }
                        }
                        i++;
                    }
                }

                float keyBindsTopSpacing = scaled(3.0f);
                float keyBindsRectHeight = scaled(9.0f);
                float keyBindsBottomSpacing = scaled(5.0f);
                float keyBindsHeight = keyBindsTopSpacing + keyBindsRectHeight + keyBindsBottomSpacing;

                float topPadding = scaled(8.0f);
                // topPadding appears as soon as the module opens past 0.05. The settings and
                // key-bind row scale with the open animation.
                height = module.getDefaultHeight() + topPadding + (settingsContentHeight + keyBindsHeight) * openAnim;
            }
        }
        module.setHeight(height);
        return height;
    }

    private List<ModuleComponent> getVisibleModules() {
        List<ModuleComponent> visible = new ArrayList<>();
        for (ModuleComponent module : moduleComponents) {
            if (ServerDetector.isModuleBlocked(module.getModule())) continue;
            // The appear delay is 45 ms × the number of modules already accepted. Modules rejected by
            // the search still get a delay, shared with the next accepted one.
            module.setAppearDelayMs(visible.size() * 45);
            if (ScreenClickGUI.getInstance().matchesSearch(module.getModule().getName())) {
                visible.add(module);
            }
        }
        return visible;
    }

    private boolean isHeaderHovered(double mouseX, double mouseY) {
        return MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getHeaderHeight());
    }

    private boolean isContentHovered(double mouseX, double mouseY) {
        return MouseUtil.isHovered(mouseX, mouseY, getX(), getY() + getHeaderHeight(), getWidth(), viewportHeight - getHeaderHeight());
    }

    public float getHeaderHeight() {
        // 22.5 + 2 × 2 = 26.5 scaled units.
        return scaled(22.5f) + scaled(2.0f) * 2.0f;
    }

    private float bottomPadding() {
        return scaled(3.0f);
    }
}
