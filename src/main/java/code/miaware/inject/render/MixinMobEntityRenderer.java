/*
 * Skips drawing living entities that a block hides from the local player. It raycasts from the
 * player's eyes to the entity's middle and cancels the render call when the ray hits short of the
 * entity. Results are stored in a static map keyed by a hash of a 2-block grid cell, reused for
 * under 10 ticks, and purged once older than 40 ticks. Culling only runs while the module's mob
 * culling is on, within 96 blocks, and for states whose field_53337 is null.
 */
package code.miaware.inject.render;

import code.miaware.client.features.modules.render.OptimizationModule;
import code.miaware.client.util.render.EntityVisibilityCache;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_10042;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_922.class)
public class MixinMobEntityRenderer {
    
    @Unique
    private static final Map<Integer, EntityVisibilityCache> k3d$visibilityCache = new HashMap<>();
    @Unique
    private static int k3d$lastCleanupTick = 0;
    
    @Inject(
        method = "render(Lnet/minecraft/client/render/entity/state/LivingEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V", 
        at = @At("HEAD"), 
        cancellable = true
    )
    private void onRenderLivingEntity(class_10042 state, class_4587 matrixStack, class_4597 vertexConsumerProvider, int light, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        OptimizationModule module = OptimizationModule.getInstance();
        if (!module.isMobCullingEnabled()) return;

        // States with field_53337 set are never culled.
        if (state.field_53337 != null) return;

        // A purge runs every 40+ ticks, or when the tick counter has fallen below the last purge,
        // which also drops entries stamped with later ticks.
        if (mc.field_1724.field_6012 - k3d$lastCleanupTick > 40 || mc.field_1724.field_6012 < k3d$lastCleanupTick) {
            k3d$visibilityCache.entrySet().removeIf(entry -> 
                mc.field_1724.field_6012 - entry.getValue().lastCheckedTick > 40
                    || mc.field_1724.field_6012 < entry.getValue().lastCheckedTick);
            k3d$lastCleanupTick = mc.field_1724.field_6012;
        }

        class_243 playerEyes = mc.field_1724.method_33571();
        // Aim point is the state position raised by half of field_53330.
        class_243 entityPos = new class_243(state.field_53325, state.field_53326 + state.field_53330 / 2.0, state.field_53327);
        
        double sqDistance = playerEyes.method_1025(entityPos);
        // Beyond 96 blocks (squared 9216) no check runs: at 100 blocks, 10000 > 9216, so the
        // entity renders normally.
        if (sqDistance > 96.0 * 96.0) return;

        // Visibility results are shared per 2-block grid cell
        int gridX = (int) Math.floor(state.field_53325 / 2.0);
        int gridY = (int) Math.floor(state.field_53326 / 2.0);
        int gridZ = (int) Math.floor(state.field_53327 / 2.0);
        // Example: x = 5.3 gives floor(2.65) = 2; the three scaled cell coordinates are XORed into
        // one int.
        int cacheKey = gridX * 73856093 ^ gridY * 19349663 ^ gridZ * 83492791;
        
        EntityVisibilityCache cached = k3d$visibilityCache.get(cacheKey);
        // A cached result is reused only if it is not from a later tick and is under 10 ticks old:
        // stored at 100, reused through 109, rechecked at 110.
        if (cached != null && cached.lastCheckedTick <= mc.field_1724.field_6012
                && mc.field_1724.field_6012 - cached.lastCheckedTick < 10) {
            if (!cached.visible) {
                ci.cancel();
            }
            return;
        }

        class_3959 context = new class_3959(
            playerEyes, 
            entityPos, 
            class_3959.class_3960.field_17558, 
            class_3959.class_242.field_1348, 
            mc.field_1724
        );
        
        class_239 result = mc.field_1687.method_17742(context);
        boolean visible = true;
        
        // Distances are compared only when the hit type is field_1332; any other result leaves the
        // entity visible.
        if (result.method_17783() == class_239.class_240.field_1332) {
            double distanceToHit = playerEyes.method_1022(result.method_17784());
            double distanceToEntity = playerEyes.method_1022(entityPos);
            // The 0.5 margin keeps hits near the target visible: at 10 blocks, a hit at 9.7 keeps
            // it, a hit at 9.4 culls it.
            if (distanceToHit < distanceToEntity - 0.5) {
                visible = false;
            }
        }

        k3d$visibilityCache.put(cacheKey, new EntityVisibilityCache(visible, mc.field_1724.field_6012));
        
        if (!visible) {
            ci.cancel();
        }
    }
}
