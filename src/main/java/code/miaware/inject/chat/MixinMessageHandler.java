/*
 * Brackets the handler's player-chat and game-message processing with ChatHeadsManager calls. At
 * HEAD, incoming head data is prepared from the sender profile and decorated text, or from the
 * system message and its overlay flag. At RETURN it is cleared, so the data only lives while that
 * processing runs, and MixinChatHud's addMessage and addVisibleMessage hooks read it in that
 * window. Each game message is also passed at HEAD to RegionChecker, AntiLeaveModule and
 * RWJoinerModule.
 */
package code.miaware.inject.chat;

import code.miaware.api.system.client.RegionChecker;
import code.miaware.client.features.modules.other.chatheads.ChatHeadsManager;
import code.miaware.client.features.modules.player.AntiLeaveModule;
import code.miaware.client.features.modules.player.RWJoinerModule;

import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_7471;
import net.minecraft.class_7594;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_7594.class)
public class MixinMessageHandler {
    @Inject(method = "processChatMessageInternal", at = @At("HEAD"))
    private void miaware$preparePlayerHeadData(class_2556.class_7602 params, class_7471 message,
                               class_2561 decorated, GameProfile sender,
                               boolean onlyShowSecureChat, Instant receptionTimestamp,
                               CallbackInfoReturnable<Boolean> cir) {
        // This runs before the vanilla handling, so the data is ready when that handling reaches
        // the chat HUD's addMessage.
        ChatHeadsManager.preparePlayerMessage(sender, decorated);
    }

    @Inject(method = "processChatMessageInternal", at = @At("RETURN"))
    private void miaware$clearPlayerHeadData(class_2556.class_7602 params, class_7471 message,
                               class_2561 decorated, GameProfile sender,
                               boolean onlyShowSecureChat, Instant receptionTimestamp,
                               CallbackInfoReturnable<Boolean> cir) {
        // A RETURN injection runs at every return point of the method, so the data is cleared on
        // early exits as well.
        ChatHeadsManager.clearIncomingHeadData();
    }

    @Inject(method = "onGameMessage", at = @At("HEAD"))
    private void miaware$prepareSystemHeadData(class_2561 message, boolean overlay, CallbackInfo ci) {
        ChatHeadsManager.prepareSystemMessage(message, overlay);
    }

    @Inject(method = "onGameMessage", at = @At("RETURN"))
    private void miaware$clearSystemHeadData(class_2561 message, boolean overlay, CallbackInfo ci) {
        ChatHeadsManager.clearIncomingHeadData();
    }

    /**
     * Server messages reach the parts that watch the chat: the region check, Anti Leave and
     * RWJoiner.
     */
    @Inject(method = "onGameMessage", at = @At("HEAD"))
    private void miaware$onGameMessage(class_2561 message, boolean overlay, CallbackInfo ci) {
        // RegionChecker receives the Text object, while the two modules only get its plain
        // getString() value.
        RegionChecker.onChatMessage(message);
        AntiLeaveModule.getInstance().onChatMessage(message.getString());
        RWJoinerModule.getInstance().onChatMessage(message.getString());
    }
}
