/*
 * Wraps a single error string for a failed connection, written under the "error" key beside the
 * "type" name and read back from the same key.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketConnectError extends Packet {
    private final String error;

    public PacketConnectError(String error) {
        super(PacketType.CONNECT_ERROR);
        this.error = error;
    }

    public String getError() { return error; }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("error", error);
        return obj;
    }

    /**
     * Throws if "error" is absent; Packet.fromJson turns that into null.
     */
    public static PacketConnectError fromJson(JsonObject obj) {
        return new PacketConnectError(obj.get("error").getAsString());
    }
}
