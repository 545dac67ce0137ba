/*
 * Carries a client's login details (username, uuid, version and an optional custom tag and role)
 * to and from JSON. The two shorter constructors delegate to the full one with null for the
 * omitted fields. When a custom tag or role is null or empty, toJson leaves that key out.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;

public class PacketConnect extends Packet {
    private final String username;
    private final String uuid;
    private final String version;
    private final String customTag;
    private final String role;

    public PacketConnect(String username, String uuid, String version) {
        this(username, uuid, version, null, null);
    }

    public PacketConnect(String username, String uuid, String version, String customTag) {
        this(username, uuid, version, customTag, null);
    }

    public PacketConnect(String username, String uuid, String version, String customTag, String role) {
        super(PacketType.CONNECT);
        this.username = username;
        this.uuid = uuid;
        this.version = version;
        this.customTag = customTag;
        this.role = role;
    }

    public String getUsername() { return username; }
    public String getUuid() { return uuid; }
    public String getVersion() { return version; }
    public String getCustomTag() { return customTag; }
    public String getRole() { return role; }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());
        obj.addProperty("username", username);
        obj.addProperty("uuid", uuid);
        obj.addProperty("version", version);
        // Null and empty both omit the key, so a packet built with a customTag of "" reads back
        // through fromJson with customTag null, not "".
        if (customTag != null && !customTag.isEmpty()) {
            obj.addProperty("customTag", customTag);
        }
        if (role != null && !role.isEmpty()) {
            obj.addProperty("role", role);
        }
        return obj;
    }

    /**
     * A missing username, uuid or version key makes get return null and getAsString throw, which
     * Packet.fromJson catches; the optional keys simply fall back to null when absent.
     */
    public static PacketConnect fromJson(JsonObject obj) {
        String username = obj.get("username").getAsString();
        String uuid = obj.get("uuid").getAsString();
        String version = obj.get("version").getAsString();
        String customTag = obj.has("customTag") ? obj.get("customTag").getAsString() : null;
        String role = obj.has("role") ? obj.get("role").getAsString() : null;
        return new PacketConnect(username, uuid, version, customTag, role);
    }
}
