// Stand-in for Minecraft's OpenScreenS2CPacket (class_3944), sent by the stand-in server to the client.
package net.minecraft;

/**
 * Holds a row count where the game's packet holds a screen handler type.
 */
public record class_3944(int syncId, int rows, class_2561 title) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onOpenScreen(this); }
}
