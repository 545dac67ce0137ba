// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the integrated server, either the client's player
// (moved by its client, told of its cooldowns and teleports) or one the stand-in made up with /summon minecraft:player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
    private final boolean connected;

    public class_3222(class_3218 world, GameProfile profile, boolean connected) {
        super(world, profile);
        this.connected = connected;
    }

    /** Whether this is the client's own player. */
    public boolean connected() { return connected; }

    private class_3218 serverWorld() { return (class_3218) method_37908(); }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!connected || !method_5805()) return;
        class_238 b = method_5829();
        class_238 reach = new class_238(b.field_1323 - 1, b.field_1322 - 0.5, b.field_1321 - 1, b.field_1320 + 1, b.field_1325 + 0.5, b.field_1324 + 1);
        for (class_1542 item : method_37908().method_8390(class_1542.class, reach, e -> true)) item.method_5694(this);
    }

    /** The client moves its own player; the made-up ones fall and get knocked about here. */
    @Override
    public void method_6007() {
        if (!connected) super.method_6007();
    }

    @Override
    protected class_1796 method_7265() {
        return new class_1796() {
            @Override
            protected void onCooldownUpdate(class_2960 group, int duration) {
                if (connected) serverWorld().server().send(new class_2748(group, duration));
            }
        };
    }

    @Override
    public void requestTeleport(double x, double y, double z) {
        if (connected) serverWorld().server().teleport(x, y, z, method_36454(), method_36455());
        else super.requestTeleport(x, y, z);
    }

    /** onDeath: as the game, every player's death is told in chat. */
    @Override
    public void method_6078(class_1282 source) {
        // Only three wordings here; the game builds the message from the damage type and recent
        // hurts, and broadcasts it only while the showDeathMessages rule is on.
        String name = method_5477().getString();
        class_1297 by = source.method_5529();
        serverWorld().server().broadcast(class_2561.method_43470(source.bypassesInvulnerability() ? name + " was killed"
                : by != null ? name + " was slain by " + by.method_5477().getString() : name + " died"));
        super.method_6078(source);
    }

    /** The client's player stays dead in the world until it asks to respawn. */
    @Override
    protected void method_6108() {
        if (connected) field_6213++;
        else super.method_6108();
    }
}
