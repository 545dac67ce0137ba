/*
 * After each slot of a container screen is drawn, ItemESP is given the screen and the slot so it
 * can draw its highlight on top.
 */
package code.miaware.inject.render;

import code.miaware.client.features.modules.render.ItemESPModule;

import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * ItemESP: a container slot holding a tracked item is highlighted after it is drawn.
 */
@Mixin(class_465.class)
public class MixinHandledScreenItemESP {
    @Inject(method = "drawSlot", at = @At("TAIL"))
    private void highlightTracked(class_332 context, class_1735 slot, CallbackInfo ci) {
        // Called for every slot on every frame with no enabled check here; the module decides
        // whether to draw anything.
        ItemESPModule.getInstance().renderSlotHighlight(context, (class_465<?>) (Object) this, slot);
    }
}
