// Stand-in for Minecraft's ChestBlockEntity (class_2595), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_2595 extends class_2586 implements class_1263 {
    private final class_2371<class_1799> inventory = class_2371.method_10213(27, class_1799.field_8037);
    /** The name given by /setblock's CustomName: the title of the chest's screen. */
    public class_2561 customName;

    public class_2595(class_2338 pos, class_2680 state) {
        super(pos, state);
    }

    @Override public int method_5439() { return 27; }

    @Override public class_1799 method_5438(int slot) { return inventory.get(slot); }

    /**
     * Stores the stack as given, while Minecraft's also marks the block entity dirty.
     */
    @Override public void method_5447(int slot, class_1799 stack) { inventory.set(slot, stack); }
}
