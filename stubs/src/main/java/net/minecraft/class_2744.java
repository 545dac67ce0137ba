// Stand-in for Minecraft's EntityEquipmentUpdateS2CPacket (class_2744), sent by the stand-in server to the client.
package net.minecraft;

public record class_2744(int id, java.util.Map<class_1304, class_1799> equipment) implements class_2596<class_2602> {
    public class_2744 {
        equipment = new java.util.EnumMap<>(equipment);
        equipment.replaceAll((k, v) -> v.method_7972());
    }

    @Override
    public void method_11054(class_2602 listener) { listener.onEntityEquipmentUpdate(this); }
}
