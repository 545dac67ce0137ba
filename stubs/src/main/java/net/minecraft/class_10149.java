// Stand-in for Minecraft's Defines (class_10149), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.Map;
import java.util.Set;

public record class_10149(Map<String, String> values, Set<String> flags) {
    public static final class_10149 field_53930 = new class_10149(Map.of(), Set.of());
}
