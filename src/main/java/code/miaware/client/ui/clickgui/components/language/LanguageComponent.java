/*
 * Flag button that shows the current localization and changes it on click. render picks the
 * Russian or English flag from LocalizationManager each frame and draws it over the component's
 * bounds, brightening when hovered; mouseClicked toggles the language or the feature translations,
 * depending on the mouse button.
 */
package code.miaware.client.ui.clickgui.components.language;

import code.miaware.api.system.files.FileUtil;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.ui.clickgui.components.ClickGuiComponent;

import java.awt.Color;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public class LanguageComponent extends ClickGuiComponent {
    private static final class_2960 RU_TEX = FileUtil.getImage("clickgui/locale/ru");
    private static final class_2960 EN_TEX = FileUtil.getImage("clickgui/locale/uk");

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        class_4587 matrixStack = context.method_51448();
        int alpha = Math.min(255, (int) (220.0F * getAlpha()));
        float flagX = getX();
        float flagY = getY();
        float flagWidth = getWidth();
        float flagHeight = getHeight();
        // Resolves the chosen flag image through the client's texture manager to the texture id
        // the draw call needs.
        int texture = class_310.method_1551().method_1531().method_4619(LocalizationManager.getInstance().isRussian() ? RU_TEX : EN_TEX).method_4624();
        // Hovering shows the flag fully opaque; otherwise opacity follows the component alpha,
        // capped at 200.
        int alphaColor = MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getHeight()) ? 255 : Math.min(255, (int) (200.0F * getAlpha()));
        // UV 0..1 draws the whole image stretched to the bounds, with scaled corner radius 2.6.
        RenderUtil.TEXTURE_RECT.draw(matrixStack, flagX, flagY, flagWidth, flagHeight, scaled(2.6F), new Color(255, 255, 255, alphaColor), 0.0F, 0.0F, 1.0F, 1.0F, texture);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks outside the flag are ignored for every button.
        if (!MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getHeight()))
            return;

        // Left click switches language; right click toggles feature translations; other buttons do
        // nothing.
        if (button == 0)
            LocalizationManager.getInstance().toggle();
        else if (button == 1)
            LocalizationManager.getInstance().toggleFeatureTranslations();
    }
}
