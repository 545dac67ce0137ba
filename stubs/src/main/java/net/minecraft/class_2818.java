// Stand-in for Minecraft's WorldChunk (class_2818): a 16x16 column of the flat world, with the blocks changed in it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2818 {
    private final class_1937 world;
    private final class_1923 pos;
    private final Map<class_2338, class_2680> blockStates = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    public class_2818(class_1937 world, class_1923 pos) {
        this.world = world;
        this.pos = pos;
    }

    public class_1923 method_12004() { return pos; }

    public Map<class_2338, class_2586> method_12214() { return blockEntities; }

    public class_2680 method_8320(class_2338 pos) { return blockStates.getOrDefault(pos, generated(pos.method_10264())); }

    /** The flat world: grass at y=63 on dirt, air above. */
    private static class_2680 generated(int y) {
        // Every y below 63 is dirt here, even below the world's bottom, where Minecraft's chunks
        // give air.
        return (y == 63 ? class_2246.field_10219 : y < 63 ? class_2246.field_10566 : class_2246.field_10124).method_9564();
    }

    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    /**
     * Always returns the previous state, even when it equals the new one, whereas Minecraft's
     * WorldChunk returns null when nothing changes.
     */
    public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) {
        class_2680 old = method_8320(pos);
        if (state.equals(generated(pos.method_10264()))) blockStates.remove(pos);
        else blockStates.put(pos, state);
        if (old.method_26204() != state.method_26204()) blockEntities.remove(pos);
        class_2586 existing = blockEntities.get(pos);
        if (existing != null) existing.method_31664(state);
        else {
            class_2586 created = state.method_26204().method_10123(pos, state);
            if (created != null) blockEntities.put(pos, created);
        }
        return old;
    }
}
