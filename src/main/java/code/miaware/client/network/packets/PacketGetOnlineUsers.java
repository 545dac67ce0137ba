/*
 * Requests the list of online users on behalf of the given uuid, which is the only field besides
 * "type" written to or read from JSON.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketGetOnlineUsers extends Packet {
    private final String uuid;

    public PacketGetOnlineUsers(String uuid) {
        super(PacketType.GET_ONLINE_USERS);
        this.uuid = uuid;
    }

    public String getUuid() { return uuid; }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("uuid", uuid);
        return obj;
    }

    /**
     * Throws if "uuid" is absent.
     */
    public static PacketGetOnlineUsers fromJson(JsonObject obj) {
        return new PacketGetOnlineUsers(obj.get("uuid").getAsString());
    }
}
