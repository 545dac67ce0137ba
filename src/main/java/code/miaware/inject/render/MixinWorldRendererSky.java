/*
 * Cancels the world renderer's sky drawing while the ambience module is enabled with its sky
 * shader on.
 */
package code.miaware.inject.render;

import code.miaware.client.features.modules.render.AmbienceModule;

import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public class MixinWorldRendererSky {
    @Inject(method = "renderSky", at = @At("HEAD"), cancellable = true)
    private void onRenderSkyCancel(CallbackInfo ci) {
        AmbienceModule module = AmbienceModule.getInstance();
        
        // If either setting is off, the normal sky renders unchanged.
        if (module.isEnabled() && module.isSkyShaderEnabled()) {
            ci.cancel();
        }
    }
}
