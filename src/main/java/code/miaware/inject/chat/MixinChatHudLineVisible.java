/*
 * Gives each visible chat line a ChatHeadData slot and fills it at the end of the constructor from
 * ChatHeadsManager's pending visible data. MixinChatHud sets that pending data around
 * addVisibleMessage, so lines built during that call carry their message's head data. The setter
 * maps null to EMPTY, like the one on the message class.
 */
package code.miaware.inject.chat;

import code.miaware.client.features.modules.other.chatheads.ChatHeadData;
import code.miaware.client.features.modules.other.chatheads.ChatHeadRenderable;
import code.miaware.client.features.modules.other.chatheads.ChatHeadsManager;

import net.minecraft.class_303;
import net.minecraft.class_5481;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_303.class_7590.class)
public class MixinChatHudLineVisible implements ChatHeadRenderable {
    @Unique
    private ChatHeadData miaware$chatHeadData = ChatHeadData.EMPTY;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void miaware$attachPendingHeadData(int addedTime, class_5481 content, class_7591 indicator,
                                               boolean endOfEntry, CallbackInfo ci) {
        // The value is taken once, at construction time. Whatever is pending at that moment sticks
        // to the line, and a later change needs the setter.
        this.miaware$chatHeadData = ChatHeadsManager.getPendingVisibleHeadData();
    }

    @Override
    public ChatHeadData miaware$getChatHeadData() {
        return this.miaware$chatHeadData;
    }

    @Override
    public void miaware$setChatHeadData(ChatHeadData data) {
        this.miaware$chatHeadData = data == null ? ChatHeadData.EMPTY : data;
    }
}
