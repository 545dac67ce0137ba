// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's end of the connection. It sends what the
// player says and does, and applies what the server sends to the client's world, player, screens and chat.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.time.Instant;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class class_634 implements class_2602 {
    private final class_310 field_3690;
    private final class_2535 field_45588;
    private final GameProfile field_3697;
    private final Map<UUID, class_640> field_3693 = new LinkedHashMap<>();
    private class_638 field_3699;
    private final class_5455.class_6890 registries = new class_5455.class_6890() { };

    public class_634(class_310 client, class_2535 connection, GameProfile profile) {
        this.field_3690 = client;
        this.field_45588 = connection;
        this.field_3697 = profile;
        connection.method_10763(this);
    }

    public class_2535 method_48296() { return field_45588; }

    public GameProfile method_2877() { return field_3697; }

    public class_638 method_2890() { return field_3699; }

    /** getRegistryManager: the registries the server sent (the stand-in's are the static ones of class_7923). */
    public class_5455.class_6890 method_29091() { return registries; }

    public void method_52787(class_2596<?> packet) { field_45588.method_10743(packet); }

    /**
     * The content goes out as is; the game signs chat and attaches its acknowledgment of seen
     * messages.
     */
    public void method_45729(String content) { method_52787(new class_2797(content)); }

    public void method_45730(String command) { method_52787(new class_7472(command)); }

    /**
     * Always sends and answers true; the game answers false and sends nothing when the command has
     * arguments that need signing.
     */
    public boolean method_45731(String command) {
        method_52787(new class_7472(command));
        return true;
    }

    public class_640 method_2871(UUID uuid) { return field_3693.get(uuid); }

    public class_640 method_2874(String name) {
        for (class_640 entry : field_3693.values()) if (entry.method_2966().getName().equals(name)) return entry;
        return null;
    }

    public Collection<class_640> method_2880() { return field_3693.values(); }

    public Collection<class_640> method_45732() { return field_3693.values().stream().collect(Collectors.toList()); }

    public void addPlayerListEntry(class_640 entry) { field_3693.put(entry.method_2966().getId(), entry); }

    public void removePlayerListEntry(UUID uuid) { field_3693.remove(uuid); }

    @Override
    public void method_11120(class_2678 packet) {
        // Only the packet's entity id is used; unlike the game, which builds the world from the
        // packet's dimension and settings, this makes a fresh world and player every time.
        field_3699 = new class_638(this);
        class_746 player = new class_746(field_3690, field_3699, this);
        player.method_5838(packet.playerEntityId());
        player.field_3913 = new class_743(field_3690.field_1690);
        field_3699.method_53875(player);
        field_3690.field_1687 = field_3699;
        field_3690.field_1724 = player;
        field_3690.field_1761 = new class_636(field_3690, this);
        field_3690.method_1507(null);
    }

    @Override
    public void method_11148(class_2663 packet) {
        class_1297 entity = packet.method_11469(field_3699);
        if (entity instanceof class_1309 living) {
            // Only statuses 3, 9 and 35 of living entities do anything here; the game hands other
            // statuses to the entity's own status handler.
            switch (packet.method_11470()) {
                case 3 -> living.method_6033(0.0F);
                case 9 -> living.method_6021();
                case 35 -> field_3699.method_43207(living.method_23317(), living.method_23318(), living.method_23321(), class_3417.field_14931,
                        class_3419.field_15248, 1.0F, 1.0F, false, 0L);
                default -> { }
            }
        }
    }

    @Override
    public void method_43596(class_7439 packet) { field_3690.method_44714().method_44736(packet.comp_763(), packet.comp_764()); }

    @Override
    public void onChatMessage(class_7438 packet) {
        class_640 entry = method_2871(packet.sender());
        GameProfile sender = entry != null ? entry.method_2966() : new GameProfile(packet.sender(), packet.senderName().getString());
        class_7471 message = new class_7471(packet.sender(), class_2561.method_43470(packet.content()), Instant.now());
        field_3690.method_44714().method_45748(message, sender, new class_2556.class_7602(packet.senderName()));
    }

    @Override
    public void method_49034(class_8143 packet) {
        if (field_3699.method_8469(packet.comp_1267()) instanceof class_1309 living) {
            living.field_6254 = 10;
            living.field_6235 = 10;
            if (field_3699.method_8469(packet.comp_1269()) instanceof class_1309 attacker) living.method_6015(attacker);
        }
    }

    @Override
    public void method_11079(class_2761 packet) { field_3699.setTime(packet.method_11871(), packet.method_11873()); }

    /** The server put the player somewhere: move there, confirm, and report the position back. */
    @Override
    public void method_11132(class_2708 packet) {
        class_746 player = field_3690.field_1724;
        player.method_60949(packet.position(), packet.yaw(), packet.pitch());
        player.method_18799(class_243.field_1353);
        method_52787(new class_2793(packet.teleportId()));
        method_52787(new class_2828.class_2830(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(),
                player.method_36455(), false));
        player.movementSent();
    }

    @Override
    public void onEntitySpawn(class_2604 packet) {
        // A player missing from the player list still spawns here, named "?"; the game drops such
        // a spawn.
        class_1297 entity = packet.type() == class_1299.field_6097
                ? new class_745(field_3699, method_2871(packet.uuid()) != null ? method_2871(packet.uuid()).method_2966() : new GameProfile(packet.uuid(), "?"))
                : packet.type().method_5883(field_3699);
        if (entity == null) return;
        entity.method_5838(packet.id());
        entity.method_5826(packet.uuid());
        entity.method_60949(packet.pos(), packet.yaw(), packet.pitch());
        entity.method_18799(packet.velocity());
        field_3699.method_53875(entity);
    }

    @Override
    public void onEntitiesDestroy(class_2716 packet) {
        for (int id : packet.ids()) field_3699.method_2945(id, class_1297.class_5529.field_26999);
    }

    @Override
    public void onEntityPosition(class_2777 packet) {
        class_1297 entity = field_3699.method_8469(packet.id());
        if (entity == null || entity.isControlledHere()) return;
        entity.method_5759(packet.pos().field_1352, packet.pos().field_1351, packet.pos().field_1350, packet.yaw(), packet.pitch(), 3);
        entity.method_24830(packet.onGround());
    }

    @Override
    public void onEntityVelocityUpdate(class_2743 packet) {
        class_1297 entity = field_3699.method_8469(packet.id());
        if (entity != null) entity.method_18799(packet.velocity());
    }

    @Override
    public void onEntityTrackerUpdate(class_2739 packet) {
        class_1297 entity = field_3699.method_8469(packet.id());
        if (entity != null) entity.readTracked(packet.values());
    }

    @Override
    public void onEntityEquipmentUpdate(class_2744 packet) {
        if (field_3699.method_8469(packet.id()) instanceof class_1309 living) packet.equipment().forEach(living::method_5673);
    }

    @Override
    public void onEntityStatusEffect(class_2783 packet) {
        if (field_3699.method_8469(packet.id()) instanceof class_1309 living) living.method_37222(packet.effect(), null);
    }

    @Override
    public void onRemoveEntityStatusEffect(class_2718 packet) {
        if (field_3699.method_8469(packet.id()) instanceof class_1309 living) living.method_6016(packet.effect());
    }

    @Override
    public void onHealthUpdate(class_2749 packet) { field_3690.field_1724.updateHealth(packet.health(), packet.food(), packet.saturation()); }

    /** A slot from the server: -1 is the cursor, 0 the player's own inventory screen, else the open container. */
    @Override
    public void onScreenHandlerSlotUpdate(class_2653 packet) {
        class_746 player = field_3690.field_1724;
        if (packet.syncId() == -1) player.field_7512.method_34254(packet.stack());
        else if (packet.syncId() == 0) player.field_7498.setStackInSlot(packet.slot(), packet.stack());
        else if (packet.syncId() == player.field_7512.field_7763) player.field_7512.setStackInSlot(packet.slot(), packet.stack());
    }

    @Override
    public void onInventory(class_2649 packet) {
        class_746 player = field_3690.field_1724;
        if (packet.syncId() == 0) player.field_7498.updateSlotStacks(packet.contents(), packet.cursor());
        else if (packet.syncId() == player.field_7512.field_7763) player.field_7512.updateSlotStacks(packet.contents(), packet.cursor());
    }

    /** The server opened a container: a chest-like screen of rows x 9 slots with its title. */
    @Override
    public void onOpenScreen(class_3944 packet) {
        class_746 player = field_3690.field_1724;
        // Every container opens as a generic chest-like screen of rows x 9 slots; the game picks
        // the handler and screen from the packet's screen type.
        class_1707 handler = new class_1707(packet.syncId(), player.method_31548(), new class_1277(packet.rows() * 9), packet.rows());
        player.field_7512 = handler;
        field_3690.method_1507(new class_476(handler, player.method_31548(), packet.title()));
    }

    @Override
    public void onCloseScreen(class_2645 packet) { field_3690.field_1724.method_3137(); }

    @Override
    public void onCooldownUpdate(class_2748 packet) {
        class_1796 cooldowns = field_3690.field_1724.method_7357();
        if (packet.duration() == 0) cooldowns.field_8024.remove(packet.group());
        else cooldowns.method_7906(packet.group(), packet.duration());
    }

    @Override
    public void onBlockUpdate(class_2626 packet) { field_3699.method_8652(packet.pos(), packet.state(), 19); }

    /**
     * Only additions are applied; the game's other actions, such as latency, game mode or display
     * name updates, are not.
     */
    @Override
    public void onPlayerList(class_2703 packet) { packet.added().forEach(profile -> addPlayerListEntry(new class_640(profile))); }

    @Override
    public void onPlayerRemove(class_7828 packet) { packet.ids().forEach(this::removePlayerListEntry); }
}
