/*
 * Keeps a static free-look rotation apart from the player's own. Turning active on copies the
 * player's yaw and pitch into freeYaw and freePitch. updateRotation then adds scaled deltas only
 * while active. Turning active off writes the saved original angles back to the player. All state
 * is static, so every caller shares one session.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

import net.minecraft.class_3532;

public class FreeLookHandler implements QuickImports {
    @Getter
    private static boolean active = false;
    @Getter
    private static float freeYaw = 0;
    @Getter
    private static float freePitch = 0;

    private static float originalYaw = 0;
    private static float originalPitch = 0;

    public static void setActive(boolean state) {
        if (active != state) {
            active = state;
            if (mc.field_1724 != null) {
                if (state) {
                    // Включение: сохраняем текущий взгляд игрока
                    originalYaw = mc.field_1724.method_36454();
                    originalPitch = mc.field_1724.method_36455();
                    freeYaw = originalYaw;
                    freePitch = originalPitch;
                } else {
                    // Выключение: возвращаем взгляд игроку
                    mc.field_1724.method_36456(originalYaw);
                    mc.field_1724.method_36457(originalPitch);
                }
            }
        }
    }

    public static void updateRotation(double deltaYaw, double deltaPitch) {
        if (!active) return;

        // Уменьшаем чувствительность
        double sensitivity = 0.15;

        freeYaw += (float) (deltaYaw * sensitivity);
        freePitch += (float) (deltaPitch * sensitivity);

        // Ограничиваем pitch
        freePitch = class_3532.method_15363(freePitch, -90f, 90f);
    }

    /**
     * Clears active without writing the original angles back to the player, unlike
     * setActive(false).
     */
    public static void reset() {
        active = false;
        freeYaw = 0;
        freePitch = 0;
    }
}
