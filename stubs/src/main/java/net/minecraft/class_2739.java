// Stand-in for Minecraft's EntityTrackerUpdateS2CPacket (class_2739), sent by the stand-in server to the client.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public record class_2739(int id, Map<String, Object> values) implements class_2596<class_2602> {
    /**
     * Keys values by name, not by tracked-data index as Minecraft's does.
     */
    public class_2739 {
        values = new HashMap<>(values);
        values.replaceAll((k, v) -> v instanceof class_1799 s ? s.method_7972() : v);
    }

    @Override
    public void method_11054(class_2602 listener) { listener.onEntityTrackerUpdate(this); }
}
