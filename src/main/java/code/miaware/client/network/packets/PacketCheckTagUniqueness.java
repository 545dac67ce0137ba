/*
 * Carries a uuid and a candidate tag. toJson writes the packet type's name under "type" next to
 * the two fields, and fromJson reads those two fields back, so a packet survives a round trip
 * unchanged.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

/**
 * Asks whether a custom tag is free; the server answers with TAG_UNIQUENESS_RESPONSE.
 */
public class PacketCheckTagUniqueness extends Packet {
    private final String uuid;
    private final String tag;

    public PacketCheckTagUniqueness(String uuid, String tag) {
        super(PacketType.CHECK_TAG_UNIQUENESS);
        this.uuid = uuid;
        this.tag = tag;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("uuid", uuid);
        obj.addProperty("tag", tag);
        return obj;
    }

    public static PacketCheckTagUniqueness fromJson(JsonObject obj) {
        // Both fields are required: Gson's get returns null for a missing key, so the getAsString
        // call fails.
        return new PacketCheckTagUniqueness(obj.get("uuid").getAsString(), obj.get("tag").getAsString());
    }
}
