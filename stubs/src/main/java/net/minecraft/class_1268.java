// Stand-in for Minecraft's Hand (class_1268), so the mod runs here; only the members the mod uses.
package net.minecraft;

public enum class_1268 {
    field_5808("MAIN_HAND"),
    field_5810("OFF_HAND");

    private final String label;

    class_1268(String label) {
        this.label = label;
    }

    @Override
    public String toString() { return label; }
}
