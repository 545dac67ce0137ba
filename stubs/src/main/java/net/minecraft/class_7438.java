// Stand-in for Minecraft's ChatMessageS2CPacket (class_7438), sent by the stand-in server to the client.
package net.minecraft;

import java.util.UUID;

public record class_7438(UUID sender, String content, class_2561 senderName) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onChatMessage(this); }
}
