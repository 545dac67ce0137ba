/*
 * Posts JumpEvent at the start of jump, for the client's own player only.
 */
package code.miaware.inject.client;

import code.miaware.api.event.events.player.move.JumpEvent;

import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts JumpEvent when the local player jumps.
 */
@Mixin(class_1309.class)
public class MixinLivingEntity {
    @Inject(method = "jump", at = @At("HEAD"))
    private void onJump(CallbackInfo ci) {
        // jump runs for every living entity the client simulates. The identity check against the
        // client's field_1724 filters out all the others.
        if ((Object) this == class_310.method_1551().field_1724) {
            JumpEvent.getInstance().call(JumpEvent.getInstance());
        }
    }
}
