/*
 * Asks for the private message history between the sender, identified by uuid, and another user
 * named by username. The field myUuid travels under the JSON key "uuid" and withUsername under
 * "with_username".
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketGetPrivateHistory extends Packet {
    private final String myUuid;
    private final String withUsername;

    public PacketGetPrivateHistory(String myUuid, String withUsername) {
        super(PacketType.GET_PRIVATE_HISTORY);
        this.myUuid = myUuid;
        this.withUsername = withUsername;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        // The literal equals PacketType.GET_PRIVATE_HISTORY.name(), so Packet.fromJson dispatches
        // it back to this class.
        obj.addProperty("type", "GET_PRIVATE_HISTORY");
        obj.addProperty("uuid", myUuid);
        obj.addProperty("with_username", withUsername);
        return obj;
    }

    public static PacketGetPrivateHistory fromJson(JsonObject obj) {
        String uuid = obj.get("uuid").getAsString();
        String withUsername = obj.get("with_username").getAsString();
        return new PacketGetPrivateHistory(uuid, withUsername);
    }
}
