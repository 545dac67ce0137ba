// Stand-in for Minecraft's Block (class_2248), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2248 {
    private final class_2680 defaultState;

    public class_2248(Map<class_2769<?>, Comparable<?>> defaults) {
        this.defaultState = new class_2680(this, new LinkedHashMap<>(defaults));
    }

    public class_2248() {
        this(Map.of());
    }

    /** The block an item places: block items share their block's id, other items give air. */
    public static class_2248 method_9503(class_1792 item) {
        // Minecraft instead checks whether the item is a block item and otherwise gives air.
        return class_7923.field_41175.method_63535(class_7923.field_41178.method_10221(item));
    }

    public class_2680 method_9564() { return defaultState; }

    /** The block entity this block keeps at a position, or null for blocks without one. */
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return null; }

    @Override
    public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
