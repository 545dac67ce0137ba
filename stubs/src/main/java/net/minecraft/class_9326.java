// Stand-in for Minecraft's ComponentChanges (class_9326), so the mod runs here; only the members the mod uses: the
// components a stack sets (the stand-in's items have no default components, so a stack's changes are all of them).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import standin.game.ServerCommands;

public final class class_9326 {
    /** CODEC: {"minecraft:<component>": value, ...}, each value in the form the server's /give reads. */
    public static final Codec<class_9326> field_49589 = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_9326 input) {
            try {
                // Only text, enchantment, potion and container components can be written; any
                // other ends as an error result, where the game's codec writes every component
                // type through its own codec.
                return DataResult.success(ops.fromJava(input.values()));
            } catch (RuntimeException e) {
                return DataResult.error(e::getMessage);
            }
        }

        @Override
        public <T> DataResult<class_9326> parse(DynamicOps<T> ops, T input) {
            try {
                class_1799 scratch = new class_1799(class_1802.field_8106);
                ((Map<?, ?>) ops.toJava(input)).forEach((k, v) -> ServerCommands.component(scratch, (String) k, v, -1));
                return DataResult.success(scratch.method_57380());
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Not item components: " + input + ": " + e.getMessage());
            }
        }
    };
    final Map<class_9331<?>, Object> map;

    class_9326(Map<class_9331<?>, Object> map) {
        this.map = Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    private Map<String, Object> values() {
        Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((type, component) -> values.put(type.toString(), value(component)));
        return values;
    }

    /** A component as /give's component reader takes it back. */
    private static Object value(Object component) {
        if (component instanceof class_2561 text) return Map.of("text", text.getString());
        if (component instanceof class_9304 enchantments) return Map.of("levels", enchantments.levels());
        if (component instanceof class_1844 potion) {
            List<Object> effects = new ArrayList<>();
            for (class_1293 e : potion.method_57397()) effects.add(Map.of("id", e.method_5579().method_55840(), "duration", e.method_5584(), "amplifier", e.method_5578()));
            return Map.of("custom_effects", effects);
        }
        if (component instanceof class_9288 container) {
            List<Object> slots = new ArrayList<>();
            for (int i = 0; i < container.stacks().size(); i++) {
                class_1799 stack = container.stacks().get(i);
                if (stack.method_7960()) continue;
                Map<String, Object> item = Map.of("id", class_7923.field_41178.method_10221(stack.method_7909()).toString(), "count", stack.method_7947(),
                        "components", stack.method_57380().values());
                slots.add(Map.of("slot", i, "item", item));
            }
            return slots;
        }
        throw new IllegalArgumentException("No codec for component " + component);
    }

    @Override
    public String toString() { return "ComponentChanges" + map; }
}
