// Stand-in for Minecraft's ServerWorld (class_3218): the integrated server's copy of the flat world; what happens in it
// that the client must know (entity events, hurts, effects, block changes) goes to the client as packets.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import standin.game.IntegratedServer;

public class class_3218 extends class_1937 {
    private final IntegratedServer server;
    private final class_269 scoreboard = new class_269();

    public class_3218(IntegratedServer server) {
        super(class_1937.field_25179);
        this.server = server;
    }

    public IntegratedServer server() { return server; }

    @Override
    public boolean method_8608() { return false; }

    /** One server tick: the clock, then every entity; the removed ones leave the world. */
    public void tick() {
        // timeOfDay always advances here, while the game advances it only while the
        // doDaylightCycle rule is on.
        time++;
        timeOfDay++;
        tickEntities();
        entities.values().removeIf(class_1297::method_31481);
    }

    public Collection<class_1297> entities() { return entities.values(); }

    public void setTimeOfDay(long timeOfDay) { this.timeOfDay = timeOfDay; }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : entities.values()) if (e instanceof class_3222 p) players.add(p);
        return players;
    }

    @Override
    public class_269 method_8428() { return scoreboard; }

    /**
     * An empty body: no sound reaches the client, while the game sends sound packets to nearby
     * players.
     */
    @Override
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    @Override
    public void method_8421(class_1297 entity, byte status) { server.send(new class_2663(entity, status)); }

    @Override
    public void sendEntityDamage(class_1297 entity, class_1282 source) {
        class_1297 by = source.method_5529();
        server.send(new class_8143(entity.method_5628(), by == null ? -1 : by.method_5628()));
    }

    @Override
    public void onEffectChanged(class_1309 entity, class_6880<class_1291> type, class_1293 effect) {
        server.send(effect == null ? new class_2718(entity.method_5628(), type) : new class_2783(entity.method_5628(), effect));
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        boolean changed = super.method_8652(pos, state, flags);
        if (changed) server.send(new class_2626(pos, state));
        return changed;
    }
}
