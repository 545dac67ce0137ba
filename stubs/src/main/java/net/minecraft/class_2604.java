// Stand-in for Minecraft's EntitySpawnS2CPacket (class_2604), sent by the stand-in server to the client.
package net.minecraft;

import java.util.UUID;

/**
 * Carries no head yaw or entity data, unlike Minecraft's.
 */
public record class_2604(int id, UUID uuid, class_1299<?> type, class_243 pos, float yaw, float pitch, class_243 velocity) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.onEntitySpawn(this); }
}
