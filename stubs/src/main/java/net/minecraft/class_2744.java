// Stand-in for Minecraft's EntityEquipmentUpdateS2CPacket (class_2744), sent by the stand-in server to the client.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public record class_2744(int id, Map<class_1304, class_1799> equipment) implements class_2596<class_2602> {
    public class_2744 {
        equipment = new EnumMap<>(equipment);
        equipment.replaceAll((k, v) -> v.method_7972());
    }

    @Override
    public void method_11054(class_2602 listener) { listener.onEntityEquipmentUpdate(this); }
}
