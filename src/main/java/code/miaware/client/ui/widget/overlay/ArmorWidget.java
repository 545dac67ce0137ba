/*
 * Draws up to four item icons from armorItems, each with a coloured percentage label, beside a
 * fixed 182-wide strip centred 22 pixels above the bottom of the screen. Each render call first
 * refills armorItems through updateItems. It then draws indices 3 and 2 stacked on the left of the
 * strip and indices 1 and 0 stacked on the right, each through renderArmorSlot. The draggable is
 * sized to zero on every path, so the placement is computed from the screen size alone rather than
 * from the draggable's position.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.client.ui.widget.HudSettingsPopup;
import code.miaware.client.ui.widget.Widget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public class ArmorWidget extends Widget {

    /**
     * Cleared and refilled by updateItems on every render and padded to at least four entries, so
     * the fixed indexes 0 to 3 read in render are always present.
     */
    private final List<class_1799> armorItems = new ArrayList<>(4);

    public ArmorWidget() {
        super(30, 100);
        setEnabled(true);
    }

    @Override
    public String getName() {
        return "Armor";
    }

    @Override
    protected boolean hasSettingsMenu() {
        return false;
    }

    @Override
    protected List<HudSettingsPopup.ToggleEntry> getSettingsMenuEntries() {
        return List.of();
    }

    @Override
    public void render(class_4587 matrixStack) {
        // Wraps the shared buffer source in a new class_332 and passes zero mouse values and
        // delta, which the other overload never reads.
        render(new class_332(mc, mc.method_22940().method_23000()), 0, 0, 0.0f);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // A disabled widget or a null field_1724 leaves a zero-sized draggable and skips
        // updateItems, so nothing is drawn or measured.
        if (!super.isEnabled() || mc.field_1724 == null) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        updateItems();

        class_4587 matrices = context.method_51448();

        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        int hotbarCenterX = screenWidth / 2;
        int hotbarY = screenHeight - 22;
        int hotbarWidth = 182;

        boolean hasOffhand = !mc.field_1724.method_6079().method_7960();
        float itemSize = scaled(16.0F);
        float gap = scaled(2.0F);
        float iconScale = itemSize / 16.0F;
        float percentSize = scaled(7.0F);

        class_1799 helmet = armorItems.get(3);
        class_1799 chestplate = armorItems.get(2);
        // If scaled returns its input, a 400-wide screen gives 200 - 91 - 16 - 4 = 89, and
        // hasOffhand moves it another 29 left to 60 so the two cannot overlap.
        float leftX = hotbarCenterX - hotbarWidth / 2.0f - itemSize - scaled(4.0F);
        if (hasOffhand) {
            leftX -= scaled(29.0F);
        }
        float topY = hotbarY - scaled(12.5F);
        // The second row sits one icon height plus the gap below the first.
        float bottomY = topY + itemSize + gap;

        renderArmorSlot(context, matrices, helmet, leftX, topY, itemSize, iconScale, percentSize, true);
        renderArmorSlot(context, matrices, chestplate, leftX, bottomY, itemSize, iconScale, percentSize, true);

        class_1799 leggings = armorItems.get(1);
        class_1799 boots = armorItems.get(0);
        // With the same numbers the right column starts at 200 + 91 + 4 = 295, just past the
        // strip's right edge.
        float rightX = hotbarCenterX + hotbarWidth / 2.0f + scaled(4.0F);

        renderArmorSlot(context, matrices, leggings, rightX, topY, itemSize, iconScale, percentSize, false);
        renderArmorSlot(context, matrices, boots, rightX, bottomY, itemSize, iconScale, percentSize, false);

        // Reset to zero even after drawing, so the draggable never reports the area these icons
        // cover.
        getDraggable().setWidth(0);
        getDraggable().setHeight(0);
    }

    private void renderArmorSlot(class_332 context, class_4587 matrices, class_1799 item,
                                 float x, float y, float itemSize, float iconScale, float percentSize, boolean leftSide) {
        // Slots for which method_7960 is true draw nothing, including no label.
        if (item.method_7960()) return;

        // The translate and scale apply only to the icon and are undone right after it, so the
        // label is positioned in unscaled coordinates.
        matrices.method_22903();
        matrices.method_46416(x, y, 0);
        matrices.method_22905(iconScale, iconScale, 1f);
        context.method_51427(item, 0, 0);
        matrices.method_22909();

        String text;
        Color textColor;

        if (item.method_7963()) {
            float durability = getDurabilityFraction(item);
            // For example, a fraction of 0.734 rounds to 73 and shows "73%".
            int percent = Math.round(durability * 100f);
            text = percent + "%";
            textColor = getDurabilityColor(durability);
        } else {
            // Items where method_7963 is false always show a green "100%".
            text = "100%";
            textColor = new Color(100, 255, 120, 255);
        }

        float textX;
        // Left-column labels are right-aligned against the icon's left edge by measuring the text,
        // and right-column labels start just past the icon.
        if (leftSide) {
            float textWidth = getMediumFont().getWidth(text, percentSize);
            textX = x - textWidth - scaled(2.0F);
        } else {
            textX = x + itemSize + scaled(2.0F);
        }
        float textY = y + (itemSize / 2.0f) - (percentSize / 2.0f);

        // A black copy offset by half a pixel is drawn first as a shadow, then the coloured text
        // on top.
        getMediumFont().drawText(matrices, text, textX + 0.5f, textY + 0.5f, percentSize, new Color(0, 0, 0, 180));
        getMediumFont().drawText(matrices, text, textX, textY, percentSize, textColor);
    }

    private float getDurabilityFraction(class_1799 item) {
        if (!item.method_7963()) {
            return 1.0f;
        }
        // The divisor is floored at 1 to avoid dividing by zero, and the result is clamped to
        // 0..1; a method_7936 of 200 with a method_7919 of 50 gives 150 / 200 = 0.75.
        float maxDamage = Math.max(1.0f, item.method_7936());
        return Math.max(0.0f, Math.min(1.0f, (maxDamage - item.method_7919()) / maxDamage));
    }

    private Color getDurabilityColor(float durability) {
        float clamped = Math.max(0.0f, Math.min(1.0f, durability));
        // Thresholds run from high to low, so 0.6 skips the green branch and returns yellow, while
        // anything under 0.25 is red.
        if (clamped >= 0.75f) return new Color(100, 255, 120, 255);
        if (clamped >= 0.50f) return new Color(255, 220, 80, 255);
        if (clamped >= 0.25f) return new Color(255, 150, 60, 255);
        return new Color(255, 80, 80, 255);
    }

    private void updateItems() {
        armorItems.clear();
        if (mc.field_1724 == null) {
            // With no field_1724, four copies of field_8037 are used instead.
            armorItems.addAll(Collections.nCopies(4, class_1799.field_8037));
            return;
        }
        // Shorter lists are padded with field_8037, and longer ones keep their extra entries,
        // though render reads only the first four.
        armorItems.addAll(mc.field_1724.method_31548().field_7548);
        while (armorItems.size() < 4) {
            armorItems.add(class_1799.field_8037);
        }
    }

    /**
     * This widget takes no input, so all four handlers are empty.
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
