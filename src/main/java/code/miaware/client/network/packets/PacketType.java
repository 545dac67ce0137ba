/*
 * Lists the packet kinds. Each constant's name() is the exact string sent as the JSON "type" field
 * and matched by valueOf in Packet.fromJson, so renaming a constant changes the wire format.
 */
package code.miaware.client.network.packets;

/**
 * Packet types with chat support
 */
public enum PacketType {
    // Client -> Server
    CONNECT,
    DISCONNECT,
    GLOBAL_MESSAGE,
    PRIVATE_MESSAGE,
    GET_ONLINE_USERS,
    PING,
    CHECK_TAG_UNIQUENESS,
    GET_PRIVATE_HISTORY,

    // Server -> Client
    CONNECT_SUCCESS,
    CONNECT_ERROR,
    GLOBAL_MESSAGE_BROADCAST,
    PRIVATE_MESSAGE_RECEIVED,
    ONLINE_USERS_LIST,
    USER_JOINED,
    USER_LEFT,
    PONG,
    ERROR,
    TAG_UNIQUENESS_RESPONSE,
    PRIVATE_HISTORY_RESPONSE
}
