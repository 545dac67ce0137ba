// Stand-in for Minecraft's World (class_1937): entities by id, the flat world's blocks and block entities (in chunks), and time.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 =
            class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("dimension")), class_2960.method_60656("overworld"));
    protected final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final Map<class_1923, class_2818> chunks = new HashMap<>();
    private final class_5321<class_1937> registryKey;
    protected long time;
    protected long timeOfDay;

    protected class_1937(class_5321<class_1937> registryKey) {
        this.registryKey = registryKey;
    }

    public class_5321<class_1937> method_27983() { return registryKey; }

    /** isClient: true for the client's copy of the world, false for the server's. */
    public abstract boolean method_8608();

    /** spawnEntity: adds an entity to the world. */
    public boolean method_8649(class_1297 entity) {
        // Always stores the entity and returns true, and replaces any entity with the same id;
        // Minecraft's server world can refuse an entity.
        entities.put(entity.method_5628(), entity);
        return true;
    }

    /** sendEntityStatus: the server tells clients about an entity event (3 death, 9 item used up, 35 totem); the client does nothing. */
    public void method_8421(class_1297 entity, byte status) {
    }

    /** The server tells clients an entity was hurt, and by whom. */
    public void sendEntityDamage(class_1297 entity, class_1282 source) {
    }

    /** The server tells clients an effect of a living entity was added (effect) or removed (null). */
    public void onEffectChanged(class_1309 entity, class_6880<class_1291> type, class_1293 effect) {
    }

    /** Boxes of the blocks that stop movement inside the given box. */
    public List<class_238> blockBoxes(class_238 box) {
        List<class_238> boxes = new ArrayList<>();
        for (int x = (int) Math.floor(box.field_1323); x < Math.ceil(box.field_1320); x++) {
            for (int y = (int) Math.floor(box.field_1322); y < Math.ceil(box.field_1325); y++) {
                for (int z = (int) Math.floor(box.field_1321); z < Math.ceil(box.field_1324); z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (!method_8320(pos).method_26220(this, pos).method_1110()) boxes.add(new class_238(x, y, z, x + 1, y + 1, z + 1));
                }
            }
        }
        return boxes;
    }

    public class_1297 method_8469(int id) { return entities.get(id); }

    public abstract List<? extends class_1657> method_18456();

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (type.isInstance(e) && e.method_5829().method_994(box) && predicate.test(type.cast(e))) list.add(type.cast(e));
        }
        return list;
    }

    public abstract class_269 method_8428();

    public abstract void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch);

    public void method_8525() {
    }

    public long method_8510() { return time; }

    public long method_8532() { return timeOfDay; }

    boolean hasChunk(int x, int z) { return chunks.containsKey(new class_1923(x, z)); }

    public class_2818 method_8497(int x, int z) {
        class_2818 chunk = chunks.get(new class_1923(x, z));
        // An absent chunk comes back as a new one that is never stored, so writes to it are lost;
        // Minecraft loads or generates the chunk and keeps it.
        return chunk != null ? chunk : new class_2818(this, new class_1923(x, z));
    }

    @Override
    public class_2680 method_8320(class_2338 pos) { return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4).method_8320(pos); }

    @Override
    public class_2586 method_8321(class_2338 pos) { return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4).method_8321(pos); }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // flags is ignored, so no neighbor updates or client sync follow as they do in Minecraft.
        class_2818 chunk = chunks.computeIfAbsent(new class_1923(pos), p -> new class_2818(this, p));
        return !chunk.method_12010(pos, state, false).equals(state);
    }

    /** Runs one tick of every entity in the world (entities added meanwhile wait for the next tick). */
    public void tickEntities() {
        for (class_1297 entity : List.copyOf(entities.values())) {
            if (!entity.method_31481() && !entity.method_5765()) entity.method_5773();
        }
    }
}
