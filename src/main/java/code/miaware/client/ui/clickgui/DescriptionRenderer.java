/*
 * Draws a tooltip for the one module chosen through setHoveredModule, centred horizontally above
 * the screen centre. Its outline and background use two colours that trade places between the
 * theme's primary and secondary over a 6-second cycle. All state is static: setHoveredModule
 * stores the module and its bounds, and render draws only while DescriptionModule is enabled and
 * the stored module has a non-empty description. reset clears the module, so nothing is drawn
 * until another is set.
 */
package code.miaware.client.ui.clickgui;

import code.miaware.api.module.Module;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Font;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.render.DescriptionModule;
import code.miaware.client.features.modules.render.InterfaceModule;

import java.awt.Color;

import net.minecraft.class_4587;

/**
 * Класс для отрисовки описания модуля
 * Просто рисует сглаженный прямоугольник с описанием
 */
public class DescriptionRenderer {
    
    /**
     * Static, so one tooltip target is shared by every caller, and a later setHoveredModule call
     * overwrites an earlier one.
     */
    private static Module hoveredModule = null;
    private static float moduleX = 0;
    private static float moduleY = 0;
    private static float moduleWidth = 0;
    private static float moduleHeight = 0;
    
    /**
     * Устанавливает модуль для отображения описания
     */
    public static void setHoveredModule(Module module, float x, float y, float width, float height) {
        hoveredModule = module;
        moduleX = x;
        moduleY = y;
        moduleWidth = width;
        moduleHeight = height;
    }
    
    /**
     * Отрисовывает описание модуля
     */
    public static void render(class_4587 matrixStack, int mouseX, int mouseY, int screenWidth, int screenHeight) {
        DescriptionModule descModule = DescriptionModule.getInstance();
        if (!descModule.isEnabled() || hoveredModule == null) return;
        
        String description = hoveredModule.getDescription();
        if (description == null || description.isEmpty()) return;
        
        // Translation runs after the empty check, so an empty key never reaches
        // LocalizationManager; the translated text is what gets measured and drawn.
        description = LocalizationManager.getInstance().translate(description);
        
        boolean isStyle2 = InterfaceModule.getStyle().isStrict();
        // Every size below is multiplied by the module's scale setting. At scale 1 the font is
        // 7.5, horizontal padding 7, vertical padding 3.5 and corner radius 7.
        float scale = descModule.getScale().getValue();
        float baseFontSize = 7.5f * scale;
        float basePadding = 7f * scale;
        float paddingY = 3.5f * scale;
        float baseMargin = 8f * scale;
        
        Font font = Fonts.PS_MEDIUM;
        float fontSize = baseFontSize;
        
        float textWidth = font.getWidth(description, fontSize);
        float textHeight = font.getHeight(fontSize);
        float padding = basePadding;
        
        // The box hugs the text: its width is the text width plus padding on each side, and its
        // height is the font height plus paddingY above and below.
        float rectWidth = textWidth + padding * 2;
        float rectHeight = textHeight + paddingY * 2;
        float rectX = screenWidth / 2f - rectWidth / 2f;
        // On a 1920x1080 screen at scale 1 the box is centred on x=960, and its centre sits 225
        // units above y=540, at y=315.
        float rectY = screenHeight / 2f - (225f * scale) - rectHeight / 2f;
        
        // method_22903 here is matched by method_22909 at the end, with the 0,0,5000 call between
        // them. Any early return added in between must still reach method_22909.
        matrixStack.method_22903();
        matrixStack.method_46416(0, 0, 5000);
        
        Color primaryColor = UIColors.primary();
        Color secondaryColor = UIColors.secondary();
        
        float brightness = descModule.getBrightness().getValue();
        
        float animationSpeed = 6000f;
        // Gives the position within a 6000 ms cycle as a fraction from 0 to 1; for example, 1500
        // ms into the cycle gives 0.25, the first boundary.
        float time = (System.currentTimeMillis() % (long)animationSpeed) / animationSpeed;
        float cornerIntensity = 0.25f;
        
        Color animColor1;
        Color animColor2;
        
        // The cycle is split into four quarters of 0.25. In even quarters animColor1 moves from
        // primary to secondary and animColor2 the reverse; odd quarters move back. Each quarter
        // starts where the last ended, so the colours swap every 1.5 s without a jump, and at time
        // 0.125 both sit at the midpoint.
        if (time < cornerIntensity) {
            float t = time / cornerIntensity;
            animColor1 = ColorUtil.interpolate(primaryColor, secondaryColor, t);
            animColor2 = ColorUtil.interpolate(secondaryColor, primaryColor, t);
        } else if (time < cornerIntensity * 2) {
            float t = (time - cornerIntensity) / cornerIntensity;
            animColor1 = ColorUtil.interpolate(secondaryColor, primaryColor, t);
            animColor2 = ColorUtil.interpolate(primaryColor, secondaryColor, t);
        } else if (time < cornerIntensity * 3) {
            float t = (time - cornerIntensity * 2) / cornerIntensity;
            animColor1 = ColorUtil.interpolate(primaryColor, secondaryColor, t);
            animColor2 = ColorUtil.interpolate(secondaryColor, primaryColor, t);
        } else {
            float t = (time - cornerIntensity * 3) / cornerIntensity;
            animColor1 = ColorUtil.interpolate(secondaryColor, primaryColor, t);
            animColor2 = ColorUtil.interpolate(primaryColor, secondaryColor, t);
        }
        
        // The background is slightly see-through at alpha 230, while the outline is opaque and 1.3
        // times brighter.
        int alpha = 230;
        Color backgroundColor1 = ColorUtil.setAlpha(adjustBrightness(animColor1, brightness), alpha);
        Color backgroundColor2 = ColorUtil.setAlpha(adjustBrightness(animColor2, brightness), alpha);
        
        Color outlineColor1 = ColorUtil.setAlpha(adjustBrightness(animColor1, brightness * 1.3f), 255);
        Color outlineColor2 = ColorUtil.setAlpha(adjustBrightness(animColor2, brightness * 1.3f), 255);
        
        float radius = 7f * scale;
        float outlineWidth = descModule.getOutlineWidth().getValue() * scale;
        
        // The outline is drawn first as a larger box, grown by outlineWidth on every side and in
        // radius. The background drawn over it leaves only that rim visible.
        RenderUtil.GRADIENT_RECT.draw(
                matrixStack, 
                rectX - outlineWidth, 
                rectY - outlineWidth, 
                rectWidth + outlineWidth * 2, 
                rectHeight + outlineWidth * 2,
                radius + outlineWidth, 
                outlineColor1, 
                outlineColor2,  
                outlineColor2, 
                outlineColor1  
        );
        
        RenderUtil.GRADIENT_RECT.draw(
                matrixStack, 
                rectX, 
                rectY, 
                rectWidth, 
                rectHeight, 
                radius,
                backgroundColor1,
                backgroundColor2,
                backgroundColor2,
                backgroundColor1
        );
        
        Color textColor = new Color(255, 255, 255, 255);
        font.drawText(
                matrixStack, 
                description, 
                rectX + padding, 
                rectY + paddingY, 
                fontSize, 
                textColor
        );
        
        matrixStack.method_22909();
    }
    
    private static Color adjustBrightness(Color color, float factor) {
        // Each channel is scaled, capped at 255 and truncated, so 200*1.3 gives 255 and 100*1.3
        // gives 130; alpha is carried over unchanged.
        int r = (int) Math.min(255, color.getRed() * factor);
        int g = (int) Math.min(255, color.getGreen() * factor);
        int b = (int) Math.min(255, color.getBlue() * factor);
        return new Color(r, g, b, color.getAlpha());
    }
    
    /**
     * Сбрасывает состояние отрисовки
     */
    public static void reset() {
        hoveredModule = null;
    }
}
