package code.miaware.api.utils.combat;

import code.miaware.api.utils.player.PlayerUtil;

import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

public final class CriticalHitUtil {
    private static final float REQUIRED_FALL_DISTANCE = 0.045f;
    private static final double FALLING_VELOCITY_THRESHOLD = -0.08;

    private CriticalHitUtil() {
    }

    public static boolean canCriticalHitNow(class_1309 entity) {
        return canCriticalHitNow(entity, REQUIRED_FALL_DISTANCE, FALLING_VELOCITY_THRESHOLD);
    }

    public static boolean canCriticalHitNow(class_1309 entity, float requiredFallDistance, double fallingVelocityThreshold) {
        if (entity == null) return false;
        if (entity.method_24828()) return false;
        return hasEnoughFall(entity, requiredFallDistance, fallingVelocityThreshold) && !isEnvironmentBlocked(entity);
    }

    public static boolean shouldFallbackToNormalHit(class_1309 entity) {
        return entity != null && (isHardBlocked(entity) || isWaterLocked(entity) || hasHeavyMovementDebuff(entity));
    }

    public static boolean isEnvironmentBlocked(class_1309 entity) {
        return isHardBlocked(entity) || isWaterLocked(entity);
    }

    private static boolean isHardBlocked(class_1309 entity) {
        if (entity == null) return true;
        boolean hasBlockedMovement = entity instanceof class_1657 player && player.method_31549().field_7479;
        return entity.method_6059(class_1294.field_5902)
                || entity.method_6059(class_1294.field_5906)
                || PlayerUtil.isInWeb(entity)
                || entity.method_5771()
                || entity.method_6101()
                || entity.method_5765()
                || entity.method_5740()
                || hasBlockedMovement;
    }

    private static boolean isWaterLocked(class_1309 entity) {
        return entity != null && (entity.method_5799() || entity.method_5869() || entity.method_5681());
    }

    private static boolean hasHeavyMovementDebuff(class_1309 entity) {
        if (entity instanceof class_1657 player) {
            int slowness = player.method_6059(class_1294.field_5909)
                    ? player.method_6112(class_1294.field_5909).method_5578()
                    : -1;
            return slowness >= 4 || (slowness >= 2 && player.method_6059(class_1294.field_5919));
        }
        return false;
    }

    private static boolean hasEnoughFall(class_1309 entity, float requiredFallDistance, double fallingVelocityThreshold) {
        return entity.field_6017 >= Math.max(0.0f, requiredFallDistance)
                && entity.method_18798().field_1351 < fallingVelocityThreshold;
    }
}
