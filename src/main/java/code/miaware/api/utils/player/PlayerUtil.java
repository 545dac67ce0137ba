/*
 * Checks for cobweb contact by reading the block states at an entity's block position and the
 * block above it, and strips formatting codes from display text.
 */
package code.miaware.api.utils.player;

import code.miaware.api.system.interfaces.QuickImports;

import lombok.experimental.UtilityClass;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;

@UtilityClass
public class PlayerUtil implements QuickImports {
    public boolean isInWeb() {
        return isInWeb(mc.field_1724);
    }

    /**
     * Whether a cobweb is at the entity's feet or the block above them.
     */
    public boolean isInWeb(class_1309 entity) {
        if (entity == null) return false;
        class_2338 feet = entity.method_24515();
        return entity.method_37908().method_8320(feet).method_26204() == class_2246.field_10343
                || entity.method_37908().method_8320(feet.method_10084()).method_26204() == class_2246.field_10343;
    }

    /**
     * The text without formatting codes (§x) and surrounding spaces, as a name is typed.
     */
    public String sanitizeDisplayText(String text) {
        // The pattern drops each section sign together with the one character after it, so "§cName
        // " gives "Name". Null becomes an empty string.
        return text == null ? "" : text.replaceAll("§.", "").trim();
    }
}
