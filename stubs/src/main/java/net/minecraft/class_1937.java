// Stand-in for Minecraft's World (class_1937), so the mod runs here; only the members the mod uses.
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
        return chunk != null ? chunk : new class_2818(this, new class_1923(x, z));
    }

    @Override
    public class_2680 method_8320(class_2338 pos) { return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4).method_8320(pos); }

    @Override
    public class_2586 method_8321(class_2338 pos) { return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4).method_8321(pos); }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2818 chunk = chunks.computeIfAbsent(new class_1923(pos), p -> new class_2818(this, p));
        return !chunk.method_12010(pos, state, false).equals(state);
    }
}
