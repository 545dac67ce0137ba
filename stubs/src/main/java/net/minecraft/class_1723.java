// Stand-in for Minecraft's PlayerScreenHandler (class_1723), so the mod runs here; only the members the mod uses.
// Slots as in the game: 0 crafting result, 1-4 crafting grid, 5-8 armor (head..feet), 9-35 main, 36-44 hotbar, 45 offhand.
package net.minecraft;

public class class_1723 extends class_1703 {
    /**
     * No recipe is ever matched, so unlike the game the result slot never fills from the grid.
     */
    private final class_1277 craftingResult = new class_1277(1);
    private final class_1277 craftingInput = new class_1277(4);

    public class_1723(class_1661 inventory) {
        super(0);
        method_7621(new class_1735(craftingResult, 0, 154, 28));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(craftingInput, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 27; i++) method_7621(new class_1735(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
        method_7621(new class_1735(inventory, 40, 77, 62));
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1735 slot = method_7611(slotIndex);
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) return class_1799.field_8037;
        class_1799 original = stack.method_7972();
        boolean moved;
        if (slotIndex >= 9 && slotIndex < 36) moved = method_7616(stack, 36, 45, false);
        else if (slotIndex >= 36 && slotIndex < 45) moved = method_7616(stack, 9, 36, false);
        else moved = method_7616(stack, 9, 45, false);
        if (!moved) return class_1799.field_8037;
        if (stack.method_7960()) slot.method_7673(class_1799.field_8037);
        return original;
    }
}
