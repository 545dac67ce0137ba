/*
 * While AspectRatio is enabled, the aspect argument of the perspective call in
 * getBasicProjectionMatrix is replaced by the module's ratio. Otherwise the window's value passes
 * through.
 */
package code.miaware.inject.render;

import code.miaware.client.features.modules.render.AspectRatioModule;

import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * AspectRatio: the projection is built with the module's width/height ratio instead of the
 * window's.
 */
@Mixin(class_757.class)
public class MixinGameRendererProjection {
    /**
     * Index 1 selects perspective's second float parameter, the aspect ratio.
     */
    @ModifyArg(method = "getBasicProjectionMatrix", at = @At(value = "INVOKE", target = "Lorg/joml/Matrix4f;perspective(FFFF)Lorg/joml/Matrix4f;"), index = 1)
    private float aspectRatio(float aspect) {
        AspectRatioModule module = AspectRatioModule.getInstance();
        return module.isEnabled() ? module.getAspectRatioValue() : aspect;
    }
}
