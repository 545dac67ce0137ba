/*
 * Passes state between two renderer hooks through HitColorState. updateRenderState records the
 * entity and its hurt time. The model render call that follows reads that hurt time to decide
 * whether to swap the overlay and colour arguments. This relies on the state for an entity being
 * written before that entity's model is drawn.
 */
package code.miaware.inject.render;

import code.miaware.api.system.render.HitColorState;
import code.miaware.client.features.modules.render.HitColorModule;

import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_4608;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * HitColor: while the entity being drawn is hurt, its model takes the hit colour in place of the
 * game's red overlay.
 */
@Mixin(class_922.class)
public class MixinLivingEntityRendererHitColor {
    @Inject(method = "updateRenderState", at = @At("TAIL"))
    private void captureHurt(class_1309 entity, class_10042 state, float tickDelta, CallbackInfo ci) {
        HitColorState.setCurrentEntity(entity);
        HitColorState.setCurrentEntityHurtTime(entity.field_6235);
    }

    @ModifyArgs(method = "render(Lnet/minecraft/client/render/entity/state/LivingEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/entity/model/EntityModel;render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;III)V"))
    private void tintHurt(Args args) {
        // A hurt time of zero or less keeps the game's arguments unchanged.
        if (!HitColorModule.getInstance().isEnabled() || HitColorState.getCurrentEntityHurtTime() <= 0) return;
        // Argument 3, the overlay, becomes class_4608.field_21444, so the game's red tint is not
        // applied.
        args.set(3, class_4608.field_21444);
        // Argument 4, the colour, becomes the hit colour as a packed ARGB int from Color.getRGB.
        args.set(4, HitColorModule.getInstance().getHitColor().getRGB());
    }
}
