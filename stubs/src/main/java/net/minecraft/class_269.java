// Stand-in for Minecraft's Scoreboard (class_269), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class class_269 {
    private final Map<class_8646, class_266> objectiveSlots = new EnumMap<>(class_8646.class);
    private final Map<String, Map<class_266, int[]>> scores = new HashMap<>();

    public class_266 method_1189(class_8646 slot) { return objectiveSlots.get(slot); }

    public void method_1158(class_8646 slot, class_266 objective) { objectiveSlots.put(slot, objective); }

    public class_9014 method_1180(class_9015 holder, class_266 objective) {
        int[] score = scores.computeIfAbsent(holder.method_5820(), k -> new HashMap<>()).computeIfAbsent(objective, k -> new int[1]);
        return new class_9014() {
            @Override public int method_55409() { return score[0]; }

            // Only stores the value; unlike the game, the scoreboard is not told that the score
            // changed.
            @Override public void method_55410(int value) { score[0] = value; }
        };
    }
}
