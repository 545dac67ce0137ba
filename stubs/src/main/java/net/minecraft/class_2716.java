// Stand-in for Minecraft's EntitiesDestroyS2CPacket (class_2716), sent by the stand-in server to the client.
package net.minecraft;

import java.util.List;

public record class_2716(List<Integer> ids) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onEntitiesDestroy(this); }
}
