/*
 * Turns each active effect into a row of its translated, capitalised name and its remaining time.
 * The map keeps the order of the effect collection. In layout mode an empty list gets one sample
 * row.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.other.TextUtil;
import code.miaware.client.ui.widget.ContainerWidget;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1293;

/**
 * The player's active status effects with their level and time left.
 */
public class PotionsWidget extends ContainerWidget {
    public PotionsWidget() {
        super(3f, 160f);
        setEnabled(true);
    }

    @Override
    public String getName() {
        return "Potions";
    }

    @Override
    protected Map<String, ContainerElement.ColoredString> getCurrentData() {
        Map<String, ContainerElement.ColoredString> data = new LinkedHashMap<>();
        if (mc.field_1724 != null) {
            for (class_1293 effect : mc.field_1724.method_6026()) {
                // "minecraft:fire_resistance" is shown as "Fire resistance".
                String id = effect.method_5579().method_55840();
                // Keeps the part after the first ':' (the whole id when there is none) and
                // replaces underscores with spaces.
                id = id.substring(id.indexOf(':') + 1).replace('_', ' ');
                String name = LocalizationManager.getInstance().translate(Character.toUpperCase(id.charAt(0)) + id.substring(1));
                // An amplifier of 0 shows no number, and a higher amplifier shows amplifier + 1.
                // For example, amplifier 1 becomes "Speed 2". A negative duration is shown as
                // "**:**".
                data.put(effect.method_5578() > 0 ? name + " " + (effect.method_5578() + 1) : name,
                        new ContainerElement.ColoredString(effect.method_5584() < 0 ? "**:**" : TextUtil.getDurationText(effect.method_5584())));
            }
        }
        if (data.isEmpty() && hudLayoutMode()) data.put("Speed 2", new ContainerElement.ColoredString("1:30"));
        return data;
    }
}
