/*
 * Hooks the start of the chat screen's mouse handlers so that widget popups and draggable HUD
 * elements see presses and releases first. Widgets always get the press. The draggable manager's
 * answer decides whether the screen's own click handling is skipped.
 */
package code.miaware.inject.chat;

import code.miaware.api.system.draggable.DraggableManager;
import code.miaware.client.ui.widget.WidgetManager;

import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The chat screen is the HUD layout mode: its mouse presses and releases go to the widgets
 * (settings popups) and the draggables. A press that starts a drag goes no further.
 */
@Mixin(class_408.class)
public class MixinChatScreen {
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        WidgetManager.getInstance().dispatchWidgetMouseClick(mouseX, mouseY, button);
        // Setting a return value on a cancellable HEAD inject ends mouseClicked there, so chat
        // does not also act on a press that grabbed a draggable.
        if (DraggableManager.getInstance().mouseClicked(button)) cir.setReturnValue(true);
    }

    /**
     * Not cancellable: releases always reach the screen too, and the draggable manager is told on
     * every release, whatever the button.
     */
    @Inject(method = "mouseReleased", at = @At("HEAD"))
    private void onMouseReleased(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        WidgetManager.getInstance().dispatchWidgetMouseRelease(mouseX, mouseY, button);
        DraggableManager.getInstance().mouseReleased();
    }
}
