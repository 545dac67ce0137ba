/*
 * Forwards every raw key callback to two consumers. KeyEvent listeners get the key code and
 * action, and CreamyKeys gets the same input with a type tag.
 */
package code.miaware.inject.client;

import code.miaware.api.event.events.client.KeyEvent;
import code.miaware.client.features.modules.other.CreamyKeysModule;

import net.minecraft.class_309;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts KeyEvent for every key press, repeat and release of the game window, and hands it to CreamyKeys.
 */
@Mixin(class_309.class)
public class MixinKeyboard {
    @Inject(method = "onKey", at = @At("HEAD"))
    private void onKey(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        KeyEvent.getInstance().call(new KeyEvent.KeyEventData(key, action));
        // This runs on every call after the event, whatever listeners did. The field_1668 tag sets
        // these inputs apart from the field_1672 ones MixinMouse sends.
        CreamyKeysModule.getInstance().handleInput(class_3675.class_307.field_1668, key, action);
    }
}
