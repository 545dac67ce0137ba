/*
 * Draws a non-interactive section heading: the setting's display name in bold accent colour,
 * vertically centred in a fixed 13-unit row and indented by the standard offset. All input
 * handlers are empty, so the component only renders.
 */
package code.miaware.client.ui.clickgui.module.settings;

import code.miaware.api.module.setting.SectionSetting;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.clickgui.module.SettingComponent;

import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Компонент для настройки-секции.
 * Отображает заголовок секции.
 */
public class SectionComponent extends SettingComponent {
    private final SectionSetting setting;

    public SectionComponent(SectionSetting setting) {
        super(setting);
        this.setting = setting;
        // The height is set here and set again on every render, so the row stays at 13 units.
        updateHeight(13f);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        updateHeight(13f);
        class_4587 matrices = context.method_51448();
        // Clamped so an alpha factor above 1 cannot produce a colour channel above 255.
        int alpha = Math.min(255, (int) (getAlpha() * 255));

        float fontSize = scaled(6.5f);
        // The vertical midpoint of the row. The text is drawn half a font size above it so that it
        // appears centred.
        float lineY = getY() + getHeight() / 2;

        float textWidth = Fonts.PS_BOLD.getWidth(setting.getDisplayName(), fontSize);
        float textX = getX() + offset();

        float lineX = textX + textWidth + scaled(5);
        Math.max(0f, getX() + getWidth() - lineX - offset());
    
        Fonts.PS_BOLD.drawText(matrices, setting.getDisplayName(), 
                textX, lineY - fontSize / 2,
                fontSize, ClickGuiPalette.accent(alpha));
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
