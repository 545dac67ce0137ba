/*
 * Carries the sender's uuid and username, the text and an optional prefix. toJson writes these
 * under their own names plus "type". fromJson reverses it, treating a missing or JSON-null prefix
 * the same way, so a prefix of null survives the round trip.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

/**
 * Outgoing message to the global channel. The prefix is left out when there is none.
 */
public class PacketGlobalMessage extends Packet {
    private final String uuid;
    private final String username;
    private final String message;
    private final String prefix;

    public PacketGlobalMessage(String uuid, String username, String message, String prefix) {
        super(PacketType.GLOBAL_MESSAGE);
        this.uuid = uuid;
        this.username = username;
        this.message = message;
        this.prefix = prefix;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("uuid", uuid);
        obj.addProperty("username", username);
        obj.addProperty("message", message);
        // A null prefix is left out entirely, not written as JSON null.
        if (prefix != null) obj.addProperty("prefix", prefix);
        return obj;
    }

    public static PacketGlobalMessage fromJson(JsonObject obj) {
        // uuid, username and message must be present. Only the prefix may be missing or null.
        return new PacketGlobalMessage(
                obj.get("uuid").getAsString(),
                obj.get("username").getAsString(),
                obj.get("message").getAsString(),
                obj.has("prefix") && !obj.get("prefix").isJsonNull() ? obj.get("prefix").getAsString() : null
        );
    }
}
