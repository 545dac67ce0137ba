package code.miaware.inject.render;

import code.miaware.api.event.events.render.HandOffsetEvent;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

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
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        HandOffsetEvent.getInstance().call(new HandOffsetEvent.HandOffsetEventData(arm, hand, matrices, item));
    }
}
