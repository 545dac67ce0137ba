/*
 * Draws a module as a header row whose gradient, text and dot colours fade with the module's
 * enabled state. When the row is open, it also lays out and draws the row's setting components
 * below the header, inside a scissor. The constructor maps each setting to a component by its type
 * and sorts the list. Render places toggles in wrapping rows, stacks the other settings at full
 * width, ends with the bind box and records the drawn height. Clicks use that height to find the
 * bind box. Key binding goes through the static binder: a click on a bind box stores that box's
 * consumer, and the next key passed to bind() goes to it and clears it.
 */
package code.miaware.client.ui.clickgui.module;

import code.miaware.api.module.Module;
import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ColorSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.MultiBooleanSetting;
import code.miaware.api.module.setting.RunSetting;
import code.miaware.api.module.setting.SectionSetting;
import code.miaware.api.module.setting.Setting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.module.setting.StringSetting;
import code.miaware.api.system.backend.KeyStorage;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.ScissorUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.services.RenderService;
import code.miaware.client.ui.UIComponent;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.clickgui.DescriptionRenderer;
import code.miaware.client.ui.clickgui.ScreenClickGUI;
import code.miaware.client.ui.clickgui.module.settings.BooleanComponent;
import code.miaware.client.ui.clickgui.module.settings.ColorComponent;
import code.miaware.client.ui.clickgui.module.settings.ModeComponent;
import code.miaware.client.ui.clickgui.module.settings.MultiBooleanComponent;
import code.miaware.client.ui.clickgui.module.settings.SectionComponent;
import code.miaware.client.ui.clickgui.module.settings.SliderComponent;
import code.miaware.client.ui.clickgui.module.settings.StringComponent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntConsumer;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

/**
 * One module's row in a Panel. A left click on the row toggles the module, a right click opens
 * its settings below it: the toggles as a wrapping row of buttons, then sliders, then the rest,
 * then the module's key bind.
 */
public class ModuleComponent extends UIComponent {
    /** Where the next key pressed in the click GUI goes, while a bind is being set. */
    private static IntConsumer binder;

    @Getter
    private final Module module;
    @Getter
    private final List<SettingComponent> settings = new ArrayList<>();
    /**
     * Drives getAnim, the open progress.
     */
    private final AnimationUtil openAnimation = new AnimationUtil();
    /**
     * Drives the header's colour fade between idle and enabled.
     */
    private final AnimationUtil toggleAnimation = new AnimationUtil();
    /**
     * A single consumer per row, kept in a field so render can test binder == keyBinder by
     * identity and show "..." on this row only.
     */
    private final IntConsumer keyBinder = key -> getModule().setBind(key);
    @Getter
    @Setter
    private boolean open;
    @Setter
    private float round;
    @Setter
    private boolean outlined;
    @Setter
    private boolean inScissorArea;
    /** Milliseconds the row waits, after the GUI opens, before fading in. */
    @Setter
    private int appearDelayMs;
    /** The height of the open part, measured as it was last drawn. */
    @Getter
    private float calculatedPanelHeight;

    public ModuleComponent(Module module) {
        this.module = module;
        // Seeded from the current state, so the row of an enabled module starts fully coloured
        // instead of fading in.
        toggleAnimation.setValue(module.isEnabled() ? 1 : 0);
        for (Setting<?> setting : module.getSettings()) {
            // Matching is by runtime type; any setting not matched here becomes an
            // ActionComponent, which shows a bind box when the setting is a BindSetting and
            // otherwise a run button.
            SettingComponent component = switch (setting) {
                case BooleanSetting s -> new BooleanComponent(s);
                case SliderSetting s -> new SliderComponent(s);
                case ColorSetting s -> new ColorComponent(s);
                case ModeSetting s -> new ModeComponent(s);
                case MultiBooleanSetting s -> new MultiBooleanComponent(s);
                case StringSetting s -> new StringComponent(s);
                case SectionSetting s -> new SectionComponent(s);
                default -> new ActionComponent(setting);
            };
            settings.add(component);
        }
        // Toggles first, then sliders, then the rest, each kind in its own order (as Panel lays them out).
        settings.sort(Comparator.comparingInt(s -> s instanceof BooleanComponent ? 0 : s instanceof SliderComponent ? 1 : 2));
    }

    /**
     * Hands a key to the bind being set, if any: Escape, Backspace and Delete clear it.
     *
     * @return whether the key was taken
     */
    public static boolean bind(int key) {
        // With no bind waiting, the key is left for the caller to handle normally.
        if (binder == null) return false;
        // Example: Escape pressed while a bind waits stores -1, which drawKey then shows as "-".
        binder.accept(key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_BACKSPACE || key == GLFW.GLFW_KEY_DELETE ? -1 : key);
        // Cleared after one key, so each bind click takes exactly one key press.
        binder = null;
        return true;
    }

    /** Rows are kept apart by the panel's padding, so the last one needs nothing of its own. */
    public void setLast(boolean last) {
    }

    public float getDefaultHeight() {
        // Header height, 18 before scaling; clicks in this band toggle the module or open the row.
        return scaled(18f);
    }

    /** The open progress, 0 closed to 1 open. */
    public float getAnim() {
        // Update runs before the read, so each call steps the animation; render and mouseClicked
        // both rely on this.
        openAnimation.update();
        openAnimation.run(open ? 1 : 0, 300, Easing.EXPO_OUT);
        return (float) openAnimation.getValue();
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        class_4587 matrices = context.method_51448();
        // Milliseconds since the Classic GUI opened. Each row fades in over 200 ms after its own
        // delay. Example: with a 100 ms delay, at 200 ms appear is (200 - 100) / 200 = 0.5, and
        // the value is kept between 0 and 1.
        long shown = System.currentTimeMillis() - ScreenClickGUI.getInstance().getOpenedAt();
        float appear = class_3532.method_15363((shown - appearDelayMs) / 200f, 0f, 1f);
        int alpha = (int) (255 * getAlpha() * appear);
        float header = getDefaultHeight();
        // Hovering the header only registers the module and its header box with
        // DescriptionRenderer; the row draws no description itself.
        if (MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), header)) {
            DescriptionRenderer.setHoveredModule(module, getX(), getY(), getWidth(), header);
        }

        toggleAnimation.update();
        toggleAnimation.run(module.isEnabled() ? 1 : 0, 200, Easing.CUBIC_OUT);
        float on = (float) toggleAnimation.getValue();
        if (outlined) {
            // The outline is drawn half a pixel outside every edge, so the row's own fill leaves a
            // thin border showing.
            RenderUtil.RECT.draw(matrices, getX() - 0.5f, getY() - 0.5f, getWidth() + 1f, getHeight() + 1f, round + 0.5f, ClickGuiPalette.rowOutline(alpha));
        }
        // The settings background appears only once the row is taller than its header, while it is
        // opening or open.
        if (getHeight() > header) {
            RenderUtil.RECT.draw(matrices, getX(), getY(), getWidth(), getHeight(), round, ClickGuiPalette.settingsBackground(alpha));
        }
        Color left = ColorUtil.interpolate(ClickGuiPalette.rowIdleLeft(alpha), ClickGuiPalette.rowActiveLeft(alpha), on);
        Color right = ColorUtil.interpolate(ClickGuiPalette.rowIdleRight(alpha), ClickGuiPalette.rowActiveRight(alpha), on);
        RenderUtil.GRADIENT_RECT.draw(matrices, getX(), getY(), getWidth(), header, round, left, right, left, right);
        float size = scaled(7f);
        Fonts.SF_SEMIBOLD.drawText(matrices, module.getDisplayName(), getX() + offset(), getY() + header / 2f - size / 2f, size,
                ColorUtil.interpolate(ClickGuiPalette.mutedText(alpha), ClickGuiPalette.text(alpha), on));
        float dot = scaled(4f);
        RenderUtil.RECT.draw(matrices, getX() + getWidth() - offset() - dot, getY() + header / 2f - dot / 2f, dot, dot, dot / 2f,
                ColorUtil.interpolate(ClickGuiPalette.inactiveKnob(alpha), ClickGuiPalette.accent(alpha), on));

        // Visibility animations step every frame, even while the row is closed, so a setting that
        // changed visibility meanwhile is already settled when the row opens.
        settings.forEach(SettingComponent::updateVisible);
        // Below 5% open, nothing more is drawn; the scissor is never started, and
        // calculatedPanelHeight keeps its last value.
        if (getAnim() < 0.05f) return;
        // Clips the settings to the part of the row below the header at its current height, so a
        // row that is still opening cuts them off.
        ScissorUtil.start(matrices, getX(), getY() + header, getWidth(), getHeight() - header);
        // Content is inset by offset() on both sides and starts 4 below the header; top is kept to
        // measure calculatedPanelHeight.
        float x = getX() + offset(), width = getWidth() - offset() * 2, top = getY() + header, y = top + scaled(4f);
        float buttonHeight = scaled(12f), buttonGap = scaled(2f), rowX = 0, rowY = 0;
        boolean toggles = false;
        for (SettingComponent setting : settings) {
            float visible = (float) setting.getVisibleAnimation().getValue();
            // Fully hidden settings take no space and get no alpha or position this frame.
            if (visible <= 0) continue;
            setting.setAlpha(getAlpha() * appear * visible);
            if (setting instanceof BooleanComponent) {
                // The width is the label at 60% of the button height plus 11 of padding;
                // BooleanComponent draws its label at that same size.
                float buttonWidth = Fonts.PS_MEDIUM.getWidth(setting.getSetting().getDisplayName(), buttonHeight * 0.6f) + scaled(11f);
                // Wraps when the button would pass the row's width, but never at the start of a
                // row, so a button wider than the row still gets a line to itself. Example: width
                // 100, rowX 70, button 40 gives 110 > 100, so the button moves to rowX 0 and rowY
                // grows by 12 + 2 unscaled.
                if (rowX > 0 && rowX + buttonWidth > width) {
                    rowX = 0;
                    rowY += buttonHeight + buttonGap;
                }
                setting.setX(x + rowX);
                setting.setY(y + rowY);
                setting.setWidth(buttonWidth);
                setting.setHeight(buttonHeight);
                rowX += buttonWidth + buttonGap;
                toggles = true;
            } else {
                // A run of toggles ends at the first setting of another kind; y first moves past
                // all wrapped rows and a gap.
                if (toggles) {
                    y += rowY + buttonHeight + gap();
                    toggles = false;
                }
                setting.setX(x);
                setting.setY(y);
                setting.setWidth(width);
                // The advance is scaled by visibility, so a setting that is fading collapses
                // smoothly instead of jumping.
                y += (setting.getHeight() + gap()) * visible;
            }
            setting.render(context, mouseX, mouseY, delta);
        }
        // Toggles at the end of the list still need their rows counted before the bind line.
        if (toggles) y += rowY + buttonHeight + gap();

        // The module's own bind, last.
        float keySize = scaled(6.5f), keyHeight = scaled(9f);
        Fonts.PS_MEDIUM.drawText(matrices, LocalizationManager.getInstance().translate("Bind"), x, y + keyHeight / 2f - keySize / 2f, keySize,
                ClickGuiPalette.text(alpha));
        // The module's bind box sits at keyBox(), level with the "Bind" label.
        drawKey(matrices, module.getBind(), keyBox(), y, keyHeight, alpha, binder == keyBinder);
        // Measured from the header's bottom to 4 below the 9-high bind box; mouseClicked uses it
        // to find the box, and the getter exposes it for sizing.
        calculatedPanelHeight = y + keyHeight + scaled(4f) - top;
        ScissorUtil.stop(matrices);
    }

    private float keyBox() {
        // The left edge of the 30-wide bind box, flush right inside offset(); render and
        // mouseClicked share it so the hit box matches the drawing.
        return getX() + getWidth() - offset() - scaled(30f);
    }

    /** Draws a bind's key in a box at (x, y), 30 wide, or "..." while it waits for a key. */
    static void drawKey(class_4587 matrices, int key, float x, float y, float height, int alpha, boolean waiting) {
        RenderService scale = RenderService.getInstance();
        float width = scale.scaled(30f), size = scale.scaled(6f);
        RenderUtil.RECT.draw(matrices, x, y, width, height, scale.scaled(2f), ClickGuiPalette.fieldFill(alpha));
        // -1 (cleared) and -999 show "-"; every other code is named by KeyStorage.
        String text = waiting ? "..." : key == -1 || key == -999 ? "-" : KeyStorage.getBind(key);
        Fonts.PS_MEDIUM.drawCenteredText(matrices, text, x + width / 2f, y + height / 2f - size / 2f, size,
                waiting ? ClickGuiPalette.accent(alpha) : ClickGuiPalette.text(alpha));
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // Rows outside the visible area take no clicks.
        if (!inScissorArea) return;
        // A header click is consumed here and never reaches the settings.
        if (MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getDefaultHeight())) {
            if (button == 0) module.toggle();
            else if (button == 1) open = !open;
            return;
        }
        // Settings take clicks only once the row is at least half open.
        if (!open || getAnim() < 0.5f) return;
        for (SettingComponent setting : settings) {
            // Uses isVisible directly, so settings that are still fading out get no clicks.
            if (setting.getSetting().isVisible()) setting.mouseClicked(mouseX, mouseY, button);
        }
        // Recovers the bind box's top from the last drawn height. calculatedPanelHeight runs from
        // the header's bottom to 9 + 4 past the box's top, so stepping back 13 lands on the top.
        float y = getY() + getDefaultHeight() + calculatedPanelHeight - scaled(13f);
        if (button == 0 && MouseUtil.isHovered(mouseX, mouseY, keyBox(), y, scaled(30f), scaled(9f))) binder = keyBinder;
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        // Releases go to every setting, open or not and wherever the cursor is, so a drag started
        // before closing still ends.
        settings.forEach(setting -> setting.mouseReleased(mouseX, mouseY, button));
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
        if (open) settings.forEach(setting -> setting.keyPressed(keyCode, scanCode, modifiers));
    }

    public boolean charTyped(char chr, int modifiers) {
        // Only StringComponents receive typed characters; anyMatch stops at the first one that
        // takes the character.
        return open && settings.stream().anyMatch(setting -> setting instanceof StringComponent text && text.charTyped(chr, modifiers));
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (open) settings.forEach(setting -> setting.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount));
    }

    /** Whether an open mode list under the cursor takes the wheel instead of the panel. */
    public boolean hasOpenScrollableComponent(double mouseX, double mouseY) {
        return open && settings.stream().anyMatch(setting -> setting instanceof ModeComponent mode && mode.isOpen()
                && MouseUtil.isHovered(mouseX, mouseY, mode.getX(), mode.getY(), mode.getWidth(), mode.getHeight()));
    }

    /**
     * A bind setting (its key, set like the module's bind) or an action (run on a click): a name
     * with a box on the right.
     */
    private static class ActionComponent extends SettingComponent {
        /**
         * Null for actions. For a bind it is the setting's own setter, compared by identity with
         * binder to show "..." while waiting.
         */
        private final IntConsumer keyBinder;

        ActionComponent(Setting<?> setting) {
            super(setting);
            keyBinder = setting instanceof BindSetting bind ? bind::setValue : null;
            // 11 tall before scaling, the height of both the bind box and the run button.
            updateHeight(11f);
        }

        @Override
        public void render(class_332 context, int mouseX, int mouseY, float delta) {
            class_4587 matrices = context.method_51448();
            int alpha = (int) (255 * getAlpha());
            float size = scaled(6.5f), box = getX() + getWidth() - scaled(30f);
            Fonts.PS_MEDIUM.drawText(matrices, getSetting().getDisplayName(), getX(), getY() + getHeight() / 2f - size / 2f, size,
                    ClickGuiPalette.text(alpha));
            if (keyBinder != null) {
                // The value is cast to Integer, so a bind's key comes from the setting's value.
                drawKey(matrices, (Integer) getSetting().getValue(), box, getY(), getHeight(), alpha, binder == keyBinder);
            } else {
                RenderUtil.RECT.draw(matrices, box, getY(), scaled(30f), getHeight(), scaled(2f), ClickGuiPalette.accent(alpha));
                Fonts.PS_MEDIUM.drawCenteredText(matrices, ">", box + scaled(15f), getY() + getHeight() / 2f - size / 2f, size, ClickGuiPalette.text(alpha));
            }
        }

        @Override
        public void mouseClicked(double mouseX, double mouseY, int button) {
            if (button != 0 || !MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getHeight())) return;
            // A bind waits for the next key through ModuleComponent.bind; any other setting runs
            // only if it is a RunSetting with a non-null value.
            if (keyBinder != null) binder = keyBinder;
            else if (getSetting() instanceof RunSetting run && run.getValue() != null) run.getValue().run();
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
}
