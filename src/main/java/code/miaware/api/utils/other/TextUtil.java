/*
 * Formats tick counts for display and writes chat lines that only the client sees, through the
 * in-game HUD.
 */
package code.miaware.api.utils.other;

import code.miaware.api.system.interfaces.QuickImports;

import lombok.experimental.UtilityClass;

import net.minecraft.class_2561;

@UtilityClass
public class TextUtil implements QuickImports {
    /**
     * A duration in ticks as the HUD shows it: "12s" under a minute, else "1:05".
     */
    public String getDurationText(int ticks) {
        // Ticks round up to whole seconds at 20 per second. One tick gives "1s", and 1300 ticks
        // give 65 seconds, shown as "1:05".
        int seconds = (ticks + 19) / 20;
        return seconds < 60 ? seconds + "s" : seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }

    /**
     * Shows a line in the player's own chat; nothing is sent to the server.
     */
    public void sendMessage(String message) {
        if (mc.field_1705 == null) return;
        mc.field_1705.method_1743().method_1812(class_2561.method_43470(message));
    }
}
