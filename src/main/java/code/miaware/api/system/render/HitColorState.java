/*
 * Holds static render state shared by every caller: the entity currently being drawn and its hurt
 * time, stored and returned through plain setters and getters, plus a map from entity ID to the
 * millisecond time of the player's last attack on it, which decides whether an attack counts as
 * recent.
 */
package code.miaware.api.system.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1309;

/**
 * 管理实体击中颜色红色覆盖的状态
 */
public class HitColorState {
    // 存储当前渲染中的实体的受伤时间
    private static int currentEntityHurtTime = 0;

    // 存储当前渲染中的实体
    private static class_1309 currentEntity = null;

    // 存储玩家攻击时间戳（key: 实体ID, value: 攻击时间）
    private static final Map<Integer, Long> playerAttackTimes = new HashMap<>();

    // 判定延迟时间（毫秒）
    private static final long ATTACK_DURATION = 500;

    /**
     * 获取当前实体的受伤时间
     */
    public static int getCurrentEntityHurtTime() {
        return currentEntityHurtTime;
    }

    /**
     * 设置当前实体的受伤时间
     */
    public static void setCurrentEntityHurtTime(int hurtTime) {
        currentEntityHurtTime = hurtTime;
    }

    /**
     * 获取当前渲染的实体
     */
    public static class_1309 getCurrentEntity() {
        return currentEntity;
    }

    /**
     * 设置当前渲染的实体
     */
    public static void setCurrentEntity(class_1309 entity) {
        currentEntity = entity;
    }

    /**
     * Stores the current wall-clock time for the ID and overwrites any earlier mark, so each new
     * attack restarts the 500 ms window.
     */
    public static void markPlayerAttack(int entityId) {
        playerAttackTimes.put(entityId, System.currentTimeMillis());
    }

    /**
     * An entry is removed only when it is checked after it has expired. For example, marked at
     * 1000 ms and checked at 1400 ms gives 400 and true, while checked at 1501 ms gives 501, so
     * the entry is removed and the result is false. A gap of exactly 500 still returns true.
     */
    public static boolean isRecentPlayerAttack(int entityId) {
        Long attackTime = playerAttackTimes.get(entityId);
        if (attackTime == null) {
            return false;
        }
        long timeSinceAttack = System.currentTimeMillis() - attackTime;
        if (timeSinceAttack > ATTACK_DURATION) {
            playerAttackTimes.remove(entityId);
            return false;
        }
        return true;
    }


}
