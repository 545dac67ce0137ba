// Stand-in for Minecraft's PotionContentsComponent (class_1844), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.List;

/**
 * Holds only an effect list, with no potion or color.
 */
public final class class_1844 {
    private final List<class_1293> effects;

    public class_1844(List<class_1293> effects) {
        this.effects = List.copyOf(effects);
    }

    public Iterable<class_1293> method_57397() { return effects; }

    @Override
    public String toString() { return "PotionContents" + effects; }
}
