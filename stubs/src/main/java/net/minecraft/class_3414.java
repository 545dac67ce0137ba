// Stand-in for Minecraft's SoundEvent (class_3414), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.Optional;

public record class_3414(class_2960 comp_3319, Optional<Float> comp_3320) {
    public static class_3414 method_47908(class_2960 id) { return new class_3414(id, Optional.empty()); }
}
