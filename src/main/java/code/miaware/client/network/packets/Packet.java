/*
 * Provides the shared base for chat packets and the single entry point that turns a raw JSON
 * string back into a typed packet. Subclasses fix their PacketType through the constructor, write
 * themselves with toJson, and expose a static fromJson(JsonObject) that Packet.fromJson picks by
 * the "type" field. Any exception during parsing is printed to standard error and reported to the
 * caller as null.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Base packet class
 */
public abstract class Packet {
    /**
     * Set once by the subclass constructor; its name() is written as the "type" key that fromJson
     * dispatches on.
     */
    private final PacketType type;

    public Packet(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    public abstract JsonObject toJson();

    /**
     * Callers must check for null: a non-object root, a missing "type" key, a name that
     * PacketType.valueOf rejects, or a missing field in the subclass parser all end in the catch.
     */
    public static Packet fromJson(String json) {
        try {
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            String typeStr = obj.get("type").getAsString();

            PacketType type = PacketType.valueOf(typeStr);

            return switch (type) {
                case CONNECT -> PacketConnect.fromJson(obj);
                case DISCONNECT -> PacketDisconnect.fromJson(obj);
                case GLOBAL_MESSAGE -> PacketGlobalMessage.fromJson(obj);
                case PRIVATE_MESSAGE -> PacketPrivateMessage.fromJson(obj);
                case GET_ONLINE_USERS -> PacketGetOnlineUsers.fromJson(obj);
                case PING -> PacketPing.fromJson(obj);
                case CHECK_TAG_UNIQUENESS -> PacketCheckTagUniqueness.fromJson(obj);
                case GET_PRIVATE_HISTORY -> PacketGetPrivateHistory.fromJson(obj);
                case CONNECT_SUCCESS -> PacketConnectSuccess.fromJson(obj);
                case CONNECT_ERROR -> PacketConnectError.fromJson(obj);
                case GLOBAL_MESSAGE_BROADCAST -> PacketGlobalMessageBroadcast.fromJson(obj);
                case PRIVATE_MESSAGE_RECEIVED -> PacketPrivateMessageReceived.fromJson(obj);
                case ONLINE_USERS_LIST -> PacketOnlineUsersList.fromJson(obj);
                case USER_JOINED -> PacketUserJoined.fromJson(obj);
                case USER_LEFT -> PacketUserLeft.fromJson(obj);
                case PONG -> PacketPong.fromJson(obj);
                case ERROR -> PacketError.fromJson(obj);
                case TAG_UNIQUENESS_RESPONSE -> PacketTagUniquenessResponse.fromJson(obj);
                case PRIVATE_HISTORY_RESPONSE -> null;
            };
        } catch (Exception e) {
            System.err.println("Failed to parse packet: " + e.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
