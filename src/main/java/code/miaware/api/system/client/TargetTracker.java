package code.miaware.api.system.client;

import code.miaware.api.event.Listener;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.system.configs.FriendManager;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.client.features.modules.render.targetesp.TargetEspMode;
import code.miaware.client.features.modules.render.targetesp.TargetEspModule;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_239;
import net.minecraft.class_3966;

/**
 * Отслеживает текущую цель игрока, игнорируя друзей
 */
public class TargetTracker implements QuickImports {
    private static final TargetTracker INSTANCE = new TargetTracker();

    /**
     * Entity id mapped to the millisecond time it was last aimed at or marked.
     */
    private final Map<Integer, Long> recentTargets = new HashMap<>();
    /**
     * Grace period in ms during which the last target stays shown.
     */
    private static final long TARGET_DURATION = 1500;

    private class_1309 lastTarget = null;

    public static TargetTracker getInstance() {
        return INSTANCE;
    }

    public void init() {
        UpdateEvent.getInstance().subscribe(new Listener<>(event -> update()));
    }

    private void update() {
        // Without a player or world, all tracking is dropped, so entity ids from an old world
        // never carry over.
        if (mc.field_1724 == null || mc.field_1687 == null) {
            recentTargets.clear();
            lastTarget = null;
            TargetEspMode.currentTarget = null;
            return;
        }

        long currentTime = System.currentTimeMillis();
        class_1309 target = findTarget();

        if (target != null) {
            // Есть новая цель - обновляем
            recentTargets.put(target.method_5628(), currentTime);
            lastTarget = target;
            TargetEspMode.currentTarget = target;
        } else {
            // Нет прицела - очищаем старые записи
            recentTargets.entrySet().removeIf(entry ->
                    currentTime - entry.getValue() > TARGET_DURATION);

            // Если была последняя цель и она ещё актуальна (в пределах 1.5 сек) - продолжаем показывать
            if (lastTarget != null) {
                Long lastInteraction = recentTargets.get(lastTarget.method_5628());
                // Keeps the last target shown for up to 1.5 s after it was last aimed at or
                // marked.
                if (lastInteraction != null && (currentTime - lastInteraction) <= TARGET_DURATION) {
                    TargetEspMode.currentTarget = lastTarget;
                } else {
                    // Цель устарела
                    recentTargets.remove(lastTarget.method_5628());
                    lastTarget = null;
                    TargetEspMode.currentTarget = null;
                }
            } else {
                TargetEspMode.currentTarget = null;
            }
        }
    }

    private class_1309 findTarget() {
        // Используем ТОЛЬКО crosshairTarget
        if (mc.field_1765 == null || mc.field_1765.method_17783() != class_239.class_240.field_1331) {
            return null;
        }

        class_3966 entityHit = (class_3966) mc.field_1765;
        class_1297 entity = entityHit.method_17782();

        // Skips the player itself and dead entities.
        if (!(entity instanceof class_1309 living) || entity == mc.field_1724 || !living.method_5805()) {
            return null;
        }

        // Friends are filtered only in players-only mode.
        if (TargetEspModule.getInstance().playersOnly.getValue()) {
            if (!(living instanceof class_1657)) return null;
            if (FriendManager.getInstance().contains(living.method_5477().getString())) return null;
        }

        // Квадрат расстояния
        double distance = mc.field_1724.method_5858(living);
        // Squared distance, so 16.0 means 4 blocks. At 3 blocks (9) the target is kept; at 5
        // blocks (25) it is not.
        return distance <= 16.0 ? living : null;
    }

    /**
     * Uses the same player and friend filters as findTarget, but with no alive or distance check.
     */
    public void markTarget(class_1309 entity) {
        if (entity != null && entity != mc.field_1724) {
            if (TargetEspModule.getInstance().playersOnly.getValue()) {
                if (!(entity instanceof class_1657)) return;
                if (FriendManager.getInstance().contains(entity.method_5477().getString())) return;
            }

            recentTargets.put(entity.method_5628(), System.currentTimeMillis());
            lastTarget = entity;
            TargetEspMode.currentTarget = entity;
        }
    }
}
