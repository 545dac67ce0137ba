/*
 * Hooks first-person item rendering twice. At the start of renderFirstPersonItem it posts
 * HandOffsetEvent with the arm, hand, matrix stack and item, so listeners can transform the stack.
 * Just before the game's renderItem call, while the stack holds the hand's placement, Item Inspect
 * applies its three rotations. Both hooks work on the same matrix stack, so the event's transforms
 * come first and the inspect rotations compose on top of them.
 */
package code.miaware.inject.render;

import code.miaware.api.event.events.render.HandOffsetEvent;
import code.miaware.client.features.modules.render.ItemInspectModule;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts HandOffsetEvent before a first-person item is drawn, outside the game's own push/pop, so
 * a listener's translation moves the whole hand.
 */
@Mixin(class_759.class)
public class MixinHeldItemRenderer {
    @Inject(method = "renderFirstPersonItem", at = @At("HEAD"))
    private void onRenderFirstPersonItem(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress,
                                         class_1799 item, float equipProgress, class_4587 matrices,
                                         class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // The main hand maps to the player's main arm and the off hand to the opposite arm. For
        // example, a left-handed player's main hand is drawn on the left.
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        HandOffsetEvent.getInstance().call(new HandOffsetEvent.HandOffsetEventData(arm, hand, matrices, item));
    }

    /**
     * Item Inspect: the held item turns by the hand's X, Y and Z angles, about its place in the
     * hand.
     */
    @Inject(method = "renderFirstPersonItem", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/item/HeldItemRenderer;renderItem(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/item/ItemStack;Lnet/minecraft/client/render/model/json/ModelTransformationMode;ZLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V"))
    private void inspectItem(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress,
                             class_1799 item, float equipProgress, class_4587 matrices,
                             class_4597 vertexConsumers, int light, CallbackInfo ci) {
        ItemInspectModule module = ItemInspectModule.getInstance();
        // When the module is disabled, only the extra rotation is skipped; the game's renderItem
        // still runs.
        if (!module.isEnabled()) return;
        // Any hand other than field_5808 reads the off-hand settings.
        boolean main = hand == class_1268.field_5808;
        // Rotations are applied X, then Y, then Z. Matrix rotations compose, so changing the order
        // of these lines changes the final orientation.
        matrices.method_22907(class_7833.field_40714.rotationDegrees((main ? module.mainHandRotationX : module.offHandRotationX).getValue()));
        matrices.method_22907(class_7833.field_40716.rotationDegrees((main ? module.mainHandRotationY : module.offHandRotationY).getValue()));
        matrices.method_22907(class_7833.field_40718.rotationDegrees((main ? module.mainHandRotationZ : module.offHandRotationZ).getValue()));
    }
}
