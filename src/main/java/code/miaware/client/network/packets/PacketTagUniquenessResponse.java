/*
 * Reports whether a requested tag is unique, pairing the tag string with a boolean. Unlike the
 * snake_case keys of other packets here, the boolean uses the camel-case key "isUnique", and
 * fromJson must read that exact key.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketTagUniquenessResponse extends Packet {
    private final String tag;
    private final boolean isUnique;

    public PacketTagUniquenessResponse(String tag, boolean isUnique) {
        super(PacketType.TAG_UNIQUENESS_RESPONSE);
        this.tag = tag;
        this.isUnique = isUnique;
    }

    public String getTag() { return tag; }
    public boolean isUnique() { return isUnique; }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("tag", tag);
        obj.addProperty("isUnique", isUnique);
        return obj;
    }

    public static PacketTagUniquenessResponse fromJson(JsonObject obj) {
        String tag = obj.get("tag").getAsString();
        // A missing "isUnique" key throws rather than defaulting to false.
        boolean isUnique = obj.get("isUnique").getAsBoolean();
        return new PacketTagUniquenessResponse(tag, isUnique);
    }
}
