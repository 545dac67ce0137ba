// Stand-in for Minecraft's PlayerRemoveS2CPacket (class_7828), sent by the stand-in server to the client.
package net.minecraft;

import java.util.List;
import java.util.UUID;

public record class_7828(List<UUID> ids) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onPlayerRemove(this); }
}
