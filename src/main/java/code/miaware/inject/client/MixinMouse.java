/*
 * Wires the mouse into the client's systems at three points. Scroll input goes through
 * MouseScrollEvent, which can veto the game's scroll handling. Every button callback is passed to
 * CreamyKeys without being altered. The call in updateMouse that turns the player is redirected,
 * so that while FreeLookHandler is active the cursor deltas go to it and the player's own facing
 * does not change.
 */
package code.miaware.inject.client;

import code.miaware.api.event.events.client.MouseScrollEvent;
import code.miaware.client.features.modules.other.CreamyKeysModule;
import code.miaware.client.features.modules.player.FreeLookHandler;

import net.minecraft.class_312;
import net.minecraft.class_3675;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts MouseScrollEvent; a listener that cancels it keeps the game from handling the scroll.
 * Button presses and releases go to CreamyKeys. While Free Look is held, mouse moves turn its
 * camera instead of the player.
 */
@Mixin(class_312.class)
public class MixinMouse {
    @Inject(method = "onMouseScroll", at = @At("HEAD"), cancellable = true)
    private void onMouseScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        MouseScrollEvent event = MouseScrollEvent.getInstance();
        // The event object is a shared singleton, so the cancel flag left by the previous scroll
        // must be cleared before posting.
        event.setCancel(false);
        // Only the vertical delta is passed on; horizontal scrolling is ignored.
        event.call(new MouseScrollEvent.MouseScrollEventData(vertical));
        if (event.isCancel()) ci.cancel();
    }

    @Inject(method = "onMouseButton", at = @At("HEAD"))
    private void onMouseButton(long window, int button, int action, int mods, CallbackInfo ci) {
        // No cancel here, so the game always handles the button too.
        CreamyKeysModule.getInstance().handleInput(class_3675.class_307.field_1672, button, action);
    }

    @Redirect(method = "updateMouse(D)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/network/ClientPlayerEntity;changeLookDirection(DD)V"))
    private void onChangeLookDirection(class_746 player, double cursorDeltaX, double cursorDeltaY) {
        // Each frame exactly one of the two receives the deltas, never both.
        if (FreeLookHandler.isActive()) FreeLookHandler.updateRotation(cursorDeltaX, cursorDeltaY);
        else player.method_5872(cursorDeltaX, cursorDeltaY);
    }
}
