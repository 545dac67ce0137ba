/*
 * Draws one row per enabled module, leaving out InterfaceModule, stacked from the widest name
 * down. Each row has an outline, a blurred body, a two-colour stripe and gradient text. The list
 * anchors to whichever half of the screen holds the widget's centre: on the right half, rows align
 * to the right edge and the stripe moves to the outer side. In layout mode with nothing enabled,
 * one translated placeholder row is drawn instead. Every path sets the draggable's size from what
 * was drawn, and the next frame's alignment reads that width back.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleManager;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.widget.Widget;

import java.awt.Color;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public class ArrayListWidget extends Widget {

    /**
     * These are methods rather than stored fields, so the palette is read again on every call.
     */
    private static Color BG() { return ClickGuiPalette.widgetBody(220); }
    private static Color OUTLINE() { return ClickGuiPalette.widgetOutline(150); }

    public ArrayListWidget() {
        super(2, 30);
    }

    @Override
    public String getName() { return "ArrayList"; }

    @Override
    public void render(class_4587 ms) {
        if (!super.isEnabled()) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }
        float x        = getDraggable().getX();
        float y        = getDraggable().getY();
        float width    = getDraggable().getWidth();
        // The width is the one stored on the previous frame, with a scaled 24 minimum. For
        // example, x 300 and width 80 on a 480-wide screen give a centre of 340, which is greater
        // than 240, so the rows align right.
        boolean isRight = (x + Math.max(width, scaled(24.0f)) * 0.5f) > (mc.method_22683().method_4486() * 0.5f);

        float fontSize  = hudTextSize();
        float gap       = getGap();
        float rowH      = hudListRowHeight();
        float paddingH = gap * 0.85f;
        float stripeW  = scaled(1.35f);
        float outlineW = 0.5f;

        // The comparator compares b to a, which sorts by descending text width, measuring both
        // names on every comparison.
        List<Module> enabled = ModuleManager.getInstance().getModules().stream()
                .filter(Module::isEnabled)
                .filter(m -> !(m instanceof InterfaceModule))
                .sorted((a, b) -> Float.compare(
                        getMediumFont().getWidth(b.getDisplayName(), fontSize),
                        getMediumFont().getWidth(a.getDisplayName(), fontSize)))
                .toList();

        float currentY = y;
        float maxW     = 0;

        // Outside layout mode an empty list skips this branch and the loop, falling through to the
        // fallback size below.
        if (enabled.isEmpty() && hudLayoutMode()) {
            String name = LocalizationManager.getInstance().translate("Array list");
            float textW = getMediumFont().getWidth(name, fontSize);
            float rowW  = textW + (paddingH * 2) + stripeW;

            // The strict style squares the corners; otherwise the radius is 18% of the row height.
            float round  = InterfaceModule.getStyle().isStrict() ? 0f : rowH * 0.18f;
            // Right-aligned rows end at x + width, so a shorter row shifts right and keeps the
            // right edge fixed.
            float rowX   = isRight ? (x + width - rowW) : x;

            // The outline is a rectangle 0.5 larger on every side, drawn first so the body covers
            // all but a thin border.
            RenderUtil.RECT.draw(ms,
                    rowX - outlineW,
                    currentY - outlineW,
                    rowW + outlineW * 2,
                    rowH + outlineW * 2,
                    round + outlineW, OUTLINE());

            RenderUtil.BLUR_RECT.draw(ms, rowX, currentY, rowW, rowH, round, BG());

            // The stripe sits on the outer edge, and the text in either case is padded away from
            // it.
            float stripeX = isRight ? (rowX + rowW - stripeW) : rowX;
            RenderUtil.GRADIENT_RECT.draw(ms, stripeX, currentY, stripeW, rowH, 0,
                    UIColors.primary(),
                    UIColors.primary(),
                    UIColors.secondary(),
                    UIColors.secondary());

            float textX = isRight ? (rowX + paddingH) : (rowX + stripeW + paddingH);
            // The text is placed 22% of the leftover height down, plus a small scaled nudge,
            // rather than centred exactly.
            float textY = currentY + ((rowH - fontSize) * 0.22f) + scaled(0.8f);
            getMediumFont().drawGradientText(ms, name, textX, textY, fontSize,
                    UIColors.secondary(), UIColors.primary(), textW / 4.0f);

            // The placeholder sizes the draggable to its single row.
            getDraggable().setWidth(rowW);
            getDraggable().setHeight(rowH);
            return;
        }

        for (int i = 0; i < enabled.size(); i++) {
            Module module = enabled.get(i);
            String name = module.getDisplayName();
            float textW = getMediumFont().getWidth(name, fontSize);
            float rowW  = textW + (paddingH * 2) + stripeW;

            float round  = InterfaceModule.getStyle().isStrict() ? 0f : rowH * 0.18f;
            float rowX   = isRight ? (x + width - rowW) : x;

            // Outline
            RenderUtil.RECT.draw(ms,
                    rowX - outlineW,
                    currentY - outlineW,
                    rowW + outlineW * 2,
                    rowH + outlineW * 2,
                    round + outlineW, OUTLINE());

            RenderUtil.BLUR_RECT.draw(ms, rowX, currentY, rowW, rowH, round, BG());

            float stripeX = isRight ? (rowX + rowW - stripeW) : rowX;
            RenderUtil.GRADIENT_RECT.draw(ms, stripeX, currentY, stripeW, rowH, 0,
                    UIColors.primary(),
                    UIColors.primary(),
                    UIColors.secondary(),
                    UIColors.secondary());

            float textX = isRight ? (rowX + paddingH) : (rowX + stripeW + paddingH);
            float textY = currentY + ((rowH - fontSize) * 0.22f) + scaled(0.8f);

            getMediumFont().drawGradientText(ms, name, textX, textY, fontSize,
                    UIColors.secondary(), UIColors.primary(), textW / 4.0f);

            // Because rows are sorted widest first, maxW ends up as the first row's width.
            if (rowW > maxW) maxW = rowW;
            currentY += rowH;
            // A scaled 1 gap is added only between rows, so three rows of height h with gap g give
            // a height of 3h + 2g.
            if (i < enabled.size() - 1) currentY += scaled(1.0f);
        }

        // With no rows drawn, a scaled 50 by 10 fallback keeps the widget a non-zero area.
        getDraggable().setWidth(maxW > 0 ? maxW : scaled(50.0f));
        getDraggable().setHeight(enabled.isEmpty() ? scaled(10.0f) : (currentY - y));
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Both overloads draw through the matrix-stack version.
        render(context.method_51448());
    }

    @Override public void mouseClicked(double mouseX, double mouseY, int button) {}
    @Override public void mouseReleased(double mouseX, double mouseY, int button) {}
    @Override public void keyPressed(int keyCode, int scanCode, int modifiers) {}
    @Override public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {}
}
