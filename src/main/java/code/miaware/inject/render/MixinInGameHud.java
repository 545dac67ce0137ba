/*
 * Exposes the HUD pass to the event system. Render2DEvent is posted after the whole HUD, so
 * listeners draw on top. RenderHotbarEvent is posted at the start of renderHotbar, where a cancel
 * skips the game's hotbar. Both carry the draw context, its matrix stack and the frame's tick
 * progress.
 */
package code.miaware.inject.render;

import code.miaware.api.event.events.render.Render2DEvent;
import code.miaware.api.event.events.render.RenderHotbarEvent;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts Render2DEvent after the HUD is drawn, and RenderHotbarEvent before the hotbar, whose
 * listener may cancel the game's own hotbar.
 */
@Mixin(class_329.class)
public class MixinInGameHud {
    @Inject(method = "render", at = @At("TAIL"))
    private void onRender(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        Render2DEvent.getInstance().call(new Render2DEvent.Render2DEventData(context, context.method_51448(),
                tickCounter.method_60637(false)));
    }

    @Inject(method = "renderHotbar", at = @At("HEAD"), cancellable = true)
    private void onRenderHotbar(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        RenderHotbarEvent event = RenderHotbarEvent.getInstance();
        // RenderHotbarEvent is a reused singleton, so the cancel flag from the last frame is reset
        // before posting.
        event.setCancel(false);
        event.call(new RenderHotbarEvent.RenderHotbarEventData(context, context.method_51448(), tickCounter.method_60637(false)));
        if (event.isCancel()) ci.cancel();
    }
}
