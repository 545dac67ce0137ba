// Stand-in for Minecraft's SoundCategory (class_3419), so the mod runs here; only the members the mod uses.
package net.minecraft;

public enum class_3419 {
    field_15250("master"),
    field_15248("players");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    public String method_14840() { return name; }
}
