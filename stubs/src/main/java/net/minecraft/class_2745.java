// Stand-in for Minecraft's ChestType (class_2745), so the mod runs here; only the members the mod uses.
package net.minecraft;

public enum class_2745 {
    field_12569("single"),
    field_12574("left"),
    field_12571("right");

    private final String name;

    class_2745(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
