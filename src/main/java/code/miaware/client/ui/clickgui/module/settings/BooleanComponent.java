/*
 * Draws a toggle setting as an outlined button. As the setting turns on, over 200 ms, the fill
 * blends toward the accent and the label brightens. The module row sets the button's position and
 * size from the label's width, and the label here uses the same size, scaled(12) * 0.6, so it
 * fits. The only input it handles is a left click inside its box, which flips the setting.
 */
package code.miaware.client.ui.clickgui.module.settings;

import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.clickgui.module.SettingComponent;

import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * A toggle button in the wrapping row of an open module; its row places and sizes it. A left
 * click flips the setting.
 */
public class BooleanComponent extends SettingComponent {
    private final BooleanSetting setting;
    private final AnimationUtil toggleAnimation = new AnimationUtil();

    public BooleanComponent(BooleanSetting setting) {
        super(setting);
        this.setting = setting;
        // Seeded from the value, so a toggle that is already on does not fade in.
        toggleAnimation.setValue(setting.getValue() ? 1 : 0);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        class_4587 matrices = context.method_51448();
        toggleAnimation.update();
        toggleAnimation.run(setting.getValue() ? 1 : 0, 200, Easing.CUBIC_OUT);
        float on = (float) toggleAnimation.getValue();
        int alpha = (int) (255 * getAlpha());
        // Square corners when the interface style is strict; otherwise a radius of 3, scaled.
        float round = InterfaceModule.getStyle().isStrict() ? 0 : scaled(3f);
        // Hovering only brightens the outline; the fill depends solely on the on-state.
        boolean hovered = MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getHeight());
        RenderUtil.RECT.draw(matrices, getX(), getY(), getWidth(), getHeight(), round,
                hovered ? ClickGuiPalette.fieldOutlineHovered(alpha) : ClickGuiPalette.fieldOutline(alpha));
        // The fill is inset by half a pixel so the outline shows as a border; fully on, it goes
        // only 70% of the way to the accent.
        RenderUtil.RECT.draw(matrices, getX() + 0.5f, getY() + 0.5f, getWidth() - 1f, getHeight() - 1f, round,
                ColorUtil.interpolate(ClickGuiPalette.fieldFill(alpha), ClickGuiPalette.accent(alpha), on * 0.7f));
        // Matches the module row's measurement: 12 scaled times 0.6.
        float size = scaled(12f) * 0.6f;
        Fonts.PS_MEDIUM.drawCenteredText(matrices, setting.getDisplayName(), getX() + getWidth() / 2f,
                getY() + getHeight() / 2f - size / 2f, size,
                ColorUtil.interpolate(ClickGuiPalette.mutedText(alpha), ClickGuiPalette.text(alpha), on));
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getHeight())) setting.toggle();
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
