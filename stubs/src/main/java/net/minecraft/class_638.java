// Stand-in for Minecraft's ClientWorld (class_638): the client's copy of the world, kept by the server's packets.
// Entities by id, block states and block entities by position (in chunks), time, and the scoreboard.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class class_638 extends class_1937 {
    private final class_634 field_24430;
    private final class_631 field_3701 = new class_631(this);
    private final class_269 scoreboard = new class_269();

    public class_638(class_634 networkHandler) {
        super(class_1937.field_25179);
        this.field_24430 = networkHandler;
    }

    public Iterable<class_1297> method_18112() { return entities.values(); }

    public void method_53875(class_1297 entity) {
        class_1297 old = entities.put(entity.method_5628(), entity);
        if (old != null && old != entity) old.method_31745(class_1297.class_5529.field_26999);
    }

    public void method_2945(int entityId, class_1297.class_5529 reason) {
        class_1297 entity = entities.remove(entityId);
        if (entity != null) entity.method_31745(reason);
    }

    @Override
    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 e : entities.values()) if (e instanceof class_742 p) players.add(p);
        return players;
    }

    public class_631 method_2935() { return field_3701; }

    @Override
    public boolean method_8608() { return true; }

    /** tick: one tick of the client's world: every entity (the player included), then the clock. */
    public void method_8441(BooleanSupplier shouldKeepTicking) {
        // Entities tick inside the world tick in this stub; in Minecraft the client ticks them
        // through a separate call.
        method_18116();
        time++;
        timeOfDay++;
    }

    /** tickEntities */
    public void method_18116() { tickEntities(); }

    /** The world tick under the name the client and the host agreed on; the same as method_8441 (call one of them per tick). */
    public void method_18116(BooleanSupplier shouldKeepTicking) { method_8441(shouldKeepTicking); }

    public void setTime(long time, long timeOfDay) {
        this.time = time;
        this.timeOfDay = timeOfDay;
    }

    @Override
    public class_269 method_8428() { return scoreboard; }

    @Override
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        if (except == class_310.method_1551().field_1724) {
            method_43207(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch, false, 0L);
        }
    }

    public void method_43207(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch,
                             boolean useDistance, long seed) {
        // useDistance and seed are ignored in this stub, so the sound always plays at once;
        // Minecraft delays a distant sound when useDistance is set and seeds its randomness from
        // seed.
        class_310.method_1551().method_1483().method_4873(new class_1109(sound, category, volume, pitch, x, y, z));
    }

    @Override
    public void method_8525() {
        field_24430.method_48296().method_10747(class_2561.method_43470("Quitting"));
    }
}
