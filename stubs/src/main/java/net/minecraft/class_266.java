// Stand-in for Minecraft's ScoreboardObjective (class_266), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_266 {
    private final String name;
    private final class_2561 displayName;

    /**
     * Has no criterion or render type, unlike Minecraft's.
     */
    public class_266(String name, class_2561 displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String method_1113() { return name; }

    public class_2561 method_1114() { return displayName; }
}
