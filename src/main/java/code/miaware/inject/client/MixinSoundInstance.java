package code.miaware.inject.client;

import code.miaware.MiaWare;

import net.minecraft.class_1102;
import net.minecraft.class_1113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The volume and pitch the sound system plays a sound at pass through the RTX Sounds mixer.
 */
@Mixin(class_1102.class)
public class MixinSoundInstance {
    @Inject(method = "getVolume", at = @At("RETURN"), cancellable = true)
    private void mixVolume(CallbackInfoReturnable<Float> cir) {
        float volume = MiaWare.getSoundRTX().mixVolume((class_1113) this, cir.getReturnValue());
        // Setting a return value ends the method here, so it is set only when the mixer changed it:
        // other getVolume hooks (Sound Controller) still run.
        if (volume != cir.getReturnValue()) cir.setReturnValue(volume);
    }

    @Inject(method = "getPitch", at = @At("RETURN"), cancellable = true)
    private void mixPitch(CallbackInfoReturnable<Float> cir) {
        float pitch = MiaWare.getSoundRTX().mixPitch((class_1113) this, cir.getReturnValue());
        if (pitch != cir.getReturnValue()) cir.setReturnValue(pitch);
    }
}
