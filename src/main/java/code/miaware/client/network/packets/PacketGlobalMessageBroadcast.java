/*
 * Carries a global message with the sender's uuid and username, the text, a timestamp and an
 * optional prefix. toJson writes them with the packet type under "type", leaving out a null
 * prefix. fromJson reads them back, accepting a missing or JSON-null prefix, so every field
 * survives a round trip.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

/**
 * A global-channel message as the server sends it to every client, the sender's included.
 */
public class PacketGlobalMessageBroadcast extends Packet {
    private final String uuid;
    private final String username;
    private final String message;
    /**
     * Written as a JSON number and read back with getAsLong, so its full long value is kept.
     */
    private final long timestamp;
    private final String prefix;

    public PacketGlobalMessageBroadcast(String uuid, String username, String message, long timestamp, String prefix) {
        super(PacketType.GLOBAL_MESSAGE_BROADCAST);
        this.uuid = uuid;
        this.username = username;
        this.message = message;
        this.timestamp = timestamp;
        this.prefix = prefix;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("uuid", uuid);
        obj.addProperty("username", username);
        obj.addProperty("message", message);
        obj.addProperty("timestamp", timestamp);
        // A null prefix is left out, which fromJson reads back as null.
        if (prefix != null) obj.addProperty("prefix", prefix);
        return obj;
    }

    public static PacketGlobalMessageBroadcast fromJson(JsonObject obj) {
        // uuid, username, message and timestamp are required; only the prefix may be missing or
        // null.
        return new PacketGlobalMessageBroadcast(
                obj.get("uuid").getAsString(),
                obj.get("username").getAsString(),
                obj.get("message").getAsString(),
                obj.get("timestamp").getAsLong(),
                obj.has("prefix") && !obj.get("prefix").isJsonNull() ? obj.get("prefix").getAsString() : null
        );
    }
}
