// Stand-in for Minecraft's ItemCooldownManager (class_1796): per-item cooldowns counted in ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    public final Map<class_2960, class_1797> field_8024 = new HashMap<>();
    public int field_8025;

    /**
     * This stub always groups by item id; the game uses the stack's own cooldown group when the
     * stack has one.
     */
    public class_2960 method_62836(class_1799 stack) { return class_7923.field_41178.method_10221(stack.method_7909()); }

    public boolean method_7904(class_1799 stack) { return method_7905(stack, 0.0F) > 0.0F; }

    public float method_7905(class_1799 stack, float tickDelta) {
        class_1797 entry = field_8024.get(method_62836(stack));
        if (entry == null) return 0.0F;
        float total = entry.comp_3084() - entry.comp_3083();
        float left = entry.comp_3084() - (field_8025 + tickDelta);
        return class_3532.method_15363(left / total, 0.0F, 1.0F);
    }

    public void method_62835(class_1799 stack, int duration) { method_7906(method_62836(stack), duration); }

    public void method_7906(class_2960 group, int duration) {
        field_8024.put(group, new class_1797(field_8025, field_8025 + duration));
        onCooldownUpdate(group, duration);
    }

    /** The server's player tells its client here. */
    protected void onCooldownUpdate(class_2960 group, int duration) {
    }

    public void method_7903() {
        field_8025++;
        // Expired entries go silently here, while the game calls onCooldownUpdate for each one so
        // the client learns it is over.
        field_8024.values().removeIf(e -> e.comp_3084() <= field_8025);
    }

    public record class_1797(int comp_3083, int comp_3084) {
    }
}
