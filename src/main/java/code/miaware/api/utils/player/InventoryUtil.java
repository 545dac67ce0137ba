/*
 * Finds slots in the local player's inventory and moves items or the selection, either through the
 * game's slot-click path or by sending the slot-selection packet directly. Every method returns -1
 * or does nothing while there is no player.
 */
package code.miaware.api.utils.player;

import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.other.NetworkUtil;

import lombok.experimental.UtilityClass;

import net.minecraft.class_1713;
import net.minecraft.class_1743;
import net.minecraft.class_2868;

/**
 * Inventory slots are numbered as the player's inventory: 0-8 hotbar, 9-35 the rest.
 */
@UtilityClass
public class InventoryUtil implements QuickImports {
    /**
     * The first slot holding an axe, in the hotbar or in the rest of the inventory; -1 if none.
     */
    public int findAxeInInventory(boolean hotbarOnly) {
        if (mc.field_1724 == null) return -1;
        // The hotbar search covers slots 0..8 and the other search 9..35, so with hotbarOnly false
        // the hotbar is skipped, not included.
        for (int slot = hotbarOnly ? 0 : 9; slot < (hotbarOnly ? 9 : 36); slot++) {
            if (mc.field_1724.method_31548().method_5438(slot).method_7909() instanceof class_1743) return slot;
        }
        return -1;
    }

    /**
     * The hotbar slot to bring an item into: the first empty one, else the selected one.
     */
    public int findBestSlotInHotBar() {
        if (mc.field_1724 == null) return -1;
        for (int slot = 0; slot < 9; slot++) {
            if (mc.field_1724.method_31548().method_5438(slot).method_7960()) return slot;
        }
        // With no empty slot the current selection is returned, so the incoming item replaces
        // whatever is held.
        return mc.field_1724.method_31548().field_7545;
    }

    /**
     * Swaps an inventory slot with a hotbar slot, as pressing the hotbar key over it does.
     */
    public void swapSlots(int inventorySlot, int hotbarSlot) {
        if (mc.field_1724 == null) return;
        mc.field_1761.method_2906(mc.field_1724.field_7512.field_7763, inventorySlot, hotbarSlot, class_1713.field_7791, mc.field_1724);
    }

    /**
     * Selects a hotbar slot on the server; with clientSync the client selects it too.
     */
    public void swapToSlot(int slot, boolean clientSync) {
        if (mc.field_1724 == null || slot < 0 || slot > 8) return;
        // Without clientSync, the client keeps its old selection while the server holds the new
        // one, and the two stay different until the next selection change.
        if (clientSync) mc.field_1724.method_31548().field_7545 = slot;
        NetworkUtil.sendPacket(new class_2868(slot));
    }
}
