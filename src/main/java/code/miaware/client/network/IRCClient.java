/*
 * Maintains one TCP connection from the game client to a chat server, with one UTF-8 JSON object
 * per line in each direction. connect opens the socket, sends CONNECT, and starts a daemon receive
 * thread and a daemon ping thread. receiveLoop parses each incoming line and posts handlePacket
 * onto the game thread, which updates IRCManager, ScreenIRCGui, FriendManager, CloudConfigManager
 * and chat lines. Outgoing methods either pass a Packet through sendPacket or build a JsonObject
 * and write it themselves, and all of them depend on the shared connected flag and outputStream.
 * disconnect clears the flag first, which ends both loops, and then closes the streams and the
 * socket.
 */
package code.miaware.client.network;

import code.miaware.api.system.backend.RoleManager;
import code.miaware.api.system.configs.FriendManager;
import code.miaware.api.utils.other.NotificationUtil;
import code.miaware.api.utils.other.SoundUtil;
import code.miaware.client.config.CloudConfigManager;
import code.miaware.client.network.packets.Packet;
import code.miaware.client.network.packets.PacketCheckTagUniqueness;
import code.miaware.client.network.packets.PacketConnect;
import code.miaware.client.network.packets.PacketDisconnect;
import code.miaware.client.network.packets.PacketGetOnlineUsers;
import code.miaware.client.network.packets.PacketGetPrivateHistory;
import code.miaware.client.network.packets.PacketGlobalMessage;
import code.miaware.client.network.packets.PacketPing;
import code.miaware.client.network.packets.PacketPrivateMessage;
import code.miaware.client.ui.clickgui.ScreenIRCGui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;

/**
 * Callers, the receive thread and the ping thread all work on the same socket, streams and
 * connected flag, so connection state is global to the client.
 */
public class IRCClient {
    /**
     * Created eagerly; the private constructor below means getInstance is the only way to reach
     * it.
     */
    private static final IRCClient instance = new IRCClient();

    /**
     * Host and port are read only inside connect, so a value changed through the setters takes
     * effect on the next connect call, not on a live socket.
     */
    private String serverHost = "203.0.113.10";
    private int serverPort = 25566;
    /**
     * Sent to the server as part of every CONNECT packet.
     */
    private String version = "1.0.0";

    /**
     * Replaced on each connect. disconnect closes these but does not null them, so the null checks
     * elsewhere only cover the state before the first connect.
     */
    private Socket socket;
    private BufferedReader reader;
    private OutputStream outputStream;
    private Thread receiveThread;
    private Thread pingThread;

    /**
     * Gates every send method and is the loop condition of both worker threads. connect sets it
     * before the first send, and disconnect clears it before closing anything.
     */
    private boolean connected = false;
    private String username;
    /**
     * This client's identity in almost every outgoing packet, and the value compared with sender
     * UUIDs to tell own messages from other people's.
     */
    private String uuid;
    /**
     * Cache for getPersistentUUID, filled on its first call and never cleared.
     */
    private String persistentUUID;

    private IRCClient() {
    }

    public static IRCClient getInstance() {
        return instance;
    }

    /**
     * Returns true without reconnecting when already connected, even if username or uuid differ
     * from the stored ones. Otherwise it stores both, opens the socket and writes CONNECT. The
     * server's verdict arrives later as CONNECT_SUCCESS or CONNECT_ERROR, so true only means the
     * socket opened and the packet was written.
     */
    public boolean connect(String username, String uuid) {
        if (this.connected) {
            System.out.println("[IRC] Уже подключён к серверу");
            return true;
        }

        // Stored before the socket is opened, so they reflect the latest attempt even when that
        // attempt fails.
        this.username = username;
        this.uuid = uuid;

        try {
            System.out.println("[IRC] Подключение к " + this.serverHost + ":" + this.serverPort);

            this.socket = new Socket(this.serverHost, this.serverPort);
            // A zero timeout makes readLine block indefinitely, so the receive thread wakes only
            // on data, end of stream or a closed socket.
            this.socket.setSoTimeout(0);
            // Disables Nagle's algorithm so each short line-sized packet goes out immediately
            // instead of waiting to be batched.
            this.socket.setTcpNoDelay(true);

            // Incoming bytes are decoded as UTF-8, the same charset every send path encodes with.
            this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream(),
                    StandardCharsets.UTF_8));
            this.outputStream = this.socket.getOutputStream();

            // A display name identical to the account name is sent as null, so the server receives
            // a custom tag only when it differs from the username.
            String customTag = ScreenIRCGui.getInstance().getDisplayName();
            if (customTag != null && customTag.equals(username)) {
                customTag = null;
            }

            System.out.println("[IRC] Connecting with customTag: " + customTag + ", username: " + username);

            String role = RoleManager.getInstance().getRole();
            System.out.println("[IRC] Player role: " + role);

            System.out.println("[IRC] Создаём пакет CONNECT...");
            PacketConnect connectPacket = new PacketConnect(username, uuid, this.version, customTag, role);
            System.out.println("[IRC] Пакет CONNECT создан: " + connectPacket.toJson().toString());

            // Must be set before sendPacket, which refuses to write while the flag is false.
            // Setting it afterwards would drop the CONNECT packet silently.
            this.connected = true;
            sendPacket(connectPacket);
            System.out.println("[IRC] Пакет CONNECT отправлен");

            // Both threads are daemons so they never keep the process alive on exit. Each stops by
            // reading the connected flag.
            this.receiveThread = new Thread(this::receiveLoop, "IRC-Receive-Thread");
            this.receiveThread.setDaemon(true);
            this.receiveThread.start();
            System.out.println("[IRC] Поток приёма запущен");

            this.pingThread = new Thread(this::pingLoop, "IRC-Ping-Thread");
            this.pingThread.setDaemon(true);
            this.pingThread.start();
            System.out.println("[IRC] Поток PING запущен");

            System.out.println("[IRC] Подключено к серверу!");

            return true;

        } catch (Exception e) {
            // Any failure, including an unreachable host, is reported only through the log and the
            // false result.
            System.err.println("[IRC] Ошибка подключения: " + e.getMessage());
            disconnect();
            return false;
        }
    }

    /**
     * Idempotent: the early return lets the receive thread's finally block, sendPacket's error
     * path and the CONNECT_ERROR branch all call it without repeating the teardown.
     */
    public void disconnect() {
        if (!this.connected) {
            return;
        }
        // Cleared before anything is closed so both loops see it, and so the receive thread treats
        // the IOException caused by the close as expected rather than logging a lost connection.
        this.connected = false;

        try {
            // The DISCONNECT notice is written directly rather than through sendPacket, because
            // sendPacket rejects writes once connected is false. Any failure is ignored since the
            // socket is closed right after.
            if (this.outputStream != null && this.socket != null && !this.socket.isClosed()) {
                try {
                    PacketDisconnect disconnectPacket = new PacketDisconnect(this.uuid);
                    String json = disconnectPacket.toJson().toString();
                    byte[] data = (json + "\n").getBytes(StandardCharsets.UTF_8);
                    this.outputStream.write(data);
                    this.outputStream.flush();
                } catch (Exception exception) {
                }
            }
        } catch (Exception exception) {
        }

        // Each resource is closed in its own try so a failing close does not skip the rest.
        // Closing the socket also unblocks a readLine waiting in receiveLoop.
        try {
            if (this.reader != null) {
                this.reader.close();
            }
        } catch (Exception exception) {
        }

        try {
            if (this.outputStream != null) {
                this.outputStream.close();
            }
        } catch (Exception exception) {
        }

        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (Exception exception) {
        }

        System.out.println("[IRC] Отключено от сервера");
    }

    /**
     * Serializes the packet, appends the newline that frames each message, and writes the UTF-8
     * bytes in one call followed by flush. A write failure ends the whole connection through
     * disconnect, unlike the methods that write JsonObjects directly, which only log the failure.
     */
    private void sendPacket(Packet packet) {
        if (!this.connected || this.outputStream == null) {
            System.err.println("[IRC] Не подключён к серверу");
            return;
        }
        try {
            String json = packet.toJson().toString();
            System.out.println("[IRC DEBUG] Отправляем JSON: " + json);
            // The logged length counts bytes, not characters. For example, 20 ASCII characters of
            // JSON become 21 bytes with the newline, while each Cyrillic character adds two bytes.
            byte[] data = (json + "\n").getBytes(StandardCharsets.UTF_8);
            this.outputStream.write(data);
            this.outputStream.flush();
            System.out.println("[IRC] Отправлено: " + packet.getType() + " (" + data.length + " байт)");
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка отправки пакета: " + e.getMessage());
            e.printStackTrace();
            disconnect();
        }
    }

    /**
     * The sender is identified by uuid plus the GUI's current display name and selected prefix. No
     * local copy is stored here; global messages appear locally through GLOBAL_MESSAGE_BROADCAST.
     */
    public void sendGlobalMessage(String message) {
        if (!this.connected) {
            System.err.println("[IRC] Не подключён к серверу");
            return;
        }
        String displayName = ScreenIRCGui.getInstance().getDisplayName();
        String prefix = ScreenIRCGui.getInstance().getSelectedPrefix();
        PacketGlobalMessage packet = new PacketGlobalMessage(this.uuid, displayName, message, prefix);
        sendPacket(packet);
    }

    public void sendPrivateMessage(String toUsername, String message) {
        if (!this.connected) {
            System.err.println("[IRC] Не подключён к серверу");
            return;
        }
        String displayName = ScreenIRCGui.getInstance().getDisplayName();
        // Stored locally as an own message before sending, because the PRIVATE_MESSAGE_RECEIVED
        // branch drops echoes whose sender UUID is this client's. Without this line the sender
        // would never see their own message.
        IRCManager.getInstance().addPrivateMessage(toUsername, message, true);
        PacketPrivateMessage packet = new PacketPrivateMessage(this.uuid, displayName, toUsername, message);
        sendPacket(packet);
    }

    /**
     * The reply is handled by the PRIVATE_HISTORY_RESPONSE branch, which replaces the local dialog
     * with the server's copy.
     */
    public void requestPrivateHistory(String withUsername) {
        if (!this.connected)
            return;
        PacketGetPrivateHistory packet = new PacketGetPrivateHistory(this.uuid, withUsername);
        sendPacket(packet);
        System.out.println("[IRC] Запрошена история с: " + withUsername);
    }

    /**
     * The ONLINE_USERS_LIST branch of handlePacket only logs its arrival, so no list is kept from
     * this request.
     */
    public void requestOnlineUsers() {
        if (!this.connected) {
            return;
        }
        PacketGetOnlineUsers packet = new PacketGetOnlineUsers(this.uuid);
        sendPacket(packet);
    }

    /**
     * Built as a raw JsonObject rather than a Packet. A write failure is logged but, unlike in
     * sendPacket, the connection stays marked as connected.
     */
    public void requestIRCFriendsList() {
        if (!this.connected || outputStream == null) {
            return;
        }
        try {
            JsonObject packet = new JsonObject();
            packet.addProperty("type", "GET_IRC_FRIENDS");
            packet.addProperty("uuid", this.uuid);
            String json = packet.toString();
            byte[] data = (json + "\n").getBytes(StandardCharsets.UTF_8);
            this.outputStream.write(data);
            this.outputStream.flush();
            System.out.println("[IRC] Запрошен список IRC друзей");
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка запроса списка IRC друзей: " + e.getMessage());
        }
    }

    /**
     * Unlike most requests, this one carries no own uuid field, only from_uuid and the accept or
     * reject decision.
     */
    public void sendFriendRequestResponse(String fromUuid, boolean accepted) {
        if (!this.connected || outputStream == null) {
            return;
        }
        try {
            JsonObject packet = new JsonObject();
            packet.addProperty("type", "FRIEND_REQUEST_RESPONSE");
            packet.addProperty("from_uuid", fromUuid);
            packet.addProperty("accepted", accepted);
            String json = packet.toString();
            byte[] data = (json + "\n").getBytes(StandardCharsets.UTF_8);
            this.outputStream.write(data);
            this.outputStream.flush();
            System.out
                    .println("[IRC] Отправлен ответ на запрос в друзья: " + (accepted ? "принят" : "отклонён"));
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка отправки ответа: " + e.getMessage());
        }
    }

    /**
     * handlePacket passes the echoed query to the GUI together with the usernames found.
     */
    public void searchUsers(String query) {
        if (!this.connected || outputStream == null) {
            System.out.println("[IRC] Нельзя искать: не подключен к серверу");
            return;
        }
        try {
            JsonObject json = new JsonObject();
            json.addProperty("type", "SEARCH_USERS");
            json.addProperty("uuid", this.uuid);
            json.addProperty("query", query);
            String jsonString = json.toString();
            System.out.println("[IRC DEBUG] Отправляем поиск: " + jsonString);
            this.outputStream.write((jsonString + "\n").getBytes(StandardCharsets.UTF_8));
            this.outputStream.flush();
            System.out.println("[IRC] Отправлен запрос поиска: " + query);
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка отправки поиска: " + e.getMessage());
        }
    }

    /**
     * When offline, the GUI immediately gets a unique=true answer through the same callback used
     * for server replies, so it still receives a response. When online, the answer arrives later
     * as TAG_UNIQUENESS_RESPONSE.
     */
    public void checkTagUniqueness(String tag) {
        if (!this.connected) {
            System.err.println("[IRC] Не подключён к серверу");
            ScreenIRCGui.getInstance().onTagUniquenessResponse(tag, true);
            return;
        }
        PacketCheckTagUniqueness packet = new PacketCheckTagUniqueness(this.uuid, tag);
        sendPacket(packet);
        System.out.println("[IRC] Отправлен запрос проверки уникальности тега: " + tag);
    }

    /**
     * isUUID tells the server whether input is a UUID or a name. Only a successful
     * ADD_FRIEND_RESPONSE adds the name to FriendManager; nothing changes locally here.
     */
    public void sendAddFriendRequest(String input, boolean isUUID) {
        if (!this.connected || this.outputStream == null) {
            System.out.println("[IRC] Нельзя добавить друга: не подключен к серверу");
            return;
        }
        System.out.println("[IRC] Отправка запроса на добавление друга: " + input + " (UUID: " + isUUID + ")");
        // The packet is built outside the try, so the catch covers only serialization and writing.
        JsonObject packet = new JsonObject();
        packet.addProperty("type", "ADD_FRIEND");
        packet.addProperty("uuid", this.uuid);
        packet.addProperty("targetInput", input);
        packet.addProperty("isUUID", isUUID);
        try {
            String json = packet.toString();
            byte[] data = (json + "\n").getBytes(StandardCharsets.UTF_8);
            this.outputStream.write(data);
            this.outputStream.flush();
            System.out.println("[IRC] Запрос на добавление друга отправлен");
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка отправки запроса: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Nothing changes locally here. A successful ADD_IRC_FRIEND_RESPONSE is what inserts the
     * friend into IRCManager.
     */
    public void sendAddIRCFriendRequest(String target) {
        if (!this.connected || outputStream == null) {
            System.out.println("[IRC] Нельзя добавить IRC друга: не подключен к серверу");
            return;
        }
        try {
            JsonObject packet = new JsonObject();
            packet.addProperty("type", "ADD_IRC_FRIEND");
            packet.addProperty("uuid", this.uuid);
            packet.addProperty("target", target);
            String json = packet.toString();
            byte[] data = (json + "\n").getBytes(StandardCharsets.UTF_8);
            this.outputStream.write(data);
            this.outputStream.flush();
            System.out.println("[IRC] Запрос на добавление IRC друга отправлен: " + target);
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка отправки запроса: " + e.getMessage());
        }
    }

    /**
     * The local entry is removed only when a successful REMOVE_IRC_FRIEND_RESPONSE arrives, and
     * then by the UUID the server returns.
     */
    public void sendRemoveIRCFriendRequest(String target) {
        if (!this.connected || outputStream == null) {
            System.out.println("[IRC] Нельзя удалить IRC друга: не подключен к серверу");
            return;
        }
        try {
            JsonObject packet = new JsonObject();
            packet.addProperty("type", "REMOVE_IRC_FRIEND");
            packet.addProperty("uuid", this.uuid);
            packet.addProperty("target", target);
            String json = packet.toString();
            byte[] data = (json + "\n").getBytes(StandardCharsets.UTF_8);
            this.outputStream.write(data);
            this.outputStream.flush();
            System.out.println("[IRC] Запрос на удаление IRC друга отправлен: " + target);
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка отправки запроса: " + e.getMessage());
        }
    }

    /**
     * The timestamp is the client's wall clock in milliseconds. The PONG reply is ignored by
     * handlePacket, so no round-trip time is measured here.
     */
    public void sendPing() {
        if (!this.connected) {
            return;
        }
        PacketPing packet = new PacketPing(this.uuid, System.currentTimeMillis());
        sendPacket(packet);
    }

    /**
     * Sleeps first, so the first ping goes out 30 seconds after connect and later ones about every
     * 30 seconds. The flag is checked again after waking because disconnect may run during the
     * sleep, which means the thread can outlive the connection by up to one interval.
     */
    private void pingLoop() {
        System.out.println("[IRC] Поток PING запущен");
        while (this.connected) {
            try {
                Thread.sleep(30000L);
                if (this.connected) {
                    sendPing();
                    System.out.println("[IRC] Отправлен автоматический PING");
                }
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                System.err.println("[IRC] Ошибка в PING потоке: " + e.getMessage());
            }
        }
        System.out.println("[IRC] Поток PING остановлен");
    }

    /**
     * Reads one line per packet, and a null line means the server closed the stream. Malformed
     * JSON and lines without a type are logged and skipped without ending the loop. An IOException
     * or end of stream ends it, and the finally block then disconnects.
     */
    private void receiveLoop() {
        System.out.println("[IRC] Поток приёма запущен");
        try {
            String line;
            while (this.connected && (line = this.reader.readLine()) != null) {
                System.out.println("[IRC DEBUG] Получена строка от сервера: " + line);
                try {
                    JsonObject json = JsonParser.parseString(line).getAsJsonObject();
                    // json.get returns null when type is absent, so getAsString throws and the
                    // line falls into the catch below.
                    String type = json.get("type").getAsString();
                    // On the game's thread: the handlers write chat lines and screen state it draws.
                    class_310.method_1551().execute(() -> handlePacket(type, json));
                } catch (Exception e) {
                    System.err.println("[IRC] Ошибка обработки пакета: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            System.out.println("[IRC DEBUG] Цикл чтения завершён. connected=" + this.connected);
        } catch (IOException e) {
            // When disconnect closed the socket, connected is already false, so the exception from
            // the interrupted read is not reported.
            if (this.connected) {
                System.err.println("[IRC] Соединение потеряно: " + e.getMessage());
                e.printStackTrace();
            }
        } finally {
            System.out.println("[IRC DEBUG] receiveLoop завершается, вызываем disconnect()");
            // Runs on every exit path. After a local disconnect it returns at once because the
            // flag is already clear.
            disconnect();
        }
        System.out.println("[IRC] Поток приёма остановлен");
    }

    /**
     * Runs on the game thread, posted there by receiveLoop. Each branch reads its fields with
     * get(...).getAs..., so a missing or wrongly typed field throws out of this method; only a few
     * branches catch their own errors.
     */
    private void handlePacket(String type, JsonObject json) {
        System.out.println("[IRC] Получен пакет: " + type);
        System.out.println("[IRC DEBUG] JSON: " + json.toString());

        switch (type) {
            // Once the server accepts the login, this resets the GUI's tag-check flag and
            // immediately requests the online list and the IRC friends list, so those requests
            // always follow a successful CONNECT.
            case "CONNECT_SUCCESS": {
                String msg = json.get("message").getAsString();
                int onlineCount = json.get("online_count").getAsInt();
                System.out.println("[IRC] " + msg + " Онлайн: " + onlineCount);

                ScreenIRCGui gui = ScreenIRCGui.getInstance();
                if (gui != null) {
                    gui.resetTagCheckingFlag();
                }

                requestOnlineUsers();
                requestIRCFriendsList();
                break;
            }

            // A rejected login tears down the socket. The error text goes only to the log.
            case "CONNECT_ERROR": {
                String error = json.get("error").getAsString();
                System.err.println("[IRC] Ошибка подключения: " + error);
                disconnect();
                break;
            }

            case "GLOBAL_MESSAGE_BROADCAST": {
                String senderUuid = json.get("uuid").getAsString();
                String senderUsername = json.get("username").getAsString();
                String message = json.get("message").getAsString();
                // The timestamp is read and discarded, yet a missing timestamp still throws and
                // drops the whole message.
                json.get("timestamp").getAsLong();
                // prefix becomes null both when the field is absent and when it is JSON null;
                // calling getAsString on a JSON null would throw.
                String prefix = (json.has("prefix") && !json.get("prefix").isJsonNull())
                        ? json.get("prefix").getAsString()
                        : null;
                // Own messages are recognised by comparing the sender UUID with this client's
                // uuid, so the user's own global message, when broadcast back, is stored as own.
                IRCManager.getInstance().addGlobalMessage(senderUsername, message, senderUuid.equals(this.uuid),
                        prefix);
                break;
            }

            case "PRIVATE_MESSAGE_RECEIVED": {
                String fromUuid = json.get("from_uuid").getAsString();
                String fromUsername = json.get("from_username").getAsString();
                String message = json.get("message").getAsString();
                json.get("timestamp").getAsLong();

                System.out.println(
                        "[IRC DEBUG] PRIVATE_MESSAGE_RECEIVED: fromUuid=" + fromUuid + ", myUuid=" + this.uuid
                                + ", равны=" + fromUuid.equals(this.uuid));

                // Own private messages were already stored by sendPrivateMessage, so the echo is
                // dropped. return leaves handlePacket just as break would.
                if (fromUuid.equals(this.uuid)) {
                    return;
                }

                IRCManager.getInstance().addPrivateMessage(fromUsername, message,
                        false);

                ScreenIRCGui gui = ScreenIRCGui.getInstance();
                String currentChat = (gui != null) ? gui.getCurrentPrivateChat() : null;
                System.out.println("[IRC DEBUG] PRIVATE_MESSAGE_RECEIVED от " + fromUsername
                        + ", currentPrivateChat=" + currentChat);

                // If the sender's dialog is the one open in the GUI, the message is marked read at
                // once; otherwise it stays unread.
                if (gui != null && fromUsername.equals(currentChat)) {
                    IRCManager.getInstance().markAsRead(fromUsername);
                    System.out.println("[IRC DEBUG] Диалог открыт, вызван markAsRead");
                } else {
                    System.out.println(
                            "[IRC DEBUG] Диалог НЕ открыт, markAsRead НЕ вызван, счётчик должен увеличиться");
                }

                try {
                    class_310 mc = class_310.method_1551();
                    if (mc != null && mc.method_1483() != null && gui != null
                            && gui.isReceiveSoundEnabled()) {
                        // The GUI's volume setting is multiplied by 20 before being passed; for
                        // example, a setting of 0.5 yields 10.0.
                        float volume = gui.getIrcSoundVolume() * 20.0f;
                        mc.method_1483().method_4873(
                                class_1109.method_4757(SoundUtil.IRC_RECEIVE_EVENT, 1.0f, volume));
                    }
                } catch (Exception e) {
                    System.err.println("[IRC] Ошибка воспроизведения звука: " + e.getMessage());
                }

                // The condition reduces to: the GUI exists, the sender's dialog is not open, and
                // notifications are enabled. The title uses the IRC friend's display name when the
                // sender is a known IRC friend, otherwise the raw username.
                if ((gui == null || !fromUsername.equals(currentChat))
                        && gui != null && gui.isWindowsNotificationsEnabled()) {
                    try {
                        IRCFriend senderFriend = IRCManager.getInstance().getIRCFriendByUsername(fromUsername);
                        String displayName = (senderFriend != null) ? senderFriend.getDisplayName()
                                : fromUsername;
                        NotificationUtil.sendNotification("IRC: " + displayName, message);
                    } catch (Exception e) {
                        System.err.println("[IRC] Ошибка отправки уведомления: " + e.getMessage());
                    }
                }
                break;
            }

            // The list payload is never read. Friends' online state changes only through
            // USER_JOINED and USER_LEFT.
            case "ONLINE_USERS_LIST":
                System.out.println("[IRC] Получен список онлайн игроков");
                break;

            // Updates the friend entry by UUID; the username and the online count are only logged.
            case "USER_JOINED": {
                String joinedUuid = json.get("uuid").getAsString();
                String joinedUsername = json.get("username").getAsString();
                int onlineCount = json.get("online_count").getAsInt();
                System.out.println("[IRC] " + joinedUsername + " присоединился. Онлайн: " + onlineCount);
                IRCManager.getInstance().updateFriendOnlineStatus(joinedUuid, true);
                break;
            }

            case "USER_LEFT": {
                String leftUuid = json.get("uuid").getAsString();
                String leftUsername = json.get("username").getAsString();
                int onlineCount = json.get("online_count").getAsInt();
                System.out.println("[IRC] " + leftUsername + " вышел. Онлайн: " + onlineCount);
                IRCManager.getInstance().updateFriendOnlineStatus(leftUuid, false);
                break;
            }

            case "PONG":
                break;

            // Clears the local dialog before replaying, so repeated requests replace the history
            // instead of duplicating it. Every message is filed under withUsername and marked own
            // by from_uuid. For example, three messages where only the second carries this
            // client's uuid are stored as own false, true, false, in that order.
            case "PRIVATE_HISTORY_RESPONSE": {
                String withUsername = json.get("with_username").getAsString();
                JsonArray messages = json.getAsJsonArray("messages");
                System.out.println("[IRC] История с " + withUsername + ": " + messages.size() + " сообщений");
                IRCManager.getInstance().clearPrivateDialog(withUsername);
                for (var el : messages) {
                    JsonObject m = el.getAsJsonObject();
                    // from_username is read and discarded, but an entry without it still throws
                    // and stops the replay partway, after the clear has already run.
                    m.get("from_username").getAsString();
                    String msg = m.get("message").getAsString();
                    boolean isOwn = m.get("from_uuid").getAsString().equals(this.uuid);
                    IRCManager.getInstance().addPrivateMessage(withUsername, msg, isOwn);
                }
                // All replayed messages, including incoming ones, are marked read once the replay
                // ends.
                IRCManager.getInstance().markAsRead(withUsername);
                System.out.println("[IRC] Счётчик непрочитанных обнулён для " + withUsername);
                break;
            }

            // Forwards the server's verdict to the same GUI callback that checkTagUniqueness uses
            // when offline.
            case "TAG_UNIQUENESS_RESPONSE": {
                String tag = json.get("tag").getAsString();
                boolean isUnique = json.get("isUnique").getAsBoolean();
                System.out.println(
                        "[IRC] Ответ о проверке тега " + tag + ": " + (isUnique ? "свободен" : "занят"));

                ScreenIRCGui gui = ScreenIRCGui.getInstance();
                if (gui != null) {
                    gui.onTagUniquenessResponse(tag, isUnique);
                }
                break;
            }

            // Only each result's username is kept, in the server's order; other fields of the
            // result objects are ignored.
            case "SEARCH_USERS_RESPONSE": {
                String query = json.get("query").getAsString();
                JsonArray results = json.getAsJsonArray("results");
                System.out.println("[IRC] Получены результаты поиска для '" + query + "': " + results.size()
                        + " найдено");

                ScreenIRCGui gui = ScreenIRCGui.getInstance();
                if (gui != null) {
                    List<String> usernames = new ArrayList<>();
                    for (var el : results) {
                        JsonObject userObj = el.getAsJsonObject();
                        String username = userObj.get("username").getAsString();
                        usernames.add(username);
                    }
                    gui.onSearchResults(query, usernames);
                }
                break;
            }

            // On success the name goes into FriendManager (not the IRC friend list) and a green
            // line is posted through field_1724; on failure the server's message is posted in red.
            // friendUsername is required only on success.
            case "ADD_FRIEND_RESPONSE": {
                boolean success = json.get("success").getAsBoolean();
                String message = json.get("message").getAsString();
                if (success) {
                    String friendUsername = json.get("friendUsername").getAsString();
                    System.out.println("[IRC] Друг добавлен: " + friendUsername);
                    FriendManager.getInstance().add(friendUsername);

                    class_310 mc = class_310.method_1551();
                    if (mc != null && mc.field_1724 != null) {
                        mc.field_1724.method_7353(
                                class_2561.method_43470("§a[IRC] §fДруг добавлен: §e" + friendUsername), false);
                    }
                } else {
                    System.err.println("[IRC] Не удалось добавить друга: " + message);

                    class_310 mc = class_310.method_1551();
                    if (mc != null && mc.field_1724 != null) {
                        mc.field_1724.method_7353(class_2561.method_43470("§c[IRC] §f" + message), false);
                    }
                }
                break;
            }

            case "ADD_IRC_FRIEND_RESPONSE": {
                boolean success = json.get("success").getAsBoolean();
                String message = json.get("message").getAsString();

                System.out.println(
                        "[IRC] ADD_IRC_FRIEND_RESPONSE получен: success=" + success + ", message=" + message);

                class_310 mc = class_310.method_1551();

                if (success) {
                    // uuid and username are required only when success is true.
                    String friendUuid = json.get("uuid").getAsString();
                    String friendUsername = json.get("username").getAsString();
                    System.out.println(
                            "[IRC] IRC друг добавлен: " + friendUsername + " (UUID: " + friendUuid + ")");

                    // A new IRC friend is added with an empty tag string and false as the final
                    // flag.
                    IRCManager.getInstance().addIRCFriend(friendUuid, friendUsername, "", false);

                    if (mc != null && mc.field_1724 != null) {
                        mc.field_1724.method_7353(
                                class_2561.method_43470(
                                        "§a[IRC] §fIRC друг добавлен: §e" + friendUsername),
                                false);
                    }
                } else {
                    System.err.println("[IRC] Не удалось добавить IRC друга: " + message);
                    if (mc != null && mc.field_1724 != null) {
                        mc.field_1724.method_7353(class_2561.method_43470("§c[IRC] §f" + message), false);
                    }
                }
                break;
            }

            // Removal is keyed by the UUID in the response, not by the target string the request
            // sent.
            case "REMOVE_IRC_FRIEND_RESPONSE": {
                boolean success = json.get("success").getAsBoolean();
                String message = json.get("message").getAsString();

                class_310 mc = class_310.method_1551();

                if (success) {
                    String friendUuid = json.get("uuid").getAsString();
                    System.out.println("[IRC] IRC друг удалён: UUID=" + friendUuid);

                    IRCManager.getInstance().removeIRCFriend(friendUuid);

                    if (mc != null && mc.field_1724 != null) {
                        mc.field_1724.method_7353(
                                class_2561.method_43470("§a[IRC] §fIRC друг удалён"), false);
                    }
                } else {
                    System.err.println("[IRC] Не удалось удалить IRC друга: " + message);
                    if (mc != null && mc.field_1724 != null) {
                        mc.field_1724.method_7353(class_2561.method_43470("§c[IRC] §f" + message), false);
                    }
                }
                break;
            }

            // Each entry must be a JSON array of at least four elements: uuid, username, custom
            // tag, and an online value kept as a string. Shorter or non-array entries are skipped
            // silently, and the collected list goes to setIRCFriends in a single call.
            case "IRC_FRIENDS_LIST": {
                JsonArray friendsArray = json.getAsJsonArray("friends");
                List<String[]> friendsData = new ArrayList<>();
                for (var el : friendsArray) {
                    if (el.isJsonArray()) {
                        JsonArray friendInfo = el.getAsJsonArray();
                        // For example, an entry with three elements is dropped, while one with
                        // five keeps only the first four.
                        if (friendInfo.size() >= 4) {
                            String friendUuid = friendInfo.get(0).getAsString();
                            String username = friendInfo.get(1).getAsString();
                            String customTag = friendInfo.get(2).getAsString();
                            String onlineStr = friendInfo.get(3).getAsString();
                            friendsData.add(new String[] { friendUuid, username, customTag, onlineStr });
                        }
                    }
                }
                IRCManager.getInstance().setIRCFriends(friendsData);
                System.out.println("[IRC] Получен список IRC друзей: " + friendsData.size());
                break;
            }

            // Every error is logged. Only code 403 whose text contains the given substring also
            // posts a chat line, and that line uses fixed text rather than the server's.
            case "ERROR": {
                String error = json.get("error").getAsString();
                int code = json.get("code").getAsInt();

                if (code == 403 && error.contains("мут")) {
                    class_310 mc = class_310.method_1551();
                    if (mc != null && mc.field_1724 != null) {
                        mc.field_1724.method_7353(
                                class_2561.method_43470(
                                        "§c[IRC] §fВы ограничены в чате. Приобретите Premium для доступа!"),
                                false);
                    }
                }

                System.err.println("[IRC] Ошибка [" + code + "]: " + error);
                break;
            }

            // The request is only shown through the GUI; nothing is answered automatically.
            case "FRIEND_REQUEST": {
                String fromUuid = json.get("from_uuid").getAsString();
                String fromUsername = json.get("from_username").getAsString();
                System.out.println("[IRC] Получен запрос в друзья от: " + fromUsername);
                ScreenIRCGui gui = ScreenIRCGui.getInstance();
                if (gui != null) {
                    gui.showFriendRequest(fromUuid, fromUsername);
                }
                break;
            }

            // The server text is appended as a literal child of an empty text object and posted
            // without filtering, so any formatting codes it contains reach the chat line
            // unchanged.
            case "SYSTEM_MESSAGE": {
                String message = json.get("message").getAsString();
                System.out.println("[IRC SYSTEM] Raw message: " + message);

                class_310 mc = class_310.method_1551();
                if (mc != null && mc.field_1724 != null) {
                    class_5250 text = class_2561.method_43473();
                    text.method_10852(class_2561.method_43470(message));
                    mc.field_1724.method_7353(text, false);
                }
                System.out.println("[IRC SYSTEM] " + message);
                break;
            }

            // The key is copied to the clipboard through GLFW using the game window's handle,
            // inside a task queued with execute. A clipboard failure is reported in chat instead
            // of propagating. The label depends on key_type: exactly one_time gives one wording,
            // and any other value gives the other.
            case "CLOUD_KEY_GENERATED": {
                // Both fields are read before the task is queued, so a missing one throws here and
                // nothing is copied.
                String key = json.get("key").getAsString();
                String keyType = json.get("key_type").getAsString();
                System.out.println("[CloudConfig] Получен ключ: " + key + " (тип: " + keyType + ")");

                class_310.method_1551().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            class_310 mc = class_310.method_1551();
                            long windowHandle = mc.method_22683().method_4490();
                            GLFW.glfwSetClipboardString(windowHandle, key);
                            System.out.println(
                                    "[CloudConfig] Ключ скопирован в буфер обмена через GLFW: " + key);

                            if (mc.field_1724 != null) {
                                String keyTypeName = keyType.equals("one_time") ? "одноразовый"
                                        : "постоянный";
                                mc.field_1724.method_7353(
                                        class_2561.method_30163(
                                                "§a[Cloud Config] §fКлюч (" + keyTypeName
                                                        + ") скопирован: §e" + key),
                                        false);
                            }
                        } catch (Exception e) {
                            System.err.println("[CloudConfig] Ошибка копирования: " + e.getMessage());
                            e.printStackTrace();

                            class_310 mc = class_310.method_1551();
                            if (mc != null && mc.field_1724 != null) {
                                mc.field_1724.method_7353(
                                        class_2561.method_30163(
                                                "§c[Cloud Config] §fОшибка копирования ключа!"),
                                        false);
                            }
                        }
                    }
                });
                break;
            }

            // config may arrive as a JSON object or as a string holding serialized JSON; either
            // form becomes a JsonObject for CloudConfigManager.applyConfig. Any other form, or
            // unparsable text, is reported in chat together with the exception message.
            case "CLOUD_CONFIG_LOADED": {
                JsonElement configElement = json.get("config");
                String configName = json.get("config_name").getAsString();
                String keyType = json.get("key_type").getAsString();

                System.out.println("[CloudConfig] Получен конфиг: " + configName + " (тип ключа: " + keyType + ")");

                try {
                    JsonObject configJson;

                    if (configElement.isJsonObject()) {
                        configJson = configElement.getAsJsonObject();
                    } else if (configElement.isJsonPrimitive()) {
                        String configString = configElement.getAsString();
                        configJson = JsonParser.parseString(configString).getAsJsonObject();
                    } else {
                        throw new Exception("Неверный формат конфига");
                    }

                    // The boolean from applyConfig decides which chat line is queued. The apply
                    // step itself runs here, on the game thread that handlePacket was posted to.
                    boolean applied = CloudConfigManager.getInstance()
                            .applyConfig(configJson, configName);

                    if (applied) {
                        System.out.println("[CloudConfig] Конфиг успешно применён!");

                        // Copied into final locals for the lambda. The originals are never
                        // reassigned, so this only names the captured values.
                        final String finalKeyType = keyType;
                        final String finalConfigName = configName;
                        class_310.method_1551().execute(() -> {
                            class_310 mcInstance = class_310.method_1551();
                            if (mcInstance != null && mcInstance.field_1724 != null) {
                                String keyTypeName = finalKeyType.equals("one_time") ? "одноразовый"
                                        : "постоянный";
                                mcInstance.field_1724.method_7353(
                                        class_2561.method_30163(
                                                "§a[Cloud Config] §fКонфиг загружен: §e" + finalConfigName
                                                        + " §7(" + keyTypeName + ")"),
                                        false);
                            }
                        });
                    } else {
                        System.err.println("[CloudConfig] Ошибка применения конфига");

                        class_310.method_1551().execute(() -> {
                            class_310 mcInstance = class_310.method_1551();
                            if (mcInstance != null && mcInstance.field_1724 != null) {
                                mcInstance.field_1724.method_7353(
                                        class_2561.method_30163(
                                                "§c[Cloud Config] §fОшибка применения конфига!"),
                                        false);
                            }
                        });
                    }
                } catch (Exception e) {
                    System.err.println("[CloudConfig] Ошибка обработки конфига: " + e.getMessage());
                    e.printStackTrace();

                    class_310.method_1551().execute(() -> {
                        class_310 mcInstance = class_310.method_1551();
                        if (mcInstance != null && mcInstance.field_1724 != null) {
                            mcInstance.field_1724.method_7353(
                                    class_2561.method_30163(
                                            "§c[Cloud Config] §fОшибка: " + e.getMessage()),
                                    false);
                        }
                    });
                }
                break;
            }

            // Unknown types are only logged; the connection carries on.
            default:
                System.err.println("[IRC] Неизвестный тип пакета: " + type);
                break;
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    public String getUsername() {
        return this.username;
    }

    public String getServerHost() {
        return this.serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public int getServerPort() {
        return this.serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * Returns an ID kept in .irc/client_uuid.txt under the directory in field_1697, cached after
     * the first call. A readable file wins, trimmed of whitespace. Otherwise a random UUID is
     * generated and written; if that write fails, the new value is still returned, but the next
     * session will generate a different one.
     */
    public String getPersistentUUID() {
        if (this.persistentUUID != null) {
            return this.persistentUUID;
        }

        File configDir = new File(class_310.method_1551().field_1697, ".irc");
        // The result of mkdirs is not checked. If creation fails, the write below fails and is
        // only logged.
        if (!configDir.exists()) {
            configDir.mkdirs();
        }

        File uuidFile = new File(configDir, "client_uuid.txt");

        if (uuidFile.exists()) {
            try {
                this.persistentUUID = new String(Files.readAllBytes(uuidFile.toPath()),
                        StandardCharsets.UTF_8).trim();
                System.out.println("[IRC] Загружен постоянный UUID: " + this.persistentUUID);
                return this.persistentUUID;
            } catch (Exception e) {
                // A read failure falls through to generating a new ID, which then overwrites the
                // file.
                System.err.println("[IRC] Ошибка загрузки UUID: " + e.getMessage());
            }
        }

        this.persistentUUID = UUID.randomUUID().toString();
        try {
            Files.write(uuidFile.toPath(), this.persistentUUID.getBytes(StandardCharsets.UTF_8));
            System.out.println("[IRC] Создан новый постоянный UUID: " + this.persistentUUID);
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка сохранения UUID: " + e.getMessage());
        }
        return this.persistentUUID;
    }

    /**
     * Sends the config text and its name as CLOUD_SAVE_CONFIG_ONE_TIME, with no own uuid attached.
     * No answer is read here; any reply comes in through receiveLoop.
     */
    public void saveConfigOneTime(String configName, String configData) {
        if (!this.connected || outputStream == null) {
            System.err.println("[CloudConfig] Не подключён к серверу");
            return;
        }

        try {
            JsonObject packet = new JsonObject();
            packet.addProperty("type", "CLOUD_SAVE_CONFIG_ONE_TIME");
            packet.addProperty("config_name", configName);
            packet.addProperty("config", configData);

            String json = packet.toString();
            byte[] data = (json + "\n").getBytes(StandardCharsets.UTF_8);
            this.outputStream.write(data);
            this.outputStream.flush();

            System.out.println("[CloudConfig] Запрос одноразового ключа для: " + configName);
        } catch (Exception e) {
            System.err.println("[CloudConfig] Ошибка отправки: " + e.getMessage());
        }
    }

    /**
     * Identical to saveConfigOneTime except for the type, CLOUD_SAVE_CONFIG_PERMANENT.
     */
    public void saveConfigPermanent(String configName, String configData) {
        if (!this.connected || outputStream == null) {
            System.err.println("[CloudConfig] Не подключён к серверу");
            return;
        }

        try {
            JsonObject packet = new JsonObject();
            packet.addProperty("type", "CLOUD_SAVE_CONFIG_PERMANENT");
            packet.addProperty("config_name", configName);
            packet.addProperty("config", configData);

            String json = packet.toString();
            byte[] data = (json + "\n").getBytes(StandardCharsets.UTF_8);
            this.outputStream.write(data);
            this.outputStream.flush();

            System.out.println("[CloudConfig] Запрос постоянного ключа для: " + configName);
        } catch (Exception e) {
            System.err.println("[CloudConfig] Ошибка отправки: " + e.getMessage());
        }
    }

    /**
     * Unlike the other requests, this one connects on demand. With no connection it logs in using
     * the name from method_1548 and getPersistentUUID, gives up with a chat line if connect fails,
     * and otherwise pauses before sending the load request.
     */
    public void loadConfigByKey(String key) {
        if (!this.connected || outputStream == null) {
            System.out.println("[CloudConfig] Не подключён к серверу, автоматическое подключение...");

            class_310 mc = class_310.method_1551();
            // Without a method_1548 result there is no name to connect with, so the request is
            // abandoned with only a log line.
            if (mc.method_1548() == null) {
                System.err.println("[CloudConfig] Ошибка: нет сессии Minecraft");
                return;
            }

            String username = mc.method_1548().method_1676();
            String uuid = getPersistentUUID();

            boolean connected = connect(username, uuid);
            if (!connected) {
                System.err.println("[CloudConfig] Не удалось подключиться к серверу");
                if (mc.field_1724 != null) {
                    mc.field_1724.method_7353(
                            class_2561.method_30163(
                                    "§c[Cloud Config] Не удалось подключиться к серверу"),
                            false);
                }
                return;
            }

            try {
                // Blocks the calling thread for 500 ms after CONNECT has been written. An
                // interrupt cuts the pause short, but the request is still sent.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            System.out.println("[CloudConfig] Подключено, отправляем запрос...");
        }

        // Written directly, so a failure is only logged and does not disconnect.
        try {
            JsonObject packet = new JsonObject();
            packet.addProperty("type", "CLOUD_LOAD_CONFIG");
            packet.addProperty("key", key);

            String json = packet.toString();
            byte[] data = (json + "\n").getBytes(StandardCharsets.UTF_8);
            this.outputStream.write(data);
            this.outputStream.flush();

            System.out.println("[CloudConfig] Запрос загрузки конфига по ключу: " + key);
        } catch (Exception e) {
            System.err.println("[CloudConfig] Ошибка отправки: " + e.getMessage());
        }
    }

}
