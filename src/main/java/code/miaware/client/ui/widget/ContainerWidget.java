/*
 * Draws a titled header box and, when there is data, a second box of name and value rows below it.
 * The rows come from getCurrentData() on every frame. The fade is driven by whether any rows
 * exist, and the size actually drawn is written back to the draggable, so that drag and hover use
 * the real extent. Mouse and key input is ignored.
 */
package code.miaware.client.ui.widget;

import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.features.modules.render.InterfaceModule;

import java.awt.Color;
import java.util.Map;

import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * A widget showing rows of a name and a coloured value under a titled header.
 */
public abstract class ContainerWidget extends Widget {
    /**
     * Eases between hidden (0) and shown (1) according to whether there is anything to show.
     */
    private final AnimationUtil listAnimation = new AnimationUtil();

    protected ContainerWidget(float x, float y) {
        super(x, y);
    }

    /** The rows to show, by name, in order. */
    protected abstract Map<String, ContainerElement.ColoredString> getCurrentData();

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        render(context.method_51448());
    }

    @Override
    public void render(class_4587 matrices) {
        renderList(matrices);
    }

    /**
     * Draws the header and getCurrentData()'s rows, fading in and out as rows come and go; in HUD
     * layout mode the header shows even with no rows. Reports the drawn size to the draggable.
     */
    protected void renderList(class_4587 matrices) {
        // A disabled widget is treated as having no rows, so it fades out instead of disappearing
        // at once.
        Map<String, ContainerElement.ColoredString> data = isEnabled() ? getCurrentData() : Map.of();
        listAnimation.update();
        // Hidden only when there are no rows and the HUD is not being laid out, so in layout mode
        // an empty widget still shows its header as something to drag.
        listAnimation.run(data.isEmpty() && !hudLayoutMode() ? 0 : 1, 220, Easing.QUINT_OUT);
        float anim = (float) listAnimation.getValue();
        // While fully hidden, the draggable is reported as zero size.
        if (anim <= 0.01f) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }
        float x = getDraggable().getX(), y = getDraggable().getY(), gap = getGap(), size = hudTextSize(), pad = scaled(3.85f);
        String title = getDisplayName();
        // The width starts from the title and grows to the widest row. A row needs its key plus
        // its value plus five gaps.
        float headerHeight = hudHeaderSize() + pad * 2, width = getSemiBoldFont().getWidth(title, hudHeaderSize()) + pad * 2;
        for (Map.Entry<String, ContainerElement.ColoredString> row : data.entrySet()) {
            width = Math.max(width, getMediumFont().getWidth(row.getKey(), size) + getMediumFont().getWidth(row.getValue().text(), size) + gap * 5);
        }
        int alpha = (int) (255 * anim);
        box(matrices, x, y, width, headerHeight, anim);
        getSemiBoldFont().drawText(matrices, title, x + pad, y + pad, hudHeaderSize(), UIColors.textColor(alpha));
        float height = headerHeight;
        if (!data.isEmpty()) {
            float rowY = y + headerHeight + scaled(3f);
            // The height is the header, a 3-unit space (scaled), a gap above and below the rows,
            // and one row height per entry.
            height = rowY - y + gap * 2 + data.size() * hudListRowHeight();
            box(matrices, x, rowY, width, y + height - rowY, anim);
            rowY += gap;
            for (Map.Entry<String, ContainerElement.ColoredString> row : data.entrySet()) {
                String value = row.getValue().text();
                getMediumFont().drawText(matrices, row.getKey(), x + gap, rowY + scaled(1f), size, UIColors.textColor(alpha));
                // The value is right-aligned against the box's right edge, minus one gap.
                getMediumFont().drawText(matrices, value, x + width - gap - getMediumFont().getWidth(value, size), rowY + scaled(1f), size,
                        ColorUtil.setAlpha(row.getValue().color(), alpha));
                rowY += hudListRowHeight();
            }
        }
        getDraggable().setWidth(width);
        getDraggable().setHeight(height);
    }

    private void box(class_4587 matrices, float x, float y, float width, float height, float anim) {
        float round = InterfaceModule.getStyle().isStrict() ? 0f : scaled(4.35f);
        // A slightly larger rectangle behind the blurred box, 0.45 bigger on every side, forms its
        // outline. Its alpha follows the fade.
        RenderUtil.RECT.draw(matrices, x - 0.45f, y - 0.45f, width + 0.9f, height + 0.9f, round + 0.45f, new Color(80, 80, 90, (int) (200 * anim)));
        RenderUtil.BLUR_RECT.draw(matrices, x, y, width, height, round, new Color(30, 30, 36, (int) (255 * anim)));
    }

    public interface ContainerElement {
        /** A value's text and colour; the theme's primary colour when none is given. */
        record ColoredString(String text, Color color) {
            public ColoredString(String text) {
                // The colour is read from UIColors when the record is built, so a theme change
                // affects only rows created afterwards.
                this(text, UIColors.primary());
            }
        }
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
