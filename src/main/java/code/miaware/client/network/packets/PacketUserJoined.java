/*
 * Announces that a user has joined, carrying that user's uuid and username plus the online count
 * under "uuid", "username" and "online_count". It mirrors PacketUserLeft field for field and
 * differs only in the PacketType passed to the constructor.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketUserJoined extends Packet {
    private final String uuid;
    private final String username;
    private final int onlineCount;

    public PacketUserJoined(String uuid, String username, int onlineCount) {
        super(PacketType.USER_JOINED);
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
     * All three keys are required; a missing one throws and Packet.fromJson yields null.
     */
    public static PacketUserJoined fromJson(JsonObject obj) {
        return new PacketUserJoined(
                obj.get("uuid").getAsString(),
                obj.get("username").getAsString(),
                obj.get("online_count").getAsInt()
        );
    }
}
