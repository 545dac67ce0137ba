/*
 * Answers a ping with a single long timestamp, written and read under the "timestamp" key so the
 * value keeps its full long range.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketPong extends Packet {
    private final long timestamp;

    public PacketPong(long timestamp) {
        super(PacketType.PONG);
        this.timestamp = timestamp;
    }

    public long getTimestamp() { return timestamp; }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("timestamp", timestamp);
        return obj;
    }

    public static PacketPong fromJson(JsonObject obj) {
        // Throws if "timestamp" is absent.
        return new PacketPong(obj.get("timestamp").getAsLong());
    }
}
