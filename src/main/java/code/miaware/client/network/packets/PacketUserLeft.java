/*
 * Announces that a user has left, carrying the departing user's uuid and username and the online
 * count under the JSON keys "uuid", "username" and "online_count". The layout matches
 * PacketUserJoined, so on the wire the two differ only in the "type" value.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketUserLeft extends Packet {
    private final String uuid;
    private final String username;
    private final int onlineCount;

    public PacketUserLeft(String uuid, String username, int onlineCount) {
        super(PacketType.USER_LEFT);
        this.uuid = uuid;
        this.username = username;
        this.onlineCount = onlineCount;
    }

    public String getUuid() { return uuid; }
    public String getUsername() { return username; }
    public int getOnlineCount() { return onlineCount; }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("uuid", uuid);
        obj.addProperty("username", username);
        obj.addProperty("online_count", onlineCount);
        return obj;
    }

    /**
     * A missing key throws here, and Packet.fromJson reports the packet as null.
     */
    public static PacketUserLeft fromJson(JsonObject obj) {
        return new PacketUserLeft(
                obj.get("uuid").getAsString(),
                obj.get("username").getAsString(),
                obj.get("online_count").getAsInt()
        );
    }
}
