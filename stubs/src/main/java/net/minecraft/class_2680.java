// Stand-in for Minecraft's BlockState (class_2680), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private static final class_265 FULL_CUBE = new class_265(new class_238(0, 0, 0, 1, 1, 1));
    private static final class_265 EMPTY = new class_265(null);
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() { return block; }

    public boolean method_26215() { return block == class_2246.field_10124; }

    /** getOutlineShape: fluids, like air, have none. */
    public class_265 method_26218(class_1922 world, class_2338 pos) {
        // Every other block gets a full cube here, unlike Minecraft, where shapes depend on the
        // block (slabs, fences, flowers), so collision also matches the full cube for all but
        // cobwebs.
        return method_26215() || block == class_2246.field_10382 || block == class_2246.field_10164 ? EMPTY : FULL_CUBE;
    }

    /** getCollisionShape: what stops movement; cobwebs are passed through. */
    public class_265 method_26220(class_1922 world, class_2338 pos) { return block == class_2246.field_10343 ? EMPTY : method_26218(world, pos); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        // Builds a new state each time, whereas Minecraft's returns a shared instance from a
        // precomputed table, so here states must be compared with equals, not ==.
        Map<class_2769<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new class_2680(block, copy);
    }

    /** The state with a property set from its names as text (facing=east), as block arguments give them; null if none fits. */
    public class_2680 with(String property, String value) {
        for (class_2769<?> p : values.keySet()) {
            if (!p.toString().equals(property)) continue;
            for (Object v : ((Enum<?>) values.get(p)).getDeclaringClass().getEnumConstants()) {
                if (v.toString().equals(value)) {
                    Map<class_2769<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
                    copy.put(p, (Comparable<?>) v);
                    return new class_2680(block, copy);
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) { return o instanceof class_2680 s && s.block == block && s.values.equals(values); }

    @Override
    public int hashCode() { return 31 * block.hashCode() + values.hashCode(); }

    @Override
    public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
