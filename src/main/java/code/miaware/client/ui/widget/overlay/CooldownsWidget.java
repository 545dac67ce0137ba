/*
 * Shows the player's active item cooldowns as a column of rows, each with the item icon, its name
 * and the remaining time. getCurrentDataWithItems scans the inventory through the player's
 * cooldown manager and keys each entry by the item's display name. When hudLayoutMode is on and
 * nothing is cooling down, it returns three fixed sample rows instead. getCurrentData reduces that
 * same map to plain time strings for ContainerWidget. render drives showAnimation every frame to
 * fade, scale and slide the column, lines rows up on a divider placed after the widest name, and
 * stores the resulting size on the draggable.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.other.TextUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.widget.ContainerWidget;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public class CooldownsWidget extends ContainerWidget {

    /**
     * Appearance progress from 0 to 1, updated and read only in render; it sets alpha, scale and
     * horizontal slide.
     */
    private final AnimationUtil showAnimation = new AnimationUtil();
    /**
     * Preview state from the previous frame, used to detect the frame on which layout mode ends.
     */
    private boolean lastPreview;

    public CooldownsWidget() {
        super(120f, 100f);
    }

    @Override
    public String getName() {
        return "Cooldowns";
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        render(context.method_51448());
    }

    @Override
    public void render(class_4587 matrixStack) {
        // Zeroing the size keeps a disabled widget from holding a drag area.
        if (!super.isEnabled()) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        // The map is rebuilt every frame; as a HashMap, its row order follows key hashing. Stacks
        // sharing a display name collapse into one row, and the later slot wins.
        Map<String, CooldownEntry> data = getCurrentDataWithItems();
        boolean hasData = !data.isEmpty();
        boolean preview = hudLayoutMode();

        showAnimation.update();
        // When layout mode has just ended and no real cooldowns exist, the value drops to 0 at
        // once, so the sample rows vanish instead of animating out.
        if (!preview && lastPreview && !hasData) {
            showAnimation.setValue(0.0);
        } else {
            // Otherwise animates over 220 ms, toward 1 while there is anything to show and toward
            // 0 when there is not.
            showAnimation.run((hasData || preview) ? 1.0 : 0.0, 220, Easing.QUINT_OUT);
        }
        lastPreview = preview;

        float anim = (float) showAnimation.getValue();
        // At or below 0.01 the column counts as hidden and gives up its drag area.
        if (anim <= 0.01f) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        float x = getDraggable().getX();
        float y = getDraggable().getY();
        float gap = getGap();
        float fontSize = hudTextSize();
        float rowHeight = scaled(18f);
        float itemGap = scaled(3f);
        float itemSize = scaled(16f);

        float maxNameWidth = 0f;
        float maxTimeWidth = 0f;
        // The widest name and widest time fix the column positions, so the divider and the times
        // line up across every row.
        for (Map.Entry<String, CooldownEntry> entry : data.entrySet()) {
            maxNameWidth = Math.max(maxNameWidth, getMediumFont().getWidth(entry.getKey(), fontSize));
            maxTimeWidth = Math.max(maxTimeWidth, getMediumFont().getWidth(entry.getValue().time, fontSize));
        }

        float dividerGap = scaled(1.5f);
        float dividerWidth = scaled(1.2f);
        // Divider x is the left gap, the icon, another gap, 1.5 units of padding, the widest name,
        // and dividerGap.
        float fixedDividerX = x + gap + itemSize + gap + scaled(1.5f) + maxNameWidth + dividerGap;
        // Follows the same run as fixedDividerX, then adds the divider, the time column and a
        // trailing gap; backgroundWidth adds two more gaps.
        float contentWidth = itemSize + gap + scaled(1.5f) + maxNameWidth + dividerGap + dividerWidth + dividerGap + maxTimeWidth + gap;
        float backgroundWidth = contentWidth + gap * 2;
        // Strict style draws square corners.
        float round = InterfaceModule.getStyle().isStrict() ? 0f : scaled(4.35f);

        Color staticBgColor = new Color(30, 30, 36, Math.min(255, (int) (255 * anim)));
        Color staticOutlineColor = new Color(80, 80, 90, Math.min(255, (int) (200 * anim)));
        float outlineWidth = 0.45f;

        float totalHeight = 0f;
        int itemCount = data.size();
        if (itemCount > 0) {
            // For example, 3 rows with rowHeight 18 and itemGap 3 (scaled as identity) give 54 + 6
            // = 60; with no rows the height stays 0.
            totalHeight = (rowHeight * itemCount) + (itemGap * (itemCount - 1));
        }

        float centerX = x + backgroundWidth * 0.5f;
        float centerY = y + totalHeight * 0.5f;
        float slideX = scaled(12f) * (1f - anim);
        // Scales the whole column about its centre by anim and shifts it right by up to 12 scaled
        // units. At anim 0.5 it is half size and 6 units right. The push here is matched by the
        // pop after the loop.
        matrixStack.method_22903();
        matrixStack.method_46416(centerX + slideX, centerY, 0f);
        matrixStack.method_22905(anim, anim, 1f);
        matrixStack.method_46416(-centerX, -centerY, 0f);

        float currentY = y;
        for (Map.Entry<String, CooldownEntry> entry : data.entrySet()) {
            String name = entry.getKey();
            CooldownEntry cooldownEntry = entry.getValue();
            String time = cooldownEntry.time;
            net.minecraft.class_1799 itemStack = cooldownEntry.itemStack;

            // Each row gets its own outline and blurred background rather than one shared panel.
            RenderUtil.RECT.draw(matrixStack, x - outlineWidth, currentY - outlineWidth, backgroundWidth + outlineWidth * 2, rowHeight + outlineWidth * 2, round + outlineWidth, staticOutlineColor);
            RenderUtil.BLUR_RECT.draw(matrixStack, x, currentY, backgroundWidth, rowHeight, round, staticBgColor);

            float itemX = x + gap;
            float itemY = currentY + (rowHeight - itemSize) / 2f;

            // The icon is drawn through a separate class_332 built on the client's buffer source.
            // It copies the current matrixStack transform, so the icon follows the show animation.
            // method_51452 is called on it before the outer pop.
            if (itemStack != null && !itemStack.method_7960()) {
                matrixStack.method_22903();
                matrixStack.method_46416(itemX, itemY, 0f);
                // Scales the item's 16-unit drawing size to itemSize.
                float scale = itemSize / 16f;
                matrixStack.method_22905(scale, scale, 1f);
                class_332 itemContext = new class_332(mc, mc.method_22940().method_23000());
                itemContext.method_51448().method_22903();
                itemContext.method_51448().method_34425(matrixStack.method_23760().method_23761());
                itemContext.method_51427(itemStack, 0, 0);
                itemContext.method_51448().method_22909();
                itemContext.method_51452();
                matrixStack.method_22909();
            }

            float nameX = x + gap + itemSize + gap + scaled(1.5f);
            // Name text is centred vertically in the row and nudged 1 unit down; the time is
            // raised 0.3 units from that.
            float textY = currentY + (rowHeight - fontSize) / 2f + scaled(1f);
            getMediumFont().drawText(
                    matrixStack,
                    name,
                    nameX,
                    textY,
                    fontSize,
                    new Color(UIColors.textColor().getRed(), UIColors.textColor().getGreen(), UIColors.textColor().getBlue(), (int) (255 * anim))
            );

            // The divider leaves 2 scaled units free at the top and bottom of the row.
            float dividerHeight = rowHeight - scaled(4f);
            float dividerY = currentY + scaled(2f);
            RenderUtil.RECT.draw(matrixStack, fixedDividerX, dividerY, dividerWidth, dividerHeight, scaled(0.55f), new Color(60, 60, 70, (int) (255 * anim)));

            float timeX = fixedDividerX + dividerWidth + dividerGap + scaled(1.5f);
            float timeY = textY - scaled(0.3f);
            getMediumFont().drawText(
                    matrixStack,
                    time,
                    timeX,
                    timeY,
                    fontSize,
                    new Color(UIColors.primary().getRed(), UIColors.primary().getGreen(), UIColors.primary().getBlue(), (int) (255 * anim))
            );

            // Advancing by the row height plus itemGap matches the totalHeight formula.
            currentY += rowHeight + itemGap;
        }

        matrixStack.method_22909();
        // The draggable gets the untransformed size, so during the animation the hit area is the
        // full-size column.
        getDraggable().setWidth(backgroundWidth);
        getDraggable().setHeight(totalHeight);
    }

    private static class CooldownEntry {

        final String time;
        final net.minecraft.class_1799 itemStack;

        CooldownEntry(String time, net.minecraft.class_1799 itemStack) {
            this.time = time;
            this.itemStack = itemStack;
        }
    }

    protected Map<String, CooldownEntry> getCurrentDataWithItems() {
        Map<String, CooldownEntry> cooldownData = new HashMap<>();

        // With no player there is nothing to scan; sample rows appear only in layout mode.
        if (mc.field_1724 == null) {
            if (hudLayoutMode()) {
                cooldownData.put("Golden Apple", new CooldownEntry("0:24", new net.minecraft.class_1799(net.minecraft.class_1802.field_8463)));
                cooldownData.put("Ender Pearl", new CooldownEntry("0:26", new net.minecraft.class_1799(net.minecraft.class_1802.field_8634)));
                cooldownData.put("Chorus Fruit", new CooldownEntry("0:36", new net.minecraft.class_1799(net.minecraft.class_1802.field_8233)));
            }
            return cooldownData;
        }

        net.minecraft.class_1796 manager = mc.field_1724.method_7357();
        // The partial tick is passed on to getRemainingCooldownTicks, which adds its truncated
        // value to the manager's tick count.
        float tickDelta = mc.method_61966().method_60637(false);

        // Visits every slot index from 0 up to the count returned by method_5439.
        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            net.minecraft.class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7960()) {
                continue;
            }
            net.minecraft.class_1792 item = stack.method_7909();
            if (manager.method_7904(stack)) {
                // Stacks that pass method_7904 but have 0 ticks left are skipped.
                int remaining = getRemainingCooldownTicks(stack, tickDelta);
                if (remaining > 0) {
                    String itemName = item.method_63680().getString();
                    String formatted = TextUtil.getDurationText(remaining);
                    net.minecraft.class_1799 displayStack = stack.method_7972();
                    cooldownData.put(itemName, new CooldownEntry(formatted, displayStack));
                }
            }
        }

        // Samples are used only when no real cooldowns were found, so live cooldowns show even in
        // layout mode.
        if (cooldownData.isEmpty() && hudLayoutMode()) {
            cooldownData.put("Golden Apple", new CooldownEntry("0:24", new net.minecraft.class_1799(net.minecraft.class_1802.field_8463)));
            cooldownData.put("Ender Pearl", new CooldownEntry("0:26", new net.minecraft.class_1799(net.minecraft.class_1802.field_8634)));
            cooldownData.put("Chorus Fruit", new CooldownEntry("0:36", new net.minecraft.class_1799(net.minecraft.class_1802.field_8233)));
        }

        return cooldownData;
    }

    @Override
    protected Map<String, ContainerWidget.ContainerElement.ColoredString> getCurrentData() {
        Map<String, ContainerWidget.ContainerElement.ColoredString> cooldownData = new HashMap<>();
        Map<String, CooldownEntry> dataWithItems = getCurrentDataWithItems();

        for (Map.Entry<String, CooldownEntry> entry : dataWithItems.entrySet()) {
            cooldownData.put(entry.getKey(), new ContainerWidget.ContainerElement.ColoredString(entry.getValue().time));
        }

        return cooldownData;
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
    }

    /**
     * Looks up the entry for the stack's group id in field_8024 and subtracts field_8025 plus the
     * truncated tickDelta from comp_3084, clamped at 0. For example, 500 - (480 + (int) 0.7) = 20.
     * Returns 0 when no entry exists.
     */
    private int getRemainingCooldownTicks(net.minecraft.class_1799 stack, float tickDelta) {
        net.minecraft.class_1796 manager = mc.field_1724.method_7357();
        net.minecraft.class_2960 groupId = manager.method_62836(stack);
        net.minecraft.class_1796.class_1797 entry = manager.field_8024.get(groupId);
        if (entry != null) {
            return Math.max(0, entry.comp_3084() - (manager.field_8025 + (int) tickDelta));
        }
        return 0;
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
    }
}
