/*
 * Represents a private chat message from one user to another, holding the sender's uuid and
 * username, the recipient's username and the text. Camel-case fields map to snake_case JSON keys
 * (fromUuid to "from_uuid", toUsername to "to_username", and so on). fromJson reads the same four
 * keys back in constructor order.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketPrivateMessage extends Packet {
    private final String fromUuid;
    private final String fromUsername;
    /**
     * The recipient is named by username only; no recipient uuid is carried.
     */
    private final String toUsername;
    private final String message;

    public PacketPrivateMessage(String fromUuid, String fromUsername, String toUsername, String message) {
        super(PacketType.PRIVATE_MESSAGE);
        this.fromUuid = fromUuid;
        this.fromUsername = fromUsername;
        this.toUsername = toUsername;
        this.message = message;
    }

    public String getFromUuid() { return fromUuid; }
    public String getFromUsername() { return fromUsername; }
    public String getToUsername() { return toUsername; }
    public String getMessage() { return message; }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("from_uuid", fromUuid);
        obj.addProperty("from_username", fromUsername);
        obj.addProperty("to_username", toUsername);
        obj.addProperty("message", message);
        return obj;
    }

    /**
     * All four keys are required; a missing one throws and Packet.fromJson yields null.
     */
    public static PacketPrivateMessage fromJson(JsonObject obj) {
        return new PacketPrivateMessage(
                obj.get("from_uuid").getAsString(),
                obj.get("from_username").getAsString(),
                obj.get("to_username").getAsString(),
                obj.get("message").getAsString()
        );
    }
}
