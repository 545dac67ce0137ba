/*
 * Hooks the local player's tick cycle. UpdateEvent fires at the start of each tick. After movement
 * is processed, the current directional input is packed into a SprintEventData for listeners. A
 * listener that marks the data as sprint makes the player sprint; otherwise the game's own sprint
 * state is left alone. Dropping the selected item is refused while the slot given by the
 * inventory's field_7545 is locked.
 */
package code.miaware.inject.client;

import code.miaware.api.event.events.player.move.SprintEvent;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.utils.player.DirectionalInput;
import code.miaware.client.features.modules.player.LockSlotModule;

import net.minecraft.class_10185;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Posts UpdateEvent at every tick of the local player, and SprintEvent after its movement input is
 * read; a listener's sprint request is applied to the player. Lock Slot keeps a locked slot's item
 * from being dropped.
 */
@Mixin(class_746.class)
public class MixinClientPlayerEntity {
    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        // The event singleton is passed as its own data, so listeners get no per-tick payload.
        UpdateEvent.getInstance().call(UpdateEvent.getInstance());
    }

    @Inject(method = "tickMovement", at = @At("TAIL"))
    private void onTickMovement(CallbackInfo ci) {
        class_746 player = (class_746) (Object) this;
        // The four booleans of the player's input record are passed, in accessor order, to
        // DirectionalInput's constructor.
        class_10185 input = player.field_3913.field_54155;
        SprintEvent.SprintEventData data = new SprintEvent.SprintEventData(
                new DirectionalInput(input.comp_3159(), input.comp_3160(), input.comp_3161(), input.comp_3162()));
        SprintEvent.getInstance().call(data);
        // This only forces sprint on. A false result never turns sprinting off, so the game's own
        // sprint handling still applies.
        if (data.isSprint()) player.method_5728(true);
    }

    @Inject(method = "dropSelectedItem", at = @At("HEAD"), cancellable = true)
    private void onDropSelectedItem(boolean entireStack, CallbackInfoReturnable<Boolean> cir) {
        // Returning false at HEAD cancels the drop entirely, whether it is one item or the whole
        // stack.
        if (LockSlotModule.getInstance().isSlotLocked(((class_746) (Object) this).method_31548().field_7545)) cir.setReturnValue(false);
    }
}
