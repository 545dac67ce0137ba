/*
 * Renders one multi-select setting as a header row with the setting name and a selected/total
 * counter, plus a wrapping grid of toggle buttons, one per visible option, shown when the
 * component is expanded. Each frame, render drives two staged animations: the container height
 * opens first, then the buttons fade and scale in; closing runs in reverse. render and
 * mouseClicked each recompute the same button layout independently, with the same truncation,
 * padding, gap and wrap rule. Keep these copies identical, or clicks will land on different
 * buttons than the ones drawn. Each option's on/off colour blend is kept in a per-option animation
 * map.
 */
package code.miaware.client.ui.clickgui.module.settings;

import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.MultiBooleanSetting;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.ScissorUtil;
import code.miaware.api.utils.render.fonts.Fonts;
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

/**
 * Компонент для множественного переключателя (MultiBoolean с Boolean)
 * Отображает все опции с возможностью множественного выбора
 */
public class MultiBooleanComponent extends ExpandableComponent.ExpandableSettingComponent {
    private final MultiBooleanSetting setting;
    /**
     * Controls the fade and scale of the option buttons, separately from the inherited open/close
     * animation that drives the height.
     */
    private final AnimationUtil settingsAnimation = new AnimationUtil();
    /**
     * Filled once in the constructor, keyed by the option objects that the setting held at that
     * time; render looks options up here by identity.
     */
    private final Map<BooleanSetting, AnimationUtil> optionAnimations = new HashMap<>();

    public MultiBooleanComponent(MultiBooleanSetting setting) {
        super(setting);
        this.setting = setting;
        updateHeight(getDefaultHeight());
        
        // Инициализируем анимации для каждой опции
        for (BooleanSetting value : setting.getValue()) {
            AnimationUtil anim = new AnimationUtil();
            // Starts each option's animation at its current state, so buttons do not animate from
            // off to on the first time they are shown.
            anim.setValue(value.getValue() ? 1.0 : 0.0);
            optionAnimations.put(value, anim);
        }
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        class_4587 matrixStack = context.method_51448();
        
        // Обновляем анимации
        updateOpen();
        settingsAnimation.update();
        
        if (isOpen()) {
            getAnim().run(1.0, 300, Easing.EXPO_OUT);
            // The buttons only start to appear once the container is at least 90% open, so the
            // content appears after the expansion rather than alongside it.
            settingsAnimation.run(getValue() >= 0.9 ? 1.0 : 0.0, 300, Easing.EXPO_OUT);
        } else {
            settingsAnimation.run(0.0, 200, Easing.EXPO_OUT);
            // On close, the height only starts collapsing after the buttons have faded below 10%,
            // which reverses the opening order.
            if (settingsAnimation.getValue() <= 0.1) {
                getAnim().run(0.0, 300, Easing.EXPO_OUT);
            }
        }
        
        float openAnim = (float) getValue();
        float settingsAnim = (float) settingsAnimation.getValue();

        float fontSize = getDefaultHeight() * scaled(0.45f);
        float headerHeight = scaled(getDefaultHeight());

        int fullAlpha = (int) (getAlpha() * 255);
        
        // Dry layout pass that only measures how many rows the buttons need, so the height can be
        // set before anything is drawn this frame.
        if (openAnim > 0.0) {
            // Вычисляем общую высоту для всех опций с переносом строк
            float bY = scaled(10);
            float buttonGap = scaled(2);
            float buttonHeight = scaled(12);
            float buttonPaddingX = scaled(4);
            
            List<BooleanSetting> visibleOptions = new ArrayList<>();
            for (BooleanSetting option : setting.getValue()) {
                if (option.isVisible()) {
                    visibleOptions.add(option);
                }
            }
            
            // Подсчитываем количество строк для расчета высоты
            float availableWidth = getWidth() - offset() * 2;
            float currentX = getX() + offset();
            float startY = getY() + headerHeight + bY;
            float currentY = startY;
            float btnFontSize = buttonHeight * 0.5f;
            
            for (BooleanSetting option : visibleOptions) {
                String displayText = option.getDisplayName();
                if (displayText.length() > 11) {
                    displayText = displayText.substring(0, 11) + "...";
                }
                float textWidth = Fonts.PS_MEDIUM.getWidth(displayText, btnFontSize);
                float buttonWidth = textWidth + buttonPaddingX * 2;
                
                // A button wraps to a new row only if it would overflow the right edge and is not
                // already the first in its row. A single button wider than the available width
                // therefore sits alone on its row instead of producing an empty row.
                if (currentX + buttonWidth > getX() + offset() + availableWidth && currentX > getX() + offset()) {
                    currentX = getX() + offset();
                    currentY += buttonHeight + buttonGap;
                }
                
                currentX += buttonWidth + buttonGap;
            }
            
            // Height of all rows plus bottom padding. With a scale of 1 and two rows, currentY -
            // startY is 12 + 2 = 14, so contentHeight = 14 + 12 + 8 = 34.
            float contentHeight = (currentY - startY) + buttonHeight + scaled(8);
            
            // The extra height beyond the header (bY plus content) is multiplied by openAnim, so
            // the panel grows smoothly from header-only to full size. In the two-row example at
            // full open, 10 + 34 = 44 is added.
            setHeight(scaled(getDefaultHeight()) + (bY + contentHeight) * openAnim);
        } else {
            updateHeight(getDefaultHeight());
        }

        // Рисуем фон и обводку
        Color moduleBodyColor = new Color(42, 41, 48, fullAlpha);
        Color moduleOutlineColor = new Color(55, 54, 61, fullAlpha);
        float outlineWidth = scaled(0.5f);
        float moduleRound = scaled(4f);

        // Обводка
        RenderUtil.RECT.draw(matrixStack, 
                getX() - outlineWidth, getY() - outlineWidth, 
                getWidth() + outlineWidth * 2, getHeight() + outlineWidth * 2, 
                moduleRound + outlineWidth, moduleOutlineColor);
        
        // Основной фон с blur
        RenderUtil.BLUR_RECT.draw(matrixStack, getX(), getY(), getWidth(), getHeight(), moduleRound, moduleBodyColor);

        // Рисуем название настройки и счетчик
        int selectedCount = 0;
        // Both the total and the selected count include hidden options, so the counter can differ
        // from the number of buttons shown.
        int totalCount = setting.getValue().size();
        for (BooleanSetting option : setting.getValue()) {
            if (option.getValue()) {
                selectedCount++;
            }
        }
        String counterText = selectedCount + "/" + totalCount;
        float counterWidth = Fonts.PS_MEDIUM.getWidth(counterText, fontSize);
        
        // The width passed for the title leaves room for the counter text on the right and an
        // extra margin, so a long name stays clear of the counter.
        Fonts.PS_MEDIUM.drawWrap(matrixStack, setting.getDisplayName(), 
                getX() + offset(), getY() + headerHeight / 2 - fontSize / 2, getWidth() - offset() * 3 - counterWidth - scaled(4), fontSize,
                UIColors.textColor(fullAlpha), scaled(16f), Duration.ofMillis(3000), Duration.ofMillis(500));
        
        Fonts.PS_MEDIUM.drawText(matrixStack, counterText, 
                getX() + getWidth() - offset() * 2 - counterWidth, 
                getY() + headerHeight / 2 - fontSize / 2 - scaled(1), fontSize, 
                UIColors.inactiveTextColor(fullAlpha));
        
        // Рисуем кнопки только если модуль открыт
        if (openAnim > 0.0 && settingsAnim > 0.0) {
            // Вычисляем позиции кнопок с переносом строк
            float bY = scaled(10);
            float buttonGap = scaled(2);
            float buttonHeight = scaled(12);
            float buttonPaddingX = scaled(4);
            
            List<BooleanSetting> visibleOptions = new ArrayList<>();
            for (BooleanSetting option : setting.getValue()) {
                if (option.isVisible()) {
                    visibleOptions.add(option);
                }
            }
            
            // Предварительно вычисляем позиции кнопок построчно
            float availableWidth = getWidth() - offset() * 2;
            float currentX = getX() + offset();
            float currentY = getY() + headerHeight + bY;
            // These three lists are parallel, with one entry per element of visibleOptions at the
            // same index.
            List<Float> buttonXPositions = new ArrayList<>();
            List<Float> buttonYPositions = new ArrayList<>();
            List<Float> buttonWidths = new ArrayList<>();
            float btnFontSize = buttonHeight * 0.5f;
            
            for (BooleanSetting option : visibleOptions) {
                String displayText = option.getDisplayName();
                if (displayText.length() > 11) {
                    displayText = displayText.substring(0, 11) + "...";
                }
                float textWidth = Fonts.PS_MEDIUM.getWidth(displayText, btnFontSize);
                float buttonWidth = textWidth + buttonPaddingX * 2;
                
                if (currentX + buttonWidth > getX() + offset() + availableWidth && currentX > getX() + offset()) {
                    currentX = getX() + offset();
                    currentY += buttonHeight + buttonGap;
                }
                
                buttonXPositions.add(currentX);
                buttonYPositions.add(currentY);
                buttonWidths.add(buttonWidth);
                currentX += buttonWidth + buttonGap;
            }
            
            // Scales the button area around the horizontal centre of the header's bottom edge,
            // from 0.95 to 1.0 as settingsAnim goes from 0 to 1. This call must be matched by
            // scaleStop after the buttons are drawn.
            RenderUtil.OTHER.scaleStart(matrixStack, getX() + getWidth() / 2, getY() + headerHeight, 
                    0.95f + 0.05f * settingsAnim);
            
            // Ограничиваем область рисования границами компонента
            ScissorUtil.start(matrixStack, getX(), getY(), getWidth(), getHeight());
            
            for (int index = 0; index < visibleOptions.size(); index++) {
                BooleanSetting option = visibleOptions.get(index);
                float buttonX = buttonXPositions.get(index);
                float buttonY = buttonYPositions.get(index);
                float buttonWidth = buttonWidths.get(index);
                
                // Анимация для каждой опции
                AnimationUtil animation = optionAnimations.get(option);
                // Option animations only advance while their button is drawn. A toggle made while
                // the panel is closed therefore animates the next time it opens.
                animation.update();
                animation.run(option.getValue() ? 1.0 : 0.0, 200, Easing.EXPO_OUT);
                float anim = (float) animation.getValue();
                
                float buttonRound = 0f; // скругления всегда 0
                
                // Фон кнопки: вкл - цвет фона модуля, выкл - более тёмный
                int buttonAlpha = (int) (getAlpha() * settingsAnim * 255);
                Color buttonColorOn = new Color(42, 41, 48, Math.min(255, buttonAlpha));
                Color buttonColorOff = new Color(30, 29, 34, Math.min(255, buttonAlpha));
                Color buttonColor = ColorUtil.interpolate(buttonColorOff, buttonColorOn, anim);
                
                // Обводка: выкл - primary, вкл - цвет обводки модуля
                Color outlineColorOff = UIColors.primary(Math.min(255, buttonAlpha));
                Color outlineColorOn = new Color(55, 54, 61, Math.min(255, buttonAlpha));
                Color outlineColor = ColorUtil.interpolate(outlineColorOff, outlineColorOn, anim);
                
                float btnOutlineWidth = scaled(0.5f);
                
                // Рисуем обводку
                RenderUtil.RECT.draw(matrixStack, buttonX - btnOutlineWidth, buttonY - btnOutlineWidth, 
                        buttonWidth + btnOutlineWidth * 2, buttonHeight + btnOutlineWidth * 2, buttonRound, outlineColor);
                
                // Рисуем основной фон кнопки
                RenderUtil.BLUR_RECT.draw(matrixStack, buttonX, buttonY, 
                        buttonWidth, buttonHeight, buttonRound, buttonColor);
                
                // Рисуем текст
                String displayText = option.getDisplayName();
                // Must match the truncation used in the layout passes, or the text would not be
                // centred in the width computed there. A name of 14 characters is drawn as its
                // first 11 characters followed by "...".
                if (displayText.length() > 11) {
                    displayText = displayText.substring(0, 11) + "...";
                }
                float textWidth = Fonts.PS_MEDIUM.getWidth(displayText, btnFontSize);
                float textX = buttonX + (buttonWidth - textWidth) / 2;
                float textY = buttonY + (buttonHeight / 2) - (btnFontSize / 2);
                
                // Цвет текста: одинаковый для всех кнопок
                Color textColor = ClickGuiPalette.text(Math.min(255, buttonAlpha));
                
                Fonts.PS_MEDIUM.drawText(matrixStack, displayText, textX, textY, btnFontSize, textColor);
            }
            
            // Отключаем обрезку
            ScissorUtil.stop(matrixStack);
            
            RenderUtil.OTHER.scaleStop(matrixStack);
        }
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // Проверяем клик по заголовку для разворачивания/сворачивания
        if (MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), scaled(getDefaultHeight()))) {
            toggleOpen();
            return;
        }
        
        // Проверяем, находится ли курсор над компонентом
        if (isNotOver()) {
            return;
        }
        
        float openAnim = (float) getValue();
        float settingsAnim = (float) settingsAnimation.getValue();
        
        // Разрешаем клик только если модуль в основном раскрыт
        if (openAnim > 0.5 && settingsAnim > 0.5) {
            // Recreates the render layout without the scale transform. Hit areas are the unscaled
            // rectangles, which nearly match the drawn buttons once the scale is above 0.975.
            float headerHeight = scaled(getDefaultHeight());
            float bY = scaled(10);
            float buttonGap = scaled(2);
            float buttonHeight = scaled(12);
            float buttonPaddingX = scaled(4);
            
            List<BooleanSetting> visibleOptions = new ArrayList<>();
            for (BooleanSetting option : setting.getValue()) {
                if (option.isVisible()) {
                    visibleOptions.add(option);
                }
            }
            
            float availableWidth = getWidth() - offset() * 2;
            float currentX = getX() + offset();
            float currentY = getY() + headerHeight + bY;
            float btnFontSize = buttonHeight * 0.5f;
            
            for (BooleanSetting option : visibleOptions) {
                String displayText = option.getDisplayName();
                if (displayText.length() > 11) {
                    displayText = displayText.substring(0, 11) + "...";
                }
                float textWidth = Fonts.PS_MEDIUM.getWidth(displayText, btnFontSize);
                float buttonWidth = textWidth + buttonPaddingX * 2;
                
                if (currentX + buttonWidth > getX() + offset() + availableWidth && currentX > getX() + offset()) {
                    currentX = getX() + offset();
                    currentY += buttonHeight + buttonGap;
                }
                
                // The first button under the cursor is toggled, and the method returns, so one
                // click changes at most one option.
                if (MouseUtil.isHovered(mouseX, mouseY, currentX, currentY, buttonWidth, buttonHeight)) {
                    option.toggle();
                    return;
                }
                
                currentX += buttonWidth + buttonGap;
            }
        }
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

    /**
     * Unscaled header height. Callers apply scaled() or scaled fractions of it as needed.
     */
    private float getDefaultHeight() {
        // Высота заголовка компонента
        return 16f;
    }
}
