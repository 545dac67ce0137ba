/*
 * Decides whether a world position should be drawn by comparing its squared distance from the
 * camera with a squared limit derived from a game option times 16. It also picks a detail level
 * from that same distance. When the matching optimization toggle is off or no camera exists, the
 * checks return true and the level is 0, so callers draw at full detail. The frustum-named methods
 * only delegate to the distance checks and test no view direction.
 */
package code.miaware.api.utils.render;

import code.miaware.client.features.modules.render.OptimizationModule;

import lombok.experimental.UtilityClass;

import net.minecraft.class_243;
import net.minecraft.class_310;

@UtilityClass
public class FrustumCullingUtil {

    public boolean isInRenderDistance(class_243 pos) {
        if (!OptimizationModule.getInstance().isFrustumCullingEnabled()) return true;

        class_310 mc = class_310.method_1551();
        if (mc.field_1773 == null || mc.field_1773.method_19418() == null) return true;

        class_243 cameraPos = mc.field_1773.method_19418().method_19326();
        double distSq = pos.method_1025(cameraPos);

        // The option value times 16, then squared: a value of 12 gives 192, so the limit is 36864.
        double renderDistSq = mc.field_1690.method_42503().method_41753() * 16;
        renderDistSq *= renderDistSq;

        return distSq <= renderDistSq;
    }

    public boolean isBoxInRenderDistance(class_243 center, double radius) {
        if (!OptimizationModule.getInstance().isFrustumCullingEnabled()) return true;

        class_310 mc = class_310.method_1551();
        if (mc.field_1773 == null || mc.field_1773.method_19418() == null) return true;

        class_243 cameraPos = mc.field_1773.method_19418().method_19326();
        double distSq = center.method_1025(cameraPos);

        double renderDistSq = mc.field_1690.method_42503().method_41753() * 16;
        renderDistSq *= renderDistSq;

        // The radius is added in squared form, so a value of 12 with radius 8 allows distSq up to
        // 36928.
        return distSq <= (renderDistSq + radius * radius);
    }

    public boolean isSphereInRenderDistance(class_243 center, double radius) {
        return isBoxInRenderDistance(center, radius);
    }

    public int getLODLevel(class_243 pos) {
        if (!OptimizationModule.getInstance().isLODSystemEnabled()) return 0;

        class_310 mc = class_310.method_1551();
        if (mc.field_1773 == null || mc.field_1773.method_19418() == null) return 0;

        double distSq = pos.method_1025(mc.field_1773.method_19418().method_19326());

        // These are squared thresholds: beyond 40 blocks gives level 2, and beyond 20 blocks gives
        // level 1.
        if (distSq > 1600) return 2;
        if (distSq > 400) return 1;
        return 0;
    }

    public int getCircleStepForLOD(int lodLevel) {
        // Higher levels give larger steps, and unknown levels fall back to the level-0 step of 5.
        return switch (lodLevel) {
            case 0 -> 5;
            case 1 -> 7;
            case 2 -> 10;
            default -> 5;
        };
    }

    public boolean isInFrustum(class_243 pos) {
        return isInRenderDistance(pos);
    }

    public boolean isBoxInFrustum(class_243 center, double radius) {
        return isBoxInRenderDistance(center, radius);
    }

    public boolean isSphereInFrustum(class_243 center, double radius) {
        return isSphereInRenderDistance(center, radius);
    }
}
