/*
 * Gives each chat message object a ChatHeadData slot that starts as ChatHeadData.EMPTY. The setter
 * turns null into EMPTY, so the getter never returns null.
 */
package code.miaware.inject.chat;

import code.miaware.client.features.modules.other.chatheads.ChatHeadData;
import code.miaware.client.features.modules.other.chatheads.ChatHeadRenderable;

import net.minecraft.class_303;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_303.class)
public class MixinChatHudLine implements ChatHeadRenderable {
    @Unique
    private ChatHeadData miaware$chatHeadData = ChatHeadData.EMPTY;

    @Override
    public ChatHeadData miaware$getChatHeadData() {
        return this.miaware$chatHeadData;
    }

    @Override
    public void miaware$setChatHeadData(ChatHeadData data) {
        this.miaware$chatHeadData = data == null ? ChatHeadData.EMPTY : data;
    }
}
