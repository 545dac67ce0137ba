// Stand-in for Minecraft's PlayerListS2CPacket (class_2703), sent by the stand-in server to the client.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.List;

/**
 * Only lists added profiles, with no actions.
 */
public record class_2703(List<GameProfile> added) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onPlayerList(this); }
}
