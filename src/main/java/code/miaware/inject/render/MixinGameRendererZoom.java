/*
 * Every FOV value that getFov returns is replaced by ZoomModule's result.
 */
package code.miaware.inject.render;

import code.miaware.client.features.modules.render.ZoomModule;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes the FOV the game computes through Zoom, which divides it by the current zoom.
 */
@Mixin(class_757.class)
public class MixinGameRendererZoom {
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void onGetFov(class_4184 camera, float tickDelta, boolean changingFov, CallbackInfoReturnable<Float> cir) {
        // There is no enabled check here; whether the FOV changes is left entirely to
        // getModifiedFov.
        cir.setReturnValue(ZoomModule.getInstance().getModifiedFov(cir.getReturnValue()));
    }
}
