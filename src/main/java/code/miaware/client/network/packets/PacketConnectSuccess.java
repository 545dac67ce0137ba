/*
 * Holds the message and online user count sent on a successful connection, mapping the onlineCount
 * field to the snake_case key "online_count" in both directions.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketConnectSuccess extends Packet {
    private final String message;
    private final int onlineCount;

    public PacketConnectSuccess(String message, int onlineCount) {
        super(PacketType.CONNECT_SUCCESS);
        this.message = message;
        this.onlineCount = onlineCount;
    }

    public String getMessage() { return message; }
    public int getOnlineCount() { return onlineCount; }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("message", message);
        obj.addProperty("online_count", onlineCount);
        return obj;
    }

    /**
     * A missing "message" or "online_count" key throws, which Packet.fromJson reports as a null
     * packet.
     */
    public static PacketConnectSuccess fromJson(JsonObject obj) {
        return new PacketConnectSuccess(
                obj.get("message").getAsString(),
                obj.get("online_count").getAsInt()
        );
    }
}
