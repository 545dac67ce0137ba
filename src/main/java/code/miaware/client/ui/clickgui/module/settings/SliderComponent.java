/*
 * Draws a slider setting as a name, its formatted value and a track with an eased fill and knob. A
 * left click anywhere on the component starts a drag. While the drag lasts, each render maps the
 * cursor's x onto min to max, snaps the result to the step and stores it if it changed. Any
 * release stops the drag. The fill eases over 150 ms toward the value's fraction of the range.
 */
package code.miaware.client.ui.clickgui.module.settings;

import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.math.MathUtil;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.clickgui.module.SettingComponent;

import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

/**
 * A name, the value and a track. Pressing the left button on it and moving sets the value from
 * the cursor's place along the track, in the setting's steps.
 */
public class SliderComponent extends SettingComponent {
    private final SliderSetting setting;
    private final AnimationUtil fillAnimation = new AnimationUtil();
    private boolean dragging;

    public SliderComponent(SliderSetting setting) {
        super(setting);
        this.setting = setting;
        updateHeight(19f);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        class_4587 matrices = context.method_51448();
        float min = setting.getMin(), max = setting.getMax(), step = setting.getStep();
        if (dragging) {
            // Example: min 0, max 10 and the cursor 40 into a 100-wide track give 4; with step 3,
            // (4 - 0) / 3 = 1.33 rounds to 1, so the value is 3.
            float value = min + (max - min) * class_3532.method_15363((mouseX - getX()) / getWidth(), 0f, 1f);
            // A step of zero or less leaves the value continuous. Snapping is counted from min, so
            // min itself is always reachable.
            if (step > 0) value = min + Math.round((value - min) / step) * step;
            if (value != setting.getValue()) setting.setValue(value);
        }
        int alpha = (int) (255 * getAlpha());
        float size = scaled(6.5f);
        // Formatted according to the step, so the shown text follows the setting's precision.
        String value = MathUtil.formatStepValue(setting.getValue(), step);
        Fonts.PS_MEDIUM.drawText(matrices, setting.getDisplayName(), getX(), getY(), size, ClickGuiPalette.text(alpha));
        // The value is right-aligned by subtracting its width at the same size.
        Fonts.PS_MEDIUM.drawText(matrices, value, getX() + getWidth() - Fonts.PS_MEDIUM.getWidth(value, size), getY(), size,
                ClickGuiPalette.mutedText(alpha));

        fillAnimation.update();
        // The fraction is kept within 0 to 1, so a stored value outside the range pins the fill to
        // an end.
        fillAnimation.run(class_3532.method_15363((setting.getValue() - min) / (max - min), 0f, 1f), 150, Easing.CUBIC_OUT);
        float fill = (float) fillAnimation.getValue() * getWidth();
        // The track is 3 tall and starts 5 above the bottom, at 14 in the 19 height unscaled; the
        // 6-wide knob is centred on the end of the fill.
        float trackHeight = scaled(3f), trackY = getY() + getHeight() - scaled(5f), knob = scaled(6f);
        RenderUtil.RECT.draw(matrices, getX(), trackY, getWidth(), trackHeight, trackHeight / 2f, ClickGuiPalette.trackOff(alpha));
        RenderUtil.RECT.draw(matrices, getX(), trackY, fill, trackHeight, trackHeight / 2f, ClickGuiPalette.accent(alpha));
        RenderUtil.RECT.draw(matrices, getX() + fill - knob / 2f, trackY + trackHeight / 2f - knob / 2f, knob, knob, knob / 2f,
                new Color(255, 255, 255, alpha));
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // A drag starts on a left click anywhere in the component, including the label line, not
        // only on the track.
        if (button == 0 && MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getHeight())) dragging = true;
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        dragging = false;
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
    }
}
