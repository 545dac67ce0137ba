/*
 * Lets the RTX Sounds mixer adjust every sound's volume and pitch as they leave the sound
 * instance's getters.
 */
package code.miaware.inject.client;

import code.miaware.MiaWare;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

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
    @ModifyReturnValue(method = "getVolume", at = @At("RETURN"))
    private float mixVolume(float volume) {
        // The mixer receives the instance and the game's volume, and its result is the value
        // actually used.
        return MiaWare.getSoundRTX().mixVolume((class_1113) this, volume);
    }

    @Inject(method = "getPitch", at = @At("RETURN"), cancellable = true)
    private void mixPitch(CallbackInfoReturnable<Float> cir) {
        float pitch = MiaWare.getSoundRTX().mixPitch((class_1113) this, cir.getReturnValue());
        // The return value is replaced only when the mixer changed it; otherwise the game's pitch
        // stands.
        if (pitch != cir.getReturnValue()) cir.setReturnValue(pitch);
    }
}
