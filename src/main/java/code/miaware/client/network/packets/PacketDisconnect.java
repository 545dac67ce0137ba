/*
 * Carries the uuid of the client that is leaving, serialized as a "type" plus "uuid" JSON object
 * and rebuilt from the same "uuid" key.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketDisconnect extends Packet {
    private final String uuid;

    public PacketDisconnect(String uuid) {
        super(PacketType.DISCONNECT);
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
    public static PacketDisconnect fromJson(JsonObject obj) {
        return new PacketDisconnect(obj.get("uuid").getAsString());
    }
}
