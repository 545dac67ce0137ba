/*
 * Before the three-argument addMessage runs, and only while ChatHelperModule is enabled, looks
 * through the first 100 entries of field_2061 for a message whose text equals the incoming text
 * once a trailing " §7[xN]" counter has been removed. On a match it removes that message and its
 * visible lines, cancels the call, and adds the text again through method_44811 with the new count
 * attached. Without a match the text is registered with the helper as a new message. Messages
 * containing any of the listed markers are let through without being checked or registered.
 */
package code.miaware.inject.chat;

import code.miaware.client.features.modules.player.ChatHelperModule;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_338.class, priority = 1100)
public class MixinChatHudHelper {
    @Shadow @Final private List<class_303> field_2061;
    @Shadow @Final private List<class_303.class_7590> field_2064;

    @Inject(
            method = "addMessage(Lnet/minecraft/text/Text;Lnet/minecraft/network/message/MessageSignatureData;Lnet/minecraft/client/gui/hud/MessageIndicator;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void miaware$filterDuplicateMessages(class_2561 message, class_7469 signatureData, class_7591 indicator, CallbackInfo ci) {
        ChatHelperModule helper = ChatHelperModule.getInstance();
        if (!helper.isEnabled()) {
            return;
        }
        
        String messageText = message.getString();
        
        // A message containing any of these substrings returns at once, so it is never merged with
        // another message and never counted.
        if (messageText.contains("━") || 
            messageText.contains("✓") || 
            messageText.contains("✗") ||
            messageText.contains("HWID") ||
            messageText.contains("Подсказка") ||
            messageText.contains("Friend") ||
            messageText.contains("Config") ||
            messageText.contains("Macro") ||
            messageText.contains("GPS")) {
            return;
        }
        
        class_303 foundMessage = null;
        
        // The scan stops at 100 entries or at the first match, whichever comes first.
        for (int i = 0; i < Math.min(this.field_2061.size(), 100); i++) {
            class_303 msg = this.field_2061.get(i);
            String msgText = msg.comp_893().getString();
            // Strip the repeat counter suffix before comparing
            String msgTextClean = msgText.replaceAll(" §7\\[x\\d+\\]$", "");
            
            if (msgTextClean.equals(messageText)) {
                foundMessage = msg;
                break;
            }
        }
        
        if (foundMessage != null) {
            int newCount = helper.incrementMessage(messageText);
            
            // The old message and the visible lines that belong to it are removed, so only
            // the counted copy stays on screen.
            int foundIndex = this.field_2061.indexOf(foundMessage);
            this.field_2061.remove(foundMessage);
            
            // The removal loop below uses entry to map visible lines to message indices. entry
            // goes up on every line whose comp_898() is true, so lines before the first such line
            // count as entry -1. A line is removed only when its entry equals foundIndex and its
            // comp_895() equals the removed message's comp_892(). The loop stops once entry passes
            // foundIndex.
            int foundCreationTick = foundMessage.comp_892();
            int entry = -1;
            for (int j = 0; j < this.field_2064.size(); j++) {
                class_303.class_7590 line = this.field_2064.get(j);
                if (line.comp_898()) {
                    entry++;
                }
                if (entry > foundIndex) {
                    break;
                }
                if (entry == foundIndex && line.comp_895() == foundCreationTick) {
                    this.field_2064.remove(j);
                    // The index steps back after a removal, so the line that moves into slot j is
                    // still checked.
                    j--;
                }
            }
            
            // Example: the text "hi" with count 3 becomes "hi §7[x3]". On the next duplicate the
            // regex strips that suffix, so the comparison sees "hi" again.
            class_2561 newMessage = class_2561.method_43470(messageText + " §7[x" + newCount + "]");
            
            // The original addMessage is cancelled, so only the counted copy added in the next
            // line reaches the chat.
            ci.cancel();
            
            ((class_338)(Object)this).method_44811(newMessage, signatureData, indicator);
        } else {
            helper.registerNewMessage(messageText);
        }
    }
}
