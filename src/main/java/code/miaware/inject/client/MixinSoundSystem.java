/*
 * Lets the SoundControllerModule rescale the volume a sound instance reports: after the method
 * returns, the sound's identifier and original volume go to the module, and its result replaces
 * the value only when the two differ noticeably.
 */
package code.miaware.inject.client;

import code.miaware.client.features.modules.other.SoundControllerModule;

import net.minecraft.class_1102;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Контролирует громкость всех звуков
 */
@Mixin(class_1102.class)
public class MixinSoundSystem {
    
    @Inject(method = "getVolume", at = @At("RETURN"), cancellable = true)
    private void modifyVolume(CallbackInfoReturnable<Float> cir) {
        try {
            SoundControllerModule controller = SoundControllerModule.getInstance();
            // With the module missing or disabled, the original volume is returned untouched.
            if (controller == null || !controller.isEnabled()) {
                return;
            }
            
            class_1102 instance = (class_1102)(Object)this;
            String soundId = instance.method_4775().toString();
            
            float originalVolume = cir.getReturnValue();
            System.out.println("[MixinSoundSystem] Sound: " + soundId + " | Volume: " + originalVolume);
            
            float modifiedVolume = controller.modifyVolume(soundId, originalVolume);
            
            // Differences of 0.001 or less keep the original: 1.0 changed to 0.9995 is ignored,
            // while 1.0 changed to 0.5 is applied.
            if (Math.abs(modifiedVolume - originalVolume) > 0.001f) {
                System.out.println("[MixinSoundSystem] Modified: " + originalVolume + " -> " + modifiedVolume);
                cir.setReturnValue(modifiedVolume);
            }
        } catch (Exception e) {
            // The exception is logged and the original return value stands, because setReturnValue
            // is the last step of the try block.
            System.out.println("[MixinSoundSystem] Error: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
