/*
 * Slides the player list down from above over 200 ms each time it is shown, with ease-out cubic
 * motion. The HEAD hook pushes and translates the draw matrix while the animation runs, and the
 * RETURN hook pops only when that push happened. Hiding through setVisible(false) clears the start
 * state, so the next show animates again.
 */
package code.miaware.inject.render;

import code.miaware.client.features.modules.render.BetterMinecraftModule;

import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_355.class)
public class MixinPlayerListHud {
    @Shadow @Final private class_310 field_2155; // client

    /**
     * Start of the current animation in milliseconds, or -1 before the first show.
     */
    @Unique
    private long showTime = -1;
    
    @Unique
    private boolean wasRendering = false;

    @Unique
    private boolean matrixPushed = false;
    
    @Unique
    private static final long TAB_ANIMATION_DURATION = 200;

    @Inject(method = "render", at = @At("HEAD"))
    private void applyTabAnimation(class_332 context, int scaledWindowWidth, class_269 scoreboard, class_266 objective, CallbackInfo ci) {
        if (!BetterMinecraftModule.getInstance().isEnabled() || !BetterMinecraftModule.getInstance().getTabAnimation().getValue()) {
            return;
        }
        
        // The start time is recorded on the first render after a reset, not on every frame.
        if (!wasRendering) {
            showTime = System.currentTimeMillis();
            wasRendering = true;
        }
        
        long elapsed = System.currentTimeMillis() - showTime;
        // After 200 ms nothing is pushed, so the list draws at its normal position.
        if (elapsed >= TAB_ANIMATION_DURATION) {
            return;
        }
        
        // Ease-out cubic slide in from above
        float progress = elapsed / (float) TAB_ANIMATION_DURATION;
        // Example: at 100 ms progress is 0.5, eased to 1 - 0.5³ = 0.875, which gives an offset of
        // -12.5.
        progress = 1.0f - (float) Math.pow(1.0f - progress, 3);
        
        float yOffset = -100.0f * (1.0f - progress);
        
        context.method_51448().method_22903();
        context.method_51448().method_46416(0.0f, yOffset, 0.0f);
        // The flag tells the RETURN hook that a matching pop is needed, keeping the stack
        // balanced.
        matrixPushed = true;
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void removeTabAnimation(class_332 context, int scaledWindowWidth, class_269 scoreboard, class_266 objective, CallbackInfo ci) {
        // Pop only what applyTabAnimation pushed in this frame
        if (!matrixPushed) {
            return;
        }
        matrixPushed = false;
        
        context.method_51448().method_22909();
    }

    @Inject(method = "setVisible", at = @At("HEAD"))
    private void onVisibilityChange(boolean visible, CallbackInfo ci) {
        // Only hiding resets the state, and showing again leaves the start to the next render.
        if (!visible) {
            wasRendering = false;
        }
    }
}
