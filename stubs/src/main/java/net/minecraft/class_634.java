// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634), so the mod runs here; only the members the mod uses.
package net.minecraft;

import com.mojang.authlib.GameProfile;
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

    public class_634(class_310 client, class_2535 connection, GameProfile profile) {
        this.field_3690 = client;
        this.field_45588 = connection;
        this.field_3697 = profile;
        connection.method_10763(this);
    }

    public class_2535 method_48296() { return field_45588; }

    public GameProfile method_2877() { return field_3697; }

    public class_638 method_2890() { return field_3699; }

    public void method_52787(class_2596<?> packet) { field_45588.method_10743(packet); }

    public void method_45729(String content) { method_52787(new class_2797(content)); }

    public void method_45730(String command) { method_52787(new class_7472(command)); }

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
        field_3699 = new class_638(this);
        class_746 player = new class_746(field_3690, field_3699, this);
        player.method_5838(packet.playerEntityId());
        field_3699.method_53875(player);
        field_3690.field_1687 = field_3699;
        field_3690.field_1724 = player;
        field_3690.field_1761 = new class_636(field_3690);
        addPlayerListEntry(new class_640(field_3697));
    }

    @Override
    public void method_11148(class_2663 packet) {
        class_1297 entity = packet.method_11469(field_3699);
        if (entity instanceof class_1309 living && packet.method_11470() == 3) living.method_6033(0.0F);
    }

    @Override
    public void method_43596(class_7439 packet) { field_3690.method_44714().method_44736(packet.comp_763(), packet.comp_764()); }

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

    @Override
    public void method_11132(class_2708 packet) {
        class_746 player = field_3690.field_1724;
        player.method_60949(packet.position(), packet.yaw(), packet.pitch());
        player.method_18799(class_243.field_1353);
    }
}
