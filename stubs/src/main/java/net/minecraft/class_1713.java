// Stand-in for Minecraft's SlotActionType (class_1713), so the mod runs here; only the members the mod uses.
package net.minecraft;

public enum class_1713 {
    field_7790("PICKUP"),
    field_7794("QUICK_MOVE"),
    field_7791("SWAP"),
    field_7795("THROW");

    private final String label;

    class_1713(String label) {
        this.label = label;
    }

    @Override
    public String toString() { return label; }
}
