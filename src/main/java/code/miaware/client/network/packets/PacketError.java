/*
 * Represents a generic error with a text description and an integer code, mapped to the "error"
 * and "code" JSON keys in both directions.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketError extends Packet {
    private final String error;
    private final int code;

    public PacketError(String error, int code) {
        super(PacketType.ERROR);
        this.error = error;
        this.code = code;
    }

    public String getError() { return error; }
    public int getCode() { return code; }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("error", error);
        obj.addProperty("code", code);
        return obj;
    }

    public static PacketError fromJson(JsonObject obj) {
        // Both keys are required; a missing one throws before any packet is built.
        return new PacketError(obj.get("error").getAsString(), obj.get("code").getAsInt());
    }
}
