// Host internal: a plain registry of the stand-in game (id <-> value, in registration order).
package standin.game;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7922;

/**
 * Unlike the game's registries, this one has no raw ids and is never frozen, so entries can be
 * added at any time; a duplicate id still throws.
 */
public final class MapRegistry<T> implements class_7922<T> {
    private final class_2960 key;
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final Map<class_2960, Ref<T>> entries = new LinkedHashMap<>();

    public MapRegistry(class_2960 key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public class_6880<T> register(class_2960 id, T value) {
        if (byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        ids.put(value, id);
        Ref<T> entry = new Ref<>(id, value);
        entries.put(id, entry);
        return entry;
    }

    /** The registered entry with this id, or null. */
    public class_6880<T> entry(class_2960 id) { return entries.get(id); }

    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = ids.get(value);
        return id != null ? id : defaultId;
    }

    @Override
    public Set<class_2960> method_10235() { return Collections.unmodifiableSet(byId.keySet()); }

    @Override
    public T method_63535(class_2960 id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    @Override
    public class_2960 method_10137() { return defaultId; }

    @Override
    public String toString() { return "Registry[" + key + "]"; }

    public record Ref<T>(class_2960 id, T comp_349) implements class_6880<T> {
        @Override
        public String method_55840() { return id.toString(); }
    }
}
