/*
 * Reads a player's health as the integer score shown for them under the below-name scoreboard
 * objective. It returns -1 when the world, the scoreboard or that objective is missing, or when
 * the score is not positive. The boolean check relies on that same reading.
 */
package code.miaware.api.utils.player;

import net.minecraft.class_1657;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_8646;
import net.minecraft.class_9014;

public final class RealHealthUtil {

    private RealHealthUtil() {}

    // Reads the player's health from the below-name scoreboard objective, or -1 if unavailable.
    public static float getBelowNameHealth(class_1657 player) {
        if (player == null || player.method_37908() == null) {
            return -1.0F;
        }

        class_269 scoreboard = player.method_7327();
        if (scoreboard == null) {
            return -1.0F;
        }

        class_266 objective = scoreboard.method_1189(class_8646.field_45158);
        if (objective == null) {
            return -1.0F;
        }

        class_9014 access = scoreboard.method_1180(player, objective);
        int value = access.method_55409();

        // A score of 0 is treated like a missing score, so zero health also yields -1.
        return value > 0 ? (float) value : -1.0F;
    }

    public static boolean hasResolvableHealth(class_1657 player) {
        // True only for a positive score, since every failure path returns -1.
        return getBelowNameHealth(player) > 0.0F;
    }
}
