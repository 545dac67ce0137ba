// The stand-in integrated server: singleplayer's server side, in-process. It holds the flat world and the player's
// server-side twin, answers the player's packets as a server would, runs commands (ServerCommands), and keeps the
// client in step each tick: entities, inventory, health, time. Started with --quickPlayMultiplayer, it is the server the
// client joined instead (the client is then not in singleplayer).
package standin.game;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.*;

/**
 * Unlike the game's integrated server, which ticks on its own thread, this one runs each server
 * tick inside the client's tick, through tick().
 */
public final class IntegratedServer {
    private static IntegratedServer instance;
    private final class_2535 connection;
    final class_3218 world;
    final class_3222 player;
    private final ServerCommands commands = new ServerCommands(this);
    private final Queue<class_2596<?>> inbound = new ConcurrentLinkedQueue<>();
    private final List<class_2596<?>> outbound = new ArrayList<>();
    private final Map<Integer, Tracked> tracked = new HashMap<>();
    private int ticks, lastTeleport, pendingTeleport = -1, lastSyncId;
    private boolean menu;
    private float sentHealth = -1.0F, sentSaturation;
    private int sentFood;

    /** What the client was last told of an entity. */
    private static final class Tracked {
        UUID uuid;
        boolean player;
        class_243 pos, velocity;
        float yaw, pitch;
        boolean onGround;
        Map<String, Object> data;
        Map<class_1304, class_1799> equipment;
    }

    /** Called once when the game starts: connects the client and joins it to the flat world (a server's, if the client has a server entry). */
    public static void start(class_310 client) {
        class_320 session = client.method_1548();
        String name = session.method_1676();
        UUID id = session.method_44717() != null ? session.method_44717() : offlineUuid(name);
        GameProfile profile = new GameProfile(id, name);
        class_2535 connection = new class_2535(new LocalAddress("integrated"));
        new class_634(client, connection, profile);
        client.setIntegratedServerRunning(client.method_1558() == null);
        instance = new IntegratedServer(connection, profile);
    }

    /** Called by the client once per tick, before its world ticks: one server tick, then its packets delivered (none after the client disconnected). */
    public static void tick() {
        if (instance != null) instance.run();
    }

    static UUID offlineUuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    private IntegratedServer(class_2535 connection, GameProfile profile) {
        this.connection = connection;
        world = new class_3218(this);
        player = new class_3222(world, profile, true);
        player.method_5838(1);
        world.method_8649(player);
        connection.setOutbound(inbound::add);
        send(new class_2678(1));
        send(new class_2703(List.of(profile)));
        teleport(0.0, 64.0, 0.0, 0.0F, 0.0F);
        send(new class_2761(world.method_8510(), world.method_8532()));
        player.field_7498.syncHandler = this::send;
        player.field_7498.method_34252();
        track();
        syncPlayer();
        flush();
    }

    private void run() {
        if (!connection.method_10758()) {
            instance = null;
            return;
        }
        for (class_2596<?> packet; (packet = inbound.poll()) != null; ) handle(packet);
        world.tick();
        if (++ticks % 20 == 0) send(new class_2761(world.method_8510(), world.method_8532()));
        track();
        syncPlayer();
        flush();
    }

    public void send(class_2596<?> packet) { outbound.add(packet); }

    /** A system chat line to the player (command feedback, deaths, /say). */
    public void broadcast(class_2561 text) { send(new class_7439(text, false)); }

    /** A player's chat, as the server relays it: "<Name> text" through the client's player-chat path. */
    void chat(class_1657 sender, String text) { send(new class_7438(sender.method_5667(), text, sender.method_5477())); }

    /** Moves the client's player; its moves count again once the client confirms. */
    public void teleport(double x, double y, double z, float yaw, float pitch) {
        player.method_60949(new class_243(x, y, z), yaw, pitch);
        pendingTeleport = ++lastTeleport;
        send(new class_2708(pendingTeleport, new class_243(x, y, z), yaw, pitch));
    }

    private void flush() {
        List<class_2596<?>> packets = List.copyOf(outbound);
        outbound.clear();
        for (class_2596<?> packet : packets) class_2535.method_10759(packet, connection.method_10744());
    }

    private void handle(class_2596<?> packet) {
        switch (packet) {
            case class_2797 p -> chat(player, p.comp_945());
            case class_7472 p -> commands.run(player, p.comp_808());
            case class_2868 p -> {
                if (p.method_12442() >= 0 && p.method_12442() < 9) player.method_31548().field_7545 = p.method_12442();
            }
            case class_2813 p -> {
                class_1703 handler = player.field_7512;
                if (p.syncId() != handler.field_7763) return;
                if (!menu) handler.method_7593(p.slot(), p.button(), p.action(), player);
                handler.clientPredicted(p.modified(), p.cursor());
            }
            case class_2815 p -> {
                if (p.syncId() == player.field_7512.field_7763) closeScreen();
            }
            case class_2824 p -> {
                class_1297 target = world.method_8469(p.entityId());
                if (target != null && target != player && player.method_5805() && player.method_5858(target) < 36.0) player.method_7324(target);
            }
            case class_2885 p -> useBlock(p.hit().method_17777());
            case class_2886 p -> {
                class_1799 stack = player.method_5998(p.hand());
                if (!player.method_5805() || stack.method_7960() || player.method_7357().method_7904(stack)) return;
                // A compass opens the world menu here; in the game, using a compass in the air
                // does nothing.
                if (stack.method_31574(class_1802.field_8251)) openWorldMenu();
                else stack.method_7909().method_7836(world, player, p.hand());
            }
            case class_2846 p -> {
                switch (p.action()) {
                    case DROP_ITEM, DROP_ALL_ITEMS -> player.method_7290(p.action() == class_2846.class_2847.DROP_ALL_ITEMS);
                    case RELEASE_USE_ITEM -> player.method_6075();
                    case SWAP_ITEM_WITH_OFFHAND -> {
                        class_1799 offhand = player.method_6079();
                        player.method_6122(class_1268.field_5810, player.method_6047());
                        player.method_6122(class_1268.field_5808, offhand);
                    }
                }
            }
            case class_2828 p -> move(p);
            case class_2851 p -> player.method_5660(p.input().comp_3164());
            case class_2848 p -> player.method_5728(p.mode() == class_2848.class_2849.START_SPRINTING);
            case class_2793 p -> {
                if (p.teleportId() == pendingTeleport) pendingTeleport = -1;
            }
            case class_2799 p -> respawn();
            default -> {
            }
        }
    }

    /** The client moved its player: taken as it is, unless it moved more than 10 blocks in a tick (then sent back). */
    private void move(class_2828 p) {
        // While a teleport is unconfirmed, every move is dropped; otherwise the client's position
        // is taken without the collision check by which the game also rejects moves into blocks.
        if (pendingTeleport >= 0 || !player.method_5805()) return;
        if (p.changePosition) {
            double dx = p.x - player.method_23317(), dy = p.y - player.method_23318(), dz = p.z - player.method_23321();
            if (dx * dx + dy * dy + dz * dz > 100.0) {
                teleport(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
                return;
            }
            if (p.onGround) player.field_6017 = 0.0F;
            else if (dy < 0) player.field_6017 -= (float) dy;
            player.method_5814(p.x, p.y, p.z);
        }
        if (p.changeLook) {
            player.method_36456(p.yaw);
            player.method_36457(p.pitch);
        }
        player.method_24830(p.onGround);
    }

    private void respawn() {
        if (!player.method_29504()) return;
        player.revive();
        player.method_6012();
        player.method_7344().method_7580(20);
        player.method_7344().method_7581(5.0F);
        player.field_6017 = 0.0F;
        // Respawn always puts the player at 0, 64, 0; the game uses the world spawn or the
        // player's respawn point.
        teleport(0.0, 64.0, 0.0, 0.0F, 0.0F);
    }

    /** Using a chest opens it (both halves of a double chest), unless sneaking with something in hand. */
    private void useBlock(class_2338 pos) {
        // There is no check for a blocked chest: the game keeps a chest shut under a solid block
        // or a sitting cat.
        if (!player.method_5805() || !(world.method_8321(pos) instanceof class_2595 chest)) return;
        // When sneaking with an item, the game tries the item's own use on the block instead; here
        // nothing happens.
        if (player.method_5715() && !(player.method_6047().method_7960() && player.method_6079().method_7960())) return;
        class_2680 state = world.method_8320(pos);
        class_2745 type = state.method_11654(class_2281.field_10770);
        class_2595 other = null;
        if (type != class_2745.field_12569) {
            class_2350 facing = state.method_11654(class_2281.field_10768);
            class_2338 at = pos.method_10093(type == class_2745.field_12574 ? facing.method_10170() : facing.method_10160());
            if (world.method_8321(at) instanceof class_2595 o && o.method_11010().method_11654(class_2281.field_10770) == opposite(type)) other = o;
        }
        if (other == null) {
            openMenu(chest, 3, chest.customName != null ? chest.customName : class_2561.method_43470("Chest"), false);
            return;
        }
        class_2595 first = type == class_2745.field_12571 ? chest : other, second = first == chest ? other : chest;
        class_2561 title = first.customName != null ? first.customName : second.customName != null ? second.customName : class_2561.method_43470("Large Chest");
        openMenu(new class_1263() {
            @Override public int method_5439() { return 54; }

            @Override public class_1799 method_5438(int slot) { return slot < 27 ? first.method_5438(slot) : second.method_5438(slot - 27); }

            @Override public void method_5447(int slot, class_1799 stack) {
                if (slot < 27) first.method_5447(slot, stack);
                else second.method_5447(slot - 27, stack);
            }
        }, 6, title, false);
    }

    private static class_2745 opposite(class_2745 type) { return type == class_2745.field_12574 ? class_2745.field_12571 : class_2745.field_12574; }

    /**
     * Using a compass opens the world selection of a ReallyWorld-style hub ("Выбор мира", heads "Гриф #1".."Гриф #45"),
     * as that server's plugin does; clicks in it change nothing.
     */
    private void openWorldMenu() {
        class_1277 heads = new class_1277(54);
        for (int i = 0; i < 45; i++) {
            class_1799 head = new class_1799(class_1802.field_8575);
            head.method_57379(class_9334.field_49631, class_2561.method_43470("Гриф #" + (i + 1)));
            heads.method_5447(i, head);
        }
        openMenu(heads, 6, class_2561.method_43470("Выбор мира"), true);
    }

    /** Opens a container screen of rows x 9 slots on the client; a menu's clicks are refused (the client is corrected). */
    void openMenu(class_1263 inventory, int rows, class_2561 title, boolean menu) {
        if (player.field_7512 != player.field_7498) {
            send(new class_2645(player.field_7512.field_7763));
            closeScreen();
        }
        lastSyncId = lastSyncId % 100 + 1;
        class_1707 handler = new class_1707(lastSyncId, player.method_31548(), inventory, rows);
        handler.syncHandler = this::send;
        player.field_7512 = handler;
        this.menu = menu;
        send(new class_3944(lastSyncId, rows, title));
        handler.method_34252();
    }

    private void closeScreen() {
        player.method_7346();
        menu = false;
    }

    /** Sends the client what changed about each entity since the last tick, its spawn and its removal. */
    private void track() {
        Map<Integer, Tracked> present = new HashMap<>();
        // Every entity in the world is sent, whatever its distance; the game tracks only entities
        // within their tracking range of the player.
        for (class_1297 e : world.entities()) {
            int id = e.method_5628();
            Tracked t = tracked.remove(id);
            boolean self = e == player;
            if (t == null) {
                t = new Tracked();
                t.uuid = e.method_5667();
                t.player = e instanceof class_3222;
                if (!self) {
                    if (e instanceof class_3222 p) send(new class_2703(List.of(p.method_7334())));
                    send(new class_2604(id, e.method_5667(), e.method_5864(), e.method_19538(), e.method_36454(), e.method_36455(), e.method_18798()));
                    if (e instanceof class_1309 living) for (class_1293 effect : living.method_6026()) send(new class_2783(id, effect));
                    t.pos = e.method_19538();
                    t.yaw = e.method_36454();
                    t.pitch = e.method_36455();
                    t.velocity = e.method_18798();
                }
            }
            present.put(id, t);
            if (self) {
                if (player.velocityModified) {
                    send(new class_2743(id, player.method_18798()));
                    player.velocityModified = false;
                    player.method_18799(class_243.field_1353);
                }
            } else {
                if (!e.method_19538().equals(t.pos) || e.method_36454() != t.yaw || e.method_36455() != t.pitch || e.method_24828() != t.onGround) {
                    t.pos = e.method_19538();
                    t.yaw = e.method_36454();
                    t.pitch = e.method_36455();
                    t.onGround = e.method_24828();
                    // Positions go out as absolute updates on every change, where the game mostly
                    // sends relative moves.
                    send(new class_2777(id, t.pos, t.yaw, t.pitch, t.onGround));
                }
                if (e.method_18798().method_1025(t.velocity) > 1.0E-7) {
                    t.velocity = e.method_18798();
                    send(new class_2743(id, t.velocity));
                }
                if (e instanceof class_1309 living) {
                    Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
                    for (class_1304 slot : class_1304.values()) equipment.put(slot, living.method_6118(slot));
                    if (!same(equipment, t.equipment)) {
                        class_2744 update = new class_2744(id, equipment);
                        t.equipment = update.equipment();
                        send(update);
                    }
                }
            }
            Map<String, Object> data = new HashMap<>();
            e.writeTracked(data);
            if (!same(data, t.data)) {
                class_2739 update = new class_2739(id, data);
                t.data = update.values();
                send(update);
            }
        }
        if (!tracked.isEmpty()) {
            send(new class_2716(List.copyOf(tracked.keySet())));
            List<UUID> players = tracked.values().stream().filter(t -> t.player).map(t -> t.uuid).toList();
            if (!players.isEmpty()) send(new class_7828(players));
        }
        tracked.clear();
        tracked.putAll(present);
    }

    private static boolean same(Map<?, ?> a, Map<?, ?> b) {
        if (b == null || a.size() != b.size()) return false;
        for (Map.Entry<?, ?> entry : a.entrySet()) {
            Object x = entry.getValue(), y = b.get(entry.getKey());
            if (x instanceof class_1799 s ? !(y instanceof class_1799 o && class_1799.method_7973(s, o)) : !Objects.equals(x, y)) return false;
        }
        return true;
    }

    /** The player's inventory and open container, then health and hunger. */
    private void syncPlayer() {
        player.field_7498.method_7623();
        if (player.field_7512 != player.field_7498) player.field_7512.method_7623();
        class_1702 hunger = player.method_7344();
        // Any saturation change triggers an update here; the game resends saturation only when it
        // turns zero or stops being zero, besides health and food changes.
        if (player.method_6032() != sentHealth || hunger.method_7586() != sentFood || hunger.method_7589() != sentSaturation) {
            sentHealth = player.method_6032();
            sentFood = hunger.method_7586();
            sentSaturation = hunger.method_7589();
            send(new class_2749(sentHealth, sentFood, sentSaturation));
        }
    }
}
