// Stand-in for Minecraft's PlayerActionC2SPacket (class_2846): item drops, releasing a used item, swapping hands.
package net.minecraft;

/**
 * Holds only an action, and apply does nothing; Minecraft's packet also carries a block position,
 * side and sequence.
 */
public record class_2846(class_2847 action) implements class_2596<class_2547> {
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() { return "PlayerActionC2SPacket action=" + action; }

    public enum class_2847 {
        DROP_ALL_ITEMS,
        DROP_ITEM,
        RELEASE_USE_ITEM,
        SWAP_ITEM_WITH_OFFHAND
    }
}
