package code.miaware.inject.client;

import code.miaware.api.event.events.client.MouseScrollEvent;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts MouseScrollEvent; a listener that cancels it keeps the game from handling the scroll.
 */
@Mixin(class_312.class)
public class MixinMouse {
    @Inject(method = "onMouseScroll", at = @At("HEAD"), cancellable = true)
    private void onMouseScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        MouseScrollEvent event = MouseScrollEvent.getInstance();
        event.setCancel(false);
        event.call(new MouseScrollEvent.MouseScrollEventData(vertical));
        if (event.isCancel()) ci.cancel();
    }
}
