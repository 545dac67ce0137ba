/*
 * Draws a small HUD box with the role string from RoleManager: a glyph from the role-icon bitmap
 * font, a thin vertical divider, then the role name in a colour chosen per role. Each frame render
 * either draws the box and sets the Draggable to its size, or sets the size to zero when the
 * widget is disabled or mc.field_1724 is null. renderEditorOverlay and mouse handling read that
 * stored size. In HUD layout mode, renderEditorOverlay adds a dashed, pulsing outline and a hint
 * bubble while the box is hovered or being dragged.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.system.backend.RoleManager;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.widget.Widget;

import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public class RoleWidget extends Widget {

    public RoleWidget() {
        // Passes 3 and 80 to the Widget constructor and switches the widget on when it is created.
        super(3.0f, 80.0f);
        this.setEnabled(true);
    }

    @Override
    public String getName() {
        return "Role";
    }

    @Override
    protected boolean hasSettingsMenu() {
        return false;
    }

    @Override
    public void render(class_4587 matrixStack) {
        // The size is set to zero rather than left as is, so the hover test in renderEditorOverlay
        // covers no area beyond the single point at the widget's position.
        if (!super.isEnabled()) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        // With mc.field_1724 null, nothing is drawn and the size is zeroed in the same way.
        if (mc.field_1724 == null) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        renderRoleBox(matrixStack);
    }

    /**
     * Lays out the box from left to right and draws it back to front: border rect, blurred body,
     * icon, divider, text. The Draggable size is set only at the end, from the same width and
     * height used for drawing.
     */
    private void renderRoleBox(class_4587 matrixStack) {
        float x = (float) getDraggable().getX();
        float y = (float) getDraggable().getY();

        float padding = scaled(3.85f);
        float iconSize = scaled(10.5f);
        float fontSize = scaled(6.65f);
        float gapBetween = scaled(3.75f);
        float dividerWidth = scaled(1.0f);

        String role = RoleManager.getInstance().getRole();
        String roleIconLetter = getRoleIconLetter(role);
        float iconWidth = iconSize;
        float textWidth = getSemiBoldFont().getWidth(role, fontSize);

        // Taking scaled as the identity and a role text 30 wide, the width is 3.85 + 10.5 + 3.75 +
        // 1 + 3.75 + 30 + 3.85 = 56.7.
        float width = padding + iconWidth + gapBetween + dividerWidth + gapBetween + textWidth + padding;
        // Height fits the taller of the icon and the font line, plus padding above and below. If
        // the font line is shorter than the icon, that is 10.5 + 7.7 = 18.2.
        float height = Math.max(iconSize, getSemiBoldFont().getHeight(fontSize)) + padding * 2.0f;
        boolean isStrict = InterfaceModule.getStyle().isStrict();

        // Strict style gives square corners. Otherwise the radius is 4.35 scaled.
        float round = isStrict ? 0 : scaled(4.35f);
        // A rect 0.45 larger on every side is drawn first, so once the body covers it only a thin
        // border ring shows. The radius grows by the same 0.45 so the corners stay concentric.
        RenderUtil.RECT.draw(matrixStack,
                x - scaled(0.45f),
                y - scaled(0.45f),
                width + scaled(0.9f),
                height + scaled(0.9f),
                round + scaled(0.45f),
                new Color(80, 80, 90, Math.min(255, 200)));

        RenderUtil.BLUR_RECT.draw(matrixStack,
                x,
                y,
                width,
                height,
                round,
                new Color(30, 30, 36, Math.min(255, 255)));

        // currentX walks the same terms as the width sum, so the text ends exactly one padding
        // before the right edge.
        float currentX = x + padding;
        // Centres the font line vertically, then nudges it up by 0.15.
        float textY = y + (height - getSemiBoldFont().getHeight(fontSize)) / 2f - scaled(0.15f);
        float iconBoxY = y + (height - iconSize) / 2f;

        // Only the first character of the mapped string is drawn, so every entry in
        // getRoleIconLetter must be at least one character long, or charAt(0) throws.
        Fonts.ROLE_ICONS_BITMAP.drawIcon(
                matrixStack,
                roleIconLetter.charAt(0),
                currentX,
                iconBoxY,
                iconSize,
                Color.WHITE
        );
        currentX += iconWidth + gapBetween;

        // The divider is shorter than the box by 1.55 paddings and centred vertically. With height
        // 18.2 and padding 3.85 it is about 12.23 tall.
        float dividerHeight = height - padding * 1.55f;
        RenderUtil.RECT.draw(
                matrixStack,
                currentX,
                y + (height - dividerHeight) / 2f,
                dividerWidth,
                dividerHeight,
                scaled(0.55f),
                new Color(60, 60, 70, 255)
        );
        currentX += dividerWidth + gapBetween;

        getSemiBoldFont().drawText(matrixStack, role, currentX, textY, fontSize, getRoleColor(role));

        // These values are what the next frame's hover check and drag logic use as the widget's
        // bounds.
        getDraggable().setWidth(width);
        getDraggable().setHeight(height);
    }

    /**
     * Matches the exact, case-sensitive role string. "User" and every unlisted role get the same
     * light grey. Switching on a null string throws NullPointerException.
     */
    private Color getRoleColor(String role) {
        return switch (role) {
            case "Developer" -> new Color(255, 165, 0, 255);
            case "Tester" -> new Color(255, 255, 0, 255);
            case "YouTube" -> new Color(255, 0, 0, 255);
            case "TikTok" -> new Color(0, 0, 0, 255);
            case "Friend" -> new Color(0, 255, 100, 255);
            case "User" -> new Color(220, 220, 230, 255);
            default -> new Color(220, 220, 230, 255);
        };
    }

    /**
     * Chooses the glyph for each known role. Unknown roles share the fallback glyph with "User".
     */
    private String getRoleIconLetter(String role) {
        return switch (role) {
            case "Developer" -> "A";
            case "Tester" -> "D";
            case "YouTube" -> "I";
            case "TikTok" -> "G";
            case "Friend" -> "C";
            case "User" -> "H";
            default -> "H";
        };
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws through the matrix stack from context.method_51448(), so both render entry points
        // produce the same box.
        render(context.method_51448());
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button (0) is passed to the Draggable's onClick. Other buttons are
        // ignored, and release is not handled here.
        if (button == 0) {
            getDraggable().onClick(button);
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

    @Override
    public void renderEditorOverlay(class_4587 matrixStack) {
        // Nothing is drawn outside HUD layout mode.
        if (!hudLayoutMode()) {
            return;
        }

        // Divides the raw cursor coordinates by mc.method_22683().method_4495() and truncates them
        // to int before comparing them with the Draggable bounds.
        int mouseX = (int) (mc.field_1729.method_1603() / mc.method_22683().method_4495());
        int mouseY = (int) (mc.field_1729.method_1604() / mc.method_22683().method_4495());
        boolean hovered = mouseX >= getDraggable().getX()
                && mouseX <= getDraggable().getX() + getDraggable().getWidth()
                && mouseY >= getDraggable().getY()
                && mouseY <= getDraggable().getY() + getDraggable().getHeight();

        boolean dragging = getDraggable().isDragging();
        // The overlay shows only while the cursor is over the box or a drag is in progress.
        if (!hovered && !dragging) {
            return;
        }

        // The outline stands further out while dragging (3.5) than while hovering (2.6).
        float pad = scaled(dragging ? 3.5f : 2.6f);
        float x = (float) getDraggable().getX() - pad;
        float y = (float) getDraggable().getY() - pad;
        float width = getDraggable().getWidth() + pad * 2.0f;
        float height = getDraggable().getHeight() + pad * 2.0f;
        float round = InterfaceModule.getStyle().isStrict() ? 0.0f : scaled(4.1f);
        // alphaWave swings between 0.75 and 1.0 with a period of 2π·160 ≈ 1005 ms. Hover alpha
        // therefore pulses between 67 and 90, while dragging holds it at a fixed 132.
        float alphaWave = 0.75f + (float) ((Math.sin(System.currentTimeMillis() / 160.0) + 1.0) * 0.125f);
        int accentAlpha = dragging ? 132 : (int) (90.0f * alphaWave);

        RenderUtil.BLUR_RECT.draw(matrixStack,
                x,
                y,
                width,
                height,
                round,
                ColorUtil.setAlpha(ClickGuiPalette.widgetBody(220), dragging ? 48 : 30));

        drawDashedOutline(matrixStack,
                x,
                y,
                width,
                height,
                ClickGuiPalette.accent(accentAlpha),
                scaled(0.72f),
                scaled(4.6f),
                scaled(4.2f));

        // The hint text follows the drag state and is passed through LocalizationManager before it
        // is measured.
        String hint = dragging
                ? LocalizationManager.getInstance().translate("Release to place")
                : LocalizationManager.getInstance().translate("Hold to drag");
        float fontSize = scaled(5.55f);
        float textWidth = getMediumFont().getWidth(hint, fontSize);
        float bubbleWidth = textWidth + scaled(10.0f);
        float bubbleHeight = scaled(11.0f);
        // Centres the bubble horizontally on the widget.
        float bubbleX = (float) (getDraggable().getX() + getDraggable().getWidth() / 2.0f - bubbleWidth / 2.0f);
        float belowY = (float) (getDraggable().getY() + getDraggable().getHeight() + scaled(6.0f));
        // The bubble sits 6 below the widget unless its bottom would come within 4 of
        // mc.method_22683().method_4502(). In that case it flips to 6 above the widget.
        float bubbleY = belowY + bubbleHeight <= mc.method_22683().method_4502() - scaled(4.0f)
                ? belowY
                : (float) getDraggable().getY() - bubbleHeight - scaled(6.0f);

        // Same border-then-blurred-body layering as the role box, with slightly smaller radii.
        RenderUtil.RECT.draw(matrixStack,
                bubbleX - scaled(0.45f),
                bubbleY - scaled(0.45f),
                bubbleWidth + scaled(0.9f),
                bubbleHeight + scaled(0.9f),
                InterfaceModule.getStyle().isStrict() ? 0.0f : scaled(3.2f),
                ClickGuiPalette.widgetOutline(110));

        RenderUtil.BLUR_RECT.draw(matrixStack,
                bubbleX,
                bubbleY,
                bubbleWidth,
                bubbleHeight,
                InterfaceModule.getStyle().isStrict() ? 0.0f : scaled(3.0f),
                ColorUtil.setAlpha(ClickGuiPalette.widgetBody(235), 232));
        getMediumFont().drawText(
                matrixStack,
                hint,
                bubbleX + scaled(5.0f),
                bubbleY + scaled(3.75f),
                fontSize,
                UIColors.textColor()
        );
    }

    /**
     * Draws each edge as dashes starting every dashLength + gapLength, cutting the last dash at
     * the edge. Top and bottom walk the width, left and right walk the height. With width 20, dash
     * 4.6 and gap 4.2, the top gets dashes at 0, 8.8 and 17.6, the last one 2.4 long. A zero width
     * or height draws nothing on those edges. The loops end only when dashLength + gapLength is
     * positive.
     */
    private void drawDashedOutline(class_4587 matrixStack, float x, float y, float width, float height, Color color, float thickness, float dashLength, float gapLength) {
        float step = dashLength + gapLength;

        for (float offset = 0.0f; offset < width; offset += step) {
            float segment = Math.min(dashLength, width - offset);
            RenderUtil.RECT.draw(matrixStack, x + offset, y, segment, thickness, thickness * 0.5f, color);
        }
        for (float offset = 0.0f; offset < width; offset += step) {
            float segment = Math.min(dashLength, width - offset);
            RenderUtil.RECT.draw(matrixStack, x + offset, y + height - thickness, segment, thickness, thickness * 0.5f, color);
        }

        for (float offset = 0.0f; offset < height; offset += step) {
            float segment = Math.min(dashLength, height - offset);
            RenderUtil.RECT.draw(matrixStack, x, y + offset, thickness, segment, thickness * 0.5f, color);
        }
        for (float offset = 0.0f; offset < height; offset += step) {
            float segment = Math.min(dashLength, height - offset);
            RenderUtil.RECT.draw(matrixStack, x + width - thickness, y + offset, thickness, segment, thickness * 0.5f, color);
        }
    }

}
