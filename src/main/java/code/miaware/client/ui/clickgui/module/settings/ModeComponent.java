/*
 * Draws a mode setting as an expandable panel with a header showing the setting name and its
 * translated current value. As the open animation rises, a clipped, scrollable list of every mode
 * appears, with an animated outline around the selected one. Each open frame rebuilds the row hit
 * boxes that mouseClicked tests, so clicks always match the last drawn layout. Wheel input only
 * moves a target offset, which render eases toward and limits by the current content height. The
 * component's height is set inside render from the animation value, and scrolling resets whenever
 * the panel is closed.
 */
package code.miaware.client.ui.clickgui.module.settings;

import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.ScissorUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.clickgui.module.ExpandableComponent;

import java.awt.Color;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public class ModeComponent extends ExpandableComponent.ExpandableSettingComponent {
    private final ModeSetting setting;
    /**
     * Hit boxes of the mode rows from the last open render, in screen coordinates after scrolling;
     * the list is cleared and refilled every open frame.
     */
    private final List<Bound> bounds = new ArrayList<>();
    /**
     * One selection animation per mode name, filled in the constructor; render looks modes up
     * here, so the map must hold every mode that getModes returns.
     */
    private final Map<String, AnimationUtil> modeAnimations = new HashMap<>();
    
    /**
     * scrollOffset is the drawn offset, targetScrollOffset is moved by the wheel, and
     * maxScrollOffset is recomputed in render and used by mouseScrolled to clamp the target.
     */
    private float scrollOffset = 0;
    private float targetScrollOffset = 0;
    private float maxScrollOffset = 0;

    /**
     * Unscaled cap on the visible list height; longer lists scroll.
     */
    private static final float MAX_VISIBLE_HEIGHT = 100f;

    public ModeComponent(ModeSetting setting) {
        super(setting);
        this.setting = setting;
        
        // Starts at the unscaled header height, which is the collapsed size.
        updateHeight(getDefaultHeight());
        for (String mode : setting.getModes()) {
            modeAnimations.put(mode, new AnimationUtil());
        }
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        class_4587 matrixStack = context.method_51448();

        updateOpen();

        boolean isStrict = InterfaceModule.getStyle().isStrict();
        float fontSize = getDefaultHeight() * scaled(0.45f);
        float headerHeight = scaled(getDefaultHeight());
        float inset = offset();
        float anim = getValue();
        LocalizationManager localization = LocalizationManager.getInstance();
        String valueText = localization.translate(setting.getValue());
        String name = setting.getDisplayName();
        float valueWidth = Fonts.PS_MEDIUM.getWidth(valueText, fontSize);
        float nameWidth = Fonts.PS_BOLD.getWidth(name, fontSize);

        // Moves the name from left-aligned (anim 0: inset plus scaled(3)) to centred (anim 1). For
        // example, width 100, nameWidth 40, inset 5 and anim 0.5 give 15 + 2.5 + scaled(3).
        float nameX = (getWidth() / 2f - nameWidth / 2f) * anim + inset * (1 - anim) + scaled(3);
        int fullAlpha = (int) (getAlpha() * 255);
        float fieldRound = isStrict ? 0 : getWidth() * 0.04f;
        Color panelSettingsBg = new Color(42, 41, 48, fullAlpha);
        RenderUtil.BLUR_RECT.draw(matrixStack, getX(), getY(), getWidth(), getHeight(), fieldRound, panelSettingsBg);

        Fonts.PS_BOLD.drawWrap(
                matrixStack,
                name,
                getX() + nameX,
                getY() + headerHeight / 2f - fontSize / 2f,
                getWidth() - inset * 2 - valueWidth * (1 - anim),
                fontSize,
                ClickGuiPalette.text(fullAlpha),
                scaled(16),
                Duration.ofMillis(3000),
                Duration.ofMillis(500)
        );

        // Outer clip to the component bounds; it is stopped at the very end of render, after
        // either branch.
        ScissorUtil.start(matrixStack, getX(), getY(), getWidth(), getHeight());
        Fonts.PS_MEDIUM.drawText(
                matrixStack,
                valueText,
                getX() + getWidth() - inset - valueWidth * (1 - anim) - scaled(1),
                getY() + headerHeight / 2f - fontSize / 2f - scaled(0.5f),
                fontSize,
                UIColors.inactiveTextColor((int) ((1 - anim) * getAlpha() * 255))
        );

        if (anim > 0 && getAlpha() > 0.05f) {
            // The list starts scaled(2) higher when closed and slides to its resting place as anim
            // reaches 1.
            float bY = -scaled(2) * (1 - anim);
            bounds.clear();

            float defX = getX() + inset;
            float currentY = getY() + headerHeight + bY;

            float itemHeight = scaled(14);
            float itemPadding = scaled(2);
            float circleSize = scaled(8);
            float circleX = getX() + getWidth() - inset - circleSize;

            fullAlpha = (int) (getAlpha() * anim * 255);

            // For example, 10 modes at scale 1 give (14 + 2) * 10 = 160 total, a visible height of
            // 100 and a maxScrollOffset of 60.
            float totalContentHeight = (itemHeight + itemPadding) * setting.getModes().size();
            float maxVisibleHeight = scaled(MAX_VISIBLE_HEIGHT);
            this.maxScrollOffset = Math.max(0, totalContentHeight - maxVisibleHeight);

            // ease the visible offset toward the scroll target
            scrollOffset += (targetScrollOffset - scrollOffset) * 0.3f;

            float contentAreaY = getY() + headerHeight + bY;
            float contentAreaHeight = Math.min(totalContentHeight, maxVisibleHeight);
            // The clip height opens with the animation, so rows are revealed from the top down.
            // This clip is closed after the mode loop, inside the outer clip started above.
            ScissorUtil.start(matrixStack, getX(), contentAreaY, getWidth(), contentAreaHeight * anim);

            // Scales the list from 0.95 up to 1 as it opens.
            RenderUtil.OTHER.scaleStart(matrixStack, getX() + getWidth() / 2f, getY() + getDefaultHeight() + getHeight() / 2f - bY, 0.95f + 0.05f * anim);
            // Rows are shifted up by the eased offset, and the bounds recorded below use these
            // shifted positions so that clicks line up with what is drawn.
            currentY -= scrollOffset;
            
            for (String mode : setting.getModes()) {
                AnimationUtil modeAnim = modeAnimations.get(mode);
                String displayMode = localization.translate(mode);
                modeAnim.update();
                // Targets 1 for the selected mode and 0 for the others, easing over 300 ms.
                modeAnim.run(setting.is(mode) ? 1.0 : 0.0, 300, Easing.EXPO_OUT);
                float modeAnimValue = (float) modeAnim.getValue();
                
                bounds.add(new Bound(getX(), currentY, getWidth(), itemHeight, mode));
                
                // Skips the outline once it has almost faded out.
                if (modeAnimValue > 0.01f) {
                    float outlineWidth = scaled(1);
                    float borderRound = scaled(3);
                    
                    int borderAlpha = (int)(modeAnimValue * fullAlpha);
                    
                    Color borderColor = UIColors.primary(borderAlpha);
                    
                    float boxX = getX() + inset - scaled(2);
                    float boxY = currentY - scaled(1);
                    float boxWidth = getWidth() - inset * 2 + scaled(4) - scaled(8);
                    float boxHeight = itemHeight + scaled(2);
                    
                    // A primary-coloured rectangle grown by outlineWidth, covered by a
                    // background-coloured rectangle on top, leaves a ring of that width around the
                    // row.
                    RenderUtil.RECT.draw(
                        matrixStack,
                        boxX - outlineWidth,
                        boxY - outlineWidth,
                        boxWidth + outlineWidth * 2,
                        boxHeight + outlineWidth * 2,
                        borderRound,
                        borderColor
                    );
                    
                    RenderUtil.RECT.draw(
                        matrixStack,
                        boxX,
                        boxY,
                        boxWidth,
                        boxHeight,
                        borderRound - outlineWidth / 2,
                        new Color(42, 41, 48, fullAlpha)
                    );
                }
                
                float textSize = scaled(7);
                float textY = currentY + itemHeight / 2f - textSize / 2f;
                Fonts.PS_MEDIUM.drawText(
                    matrixStack,
                    displayMode,
                    defX,
                    textY,
                    textSize,
                    ClickGuiPalette.text(fullAlpha)
                );
                
                currentY += itemHeight + itemPadding;
            }
            RenderUtil.OTHER.scaleStop(matrixStack);

            ScissorUtil.stop(matrixStack);

            if (maxScrollOffset > 0) {
                float scrollbarWidth = scaled(3);
                float scrollbarX = getX() + getWidth() - inset - scrollbarWidth;
                float scrollbarHeight = contentAreaHeight;
                float scrollbarY = contentAreaY;

                RenderUtil.RECT.draw(
                    matrixStack,
                    scrollbarX,
                    scrollbarY,
                    scrollbarWidth,
                    scrollbarHeight * anim,
                    scaled(1.5f),
                    new Color(30, 30, 35, (int)(fullAlpha * 0.5f))
                );
                
                // The thumb size follows the visible share of the list, with a floor of
                // scaled(10). With 100 visible of 160 it is 62.5.
                float thumbHeight = Math.max(scaled(10), scrollbarHeight * (scrollbarHeight / totalContentHeight));
                // Places the thumb along the free track by scroll progress. For example, an offset
                // of 30 out of 60 with a 62.5 thumb gives scrollbarY + 37.5 * 0.5 = scrollbarY +
                // 18.75.
                float thumbY = scrollbarY + (scrollbarHeight - thumbHeight) * (scrollOffset / maxScrollOffset);

                RenderUtil.RECT.draw(
                    matrixStack,
                    scrollbarX,
                    thumbY,
                    scrollbarWidth,
                    thumbHeight * anim,
                    scaled(1.5f),
                    UIColors.primary(fullAlpha)
                );
            }

            // Adding scrollOffset back cancels the scroll shift, giving the full header-plus-list
            // extent. This is capped at the header plus the visible area, and both are scaled by
            // anim.
            float total = Math.min((currentY + scrollOffset - getY()) * anim, (headerHeight + contentAreaHeight) * anim);

            // Keeps at least the header plus one row (times anim), so short lists still show a row
            // while opening.
            float openHeight = Math.max(total, headerHeight + itemHeight * anim);
            float bottomGap = gap() * (anim * 2.0f);

            setHeight(openHeight + bottomGap);
        } else {
            // When the panel is closed or nearly transparent it returns to header height, and both
            // offsets reset so that reopening starts at the top.
            updateHeight(getDefaultHeight());
            scrollOffset = 0;
            targetScrollOffset = 0;
        }

        ScissorUtil.stop(matrixStack);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // A click on the header only toggles the panel and returns, so it cannot also select a row
        // underneath.
        if (MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), scaled(getDefaultHeight()))) {
            toggleOpen();
            return;
        }
        if (isNotOver()) return;
        
        // Tests against the bounds from the last render. Rows are separated by padding, so a point
        // falls inside at most one of them.
        for (Bound bound : bounds) {
            if (MouseUtil.isHovered(mouseX, mouseY, bound.x, bound.y, bound.width, bound.height)) {
                setting.setValue(bound.value);
            }
        }
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Wheel input is ignored while the panel is mostly closed.
        if (getValue() < 0.1f) return;
        
        float itemHeight = scaled(14);
        float itemPadding = scaled(2);
        
        // One wheel notch moves one row plus padding, and a positive amount lowers the offset to
        // scroll up. The clamp uses the maxScrollOffset from the latest render.
        targetScrollOffset -= (float) verticalAmount * (itemHeight + itemPadding);
        targetScrollOffset = Math.max(0, Math.min(targetScrollOffset, maxScrollOffset));
        
        System.out.println("Scroll: offset=" + targetScrollOffset + ", max=" + maxScrollOffset + ", delta=" + verticalAmount);
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {}

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {}

    /**
     * Unscaled row height; callers pass it through scaled where screen units are needed.
     */
    private float getDefaultHeight() {
        return 15;
    }

    /**
     * Screen rectangle of one drawn row, paired with the raw mode name that a click assigns.
     */
    private record Bound(float x, float y, float width, float height, String value) {
    }
}
