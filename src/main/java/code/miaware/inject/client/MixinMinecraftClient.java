/*
 * Turns two moments of the client loop into events: TickEvent at the start of each client tick,
 * and WindowResizeEvent once the resolution change has been handled.
 */
package code.miaware.inject.client;

import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.event.events.other.WindowResizeEvent;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts TickEvent every client tick (in menus too) and WindowResizeEvent after a resize.
 */
@Mixin(class_310.class)
public class MixinMinecraftClient {
    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        // The event singleton is passed as its own data, so listeners get no per-tick payload.
        TickEvent.getInstance().call(TickEvent.getInstance());
    }

    @Inject(method = "onResolutionChanged", at = @At("TAIL"))
    private void onResolutionChanged(CallbackInfo ci) {
        // Placed at TAIL so the game's own handling of the new resolution has already run when
        // listeners are notified.
        WindowResizeEvent.getInstance().call(WindowResizeEvent.getInstance());
    }
}
