// Stand-in for Minecraft's ScreenHandler (class_1703), so the mod runs here; only the members the mod uses.
// Slot clicks change the slots and the cursor stack here as the game's client-side prediction does.
package net.minecraft;

public class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    public final int field_7763;
    private class_1799 cursorStack = class_1799.field_8037;

    public class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    public class_1735 method_7611(int index) { return field_7761.get(index); }

    public class_1799 method_34255() { return cursorStack; }

    public void method_34254(class_1799 stack) { this.cursorStack = stack; }

    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        switch (actionType) {
            case field_7790 -> pickup(slotIndex, button);
            case field_7794 -> {
                if (slotIndex >= 0) method_7601(player, slotIndex);
            }
            case field_7791 -> {
                if (slotIndex < 0) return;
                class_1735 slot = method_7611(slotIndex);
                class_1661 inv = player.method_31548();
                class_1799 other = inv.method_5438(button);
                inv.method_5447(button, slot.method_7677());
                slot.method_7673(other);
            }
            case field_7795 -> {
                if (slotIndex < 0 || !cursorStack.method_7960()) return;
                class_1735 slot = method_7611(slotIndex);
                slot.field_7871.method_5434(slot.method_34266(), button == 0 ? 1 : slot.method_7677().method_7947());
                if (slot.method_7677().method_7960()) slot.method_7673(class_1799.field_8037);
            }
        }
    }

    private void pickup(int slotIndex, int button) {
        if (slotIndex == -999) {
            if (!cursorStack.method_7960()) {
                if (button == 0) cursorStack = class_1799.field_8037;
                else cursorStack.method_7934(1);
            }
            return;
        }
        if (slotIndex < 0) return;
        class_1735 slot = method_7611(slotIndex);
        class_1799 inSlot = slot.method_7677();
        if (inSlot.method_7960() && !cursorStack.method_7960()) {
            slot.method_7673(cursorStack.method_7971(button == 0 ? cursorStack.method_7947() : 1));
        } else if (!inSlot.method_7960() && cursorStack.method_7960()) {
            int take = button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2;
            cursorStack = inSlot.method_7971(take);
            if (inSlot.method_7960()) slot.method_7673(class_1799.field_8037);
        } else if (!inSlot.method_7960()) {
            if (class_1799.method_31577(inSlot, cursorStack)) {
                int moved = Math.min(button == 0 ? cursorStack.method_7947() : 1, inSlot.method_7914() - inSlot.method_7947());
                inSlot.method_7933(moved);
                cursorStack.method_7934(moved);
            } else {
                slot.method_7673(cursorStack);
                cursorStack = inSlot;
            }
        }
        if (cursorStack.method_7960()) cursorStack = class_1799.field_8037;
    }

    /** Moves a slot's stack to the other part of the screen (container <-> player inventory). */
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1735 slot = method_7611(slotIndex);
        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) return class_1799.field_8037;
        class_1799 original = stack.method_7972();
        int containerEnd = 0;
        while (containerEnd < field_7761.size() && !(method_7611(containerEnd).field_7871 instanceof class_1661)) containerEnd++;
        boolean moved = slotIndex < containerEnd
                ? method_7616(stack, containerEnd, field_7761.size(), true)
                : method_7616(stack, 0, containerEnd, false);
        if (!moved) return class_1799.field_8037;
        if (stack.method_7960()) slot.method_7673(class_1799.field_8037);
        return original;
    }

    /** Puts as much of the stack as fits into slots [start, end), first onto equal stacks, then into empty slots. */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        int before = stack.method_7947();
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int n = 0; n < end - start && !stack.method_7960(); n++) {
                class_1735 slot = method_7611(fromLast ? end - 1 - n : start + n);
                class_1799 s = slot.method_7677();
                if (pass == 0 && !s.method_7960() && class_1799.method_31577(s, stack)) {
                    int m = Math.min(stack.method_7947(), s.method_7914() - s.method_7947());
                    s.method_7933(m);
                    stack.method_7934(m);
                } else if (pass == 1 && s.method_7960()) {
                    slot.method_7673(stack.method_7971(stack.method_7947()));
                }
            }
        }
        return stack.method_7947() != before;
    }
}
