/*
 * Provides the shared base for HUD widgets: each one registers a draggable under the interface
 * module in its constructor, sizes its text and gaps through scaled(), which multiplies the global
 * HUD scale by its own widgetScale, and fades in or out through a visibility animation driven by
 * the enabled flag. Subclasses that return true from hasSettingsMenu route layout-mode clicks,
 * releases and drawing through one shared HudSettingsPopup via the protected settings helpers.
 * While the layout editor is open, renderEditorOverlay frames a hovered or dragged widget with a
 * pulsing dashed outline and a hint bubble.
 */
package code.miaware.client.ui.widget;

import code.miaware.api.event.events.render.Render2DEvent;
import code.miaware.api.system.draggable.Draggable;
import code.miaware.api.system.draggable.DraggableManager;
import code.miaware.api.system.interfaces.IRenderer;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Font;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.services.RenderService;
import code.miaware.client.ui.clickgui.ClickGuiPalette;

import java.awt.Color;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_4587;

@Getter
public abstract class Widget implements QuickImports, IRenderer {

    private final Easing easing = Easing.SINE_OUT;
    private final long duration = 100L;
    /**
     * Driven only by updateVisibilityAnimation, which WidgetManager calls once per frame for each
     * widget.
     */
    private final AnimationUtil visibilityAnimation = new AnimationUtil();

    private final Draggable draggable;
    private final HudSettingsPopup settingsPopup = new HudSettingsPopup(this);

    @Setter private boolean enabled;
    @Setter private float widgetScale = 1f;

    /**
     * getName() is called here, while the subclass is still being constructed, so an override must
     * not depend on the subclass's own fields.
     */
    protected Widget(float x, float y) {
        this.draggable = create(x, y, getName());
    }

    public abstract String getName();

    public String getDisplayName() {
        return LocalizationManager.getInstance().translateFeature(getName());
    }

    private Draggable create(float x, float y, String name) {
        return DraggableManager.getInstance().create(InterfaceModule.getInstance(), name, x, y);
    }

    public void render(Render2DEvent.Render2DEventData event) {
        render(event.matrixStack());
    }

    /**
     * Applies the HUD scaling from RenderService first and then the per-widget multiplier, so all
     * sizes below grow with both.
     */
    public float scaled(float value) {
        return RenderService.getInstance().scaledHud(value) * widgetScale;
    }

    public float getScale() {
        return RenderService.getInstance().getHudScale() * widgetScale;
    }

    public float getGap() {
        return scaled(2.85f);
    }

    protected float hudTextSize() {
        return scaled(6.65f);
    }

    protected float hudHeaderSize() {
        return scaled(7.35f);
    }

    protected float hudSingleLineHeight() {
        // Where scaled(v) returns v, this gives 6.65 + 2.85 × 1.28 ≈ 10.3; list rows use the
        // smaller 0.68 factor, about 8.6.
        return hudTextSize() + getGap() * 1.28f;
    }

    protected float hudListRowHeight() {
        return hudTextSize() + getGap() * 0.68f;
    }

    /**
     * Each frame steps the animation and then aims it at 1 over 170 ms when enabled or at 0 over
     * 210 ms when disabled, returning the current value for use as a fade factor.
     */
    public float updateVisibilityAnimation() {
        visibilityAnimation.update();
        visibilityAnimation.run(enabled ? 1D : 0D, enabled ? 170L : 210L, Easing.QUINT_OUT, true);
        return (float) visibilityAnimation.getValue();
    }

    // The HUD layout editor is active while the chat screen is open
    protected boolean hudLayoutMode() {
        return mc.field_1755 instanceof class_408;
    }

    protected boolean hasSettingsMenu() {
        return false;
    }

    protected String getSettingsMenuTitle() {
        return getDisplayName();
    }

    protected String getSettingsMenuBadge() {
        return "HUD";
    }

    protected List<HudSettingsPopup.ToggleEntry> getSettingsMenuEntries() {
        return List.of();
    }

    /**
     * The popup is allowed only while the layout editor is open and the widget has a settings
     * menu; otherwise it is told to hide.
     */
    protected void updateSettingsMenuState() {
        settingsPopup.updateState(hudLayoutMode() && hasSettingsMenu());
    }

    protected void closeSettingsMenu() {
        settingsPopup.close();
    }

    protected void setSettingsMenuAnchor(float x, float y, float width, float height) {
        settingsPopup.setAnchor(x, y, width, height);
    }

    protected void renderSettingsMenu(class_4587 matrixStack) {
        if (!hasSettingsMenu()) return;
        settingsPopup.render(matrixStack, getSettingsMenuTitle(), getSettingsMenuBadge(), getSettingsMenuEntries());
    }

    protected boolean isSettingsMenuVisible() {
        return settingsPopup.isVisible();
    }

    protected float getSettingsMenuBottom() {
        return settingsPopup.getBottom();
    }

    protected boolean handleSettingsMenuClick(double mouseX, double mouseY, int button) {
        // Short-circuits, so the popup is never consulted for widgets without a menu; a true
        // result means the popup used the click.
        return hasSettingsMenu() && settingsPopup.mouseClicked(mouseX, mouseY, button, getSettingsMenuEntries());
    }

    protected void handleSettingsMenuRelease(double mouseX, double mouseY, int button) {
        if (!hasSettingsMenu()) return;
        settingsPopup.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Draws nothing outside layout mode, for widgets with no measured size, or when the widget is
     * neither hovered nor dragged.
     */
    public void renderEditorOverlay(class_4587 matrixStack) {
        if (!hudLayoutMode()) return;

        float width = draggable.getWidth();
        float height = draggable.getHeight();
        if (width <= 1f || height <= 1f) return;

        boolean hovered = draggable.isHovering();
        boolean dragging = draggable.isDragging();
        if (!hovered && !dragging) return;

        // The frame sits a little further out while dragging so the active state stands out.
        float pad = scaled(dragging ? 3.5f : 2.6f);
        float x = draggable.getX() - pad;
        float y = draggable.getY() - pad;
        float overlayWidth = width + pad * 2f;
        float overlayHeight = height + pad * 2f;
        float round = InterfaceModule.getStyle().isStrict() ? 0f : scaled(4.1f);

        // The sine term keeps alphaWave between 0.75 and 1.0 over a cycle of about one second, so
        // the idle outline alpha pulses between 67 and 90; dragging pins it at 132.
        float alphaWave = 0.75f + (float) ((Math.sin(System.currentTimeMillis() / 160.0) + 1.0) * 0.125);
        int accentAlpha = dragging ? 132 : (int) (90f * alphaWave);

        RenderUtil.BLUR_RECT.draw(matrixStack, x, y, overlayWidth, overlayHeight, round,
                ColorUtil.setAlpha(ClickGuiPalette.widgetBody(220), dragging ? 48 : 30));
        drawDashedOutline(matrixStack, x, y, overlayWidth, overlayHeight, ClickGuiPalette.accent(accentAlpha), scaled(0.72f), scaled(4.6f), scaled(4.2f));

        // The hint depends on state: a release prompt while dragging, a right-click prompt only
        // for widgets with a settings menu, otherwise a plain drag prompt.
        String hint = dragging
                ? LocalizationManager.getInstance().translate("Release to place")
                : hasSettingsMenu()
                ? LocalizationManager.getInstance().translate("Right click to edit, hold to drag")
                : LocalizationManager.getInstance().translate("Hold to drag");
        float fontSize = scaled(5.55f);
        float textWidth = getMediumFont().getWidth(hint, fontSize);
        float bubbleWidth = textWidth + scaled(10f);
        float bubbleHeight = scaled(11f);
        float bubbleX = draggable.getX() + width / 2f - bubbleWidth / 2f;
        float belowY = draggable.getY() + height + scaled(6f);
        // The bubble goes below the widget unless its bottom would come within scaled(4) of the
        // window's bottom edge, in which case it is placed above the widget with the same spacing.
        float bubbleY = belowY + bubbleHeight <= mc.method_22683().method_4502() - scaled(4f)
                ? belowY
                : draggable.getY() - bubbleHeight - scaled(6f);

        // A slightly larger outline rectangle is drawn first so it shows as a thin border around
        // the blurred bubble body.
        RenderUtil.RECT.draw(matrixStack, bubbleX - scaled(0.45f), bubbleY - scaled(0.45f), bubbleWidth + scaled(0.9f), bubbleHeight + scaled(0.9f),
                InterfaceModule.getStyle().isStrict() ? 0f : scaled(3.2f), ClickGuiPalette.widgetOutline(110));
        RenderUtil.BLUR_RECT.draw(matrixStack, bubbleX, bubbleY, bubbleWidth, bubbleHeight,
                InterfaceModule.getStyle().isStrict() ? 0f : scaled(3f), ColorUtil.setAlpha(ClickGuiPalette.widgetBody(235), 232));
        getMediumFont().drawText(matrixStack, hint, bubbleX + scaled(5f), bubbleY + scaled(3.75f), fontSize, UIColors.textColor());
    }

    /**
     * Draws the four edges as short rounded rectangles spaced dash plus gap apart, clipping the
     * last dash on each edge. For width 20, dash 4.6 and gap 4.2, dashes start at 0, 8.8 and 17.6,
     * and the last is 2.4 long.
     */
    private void drawDashedOutline(class_4587 matrixStack, float x, float y, float width, float height,
                                   Color color, float thickness, float dashLength, float gapLength) {
        float step = dashLength + gapLength;
        for (float offset = 0f; offset < width; offset += step) {
            float segment = Math.min(dashLength, width - offset);
            RenderUtil.RECT.draw(matrixStack, x + offset, y, segment, thickness, thickness * 0.5f, color);
            RenderUtil.RECT.draw(matrixStack, x + offset, y + height - thickness, segment, thickness, thickness * 0.5f, color);
        }
        for (float offset = 0f; offset < height; offset += step) {
            float segment = Math.min(dashLength, height - offset);
            RenderUtil.RECT.draw(matrixStack, x, y + offset, thickness, segment, thickness * 0.5f, color);
            RenderUtil.RECT.draw(matrixStack, x + width - thickness, y + offset, thickness, segment, thickness * 0.5f, color);
        }
    }

    public Font getMediumFont() {
        return Fonts.PS_MEDIUM;
    }

    public Font getSemiBoldFont() {
        return Fonts.PS_BOLD;
    }

    /**
     * Widgets receive input only from WidgetManager, and only while enabled.
     */
    public abstract void render(class_332 context, int mouseX, int mouseY, float delta);

    public abstract void mouseClicked(double mouseX, double mouseY, int button);

    public abstract void mouseReleased(double mouseX, double mouseY, int button);

    public abstract void keyPressed(int keyCode, int scanCode, int modifiers);

    public abstract void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount);
}
