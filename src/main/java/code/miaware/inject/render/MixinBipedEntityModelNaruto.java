/*
 * Overrides the arm pose at the end of the biped model's setAngles. Only player render states are
 * affected, and only while the module is enabled and the world entity behind the state reports
 * true from method_5624.
 */
package code.miaware.inject.render;

import code.miaware.client.features.modules.render.NarutoModule;

import net.minecraft.class_10034;
import net.minecraft.class_10055;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_572;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Naruto's run: once the game has posed a sprinting player, both arms are swept straight back.
 */
@Mixin(class_572.class)
public class MixinBipedEntityModelNaruto {
    @Shadow @Final public class_630 field_3401; // rightArm
    @Shadow @Final public class_630 field_27433; // leftArm

    @Inject(method = "setAngles(Lnet/minecraft/client/render/entity/state/BipedEntityRenderState;)V", at = @At("TAIL"))
    private void narutoRun(class_10034 state, CallbackInfo ci) {
        // The pattern binding narrows the state to class_10055 so its entity id field can be read.
        if (!NarutoModule.getInstance().isEnabled() || !(state instanceof class_10055 player)) return;
        class_310 mc = class_310.method_1551();
        // The render state carries only an id, so the live entity is looked up in the client
        // world. With no world there is no entity and the pose is left alone.
        class_1297 entity = mc.field_1687 == null ? null : mc.field_1687.method_8469(player.field_53528);
        if (entity == null || !entity.method_5624()) return;
        // On both arms field_3654 is set to 1.4 and field_3675 to 0.
        field_3401.field_3654 = field_27433.field_3654 = 1.4F;
        field_3401.field_3675 = field_27433.field_3675 = 0.0F;
        // field_3674 gets +0.1 on the right arm and -0.1 on the left, so the arms mirror each
        // other.
        field_3401.field_3674 = 0.1F;
        field_27433.field_3674 = -0.1F;
    }
}
