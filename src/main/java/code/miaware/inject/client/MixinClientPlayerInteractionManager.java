/*
 * Posts an AttackEvent carrying the target entity whenever attackEntity starts. The hook cannot
 * cancel, so the attack always proceeds after listeners run.
 */
package code.miaware.inject.client;

import code.miaware.api.event.events.player.world.AttackEvent;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts AttackEvent when the local player attacks an entity.
 */
@Mixin(class_636.class)
public class MixinClientPlayerInteractionManager {
    @Inject(method = "attackEntity", at = @At("HEAD"))
    private void onAttackEntity(class_1657 player, class_1297 target, CallbackInfo ci) {
        // Only the target is passed on; the attacking player argument is dropped.
        AttackEvent.getInstance().call(new AttackEvent.AttackEventData(target));
    }
}
