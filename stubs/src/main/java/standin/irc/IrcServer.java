// Stand-in for the IRC and cloud-config server the mod's IRCClient talks to, so it runs here: in memory, on 127.0.0.1 only.
package standin.irc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One JSON object per line each way, as IRCClient speaks it. Users are
 * known by the uuid of their CONNECT and stay known (history, friends) after they leave. Requests
 * are handled one at a time under the server's lock; each connection's writes are synchronized.
 */
public final class IrcServer {
    static final class User {
        final String uuid;
        String name, tag;
        Conn conn;
        final Set<String> friends = new LinkedHashSet<>(), askedBy = new LinkedHashSet<>();

        User(String uuid) { this.uuid = uuid; }

        String display() { return tag != null ? tag : name; }
    }

    static final class Conn {
        final Socket socket;
        final OutputStream out;
        User user;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(JsonObject message) {
            try {
                out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                try { socket.close(); } catch (IOException ignored) {}
            }
        }
    }

    record Saved(String name, String config, boolean oneTime) {}

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private final Map<String, Saved> cloud = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = 25566;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[++i]);
            else { System.err.println("usage: IrcServer [--port <n>]"); System.exit(2); }
        }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("[irc-server] listening on 127.0.0.1:" + server.getLocalPort());
        IrcServer state = new IrcServer();
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> state.serve(socket), "irc-" + socket.getPort()).start();
        }
    }

    private void serve(Socket socket) {
        Conn conn = null;
        try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            socket.setTcpNoDelay(true);
            conn = new Conn(socket);
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank() && !handle(conn, line)) break;
            }
        } catch (IOException ignored) {
        } finally {
            if (conn != null) leave(conn);
        }
    }

    /** Answers one request line; false once the client said DISCONNECT. */
    private synchronized boolean handle(Conn c, String line) {
        JsonObject req;
        String type;
        try {
            req = JsonParser.parseString(line).getAsJsonObject();
            type = str(req, "type");
        } catch (RuntimeException e) {
            c.send(error("Неверный запрос: нужен JSON-объект с полем type", 400));
            return true;
        }
        try {
            if (c.user == null && !type.equals("CONNECT") && !type.equals("PING") && !type.equals("DISCONNECT") && !type.startsWith("CLOUD_")) {
                c.send(error("Сначала нужно подключиться (CONNECT)", 401));
                return true;
            }
            return dispatch(c, type, req);
        } catch (RuntimeException e) {
            c.send(error("Неверный запрос " + type + ": " + e.getMessage(), 400));
            return true;
        }
    }

    private boolean dispatch(Conn c, String type, JsonObject req) {
        User me = c.user;
        switch (type) {
            case "CONNECT" -> connect(c, req);
            case "DISCONNECT" -> { return false; }
            case "PING" -> c.send(msg("PONG", "timestamp", req.has("timestamp") ? req.get("timestamp").getAsLong() : System.currentTimeMillis()));
            case "GET_ONLINE_USERS" -> {
                JsonArray list = new JsonArray();
                for (User u : online()) list.add(msg(null, "uuid", u.uuid, "username", u.name, "status", "online"));
                c.send(msg("ONLINE_USERS_LIST", "users", list));
            }
            case "GLOBAL_MESSAGE" -> {
                String text = str(req, "message");
                JsonElement prefix = req.get("prefix");
                JsonObject out = msg("GLOBAL_MESSAGE_BROADCAST", "uuid", me.uuid, "username", me.display(), "message", text,
                        "timestamp", System.currentTimeMillis(), "prefix", prefix != null && !prefix.isJsonNull() ? prefix.getAsString() : null);
                for (User u : online()) u.conn.send(out);
            }
            case "PRIVATE_MESSAGE" -> {
                String toName = str(req, "to_username"), text = str(req, "message");
                User to = find(toName);
                if (to == null) { c.send(msg("SYSTEM_MESSAGE", "message", "Пользователь " + toName + " не найден")); break; }
                JsonObject entry = msg(null, "from_uuid", me.uuid, "from_username", me.name, "message", text, "timestamp", System.currentTimeMillis());
                history.computeIfAbsent(pair(me, to), k -> new ArrayList<>()).add(entry);
                if (to.conn != null && to != me) {
                    JsonObject out = entry.deepCopy();
                    out.addProperty("type", "PRIVATE_MESSAGE_RECEIVED");
                    to.conn.send(out);
                }
            }
            case "GET_PRIVATE_HISTORY" -> {
                String with = str(req, "with_username");
                User other = find(with);
                JsonArray list = new JsonArray();
                if (other != null) history.getOrDefault(pair(me, other), List.of()).forEach(list::add);
                c.send(msg("PRIVATE_HISTORY_RESPONSE", "with_username", with, "messages", list));
            }
            case "CHECK_TAG_UNIQUENESS" -> {
                String tag = str(req, "tag");
                boolean unique = free(tag, me);
                if (unique) me.tag = tag.equals(me.name) ? null : tag;
                c.send(msg("TAG_UNIQUENESS_RESPONSE", "tag", tag, "isUnique", unique));
            }
            case "SEARCH_USERS" -> {
                String query = str(req, "query"), q = query.toLowerCase();
                JsonArray list = new JsonArray();
                for (User u : users.values()) {
                    if (u != me && list.size() < 20 && (u.name.toLowerCase().contains(q) || u.tag != null && u.tag.toLowerCase().contains(q)))
                        list.add(msg(null, "username", u.name));
                }
                c.send(msg("SEARCH_USERS_RESPONSE", "query", query, "results", list));
            }
            case "ADD_FRIEND" -> {
                String input = str(req, "targetInput");
                User u = req.has("isUUID") && req.get("isUUID").getAsBoolean() ? users.get(input) : find(input);
                c.send(u == null ? msg("ADD_FRIEND_RESPONSE", "success", false, "message", "Пользователь " + input + " не найден")
                        : msg("ADD_FRIEND_RESPONSE", "success", true, "message", "Друг добавлен", "friendUsername", u.name));
            }
            case "GET_IRC_FRIENDS" -> c.send(friendsList(me));
            case "ADD_IRC_FRIEND" -> {
                String target = str(req, "target");
                User u = target.startsWith("@") ? find(target.substring(1)) : find(target);
                String refusal = u == null ? "Пользователь " + target + " не найден" : u == me ? "Нельзя добавить себя"
                        : me.friends.contains(u.uuid) ? u.name + " уже у вас в друзьях" : null;
                if (refusal != null) { c.send(msg("ADD_IRC_FRIEND_RESPONSE", "success", false, "message", refusal)); break; }
                u.askedBy.add(me.uuid);
                if (u.conn != null) u.conn.send(msg("FRIEND_REQUEST", "from_uuid", me.uuid, "from_username", me.name));
                c.send(msg("SYSTEM_MESSAGE", "message", "Запрос в друзья отправлен: " + u.name));
            }
            case "FRIEND_REQUEST_RESPONSE" -> {
                String fromUuid = str(req, "from_uuid");
                boolean accepted = req.get("accepted").getAsBoolean();
                User from = users.get(fromUuid);
                if (from == null || !me.askedBy.remove(fromUuid)) { c.send(error("Нет запроса в друзья от " + fromUuid, 404)); break; }
                if (!accepted) {
                    if (from.conn != null) from.conn.send(msg("ADD_IRC_FRIEND_RESPONSE", "success", false, "message", me.name + " отклонил запрос в друзья"));
                    break;
                }
                me.friends.add(from.uuid);
                from.friends.add(me.uuid);
                from.askedBy.remove(me.uuid);
                if (from.conn != null) {
                    from.conn.send(msg("ADD_IRC_FRIEND_RESPONSE", "success", true, "message", me.name + " принял запрос в друзья", "uuid", me.uuid, "username", me.name));
                    from.conn.send(friendsList(from));
                }
                c.send(friendsList(me));
            }
            case "REMOVE_IRC_FRIEND" -> {
                String target = str(req, "target");
                User u = users.containsKey(target) ? users.get(target) : find(target.startsWith("@") ? target.substring(1) : target);
                if (u == null || !me.friends.remove(u.uuid)) {
                    c.send(msg("REMOVE_IRC_FRIEND_RESPONSE", "success", false, "message", target + " нет в ваших друзьях"));
                    break;
                }
                u.friends.remove(me.uuid);
                c.send(msg("REMOVE_IRC_FRIEND_RESPONSE", "success", true, "message", u.name + " удалён из друзей", "uuid", u.uuid));
                if (u.conn != null) u.conn.send(friendsList(u));
            }
            case "CLOUD_SAVE_CONFIG_ONE_TIME", "CLOUD_SAVE_CONFIG_PERMANENT" -> {
                String name = str(req, "config_name"), config = str(req, "config");
                if (name.isBlank() || name.startsWith(".") || name.matches(".*[/\\\\:].*")) throw new IllegalArgumentException("bad config_name " + name);
                boolean oneTime = type.endsWith("ONE_TIME");
                String key;
                do {
                    StringBuilder b = new StringBuilder();
                    for (int i = 0; i < 10; i++) b.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
                    key = b.toString();
                } while (cloud.containsKey(key));
                cloud.put(key, new Saved(name, config, oneTime));
                c.send(msg("CLOUD_KEY_GENERATED", "key", key, "key_type", oneTime ? "one_time" : "permanent"));
            }
            case "CLOUD_LOAD_CONFIG" -> {
                String key = str(req, "key");
                Saved saved = cloud.get(key);
                if (saved == null) { c.send(msg("SYSTEM_MESSAGE", "message", "Конфиг с ключом " + key + " не найден")); break; }
                if (saved.oneTime()) cloud.remove(key);
                c.send(msg("CLOUD_CONFIG_LOADED", "config", saved.config(), "config_name", saved.name(), "key_type", saved.oneTime() ? "one_time" : "permanent"));
            }
            default -> c.send(error("Неизвестный тип запроса: " + type, 400));
        }
        return true;
    }

    private void connect(Conn c, JsonObject req) {
        String uuid = str(req, "uuid"), name = str(req, "username");
        if (c.user != null) { c.send(error("Уже подключён", 409)); return; }
        User u = users.remove(uuid);
        if (u == null) u = new User(uuid);
        users.put(uuid, u); // last connected last, so that find prefers it among same-named users
        u.name = name;
        String tag = req.has("customTag") ? req.get("customTag").getAsString() : null;
        u.tag = tag != null && !tag.equals(name) && free(tag, u) ? tag : null;
        if (u.conn != null) { // the same uuid again: the new connection takes over
            u.conn.user = null;
            try { u.conn.socket.close(); } catch (IOException ignored) {}
        }
        u.conn = c;
        c.user = u;
        int count = online().size();
        c.send(msg("CONNECT_SUCCESS", "message", "Добро пожаловать, " + u.display() + "!", "online_count", count));
        for (User o : online()) if (o != u) o.conn.send(msg("USER_JOINED", "uuid", u.uuid, "username", u.name, "online_count", count));
        for (String from : u.askedBy) c.send(msg("FRIEND_REQUEST", "from_uuid", from, "from_username", users.get(from).name));
        System.out.println("[irc-server] " + u.display() + " (" + uuid + ") connected, " + count + " online");
    }

    private synchronized void leave(Conn c) {
        User u = c.user;
        if (u == null || u.conn != c) return;
        u.conn = null;
        c.user = null;
        int count = online().size();
        for (User o : online()) o.conn.send(msg("USER_LEFT", "uuid", u.uuid, "username", u.name, "online_count", count));
        System.out.println("[irc-server] " + u.display() + " left, " + count + " online");
    }

    private List<User> online() {
        return users.values().stream().filter(u -> u.conn != null).toList();
    }

    /** A user by name or tag, ignoring case: an online one, else the one connected last. */
    private User find(String name) {
        User found = null;
        for (User u : users.values()) {
            if (u.name.equalsIgnoreCase(name) || u.tag != null && u.tag.equalsIgnoreCase(name)) {
                if (u.conn != null) return u;
                found = u;
            }
        }
        return found;
    }

    /** No one but {@code self} goes by this tag, as a name or a tag. */
    private boolean free(String tag, User self) {
        for (User u : users.values()) {
            if (u != self && (tag.equalsIgnoreCase(u.name) || tag.equalsIgnoreCase(u.tag))) return false;
        }
        return !tag.isBlank();
    }

    private static String pair(User a, User b) {
        return a.uuid.compareTo(b.uuid) < 0 ? a.uuid + "|" + b.uuid : b.uuid + "|" + a.uuid;
    }

    private JsonObject friendsList(User me) {
        JsonArray list = new JsonArray();
        for (String id : me.friends) {
            User f = users.get(id);
            JsonArray row = new JsonArray();
            row.add(f.uuid);
            row.add(f.name);
            row.add(f.tag != null ? f.tag : "");
            row.add(String.valueOf(f.conn != null));
            list.add(row);
        }
        return msg("IRC_FRIENDS_LIST", "friends", list);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) throw new IllegalArgumentException("missing " + key);
        return e.getAsString();
    }

    private static JsonObject error(String text, int code) {
        return msg("ERROR", "error", text, "code", code);
    }

    /** A message of this type (none if null) with these key/value pairs; null values are left out. */
    private static JsonObject msg(String type, Object... pairs) {
        JsonObject o = new JsonObject();
        if (type != null) o.addProperty("type", type);
        for (int i = 0; i < pairs.length; i += 2) {
            String k = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }
}
