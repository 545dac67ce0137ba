/*
 * Draws a panel listing each enabled, bound module with its key name, under a header box holding
 * an icon, a divider and the translated widget name. getCurrentData builds the rows on every
 * render. render measures the rows, sizes the header and list boxes, and draws them inside a
 * transform that scales the panel about its centre and slides it in from the right according to
 * showAnimation. showAnimation and lastPreview carry state between frames so the panel eases in
 * and out. The draggable gets the panel's full size, or zero while the panel is disabled or
 * hidden.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleManager;
import code.miaware.api.system.backend.KeyStorage;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.render.ClickGUIModule;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.widget.ContainerWidget;
import code.miaware.client.ui.widget.ContainerWidget.ContainerElement.ColoredString;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public class KeybindsWidget extends ContainerWidget {
    /**
     * Visibility from 0 (hidden) to 1 (shown), moved toward a target each frame; its value drives
     * the scale, the slide and every alpha.
     */
    private final AnimationUtil showAnimation = new AnimationUtil();
    /**
     * Layout-mode flag from the previous frame, used to spot the frame on which layout mode ends.
     */
    private boolean lastPreview;

    public KeybindsWidget() {
        super(3f, 120f);  // Starting position
    }

    @Override
    public String getName() {
        return "Keybinds";
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Delegates to the matrix-stack render, so only that method draws.
        render(context.method_51448());
    }


    @Override
    public void render(class_4587 matrixStack) {
        if (!super.isEnabled()) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        // Rows are gathered once per frame and reused for both measuring and drawing, so both
        // passes see the same entries.
        Map<String, ColoredString> data = getCurrentData();
        boolean hasData = !data.isEmpty();
        boolean preview = hudLayoutMode();

        showAnimation.update();
        // Hide at once when leaving layout mode with nothing to show
        if (!preview && lastPreview && !hasData) {
            showAnimation.setValue(0);
        } else {
            // The target is 0 only when there are no rows and layout mode is off; otherwise the
            // panel eases toward 1 over 220 with QUINT_OUT.
            showAnimation.run((!hasData && !preview) ? 0 : 1, 220, Easing.QUINT_OUT);
        }
        lastPreview = preview;

        float anim = (float) showAnimation.getValue();
        // Below 0.01 the panel counts as hidden: nothing is drawn and the size collapses to zero,
        // so a nearly finished fade-out leaves no size behind.
        if (anim <= 0.01f) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }
        
        float x = getDraggable().getX();
        float y = getDraggable().getY();
        float gap = getGap();
        float fontSize = hudTextSize();
        // Header title uses a smaller glyph than body rows
        float headerSize = (hudTextSize() + scaled(0.5f)) * 0.85f;
        float rowHeight = hudListRowHeight();

        float maxNameWidth = 0;
        float maxKeyWidth = 0;

        // The widest module name and the widest key name are tracked separately, so every key can
        // sit in one right-aligned column past the longest name.
        for (Map.Entry<String, ColoredString> entry : data.entrySet()) {
            maxNameWidth = Math.max(maxNameWidth, getMediumFont().getWidth(entry.getKey(), fontSize));
            maxKeyWidth = Math.max(maxKeyWidth, getMediumFont().getWidth(entry.getValue().text(), fontSize));
        }

        // Header dimensions (with icon)
        String headerName = LocalizationManager.getInstance().translate(getName());
        float iconSize = scaled(6.05f);
        float dividerWidth = scaled(1.0f);
        float dividerGap = scaled(3.75f);
        float headerPadding = scaled(3.85f);
        
        // Calculate header width: icon + gap + divider + gap + text + padding
        float headerIconWidth = iconSize + dividerGap + dividerWidth + dividerGap;
        // The header row is icon, gap, divider, gap, then text; at unit scale the fixed part is
        // 6.05 + 3.75 + 1 + 3.75 = 14.55, and 3.85 of padding is added on each side.
        float headerTextWidth = getSemiBoldFont().getWidth(headerName, headerSize);
        float headerContentWidth = headerIconWidth + headerTextWidth;
        float headerBoxWidth = headerContentWidth + headerPadding * 2;
        // The height fits the taller of the icon and the header font, plus 3.85 of padding at top
        // and bottom.
        float headerBoxHeight = Math.max(iconSize, getSemiBoldFont().getHeight(headerSize)) + headerPadding * 2;

        // Content dimensions
        float contentWidth = Math.max(headerBoxWidth, maxNameWidth + maxKeyWidth + gap * 3);
        // The list needs the widest name plus the widest key plus three gaps, but never less than
        // the header width, and two more gaps pad the background; for example, names 40, keys 10
        // and gap 2 give 56 and a background 60 wide.
        float backgroundWidth = contentWidth + gap * 2;
        float headerListGap = scaled(3f);
        // List height is one gap above and one below plus one rowHeight per entry; for example, 2
        // rows of 9 with gap 2 give 22, and with no rows there is no list box.
        float listBackgroundHeight = data.isEmpty() ? 0 : gap * 2 + data.size() * rowHeight;
        
        // Total height: header + gap + content list
        float totalHeight = headerBoxHeight + (data.isEmpty() ? 0 : headerListGap + listBackgroundHeight);

        float round = InterfaceModule.getStyle().isStrict() ? 0f : scaled(4.35f);

        // Background and outline alpha scale with anim, so the boxes fade with the same value that
        // scales them.
        Color staticBgColor = new Color(30, 30, 36, Math.min(255, (int)(255 * anim)));
        Color staticOutlineColor = new Color(80, 80, 90, Math.min(255, (int)(200 * anim)));

        float outlineWidth = 0.45f;

        float centerX = x + backgroundWidth * 0.5f;
        float centerY = y + totalHeight * 0.5f;
        // The horizontal offset shrinks from 12 scaled units when hidden to 0 when fully shown;
        // for example, it is 6 at anim 0.5.
        float slideX = scaled(12f) * (1.0f - anim);

        // Translating to the centre, scaling by anim and translating back makes the scale pivot on
        // the panel's centre rather than its top-left corner, with the slide folded into the first
        // translation; method_22909 after drawing ends this transform before the size is set.
        matrixStack.method_22903();
        matrixStack.method_46416(centerX + slideX, centerY, 0);
        matrixStack.method_22905(anim, anim, 1.0f);
        matrixStack.method_46416(-centerX, -centerY, 0);

        // Draw header box
        RenderUtil.RECT.draw(matrixStack, x - outlineWidth, y - outlineWidth,
            headerBoxWidth + outlineWidth * 2, headerBoxHeight + outlineWidth * 2,
            round + outlineWidth, staticOutlineColor);

        // The outline drawn just before is grown by outlineWidth on each side, so this fill leaves
        // only its rim visible.
        RenderUtil.BLUR_RECT.draw(matrixStack, x, y, headerBoxWidth, headerBoxHeight,
            round, staticBgColor);

        // Draw icon in header
        float headerContentX = x + headerPadding + scaled(1.5f);  // Padding from left
        // This y centres the header font in the box and is lifted by a scaled 0.15; the icon and
        // the header text both use it.
        float headerContentY = y + (headerBoxHeight - getSemiBoldFont().getHeight(headerSize)) / 2f - scaled(0.15f);
        
        // The icon takes the RGB of the theme's primary color, with alpha following anim.
        Fonts.ICONS_NURIK.drawText(matrixStack, "C", headerContentX, headerContentY,
            iconSize, new Color(UIColors.primary().getRed(), UIColors.primary().getGreen(),
                UIColors.primary().getBlue(), (int)(255 * anim)));
        
        // Draw divider
        float dividerX = headerContentX + iconSize + dividerGap;
        // The divider is shorter than the box by 1.55 times the padding and is centred vertically
        // in it.
        float dividerHeight = headerBoxHeight - headerPadding * 1.55f;
        float dividerY = y + (headerBoxHeight - dividerHeight) / 2f;
        
        RenderUtil.RECT.draw(matrixStack, dividerX, dividerY, dividerWidth, dividerHeight,
            scaled(0.55f), new Color(60, 60, 70, (int)(255 * anim)));
        
        // Draw header text
        float headerTextX = dividerX + dividerWidth + dividerGap;
        getSemiBoldFont().drawText(matrixStack, headerName, headerTextX, headerContentY,
            headerSize, new Color(UIColors.textColor().getRed(), UIColors.textColor().getGreen(),
                UIColors.textColor().getBlue(), (int)(255 * anim)));

        // Draw content list box below header (if has data)
        if (!data.isEmpty()) {
            // The list box sits headerListGap below the header and uses the full backgroundWidth,
            // which can be wider than the header box.
            float listY = y + headerBoxHeight + headerListGap;

            RenderUtil.RECT.draw(matrixStack, x - outlineWidth, listY - outlineWidth,
                backgroundWidth + outlineWidth * 2, listBackgroundHeight + outlineWidth * 2, 
                round + outlineWidth, staticOutlineColor);

            RenderUtil.BLUR_RECT.draw(matrixStack, x, listY, backgroundWidth, listBackgroundHeight, 
                round, staticBgColor);

            // Rows start one gap inside the list box and advance by rowHeight, matching the height
            // computed for the box.
            float currentY = listY + gap;

            for (Map.Entry<String, ColoredString> entry : data.entrySet()) {
                String moduleName = entry.getKey();
                String keyBind = entry.getValue().text();

                float nameX = x + gap;
                // Key text is right-aligned: its left edge is the box's right edge minus a gap
                // minus the text's own width.
                float keyX = x + backgroundWidth - gap - getMediumFont().getWidth(keyBind, fontSize);

                // Module name
                getMediumFont().drawText(matrixStack, moduleName, nameX, currentY + scaled(1), 
                    fontSize, new Color(UIColors.textColor().getRed(), UIColors.textColor().getGreen(),
                        UIColors.textColor().getBlue(), (int)(255 * anim)));

                // Key
                Color keyColor = entry.getValue().color();
                // The key keeps its ColoredString color, but its alpha is replaced by one that
                // follows anim.
                getMediumFont().drawText(matrixStack, keyBind, keyX, currentY + scaled(1), 
                    fontSize, new Color(keyColor.getRed(), keyColor.getGreen(), keyColor.getBlue(), 
                        (int) (255 * anim)));

                currentY += rowHeight;
            }
        }

        matrixStack.method_22909();

        // The size is set after the transform ends and from unanimated measurements, so during the
        // animation the draggable reports the panel's full size rather than its scaled size.
        getDraggable().setWidth(Math.max(headerBoxWidth, backgroundWidth));
        getDraggable().setHeight(totalHeight);
    }

    @Override
    protected Map<String, ColoredString> getCurrentData() {
        // HashMap gives no fixed row order, and modules that share a display name collapse into
        // one row holding the later bind.
        Map<String, ColoredString> map = new HashMap<>();

        // ClickGUIModule is skipped; any other module is listed only while it is enabled and
        // bound, with its bind turned into a key name by KeyStorage and then translated.
        for (Module m : ModuleManager.getInstance().getModules()) {
            if (!(m instanceof ClickGUIModule)) {
                if (m.isEnabled() && m.hasBind())
                    map.put(m.getDisplayName(), new ColoredString(LocalizationManager.getInstance().translate(KeyStorage.getBind(m.getBind()))));
            }
        }

        // In layout mode with nothing bound, two sample rows are returned so the panel still has
        // content and a size to position.
        if (map.isEmpty() && hudLayoutMode()) {
            map.put("Interface", new ColoredString("R"));
            map.put("Sprint", new ColoredString("V"));
        }
        return map;
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // No interaction
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        // No interaction
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
        // No interaction
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // No scrolling support
    }
}
