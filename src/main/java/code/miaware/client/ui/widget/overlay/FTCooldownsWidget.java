/*
 * Draws a row of square slots, one per entry of ITEMS that matches a stack in the player's
 * inventory. Each slot shows the item, a shade rising from the bottom with its cooldown, and the
 * key label from FTHelperModule's bind of the same name. slots() is rebuilt on every frame and
 * drives both the fade and the layout. render() is overridden completely, so ContainerWidget's
 * list drawing and getCurrentData() are not used.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.module.setting.Setting;
import code.miaware.api.system.backend.KeyStorage;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.features.modules.player.FTHelperModule;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.widget.ContainerWidget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1796;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * FunTime's twin of HWCooldownsWidget: one slot per FTHelper item found in the inventory, filled
 * from the bottom by its cooldown, with the key bound to it in FTHelperModule. Without a player,
 * HUD layout mode shows samples.
 */
public class FTCooldownsWidget extends ContainerWidget {
    /** Keyword in the item's name, and the name of FTHelper's bind for it. */
    private static final String[][] ITEMS = {{"дезориентация", "Дезориентация"}, {"трапка", "Трапка"}, {"явная пыль", "Явная пыль"}, {"пласт", "Пласт"}};
    /**
     * Used only when there is no player and the HUD is being laid out, paired by index with
     * falling sample cooldowns.
     */
    private static final class_1792[] SAMPLES = {class_1802.field_8449, class_1802.field_22021, class_1802.field_8479, class_1802.field_8551};

    private final AnimationUtil showAnimation = new AnimationUtil();

    public FTCooldownsWidget() {
        // Created disabled, unlike the other overlay widgets here.
        super(120, 130);
        setEnabled(false);
    }

    @Override
    public String getName() {
        return "FTCooldowns";
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        render(context.method_51448());
    }

    @Override
    public void render(class_4587 matrices) {
        List<Slot> slots = slots();
        showAnimation.update();
        showAnimation.run(slots.isEmpty() ? 0 : 1, 220, Easing.QUINT_OUT);
        float anim = (float) showAnimation.getValue();
        // Also returns at once when there are no slots, so the slots vanish at once rather than
        // fading out; the fade shows only when they appear.
        if (anim <= 0.01f || slots.isEmpty()) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }
        float x = getDraggable().getX(), y = getDraggable().getY(), size = scaled(24f), gap = scaled(3f), icon = scaled(16f);
        float round = InterfaceModule.getStyle().isStrict() ? 0f : scaled(4.35f);
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            // Slots run left to right, one slot size plus one gap apart.
            float slotX = x + (size + gap) * i;
            RenderUtil.RECT.draw(matrices, slotX - 0.45f, y - 0.45f, size + 0.9f, size + 0.9f, round + 0.45f, new Color(80, 80, 90, (int) (200 * anim)));
            RenderUtil.BLUR_RECT.draw(matrices, slotX, y, size, size, round, new Color(30, 30, 36, (int) (255 * anim)));
            if (slot.cooldown > 0.01f) {
                // The shade covers the bottom fraction of the slot given by the cooldown. For
                // example, a cooldown of 0.25 with a size of 24 draws a band 6 high starting at y
                // + 18.
                RenderUtil.BLUR_RECT.draw(matrices, slotX, y + size * (1 - slot.cooldown), size, size * slot.cooldown, round, new Color(60, 60, 70, (int) (200 * anim)));
            }
            // The item is drawn through its own context on the client's buffers, flushed at once.
            class_332 itemContext = new class_332(mc, mc.method_22940().method_23000());
            // Copies the current transform into the new context, so the item follows the same
            // placement as the rest of the widget.
            itemContext.method_51448().method_34425(matrices.method_23760().method_23761());
            // Centres the icon in the slot, then scales the 16-unit item drawing to the icon size.
            itemContext.method_51448().method_46416(slotX + (size - icon) / 2f, y + (size - icon) / 2f, 0f);
            itemContext.method_51448().method_22905(icon / 16f, icon / 16f, 1f);
            itemContext.method_51427(slot.stack, 0, 0);
            itemContext.method_51452();
            // The key label sits in the bottom-right corner of the slot. It is omitted when
            // bindKey() gave an empty string.
            if (!slot.key.isEmpty()) {
                float keySize = scaled(6.5f);
                getMediumFont().drawText(matrices, slot.key, slotX + size - getMediumFont().getWidth(slot.key, keySize) - scaled(2f),
                        y + size - keySize - scaled(2f), keySize, new Color(255, 255, 255, (int) (255 * anim)));
            }
        }
        // n slots and n - 1 gaps. For example, four slots at scale 1 give 4 × 24 + 3 × 3 = 105.
        getDraggable().setWidth(size * slots.size() + gap * (slots.size() - 1));
        getDraggable().setHeight(size);
    }

    private record Slot(class_1799 stack, float cooldown, String key) {
    }

    /** The first stack of each item found, in ITEMS order. */
    private List<Slot> slots() {
        List<Slot> slots = new ArrayList<>();
        if (mc.field_1724 == null) {
            if (hudLayoutMode()) {
                // Sample cooldowns fall from 0.8 by 0.2 per slot (0.8, 0.6, 0.4, 0.2), with no key
                // labels.
                for (int i = 0; i < SAMPLES.length; i++) slots.add(new Slot(new class_1799(SAMPLES[i]), 0.8f - i * 0.2f, ""));
            }
            return slots;
        }
        class_1796 cooldowns = mc.field_1724.method_7357();
        // The partial tick is passed to the cooldown query so that the fill changes smoothly
        // between ticks.
        float tickDelta = mc.method_61966().method_60637(false);
        for (String[] item : ITEMS) {
            for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
                class_1799 stack = mc.field_1724.method_31548().method_5438(i);
                // An empty stack gets a null name and is skipped. Otherwise the name is passed
                // through class_124.method_539 and matched lower-cased, by substring, against the
                // keyword.
                String name = stack.method_7960() ? null : class_124.method_539(stack.method_7964().getString());
                if (name == null || !name.toLowerCase().contains(item[0])) continue;
                // The stack is copied for drawing, and the break keeps only the first matching
                // inventory slot for each item.
                slots.add(new Slot(stack.method_7972(), cooldowns.method_7905(stack, tickDelta), bindKey(item[1])));
                break;
            }
        }
        return slots;
    }

    /**
     * Returns an empty label when FTHelperModule is off, when no bind setting has that name, or
     * when its value is -1 or -999.
     */
    private String bindKey(String bindName) {
        if (!FTHelperModule.getInstance().isEnabled()) return "";
        for (Setting<?> setting : FTHelperModule.getInstance().getSettings()) {
            if (setting instanceof BindSetting bind && setting.getName().equals(bindName) && bind.getValue() != -1 && bind.getValue() != -999) {
                return KeyStorage.getBind(bind.getValue());
            }
        }
        return "";
    }

    @Override
    protected Map<String, ContainerElement.ColoredString> getCurrentData() {
        // Always empty. Nothing in this class reads it, because render() does not call
        // renderList().
        return new LinkedHashMap<>();
    }
}
