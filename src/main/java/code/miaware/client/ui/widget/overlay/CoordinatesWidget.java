/*
 * Draws a bottom-left HUD panel with the player's rounded block coordinates and a smoothed speed
 * in blocks per second, and records the panel's size on the draggable. The context-based render
 * forwards to the matrix-stack render. That render measures every text piece first, sums the
 * widths into the panel size, then draws an outline, a blurred background, icons and text from
 * left to right. It advances a cursor by the same measured widths so that layout and drawing
 * agree. animBps carries the shown speed across frames so each call eases it toward the latest
 * value.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.utils.color.ThemeGradientAnimator;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.math.MathUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.widget.Widget;

import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_4587;

public class CoordinatesWidget extends Widget {

    /**
     * Speed shown last frame; each render passes it and the current speed to MathUtil.interpolate
     * with factor 0.18, so the number eases toward the real value instead of jumping.
     */
    private float animBps;

    public CoordinatesWidget() {
        // render sets the draggable position itself on every drawn frame, so the panel stays
        // anchored to the bottom-left corner whatever these start values are.
        super(10, 100);
    }

    @Override
    public String getName() {
        return "Coordinates";
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        render(context.method_51448());
    }

    @Override
    public void render(class_4587 matrixStack) {
        // With the widget off or no player present, the size is zeroed so the draggable keeps no
        // bounds from the last drawn frame.
        if (!super.isEnabled()) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        if (mc.field_1724 == null) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        // Without a window there is no screen height to anchor to, so the frame is skipped and the
        // previous size is left in place.
        if (mc.method_22683() == null) return;

        // %.0f rounds to the nearest whole number, so -12.6 prints as "-13"; the format follows
        // the default locale.
        String posX = String.format("%.0f", mc.field_1724.method_23317());
        String posY = String.format("%.0f", mc.field_1724.method_23318());
        String posZ = String.format("%.0f", mc.field_1724.method_23321());

        double bps = getCurrentBps();
        animBps = MathUtil.interpolate(animBps, (float) bps, 0.18F);
        String bpsValue = String.format("%.1f", animBps);

        float fontSize = hudTextSize();
        float iconSize = scaled(6.05F);
        float dividerWidth = scaled(1.00F);
        float dividerGap = scaled(3.75F);
        float padding = scaled(3.85F);
        float iconTextGap = scaled(2.50F);

        // Each width is measured once and used both for the panel size and for advancing the
        // cursor while drawing. "x " and "y " carry a trailing space as a separator; "z" has none
        // because the divider gap follows it.
        float xNumWidth = getSemiBoldFont().getWidth(posX, fontSize);
        float xLetterWidth = getSemiBoldFont().getWidth("x ", fontSize);
        float yNumWidth = getSemiBoldFont().getWidth(posY, fontSize);
        float yLetterWidth = getSemiBoldFont().getWidth("y ", fontSize);
        float zNumWidth = getSemiBoldFont().getWidth(posZ, fontSize);
        float zLetterWidth = getSemiBoldFont().getWidth("z", fontSize);
        float coordsWidth = xNumWidth + xLetterWidth + yNumWidth + yLetterWidth + zNumWidth + zLetterWidth;

        float bpsNumWidth = getSemiBoldFont().getWidth(bpsValue, fontSize);
        float bpsTextWidth = getSemiBoldFont().getWidth(" bps", fontSize);
        float bpsWidth = bpsNumWidth + bpsTextWidth;

        // Apart from the text, the fixed parts add up to two icons, two icon gaps, two divider
        // gaps and the divider, which is 6.05*2 + 2.5*2 + 3.75*2 + 1 = 25.6 before scaling.
        float contentWidth = iconSize
                + iconTextGap
                + coordsWidth
                + dividerGap
                + dividerWidth
                + dividerGap
                + iconSize
                + iconTextGap
                + bpsWidth;

        getGap();
        float backgroundWidth = contentWidth + padding * 2.0F;
        // Height is the taller of the icon and the font line, plus padding above and below.
        float backgroundHeight = Math.max(iconSize, getSemiBoldFont().getHeight(fontSize)) + padding * 2.0F;

        // The strict style gives square corners; otherwise they are rounded.
        float round = InterfaceModule.getStyle().isStrict() ? 0.0F : scaled(4.35F);
        Color staticBgColor = new Color(30, 30, 36, 255);
        Color staticOutlineColor = new Color(80, 80, 90, 200);
        float outlineWidth = 0.45F;

        // When the current screen is a class_408, the panel is lifted by a scaled 12 units.
        boolean inChat = mc.field_1755 instanceof class_408;
        float screenHeight = mc.method_22683().method_4502();
        float chatHeight = inChat ? scaled(12.0F) : 0.0F;

        float x = scaled(3.0F);
        // If scaled returns its argument, a 270-high screen and a 16-high panel give baseY 251, or
        // y 239 with the screen open.
        float baseY = screenHeight - backgroundHeight - scaled(3.0F);
        float y = baseY - chatHeight;


        getDraggable().setX(x);
        getDraggable().setY(y);

        // The outline is drawn first as a rectangle grown by outlineWidth on every side, with its
        // radius grown by the same amount so the curves stay concentric. The blurred rectangle
        // drawn over it leaves only a 0.45 rim visible.
        RenderUtil.RECT.draw(
                matrixStack,
                x - outlineWidth,
                y - outlineWidth,
                backgroundWidth + outlineWidth * 2,
                backgroundHeight + outlineWidth * 2,
                round + outlineWidth,
                staticOutlineColor
        );

        RenderUtil.BLUR_RECT.draw(
                matrixStack,
                x,
                y,
                backgroundWidth,
                backgroundHeight,
                round,
                staticBgColor
        );

        float currentX = x + padding;
        // Text is centred vertically in the panel and nudged up by a scaled 0.15.
        float textY = y + (backgroundHeight - getSemiBoldFont().getHeight(fontSize)) / 2.0F - scaled(0.15F);

        Fonts.ICON_DANQ.drawText(
                matrixStack,
                "B",
                currentX,
                textY,
                iconSize,
                ThemeGradientAnimator.getAnimatedColor()
        );

        // The cursor moves past the icon and its gap to where the X value starts.
        currentX += iconSize + iconTextGap;

        getSemiBoldFont().drawText(matrixStack, posX, currentX, textY, fontSize, UIColors.textColor());
        currentX += xNumWidth;
        getSemiBoldFont().drawText(matrixStack, "x ", currentX, textY, fontSize, ThemeGradientAnimator.getAnimatedColor());
        currentX += xLetterWidth;

        getSemiBoldFont().drawText(matrixStack, posY, currentX, textY, fontSize, UIColors.textColor());
        currentX += yNumWidth;
        getSemiBoldFont().drawText(matrixStack, "y ", currentX, textY, fontSize, ThemeGradientAnimator.getAnimatedColor());
        currentX += yLetterWidth;

        getSemiBoldFont().drawText(matrixStack, posZ, currentX, textY, fontSize, UIColors.textColor());
        currentX += zNumWidth;
        getSemiBoldFont().drawText(matrixStack, "z", currentX, textY, fontSize, ThemeGradientAnimator.getAnimatedColor());
        // After the z label, the cursor skips one divider gap to land on the divider's left edge.
        currentX += zLetterWidth + dividerGap;

        // The divider is shorter than the panel by 1.55 paddings and is centred vertically.
        float dividerHeight = backgroundHeight - padding * 1.55F;
        float dividerY = y + (backgroundHeight - dividerHeight) / 2.0F;
        RenderUtil.RECT.draw(
                matrixStack,
                currentX,
                dividerY,
                dividerWidth,
                dividerHeight,
                scaled(0.55F),
                new Color(60, 60, 70, 255)
        );

        // The cursor moves past the divider and the second gap to the speed icon.
        currentX += dividerWidth + dividerGap;

        Fonts.ICONS.drawText(
                matrixStack,
                "V",
                currentX,
                textY,
                iconSize,
                ThemeGradientAnimator.getAnimatedColor()
        );

        currentX += iconSize + iconTextGap;

        getSemiBoldFont().drawText(matrixStack, bpsValue, currentX, textY, fontSize, UIColors.textColor());
        currentX += bpsNumWidth;

        // This is the last piece, so the cursor is not advanced.
        getSemiBoldFont().drawText(matrixStack, " bps", currentX, textY, fontSize, ThemeGradientAnimator.getAnimatedColor());

        // The size is stored only after a full draw, and it matches the rectangles drawn this
        // frame.
        getDraggable().setWidth(backgroundWidth);
        getDraggable().setHeight(backgroundHeight);
    }

    /**
     * Compact variant: small grey labels in the medium font sit before larger values, with no
     * icons or divider. Height is known only after measuring, so y is first set to the bottom edge
     * and then moved up by the height. The player and window are dereferenced without checks, so
     * both must be present.
     */
    private void renderStyle3(class_4587 matrixStack) {
        boolean inChat = mc.field_1755 instanceof class_408;
        float screenHeight = mc.method_22683().method_4502();
        float chatHeight = inChat ? scaled(12.0F) : 0.0F;

        float x = scaled(3.0F);
        float baseY = screenHeight - scaled(3.0F);
        float y = baseY - chatHeight;

        String posX = String.format("%.0f", mc.field_1724.method_23317());
        String posY = String.format("%.0f", mc.field_1724.method_23318());
        String posZ = String.format("%.0f", mc.field_1724.method_23321());

        double bps = getCurrentBps();
        animBps = MathUtil.interpolate(animBps, (float) bps, 0.18F);
        String bpsValue = String.format("%.1f", animBps);

        float fontSize = scaled(6.5F);
        float labelSize = scaled(5.5F);
        float padding = scaled(4.0F);
        float gap = scaled(3.0F);

        float xWidth = getMediumFont().getWidth("X ", labelSize) + getSemiBoldFont().getWidth(posX, fontSize);
        float yWidth = getMediumFont().getWidth("Y ", labelSize) + getSemiBoldFont().getWidth(posY, fontSize);
        float zWidth = getMediumFont().getWidth("Z ", labelSize) + getSemiBoldFont().getWidth(posZ, fontSize);
        float bpsWidth = getMediumFont().getWidth("BPS ", labelSize) + getSemiBoldFont().getWidth(bpsValue, fontSize);
        float totalWidth = xWidth + gap + yWidth + gap + zWidth + gap + bpsWidth + (padding * 2);
        float height = Math.max(getMediumFont().getHeight(labelSize), getSemiBoldFont().getHeight(fontSize)) + padding * 2;

        y -= height;
        getDraggable().setX(x);
        getDraggable().setY(y);

        RenderUtil.BLUR_RECT.draw(matrixStack, x, y, totalWidth, height, scaled(4.0F), new Color(20, 20, 30, 160));

        float currentX = x + padding;
        // Labels and values use different fonts and sizes, so each is centred on its own line
        // height.
        float textY = y + (height - getSemiBoldFont().getHeight(fontSize)) / 2;
        float labelY = y + (height - getMediumFont().getHeight(labelSize)) / 2;

        getMediumFont().drawText(matrixStack, "X ", currentX, labelY, labelSize, new Color(160, 160, 170, 255));
        currentX += getMediumFont().getWidth("X ", labelSize);
        getSemiBoldFont().drawText(matrixStack, posX, currentX, textY, fontSize, new Color(220, 220, 230, 255));
        currentX += getSemiBoldFont().getWidth(posX, fontSize) + gap;

        getMediumFont().drawText(matrixStack, "Y ", currentX, labelY, labelSize, new Color(160, 160, 170, 255));
        currentX += getMediumFont().getWidth("Y ", labelSize);
        getSemiBoldFont().drawText(matrixStack, posY, currentX, textY, fontSize, new Color(220, 220, 230, 255));
        currentX += getSemiBoldFont().getWidth(posY, fontSize) + gap;

        getMediumFont().drawText(matrixStack, "Z ", currentX, labelY, labelSize, new Color(160, 160, 170, 255));
        currentX += getMediumFont().getWidth("Z ", labelSize);
        getSemiBoldFont().drawText(matrixStack, posZ, currentX, textY, fontSize, new Color(220, 220, 230, 255));
        currentX += getSemiBoldFont().getWidth(posZ, fontSize) + gap;

        getMediumFont().drawText(matrixStack, "BPS ", currentX, labelY, labelSize, new Color(160, 160, 170, 255));
        currentX += getMediumFont().getWidth("BPS ", labelSize);
        getSemiBoldFont().drawText(matrixStack, bpsValue, currentX, textY, fontSize, new Color(220, 220, 230, 255));

        getDraggable().setWidth(totalWidth);
        getDraggable().setHeight(height);
    }

    /**
     * The velocity vector's length is per tick and is multiplied by 20 ticks per second, so 0.28
     * per tick shows as 5.6. NaN or infinite results become 0, and the value is clamped to 0–50.
     */
    private double getCurrentBps() {
        if (mc.field_1724 == null) return 0.0D;
        double bps = mc.field_1724.method_18798().method_37267() * 20.0D;
        if (Double.isNaN(bps) || Double.isInfinite(bps)) return 0.0D;
        return Math.min(50.0D, Math.max(0.0D, bps));
    }

    /**
     * The widget handles no clicks, releases, keys or scrolling itself; these overrides do
     * nothing.
     */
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
