// Stand-in for Minecraft's ItemEnchantmentsComponent (class_9304), so ItemStack can hold enchantments; id -> level.
package net.minecraft;

import java.util.Map;

public final class class_9304 {
    /**
     * Keyed by id string, where the game keys by enchantment registry entry.
     */
    private final Map<String, Integer> levels;

    public class_9304(Map<String, Integer> levels) {
        this.levels = Map.copyOf(levels);
    }

    public boolean method_57543() { return levels.isEmpty(); }

    public Map<String, Integer> levels() { return levels; }

    @Override
    public boolean equals(Object o) { return o instanceof class_9304 e && e.levels.equals(levels); }

    @Override
    public int hashCode() { return levels.hashCode(); }

    @Override
    public String toString() { return "ItemEnchantments{" + levels + "}"; }
}
