/*
 * Delivers a private message to its recipient with the sender's uuid and username, the text and a
 * long timestamp. Unlike PacketPrivateMessage it names no recipient and adds the timestamp. The
 * fields map to "from_uuid", "from_username", "message" and "timestamp" in both directions.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketPrivateMessageReceived extends Packet {
    private final String fromUuid;
    private final String fromUsername;
    private final String message;
    /**
     * Read back with getAsLong, so the full long range survives the JSON round trip.
     */
    private final long timestamp;

    public PacketPrivateMessageReceived(String fromUuid, String fromUsername, String message, long timestamp) {
        super(PacketType.PRIVATE_MESSAGE_RECEIVED);
        this.fromUuid = fromUuid;
        this.fromUsername = fromUsername;
        this.message = message;
        this.timestamp = timestamp;
    }

    public String getFromUuid() { return fromUuid; }
    public String getFromUsername() { return fromUsername; }
    public String getMessage() { return message; }
    public long getTimestamp() { return timestamp; }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("from_uuid", fromUuid);
        obj.addProperty("from_username", fromUsername);
        obj.addProperty("message", message);
        obj.addProperty("timestamp", timestamp);
        return obj;
    }

    /**
     * A missing key throws, which Packet.fromJson turns into a null packet.
     */
    public static PacketPrivateMessageReceived fromJson(JsonObject obj) {
        return new PacketPrivateMessageReceived(
                obj.get("from_uuid").getAsString(),
                obj.get("from_username").getAsString(),
                obj.get("message").getAsString(),
                obj.get("timestamp").getAsLong()
        );
    }
}
