/*
 * Draws a HUD panel showing how many of each tracked item the player's inventory holds, with one
 * entry per item whose toggle is on and whose count is above zero. Each frame, render checks that
 * both this widget and CounterModule are enabled. It then builds a list of ItemData snapshots
 * through getItemCount and passes it to renderVertical or renderHorizontal, depending on the
 * horizontal setting. Both layouts size the draggable box and anchor the settings popup, so
 * updateSettingsMenuState must run before them and renderSettingsMenu after them. The popup only
 * switches the layout orientation.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.combat.CounterModule;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.widget.HudSettingsPopup;
import code.miaware.client.ui.widget.Widget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_4587;

@Getter
public class CounterWidget extends Widget {
    // The Counter module's toggles, so what it is set to (and saves) is what the widget counts
    private final BooleanSetting chorus = CounterModule.getInstance().getChorus();
    private final BooleanSetting pearls = CounterModule.getInstance().getPearls();
    private final BooleanSetting fireworks = CounterModule.getInstance().getFireworks();
    private final BooleanSetting goldenApples = CounterModule.getInstance().getGoldenApples();
    private final BooleanSetting enchantedApples = CounterModule.getInstance().getEnchantedApples();
    private final BooleanSetting totems = CounterModule.getInstance().getTotems();
    /**
     * The horizontal toggle picks the layout in render and is the only setting the popup changes.
     * All these initializers call CounterModule.getInstance() while the widget is being built, so
     * the module must already exist at that point.
     */
    private final BooleanSetting horizontal = CounterModule.getInstance().getHorizontal();

    public CounterWidget() {
        super(10, 100);
    }

    @Override
    public String getName() {
        return "Counter";
    }

    @Override
    protected boolean hasSettingsMenu() {
        return true;
    }

    @Override
    protected String getSettingsMenuTitle() {
        return "Counter";
    }

    @Override
    protected List<code.miaware.client.ui.widget.HudSettingsPopup.ToggleEntry> getSettingsMenuEntries() {
        // The two entries act as a pair of radio buttons. Both getters read the single horizontal
        // flag, so exactly one shows as on. Each setter ignores the value it is given and forces
        // its own orientation, so clicking an entry that is already active leaves it active.
        return List.of(
                code.miaware.client.ui.widget.HudSettingsPopup.ToggleEntry.of(
                        "Вертикально",
                        "Отображать предметы вертикально",
                        () -> !horizontal.getValue(),
                        value -> {
                            horizontal.setValue(false);
                            syncToModule();
                        }
                ),
                code.miaware.client.ui.widget.HudSettingsPopup.ToggleEntry.of(
                        "Горизонтально",
                        "Отображать предметы горизонтально",
                        () -> horizontal.getValue(),
                        value -> {
                            horizontal.setValue(true);
                            syncToModule();
                        }
                )
        );
    }

    /**
     * Copies horizontal into the module's own horizontal setting, and does nothing when
     * getInstance returns null.
     */
    private void syncToModule() {
        CounterModule module = CounterModule.getInstance();
        if (module != null) {
            module.getHorizontal().setValue(horizontal.getValue());
        }
    }

    /**
     * Builds a fresh list on every call, so callers can change it without touching the widget's
     * fields. It holds the chorus, pearls, fireworks, goldenApples, enchantedApples and horizontal
     * toggles, in that order.
     */
    public java.util.List<BooleanSetting> getSettings() {
        java.util.List<BooleanSetting> settings = new java.util.ArrayList<>();
        settings.add(chorus);
        settings.add(pearls);
        settings.add(fireworks);
        settings.add(goldenApples);
        settings.add(enchantedApples);
        settings.add(horizontal);
        return settings;
    }

    @Override
    public void render(class_4587 matrixStack) {
        // Wraps the matrix-based entry point in a new class_332 built from mc and
        // mc.method_22940().method_23000(), then runs the full render with a zero mouse position
        // and zero delta.
        class_332 context = new class_332(mc, mc.method_22940().method_23000());
        render(context, 0, 0, 0);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // A disabled widget or module collapses the draggable box to zero size and closes the
        // popup, so nothing stays clickable on screen while the counter is off.
        if (!super.isEnabled() || !CounterModule.getInstance().isEnabled()) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            closeSettingsMenu();
            return;
        }

        // With no mc.field_1724 there is no inventory to count, so the widget hides the same way.
        if (mc.field_1724 == null) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            closeSettingsMenu();
            return;
        }

        updateSettingsMenuState();

        class_4587 matrices = context.method_51448();
        float x = getDraggable().getX();
        float y = getDraggable().getY();

        // Items are added in a fixed toggle order, and that order is also the drawing order.
        // getItemCount runs twice for each kept item: once for the test and once for the stored
        // count.
        List<ItemData> items = new ArrayList<>();

        if (chorus.getValue() && getItemCount(class_1802.field_8233) > 0) {
            items.add(new ItemData(class_1802.field_8233, getItemCount(class_1802.field_8233)));
        }
        if (pearls.getValue() && getItemCount(class_1802.field_8634) > 0) {
            items.add(new ItemData(class_1802.field_8634, getItemCount(class_1802.field_8634)));
        }
        if (fireworks.getValue() && getItemCount(class_1802.field_8639) > 0) {
            items.add(new ItemData(class_1802.field_8639, getItemCount(class_1802.field_8639)));
        }
        if (goldenApples.getValue() && getItemCount(class_1802.field_8463) > 0) {
            items.add(new ItemData(class_1802.field_8463, getItemCount(class_1802.field_8463)));
        }
        if (enchantedApples.getValue() && getItemCount(class_1802.field_8367) > 0) {
            items.add(new ItemData(class_1802.field_8367, getItemCount(class_1802.field_8367)));
        }
        if (totems.getValue() && getItemCount(class_1802.field_8288) > 0) {
            items.add(new ItemData(class_1802.field_8288, getItemCount(class_1802.field_8288)));
        }

        // When nothing is shown, the box keeps a 20 by 20 size so it can still be grabbed and
        // placed. This branch returns before any layout sets the popup anchor and before
        // renderSettingsMenu runs.
        if (items.isEmpty()) {
            getDraggable().setWidth(20);
            getDraggable().setHeight(20);
            return;
        }

        if (horizontal.getValue()) {
            renderHorizontal(context, matrices, x, y, items);
        } else {
            renderVertical(context, matrices, x, y, items);
        }
        
        // The popup is drawn last so it sits above the panel, using the anchor the chosen layout
        // just set.
        renderSettingsMenu(matrices);
    }

    /**
     * Stacks items top to bottom, with the icon on the left and the count to its right, and makes
     * the panel as wide as the widest count. In scaled units, three items give a height of 3 * 2 +
     * 3 * 12 + 2 * 1.5 = 45 and a width of 2 * 2 + 12 + 1 + maxTextWidth.
     */
    private void renderVertical(class_332 context, class_4587 matrices, float x, float y, List<ItemData> items) {
        float paddingX = scaled(2);
        float paddingY = scaled(3);
        float itemSize = scaled(12);
        float textSpacing = scaled(1);
        float fontSize = scaled(5);
        float separatorWidth = scaled(1.2f);
        float itemSpacing = scaled(1.5f);

        float maxTextWidth = 0;
        for (ItemData item : items) {
            String text = formatCount(item.count);
            float textWidth = Fonts.SF_MEDIUM.getWidth(text, fontSize);
            if (textWidth > maxTextWidth) {
                maxTextWidth = textWidth;
            }
        }

        float totalHeight = paddingY * 2;
        for (int i = 0; i < items.size(); i++) {
            totalHeight += itemSize;
            if (i < items.size() - 1) {
                totalHeight += itemSpacing;
            }
        }
        float width = paddingX * 2 + itemSize + textSpacing + maxTextWidth;

        // Strict interface style gives square corners; any other style rounds them with a radius
        // of scaled(4).
        float round = InterfaceModule.getStyle().isStrict() ? 0 : scaled(4);

        Color bgColor = new Color(30, 30, 36, 255);
        Color outlineColor = new Color(80, 80, 90, 200);
        float outlineWidth = scaled(0.5f);

        // The outline is a rectangle grown by outlineWidth on every side, with its radius grown by
        // the same amount so its corners stay concentric with the panel. The blurred body drawn
        // next covers all of it except that thin rim.
        RenderUtil.RECT.draw(matrices,
                x - outlineWidth,
                y - outlineWidth,
                width + outlineWidth * 2,
                totalHeight + outlineWidth * 2,
                round + outlineWidth,
                outlineColor);

        RenderUtil.BLUR_RECT.draw(matrices,
                x, y,
                width, totalHeight,
                round,
                bgColor);

        float itemX = x + paddingX;
        float currentY = y + paddingY;

        for (int i = 0; i < items.size(); i++) {
            ItemData item = items.get(i);

            // Push, translate and scale by 0.75, so a standard 16-pixel item icon is drawn 12
            // units wide, matching itemSize before scaling. The pop keeps the scale from reaching
            // the text and separators drawn after it.
            matrices.method_22903();
            matrices.method_46416(itemX, currentY, 0);
            matrices.method_22905(0.75f, 0.75f, 1.0f);
            context.method_51427(new class_1799(item.item), 0, 0);
            matrices.method_22909();

            String text = formatCount(item.count);
            // The net text offset from the icon slot is itemSize plus scaled(0.5). textY centres
            // the font in the slot and then moves it down by scaled(2.5); for example, (12 - 5) /
            // 2 + 2.5 = 6 units below the slot top.
            float textX = itemX + itemSize - scaled(1.0f) + scaled(1.5f);
            float textY = currentY + (itemSize - fontSize) / 2f + scaled(2.5f);

            Fonts.SF_MEDIUM.drawText(matrices, text, textX, textY, fontSize, UIColors.textColor());

            currentY += itemSize;

            // A separator is drawn only between items, halfway into the itemSpacing gap and across
            // the panel's inner width, so the last item has no line under it.
            if (i < items.size() - 1) {
                float separatorY = currentY + itemSpacing / 2f;
                float separatorX = x + paddingX;
                RenderUtil.RECT.draw(matrices,
                        separatorX,
                        separatorY,
                        width - paddingX * 2,
                        separatorWidth,
                        0,
                        new Color(80, 80, 90, 200));
                currentY += itemSpacing;
            }
        }
        
        // Anchor and draggable size come from the measured panel, so clicks, dragging and the
        // popup line up with what was drawn this frame.
        setSettingsMenuAnchor(x, y, width, totalHeight);
        getDraggable().setWidth(width);
        getDraggable().setHeight(totalHeight);
    }

    /**
     * Lays items out left to right. Each slot spans the icon size, its own text width and
     * scaled(2.0), with itemSpacing between slots. In scaled units, two counts 6 and 10 wide give
     * a width of 2 * 2 + (12 + 6 + 2) + 3 + (12 + 10 + 2) = 51 and a height of 2 * 3 + 12 = 18.
     */
    private void renderHorizontal(class_332 context, class_4587 matrices, float x, float y, List<ItemData> items) {
        float paddingX = scaled(2);
        float paddingY = scaled(3);
        float itemSize = scaled(12);
        float fontSize = scaled(5);
        float separatorWidth = scaled(1.2f);
        float itemSpacing = scaled(3f);

        float totalWidth = paddingX * 2;
        for (int i = 0; i < items.size(); i++) {
            String text = formatCount(items.get(i).count);
            float textWidth = Fonts.SF_MEDIUM.getWidth(text, fontSize);

            totalWidth += itemSize + textWidth + scaled(2.0f);
            if (i < items.size() - 1) {
                totalWidth += itemSpacing;
            }
        }

        float height = paddingY * 2 + itemSize;

        float round = InterfaceModule.getStyle().isStrict() ? 0 : scaled(4);

        Color bgColor = new Color(30, 30, 36, 255);
        Color outlineColor = new Color(80, 80, 90, 200);
        float outlineWidth = scaled(0.5f);

        RenderUtil.RECT.draw(matrices,
                x - outlineWidth,
                y - outlineWidth,
                totalWidth + outlineWidth * 2,
                height + outlineWidth * 2,
                round + outlineWidth,
                outlineColor);

        RenderUtil.BLUR_RECT.draw(matrices,
                x, y,
                totalWidth, height,
                round,
                bgColor);

        float currentX = x + paddingX;
        float itemY = y + paddingY;

        for (int i = 0; i < items.size(); i++) {
            ItemData item = items.get(i);

            matrices.method_22903();
            matrices.method_46416(currentX, itemY, 0);
            matrices.method_22905(0.75f, 0.75f, 1.0f);
            context.method_51427(new class_1799(item.item), 0, 0);
            matrices.method_22909();

            String text = formatCount(item.count);
            float textX = currentX + itemSize + scaled(1.0f) + scaled(1.5f);
            float textY = itemY + (itemSize - fontSize) / 2f + scaled(2.5f);

            Fonts.SF_MEDIUM.drawText(matrices, text, textX, textY, fontSize, UIColors.textColor());

            float textWidth = Fonts.SF_MEDIUM.getWidth(text, fontSize);
            // The advance uses the same formula as the width loop above, so the last slot ends
            // exactly at totalWidth minus paddingX.
            currentX += itemSize + textWidth + scaled(2.0f);

            if (i < items.size() - 1) {
                // Each separator is itemSize tall, level with the icon row, and placed halfway
                // into the gap.
                float separatorX = currentX + itemSpacing / 2f;
                RenderUtil.RECT.draw(matrices,
                        separatorX,
                        itemY,
                        separatorWidth,
                        itemSize,
                        0,
                        new Color(80, 80, 90, 200));
                currentX += itemSpacing;
            }
        }
        
        setSettingsMenuAnchor(x, y, totalWidth, height);
        getDraggable().setWidth(totalWidth);
        getDraggable().setHeight(height);
    }

    /**
     * Formats the count as plain decimal. Both layouts measure and draw through this method, so
     * any change to the format changes widths and drawn text together.
     */
    private String formatCount(int count) {
        return String.valueOf(count);
    }

    /**
     * Sums stack sizes (method_7947) over every slot from 0 to method_5439() - 1 of
     * mc.field_1724.method_31548(), matching stacks by identity of method_7909 with the given
     * item. For example, two matching stacks of 16 and 3 give 19. It returns 0 when mc.field_1724
     * is null.
     */
    private int getItemCount(class_1792 item) {
        if (mc.field_1724 == null) return 0;
        int count = 0;
        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7909() == item) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks go only to the settings popup.
        handleSettingsMenuClick(mouseX, mouseY, button);
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        handleSettingsMenuRelease(mouseX, mouseY, button);
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {

    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {

    }

    /**
     * Snapshot of one entry: the item to draw and the count taken when the list was built, so
     * measuring and drawing in one frame use the same number.
     */
    private static class ItemData {
        final class_1792 item;
        final int count;

        ItemData(class_1792 item, int count) {
            this.item = item;
            this.count = count;
        }
    }
}
