/*
 * Carries a uuid and a long timestamp. toJson writes both plus the packet type's name under
 * "type", and fromJson requires both fields and rebuilds an equal packet.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketPing extends Packet {
    private final String uuid;
    private final long timestamp;

    public PacketPing(String uuid, long timestamp) {
        super(PacketType.PING);
        this.uuid = uuid;
        this.timestamp = timestamp;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("uuid", uuid);
        obj.addProperty("timestamp", timestamp);
        return obj;
    }

    public static PacketPing fromJson(JsonObject obj) {
        // Each field is read by the same key toJson writes, so a ping survives a round trip.
        return new PacketPing(obj.get("uuid").getAsString(), obj.get("timestamp").getAsLong());
    }
}
