// Stand-in for Minecraft's PlayerListS2CPacket (class_2703), sent by the stand-in server to the client.
package net.minecraft;

public record class_2703(java.util.List<com.mojang.authlib.GameProfile> added) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onPlayerList(this); }
}
