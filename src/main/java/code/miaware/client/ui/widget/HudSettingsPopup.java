/*
 * Draws a popup of on/off rows next to a HUD widget and turns right-button clicks into toggles.
 * The caller sets the anchor rectangle, calls updateState each frame to ease an animation value
 * toward open or closed, and then calls render. render lays out the popup, scales it about its
 * center by that value and records each row's rectangle in rowBounds. mouseClicked hit-tests those
 * recorded rectangles, so clicks use the layout from the last render. A right press on the anchor,
 * followed by a release with little movement, flips the open flag; the toggled state itself lives
 * outside the popup, behind each entry's getter and setter.
 */
package code.miaware.client.ui.widget;

import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.clickgui.ClickGuiPalette;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_4587;

public final class HudSettingsPopup {
    /**
     * Largest movement on each axis between a right press and its release on the anchor that still
     * counts as a click and not a drag.
     */
    private static final float CLICK_DRAG_THRESHOLD = 4.0F;

    /**
     * Supplies the scale factor and fonts behind every size and text measurement here.
     */
    private final Widget widget;
    /**
     * Row rectangles from the latest render, in unscaled layout coordinates; cleared at the start
     * of each render and once the popup has faded out.
     */
    private final List<RowBounds> rowBounds = new ArrayList<>();
    /**
     * Target state; animation eases toward it rather than jumping.
     */
    private boolean open;
    /**
     * Set by a right press inside the anchor; mouseReleased toggles only while this is set.
     */
    private boolean pressedAnchor;
    private float pressedMouseX;
    private float pressedMouseY;
    /**
     * Runs from 0 (closed) to 1 (open) and serves as both the scale factor and the alpha
     * multiplier when drawing.
     */
    private float animation;
    /**
     * The anchor rectangle places the popup and receives the press that opens it.
     */
    private float anchorX;
    private float anchorY;
    private float anchorWidth;
    private float anchorHeight;
    /**
     * Computed by render and read later by mouseClicked and getBottom.
     */
    private float popupX;
    private float popupY;
    private float popupWidth;
    private float popupHeight;

    public HudSettingsPopup(Widget widget) {
        this.widget = widget;
    }

    /**
     * Uses the same 0.01 cutoff as updateState and render, so it is false on the frames where
     * render draws nothing.
     */
    public boolean isVisible() {
        return this.animation > 0.01F;
    }

    /**
     * popupHeight is reset to 0 after a fade-out, so this then returns just popupY.
     */
    public float getBottom() {
        return this.popupY + this.popupHeight;
    }

    public void setAnchor(float x, float y, float width, float height) {
        this.anchorX = x;
        this.anchorY = y;
        this.anchorWidth = width;
        this.anchorHeight = height;
    }

    public void updateState(boolean allowed) {
        // Passing false forces the target to closed, so the popup fades out over the following
        // calls.
        if (!allowed) {
            this.open = false;
        }

        // With a step of 0.14, opening from 0 takes 8 calls: seven steps reach 0.98 and the eighth
        // is clamped to 1.
        this.animation += this.open ? 0.14F : -0.14F;
        this.animation = Math.max(0.0F, Math.min(1.0F, this.animation));
        // Dropping the stale layout once faded keeps clicks from hitting old rows.
        if (this.animation <= 0.01F) {
            this.rowBounds.clear();
            this.popupWidth = 0.0F;
            this.popupHeight = 0.0F;
        }
    }

    public void close() {
        this.open = false;
        // Also discards a pending anchor press, so a later release cannot reopen the popup.
        this.pressedAnchor = false;
    }

    public void render(class_4587 matrixStack, String title, String badge, List<ToggleEntry> entries) {
        // Cleared first, so rows from an earlier frame never remain; on the early return, popupX,
        // popupY and the size keep their previous values.
        this.rowBounds.clear();
        if (this.animation <= 0.01F || entries.isEmpty()) {
            return;
        }

        float pad = this.widget.scaled(7.0F);
        float gap = this.widget.scaled(4.0F);
        float titleSize = this.widget.scaled(6.9F);
        float badgeSize = this.widget.scaled(5.3F);
        float labelSize = this.widget.scaled(6.15F);
        float descSize = this.widget.scaled(5.05F);
        float checkboxSize = this.widget.scaled(10.5F);
        float rowPadX = this.widget.scaled(6.0F);
        float rowGap = this.widget.scaled(0.5F);
        float headerHeight = this.widget.scaled(24.0F);

        // Width follows the widest text among the title, the translated labels and any nonblank
        // translated descriptions.
        float maxTextWidth = this.widget.getSemiBoldFont().getWidth(title, titleSize);
        for (ToggleEntry entry : entries) {
            maxTextWidth = Math.max(maxTextWidth, this.widget.getSemiBoldFont().getWidth(LocalizationManager.getInstance().translate(entry.label()), labelSize));
            if (!entry.description().isBlank()) {
                maxTextWidth = Math.max(
                        maxTextWidth,
                        this.widget.getMediumFont().getWidth(LocalizationManager.getInstance().translate(entry.description()), descSize)
                );
            }
        }

        // Inner width is at least scaled 132. With sizes taken unscaled and the widest text at
        // 100: 100 + 10.5 + 12 + 16 = 138.5, so popupWidth = 152.5.
        float popupInnerWidth = Math.max(this.widget.scaled(132.0F), maxTextWidth + checkboxSize + rowPadX * 2.0F + gap * 4.0F);
        this.popupWidth = popupInnerWidth + pad * 2.0F;
        // Each row adds its height plus rowGap; the last rowGap is then swapped for the bottom
        // padding.
        this.popupHeight = pad + headerHeight;
        for (ToggleEntry entry : entries) {
            this.popupHeight += getRowHeight(entry, labelSize, descSize) + rowGap;
        }
        this.popupHeight += pad - rowGap;

        // The popup prefers a spot just below the anchor. X is clamped so it stays a margin inside
        // the screen. If below would overflow the bottom margin, it flips above the anchor,
        // clamped to the top margin.
        float desiredY = this.anchorY + this.anchorHeight + this.widget.scaled(6.0F);
        float desiredX = this.anchorX;
        class_310 mc = class_310.method_1551();
        float screenWidth = mc.method_22683().method_4486();
        float screenHeight = mc.method_22683().method_4502();
        float margin = this.widget.scaled(6.0F);
        this.popupX = Math.max(margin, Math.min(desiredX, screenWidth - this.popupWidth - margin));
        this.popupY = desiredY + this.popupHeight <= screenHeight - margin
                ? desiredY
                : Math.max(margin, this.anchorY - this.popupHeight - this.widget.scaled(6.0F));

        // Translating to the center, scaling, and translating back makes the popup grow from its
        // middle; the push is paired with the pop at the end of the method.
        matrixStack.method_22903();
        float centerX = this.popupX + this.popupWidth / 2.0F;
        float centerY = this.popupY + this.popupHeight / 2.0F;
        matrixStack.method_46416(centerX, centerY, 0.0F);
        matrixStack.method_22905(this.animation, this.animation, 1.0F);
        matrixStack.method_46416(-centerX, -centerY, 0.0F);

        // The alpha follows the animation, e.g. 0.5 gives 127. The Math.max floors on the colors
        // below keep faint outlines visible while the popup fades.
        int alpha = Math.max(0, Math.min(255, (int) (255.0F * this.animation)));
        boolean isStrict = InterfaceModule.getStyle().isStrict();
        float round = isStrict ? 0.0F : this.widget.scaled(4.0F);

        // This rectangle is 0.5 larger on each side and drawn first, so only a thin rim shows
        // around the blurred body drawn over it.
        RenderUtil.RECT.draw(matrixStack, this.popupX - 0.5F, this.popupY - 0.5F, this.popupWidth + 1.0F, this.popupHeight + 1.0F, round + 0.5F, new Color(80, 80, 90, Math.max(18, (int) (alpha * 0.72F))));
        RenderUtil.BLUR_RECT.draw(matrixStack, this.popupX, this.popupY, this.popupWidth, this.popupHeight, round, new Color(30, 30, 36, Math.max(24, (int) (alpha * 0.94F))));

        float stripeHeight = this.widget.scaled(1.45F);
        RenderUtil.RECT.draw(matrixStack, this.popupX + pad, this.popupY + pad, this.popupWidth - pad * 2.0F, stripeHeight, stripeHeight * 0.5F, new Color(100, 100, 110, Math.max(24, (int) (alpha * 0.92F))));

        float headerTop = this.popupY + pad + stripeHeight + this.widget.scaled(4.0F);
        float centerXText = this.popupX + this.popupWidth / 2.0F;
        // The badge is optional; null or blank skips it entirely.
        if (badge != null && !badge.isBlank()) {
            float badgePadX = this.widget.scaled(4.0F);
            float badgeHeight = this.widget.scaled(8.2F);
            float badgeWidth = this.widget.getMediumFont().getWidth(badge, badgeSize) + badgePadX * 2.0F;
            float badgeX = this.popupX + pad;

            RenderUtil.RECT.draw(matrixStack, badgeX - 0.45F, headerTop - 0.45F, badgeWidth + 0.9F, badgeHeight + 0.9F, badgeHeight * 0.45F, new Color(80, 80, 90, Math.max(18, (int) (alpha * 0.65F))));
            RenderUtil.BLUR_RECT.draw(matrixStack, badgeX, headerTop, badgeWidth, badgeHeight, badgeHeight * 0.45F, new Color(30, 30, 36, Math.max(42, (int) (alpha * 0.90F))));

            this.widget.getMediumFont().drawText(matrixStack, badge, badgeX + badgePadX, headerTop + this.widget.scaled(1.7F), badgeSize, ClickGuiPalette.text(alpha));
        }

        float titleWidth = this.widget.getSemiBoldFont().getWidth(title, titleSize);
        this.widget.getSemiBoldFont().drawText(matrixStack, title, centerXText - titleWidth / 2.0F, headerTop + this.widget.scaled(0.55F), titleSize, ClickGuiPalette.text(alpha));
        String subtitle = LocalizationManager.getInstance().translate("Widget settings");
        float subtitleWidth = this.widget.getMediumFont().getWidth(subtitle, descSize);
        this.widget.getMediumFont().drawText(matrixStack, subtitle, centerXText - subtitleWidth / 2.0F, headerTop + this.widget.scaled(7.8F), descSize, ClickGuiPalette.mutedText(Math.max(20, (int) (alpha * 0.82F))));

        RenderUtil.RECT.draw(matrixStack, this.popupX + pad, this.popupY + headerHeight + this.widget.scaled(1.0F), this.popupWidth - pad * 2.0F, this.widget.scaled(0.7F), this.widget.scaled(0.3F), new Color(80, 80, 90, Math.max(16, (int) (alpha * 0.80F))));

        // Rows start below the header. Hover uses the live cursor converted to the same units as
        // the layout.
        float currentY = this.popupY + pad + headerHeight;
        double mouseX = scaledMouseX(mc);
        double mouseY = scaledMouseY(mc);
        for (ToggleEntry entry : entries) {
            float rowHeight = getRowHeight(entry, labelSize, descSize);
            boolean hovered = contains(mouseX, mouseY, this.popupX + pad, currentY, this.popupWidth - pad * 2.0F, rowHeight);
            drawRow(matrixStack, entry, this.popupX + pad, currentY, this.popupWidth - pad * 2.0F, rowHeight, labelSize, descSize, checkboxSize, hovered, alpha);
            // Recorded for mouseClicked; the coordinates are the unscaled layout, not the animated
            // size.
            this.rowBounds.add(new RowBounds(this.popupX + pad, currentY, this.popupWidth - pad * 2.0F, rowHeight, entry));
            currentY += rowHeight + rowGap;
        }

        matrixStack.method_22909();
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button, List<ToggleEntry> entries) {
        // Only the right button (1) is handled; every other button is ignored.
        if (button != 1) {
            return false;
        }

        // A click anywhere inside a visible popup returns true, consuming it whether or not it
        // lands on a row.
        if (this.animation > 0.01F && contains(mouseX, mouseY, this.popupX, this.popupY, this.popupWidth, this.popupHeight)) {
            for (RowBounds row : this.rowBounds) {
                if (contains(mouseX, mouseY, row.x(), row.y(), row.width(), row.height())) {
                    row.entry().toggle();
                    return true;
                }
            }
            return true;
        }

        // A press on the anchor only records where it happened and returns false, so the caller's
        // own handling still runs; the toggle is decided on release.
        if (contains(mouseX, mouseY, this.anchorX, this.anchorY, this.anchorWidth, this.anchorHeight) && !entries.isEmpty()) {
            this.pressedAnchor = true;
            this.pressedMouseX = (float) mouseX;
            this.pressedMouseY = (float) mouseY;
            return false;
        }

        // A right click outside both the popup and the anchor closes the popup.
        if (this.open) {
            this.open = false;
        }

        return false;
    }

    public void mouseReleased(double mouseX, double mouseY, int button) {
        // Any other button cancels a pending anchor press.
        if (button != 1) {
            this.pressedAnchor = false;
            return;
        }

        if (this.pressedAnchor && contains(mouseX, mouseY, this.anchorX, this.anchorY, this.anchorWidth, this.anchorHeight)) {
            float deltaX = Math.abs((float) mouseX - this.pressedMouseX);
            float deltaY = Math.abs((float) mouseY - this.pressedMouseY);
            // For example, a press at (10,10) and a release at (13,12) toggles, while a release at
            // (15,10) counts as a drag and does nothing.
            if (deltaX <= CLICK_DRAG_THRESHOLD && deltaY <= CLICK_DRAG_THRESHOLD) {
                this.open = !this.open;
            }
        }

        // Cleared on every release, so each toggle needs a fresh press.
        this.pressedAnchor = false;
    }

    /**
     * Draws the row background (tinted more strongly on hover), a left stripe colored by state,
     * the label and optional description, a checkbox inset 7 from the right edge, and a thin
     * bottom separator.
     */
    private void drawRow(class_4587 matrixStack, ToggleEntry entry, float x, float y, float width, float height, float labelSize, float descSize, float checkboxSize, boolean hovered, int alpha) {
        boolean enabled = entry.state().get();
        boolean isStrict = InterfaceModule.getStyle().isStrict();
        float round = isStrict ? 0.0F : this.widget.scaled(3.1F);

        RenderUtil.BLUR_RECT.draw(matrixStack, x, y, width, height, round,
                hovered
                        ? ColorUtil.setAlpha(ClickGuiPalette.fieldFill(Math.max(30, (int) (alpha * 0.90F))), Math.max(24, (int) (alpha * 0.24F)))
                        : ColorUtil.setAlpha(ClickGuiPalette.fieldFill(Math.max(18, (int) (alpha * 0.80F))), Math.max(14, (int) (alpha * 0.12F))));

        float accentWidth = this.widget.scaled(1.4F);
        RenderUtil.RECT.draw(matrixStack, x + this.widget.scaled(2.5F), y + this.widget.scaled(3.0F), accentWidth, height - this.widget.scaled(6.0F), accentWidth * 0.5F, enabled ? ClickGuiPalette.accent(Math.max(18, (int) (alpha * 0.90F))) : new Color(100, 100, 110, Math.max(12, (int) (alpha * 0.75F))));

        float textX = x + this.widget.scaled(7.0F);
        float labelY = y + this.widget.scaled(3.15F);
        this.widget.getSemiBoldFont().drawText(matrixStack, LocalizationManager.getInstance().translate(entry.label()), textX, labelY, labelSize, ClickGuiPalette.text(alpha));
        if (!entry.description().isBlank()) {
            this.widget.getMediumFont().drawText(matrixStack, LocalizationManager.getInstance().translate(entry.description()), textX, labelY + this.widget.scaled(6.5F), descSize, ClickGuiPalette.mutedText(Math.max(20, (int) (alpha * 0.82F))));
        }

        float checkboxX = x + width - this.widget.scaled(7.0F) - checkboxSize;
        // Centers the checkbox vertically whatever the row height.
        float checkboxY = y + (height - checkboxSize) / 2.0F;
        drawCheckbox(matrixStack, checkboxX, checkboxY, checkboxSize, enabled, alpha);
        RenderUtil.RECT.draw(matrixStack, x, y + height - this.widget.scaled(0.6F), width, this.widget.scaled(0.6F), this.widget.scaled(0.3F), new Color(80, 80, 90, Math.max(10, (int) (alpha * 0.55F))));
    }

    /**
     * The border rectangle is drawn 0.45 larger on each side beneath the fill; the check mark is
     * drawn only when enabled.
     */
    private void drawCheckbox(class_4587 matrixStack, float x, float y, float size, boolean enabled, int alpha) {
        boolean isStrict = InterfaceModule.getStyle().isStrict();
        float round = isStrict ? 0.0F : this.widget.scaled(2.6F);
        Color border = enabled
                ? ColorUtil.setAlpha(ClickGuiPalette.accent(Math.max(18, (int) (alpha * 0.90F))), Math.max(24, (int) (alpha * 0.95F)))
                : ClickGuiPalette.fieldOutline(Math.max(18, (int) (alpha * 0.65F)));
        Color fill = enabled
                ? ColorUtil.setAlpha(ClickGuiPalette.accent(Math.max(18, (int) (alpha * 0.90F))), Math.max(20, (int) (alpha * 0.38F)))
                : ClickGuiPalette.fieldFill(Math.max(20, (int) (alpha * 0.78F)));

        RenderUtil.RECT.draw(matrixStack, x - this.widget.scaled(0.45F), y - this.widget.scaled(0.45F), size + this.widget.scaled(0.9F), size + this.widget.scaled(0.9F), round + this.widget.scaled(0.45F), border);
        RenderUtil.BLUR_RECT.draw(matrixStack, x, y, size, size, round, fill);

        if (!enabled) {
            return;
        }

        // The check is two strokes through the box fractions (0.24,0.55), (0.46,0.75) and
        // (0.78,0.28); the low middle point forms the tick's corner.
        float checkThickness = this.widget.scaled(1.15F);
        float startX = x + size * 0.24F;
        float startY = y + size * 0.55F;
        float midX = x + size * 0.46F;
        float midY = y + size * 0.75F;
        float endX = x + size * 0.78F;
        float endY = y + size * 0.28F;

        Color checkColor = ClickGuiPalette.text(alpha);
        drawCheckLine(matrixStack, startX, startY, midX, midY, checkThickness, checkColor);
        drawCheckLine(matrixStack, midX, midY, endX, endY, checkThickness, checkColor);
    }

    private void drawCheckLine(class_4587 matrixStack, float x1, float y1, float x2, float y2, float thickness, Color color) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        // Draws a thick line by stamping small rounded squares, about one per scaled 0.6 units and
        // never fewer than 2 segments. Unscaled, a length of 6 gives 10 segments and 11 squares,
        // including both ends.
        int segments = Math.max(2, (int) (Math.hypot(dx, dy) / this.widget.scaled(0.6F)));

        for (int i = 0; i <= segments; i++) {
            float t = i / (float) segments;
            float px = x1 + dx * t;
            float py = y1 + dy * t;
            RenderUtil.RECT.draw(matrixStack, px - thickness / 2.0F, py - thickness / 2.0F, thickness, thickness, thickness * 0.5F, color);
        }
    }

    private float getRowHeight(ToggleEntry entry, float labelSize, float descSize) {
        // Unscaled, with label 6.15 and description 5.05: a label-only row gives max(15, 14.15) =
        // 15; a row with a description gives max(18.5, 20.2) = 20.2.
        return entry.description().isBlank()
                ? Math.max(this.widget.scaled(15.0F), labelSize + this.widget.scaled(8.0F))
                : Math.max(this.widget.scaled(18.5F), labelSize + descSize + this.widget.scaled(9.0F));
    }

    private double scaledMouseX(class_310 mc) {
        // Rescales the raw cursor position by the ratio of the two window sizes, so it shares
        // units with the screenWidth and screenHeight used for placement.
        return mc.field_1729.method_1603() * (double) mc.method_22683().method_4486() / (double) mc.method_22683().method_4480();
    }

    private double scaledMouseY(class_310 mc) {
        return mc.field_1729.method_1604() * (double) mc.method_22683().method_4502() / (double) mc.method_22683().method_4507();
    }

    private boolean contains(double mouseX, double mouseY, float x, float y, float width, float height) {
        // Edges are inclusive on all four sides.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    @FunctionalInterface
    public interface StateGetter {
        boolean get();
    }

    @FunctionalInterface
    public interface StateSetter {
        void set(boolean value);
    }

    /**
     * One toggle row: label and description are localization keys, and state and setter read and
     * write a value held by the caller.
     */
    public record ToggleEntry(String label, String description, StateGetter state, StateSetter setter) {
        public static ToggleEntry of(String label, String description, StateGetter state, StateSetter setter) {
            // Null becomes an empty string, which render and getRowHeight treat as having no
            // description.
            return new ToggleEntry(label, description == null ? "" : description, state, setter);
        }

        private void toggle() {
            // Reads the current value and writes its negation. It is private to the record, so
            // only the popup's click handling flips an entry.
            this.setter.set(!this.state.get());
        }
    }

    /**
     * The rectangle one row occupied in the last render, together with the entry a click there
     * toggles.
     */
    private record RowBounds(float x, float y, float width, float height, ToggleEntry entry) {
    }
}
