// Stand-in for Minecraft's InventoryS2CPacket (class_2649), sent by the stand-in server to the client.
package net.minecraft;

import java.util.List;

/**
 * Has no revision number, unlike Minecraft's.
 */
public record class_2649(int syncId, List<class_1799> contents, class_1799 cursor) implements class_2596<class_2602> {
    public class_2649 {
        contents = contents.stream().map(class_1799::method_7972).toList();
        cursor = cursor.method_7972();
    }

    @Override
    public void method_11054(class_2602 listener) { listener.onInventory(this); }
}
