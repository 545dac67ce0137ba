// Stand-in for Minecraft's ScreenHandler (class_1703): the slots of an open screen and the cursor stack.
// Slot clicks change them as the game does (on the client as its prediction, on the server for real); the server's
// copy keeps what its client holds and sends the slots that differ (sendContentUpdates).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    public final int field_7763;
    private class_1799 cursorStack = class_1799.field_8037;
    private final List<class_1799> clientStacks = new ArrayList<>();
    private class_1799 clientCursor = class_1799.field_8037;
    /** Server side: where the updates for the client go; null on the client. */
    public Consumer<class_2596<?>> syncHandler;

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

    /** The client takes the server's word for a slot. */
    public void setStackInSlot(int slot, class_1799 stack) {
        if (slot >= 0 && slot < field_7761.size()) method_7611(slot).method_7673(stack);
    }

    /** The client takes the server's word for every slot and the cursor. */
    public void updateSlotStacks(List<class_1799> stacks, class_1799 cursor) {
        for (int i = 0; i < stacks.size(); i++) setStackInSlot(i, stacks.get(i));
        cursorStack = cursor;
    }

    /** sendContentUpdates (server side): sends each slot, and the cursor, that differ from what the client holds. */
    public void method_7623() {
        if (syncHandler == null) return;
        if (clientStacks.size() != field_7761.size()) {
            method_34252();
            return;
        }
        for (int i = 0; i < field_7761.size(); i++) {
            class_1799 stack = method_7611(i).method_7677();
            if (!class_1799.method_7973(stack, clientStacks.get(i))) {
                clientStacks.set(i, stack.method_7972());
                syncHandler.accept(new class_2653(field_7763, i, stack));
            }
        }
        if (!class_1799.method_7973(cursorStack, clientCursor)) {
            clientCursor = cursorStack.method_7972();
            syncHandler.accept(new class_2653(-1, -1, cursorStack));
        }
    }

    /** syncState (server side): sends every slot and the cursor. */
    public void method_34252() {
        clientStacks.clear();
        for (class_1735 slot : field_7761) clientStacks.add(slot.method_7677().method_7972());
        clientCursor = cursorStack.method_7972();
        syncHandler.accept(new class_2649(field_7763, clientStacks, cursorStack));
    }

    /** Server side: what the client says it holds after its own click (its prediction); what differs is corrected. */
    public void clientPredicted(Map<Integer, class_1799> slots, class_1799 cursor) {
        slots.forEach((i, stack) -> {
            if (i >= 0 && i < clientStacks.size()) clientStacks.set(i, stack);
        });
        clientCursor = cursor;
    }

    /** onClosed: the cursor stack goes back into the inventory (or is dropped). */
    public void method_7595(class_1657 player) {
        if (!cursorStack.method_7960() && !player.method_31548().method_7394(cursorStack)) player.method_7328(cursorStack, false);
        cursorStack = class_1799.field_8037;
    }

    /**
     * Only four action types are handled; the game also handles clone, quick craft (dragging) and
     * pickup-all.
     */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        switch (actionType) {
            case field_7790 -> pickup(slotIndex, button, player);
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
                player.method_7328(slot.field_7871.method_5434(slot.method_34266(), button == 0 ? 1 : slot.method_7677().method_7947()), true);
                if (slot.method_7677().method_7960()) slot.method_7673(class_1799.field_8037);
            }
        }
    }

    private void pickup(int slotIndex, int button, class_1657 player) {
        if (slotIndex == -999) {
            if (!cursorStack.method_7960()) player.method_7328(cursorStack.method_7971(button == 0 ? cursorStack.method_7947() : 1), true);
            if (cursorStack.method_7960()) cursorStack = class_1799.field_8037;
            return;
        }
        if (slotIndex < 0) return;
        class_1735 slot = method_7611(slotIndex);
        class_1799 inSlot = slot.method_7677();
        if (inSlot.method_7960() && !cursorStack.method_7960()) {
            // No slot insert check or per-slot limit is made here, unlike the game, so any item
            // can be placed in an armor slot.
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
                    // Empty slots take the whole rest without the slot limit and insert checks
                    // that the game makes.
                    slot.method_7673(stack.method_7971(stack.method_7947()));
                }
            }
        }
        return stack.method_7947() != before;
    }
}
