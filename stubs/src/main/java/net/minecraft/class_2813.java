// Stand-in for Minecraft's ClickSlotC2SPacket (class_2813): a slot click, with the slots and cursor the client predicted.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public record class_2813(int syncId, int slot, int button, class_1713 action, class_1799 cursor, Map<Integer, class_1799> modified)
        implements class_2596<class_2547> {
    public class_2813 {
        cursor = cursor.method_7972();
        Map<Integer, class_1799> copy = new HashMap<>();
        modified.forEach((i, s) -> copy.put(i, s.method_7972()));
        modified = copy;
    }

    /**
     * Does nothing here, whereas Minecraft's packet passes itself to its handler on the listener.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() { return "ClickSlotC2SPacket syncId=" + syncId + " slot=" + slot + " button=" + button + " action=" + action; }
}
