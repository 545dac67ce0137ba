/*
 * Turns the player's inventory into a stored InventorySnapshot by issuing slot clicks, one step
 * per call to tick. loadInventory or clearInventory starts a small state machine. It opens the
 * class_490 screen, builds a queue of click actions from the inventory as it stands then, runs one
 * action every third tick and closes the screen. buildActionQueue plans throws for unneeded items
 * and pickup-place-place swaps that move each wanted item type into its slot, tracking in
 * pendingContents what a source slot will hold after a swap. All state is static, so one load runs
 * at a time and a new request replaces the old one.
 */
package code.miaware.api.system.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_490;

public class InventoryLoader {
    private static final class_310 mc = class_310.method_1551();
    /**
     * Planned clicks, filled once per load by buildActionQueue and drained one per action step.
     */
    private static final Queue<InventoryAction> actionQueue = new LinkedList<>();
    private static LoadingState state = LoadingState.IDLE;
    /**
     * Number of tick calls to skip before the next state step. Each action step sets it to 2, so
     * with 10 queued actions about 30 ticks pass before CLOSING.
     */
    private static int tickDelay = 0;
    /**
     * The layout being loaded; null while idle and after CLOSING or stop.
     */
    private static InventorySnapshot targetSnapshot = null;

    /**
     * Does nothing unless field_1724 and field_1761 exist. Resetting the queue and delay replaces
     * any load in progress, and the work itself starts on the next tick.
     */
    public static void loadInventory(InventorySnapshot snapshot) {
        if (mc.field_1724 == null || mc.field_1761 == null) return;
        
        targetSnapshot = snapshot;
        actionQueue.clear();
        state = LoadingState.OPENING_INVENTORY;
        tickDelay = 0;
    }

    /**
     * Must be called once per client tick; each call either uses up one unit of tickDelay or moves
     * the state machine one step.
     */
    public static void tick() {
        if (state == LoadingState.IDLE) return;
        // Once the queue is built or running, opening any screen other than class_490 aborts the
        // load. A null screen does not abort it, so clicks go on if the screen was simply closed.
        if (state != LoadingState.OPENING_INVENTORY && state != LoadingState.WAITING_OPEN && mc.field_1755 != null && !(mc.field_1755 instanceof class_490)) {
            stop();
            return;
        }
        if (tickDelay > 0) {
            tickDelay--;
            return;
        }

        switch (state) {
            case OPENING_INVENTORY:
                if (mc.field_1724 != null) {
                    mc.method_1507(new class_490(mc.field_1724));
                    state = LoadingState.WAITING_OPEN;
                    // The three skipped ticks give the screen time to open before WAITING_OPEN
                    // checks it.
                    tickDelay = 3;
                }
                break;

            case WAITING_OPEN:
                if (mc.field_1755 instanceof class_490) {
                    // The plan is taken from the inventory at this moment, so later changes to the
                    // inventory are not reflected in it.
                    buildActionQueue();
                    state = LoadingState.EXECUTING;
                    tickDelay = 2;
                } else {
                    // If the screen did not open, the load is dropped without any click being
                    // sent.
                    state = LoadingState.IDLE;
                }
                break;

            case EXECUTING:
                // The queue is checked for emptiness before polling, so the last action still gets
                // its 2-tick gap before the screen is closed.
                if (actionQueue.isEmpty()) {
                    state = LoadingState.CLOSING;
                    tickDelay = 2;
                } else {
                    InventoryAction action = actionQueue.poll();
                    if (action != null) {
                        executeAction(action);
                        tickDelay = 2;
                    }
                }
                break;

            case CLOSING:
                if (mc.field_1724 != null) {
                    // Closes the open screen; clearing the state and target afterwards makes
                    // isLoading report false.
                    mc.field_1724.method_7346();
                }
                state = LoadingState.IDLE;
                targetSnapshot = null;
                break;
        }
    }

    private static void buildActionQueue() {
        if (mc.field_1724 == null || targetSnapshot == null) return;

        class_1661 inventory = mc.field_1724.method_31548();
        Set<Integer> processedSlots = new HashSet<>();
        // What a source slot will hold once the stack displaced from its target is put back there
        Map<Integer, class_1799> pendingContents = new HashMap<>();

        // Build list of items that SHOULD exist after loading
        Set<class_1799> neededItems = new HashSet<>();
        // Only item types matter here: every later check compares method_7909 results, so the
        // count and components of needed stacks are ignored.
        for (int slot = 0; slot <= 40; slot++) {
            class_1799 target = targetSnapshot.getSlot(slot);
            if (!target.method_7960()) {
                neededItems.add(target);
            }
        }

        // Phase 1: Throw items that shouldn't be there
        for (int slot = 0; slot <= 40; slot++) {
            class_1799 current = inventory.method_5438(slot);
            // A stack whose item type appears in no target slot is queued to be thrown whole. For
            // example, a stack in slot 5 whose item appears only in target slot 20 is kept for
            // Phase 5 to move.
            if (!current.method_7960()) {
                // Check if this item is needed anywhere in target
                boolean isNeeded = false;
                for (class_1799 needed : neededItems) {
                    if (current.method_7909() == needed.method_7909()) {
                        isNeeded = true;
                        break;
                    }
                }
                
                // Throw if not needed
                if (!isNeeded) {
                    actionQueue.add(new InventoryAction(ActionType.THROW_STACK, slot, -1));
                }
            }
        }

        // Phase 2: Throw mismatched items that aren't needed elsewhere
        for (int slot = 0; slot <= 40; slot++) {
            class_1799 current = inventory.method_5438(slot);
            if (!current.method_7960()) {
                class_1799 target = targetSnapshot.getSlot(slot);
                
                // Only slots whose target is empty or holds a different item type are checked
                // here.
                if (target.method_7960() || current.method_7909() != target.method_7909()) {
                    // Check if needed elsewhere
                    boolean isNeeded = false;
                    for (class_1799 needed : neededItems) {
                        if (current.method_7909() == needed.method_7909()) {
                            isNeeded = true;
                            break;
                        }
                    }
                    
                    if (!isNeeded) {
                        actionQueue.add(new InventoryAction(ActionType.THROW_STACK, slot, -1));
                    }
                }
            }
        }

        // Phase 3: Fill armor
        for (int armorSlot = 36; armorSlot <= 39; armorSlot++) {
            class_1799 targetArmor = targetSnapshot.getSlot(armorSlot);
            class_1799 currentArmor = inventory.method_5438(armorSlot);
            
            // A slot that already matches its target, or is meant to be empty, is marked processed
            // so it is neither filled nor taken as a source.
            if (class_1799.method_31577(targetArmor, currentArmor)) {
                processedSlots.add(armorSlot);
                continue;
            }
            
            if (targetArmor.method_7960()) {
                processedSlots.add(armorSlot);
                continue;
            }

            // Picking up the source, clicking the target and clicking the source again swaps the
            // two stacks. The wanted stack lands in the target, and whatever the target held goes
            // back to the source slot.
            int sourceSlot = findItemInInventory(inventory, targetArmor, processedSlots);
            // If no unprocessed slot holds the item type, the armor slot stays unprocessed, so
            // Phase 5 may still take it as a source.
            if (sourceSlot != -1) {
                actionQueue.add(new InventoryAction(ActionType.PICKUP, sourceSlot, -1));
                actionQueue.add(new InventoryAction(ActionType.PLACE, armorSlot, -1));
                actionQueue.add(new InventoryAction(ActionType.PLACE, sourceSlot, -1));
                // Records that the source will hold the old armor stack; Phase 5 reads this
                // instead of the live inventory.
                pendingContents.put(sourceSlot, currentArmor);
                processedSlots.add(sourceSlot);
                processedSlots.add(armorSlot);
            }
        }

        // Phase 4: Fill offhand
        class_1799 targetOffhand = targetSnapshot.getSlot(40);
        class_1799 currentOffhand = inventory.method_5438(40);
        
        // Uses the same swap as for armor, for slot 40. An offhand that already matches, or whose
        // target is empty, is only marked processed.
        if (!class_1799.method_31577(targetOffhand, currentOffhand) && !targetOffhand.method_7960()) {
            int sourceSlot = findItemInInventory(inventory, targetOffhand, processedSlots);
            if (sourceSlot != -1) {
                actionQueue.add(new InventoryAction(ActionType.PICKUP, sourceSlot, -1));
                actionQueue.add(new InventoryAction(ActionType.PLACE, 40, -1));
                actionQueue.add(new InventoryAction(ActionType.PLACE, sourceSlot, -1));
                pendingContents.put(sourceSlot, currentOffhand);
                processedSlots.add(sourceSlot);
                processedSlots.add(40);
            }
        } else {
            processedSlots.add(40);
        }

        // Phase 5: Fill main inventory
        for (int targetSlot = 0; targetSlot < 36; targetSlot++) {
            // This skips processed slots, except a slot used as a source, which is checked against
            // what it will hold after the earlier moves.
            if (processedSlots.contains(targetSlot) && !pendingContents.containsKey(targetSlot)) continue;
            
            class_1799 targetStack = targetSnapshot.getSlot(targetSlot);
            // For a swap source, such as slot 12 that gave its stack to slot 38 and receives the
            // old helmet, the comparison uses the helmet rather than what the inventory still
            // reports.
            class_1799 currentStack = pendingContents.getOrDefault(targetSlot, inventory.method_5438(targetSlot));
            
            if (class_1799.method_31577(targetStack, currentStack)) {
                processedSlots.add(targetSlot);
                continue;
            }
            
            if (targetStack.method_7960()) {
                processedSlots.add(targetSlot);
                continue;
            }

            // Sources are searched in the inventory as it was at build time, but every slot
            // already changed by a planned swap is processed and therefore excluded.
            int sourceSlot = findItemInInventory(inventory, targetStack, processedSlots);
            if (sourceSlot != -1) {
                actionQueue.add(new InventoryAction(ActionType.PICKUP, sourceSlot, -1));
                actionQueue.add(new InventoryAction(ActionType.PLACE, targetSlot, -1));
                actionQueue.add(new InventoryAction(ActionType.PLACE, sourceSlot, -1));
                // The source will end up holding the target's displaced stack, which may itself be
                // a pending value.
                pendingContents.put(sourceSlot, currentStack);
                processedSlots.add(sourceSlot);
                processedSlots.add(targetSlot);
            }
        }
    }

    /**
     * Returns the lowest slot in 0-40 not in exclude whose stack has the same item type as target,
     * ignoring count and components. Returns -1 if there is none.
     */
    private static int findItemInInventory(class_1661 inventory, class_1799 target, Set<Integer> exclude) {
        for (int i = 0; i <= 40; i++) {
            if (exclude.contains(i)) continue;
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7909() == target.method_7909()) {
                return i;
            }
        }
        return -1;
    }

    private static void executeAction(InventoryAction action) {
        if (mc.field_1724 == null || mc.field_1761 == null) return;

        // Clicks carry the sync id of field_7512, so they apply to the handler of the screen
        // opened by tick.
        int syncId = mc.field_1724.field_7512.field_7763;

        switch (action.type) {
            case PICKUP:
                // PICKUP and PLACE send identical clicks. Only their order in the queue makes one
                // pick a stack up and the next put the carried stack down or exchange it.
                mc.field_1761.method_2906(syncId, convertToScreenSlot(action.slot), 0, class_1713.field_7790, mc.field_1724);
                break;
            case PLACE:
                mc.field_1761.method_2906(syncId, convertToScreenSlot(action.slot), 0, class_1713.field_7790, mc.field_1724);
                break;
            case PLACE_SPLIT:
                int count = action.data;
                // data gives the number of button-1 clicks; a value of -1 or 0 sends no click.
                for (int i = 0; i < count; i++) {
                    mc.field_1761.method_2906(syncId, convertToScreenSlot(action.slot), 1, class_1713.field_7790, mc.field_1724);
                }
                break;
            case THROW:
                mc.field_1761.method_2906(syncId, convertToScreenSlot(action.slot), 0, class_1713.field_7795, mc.field_1724);
                break;
            case THROW_STACK:
                // THROW_STACK sends button 1 with field_7795, while THROW sends button 0.
                mc.field_1761.method_2906(syncId, convertToScreenSlot(action.slot), 1, class_1713.field_7795, mc.field_1724);
                break;
        }
    }

    /**
     * Maps inventory indices to the screen's slot numbers. Hotbar 0-8 moves to 36-44, 9-35 stay
     * the same, armor 36-39 maps in reverse to 8-5 and offhand 40 goes to 45. For example, 3
     * becomes 39 and 37 becomes 7; any other value is returned unchanged.
     */
    private static int convertToScreenSlot(int inventorySlot) {
        if (inventorySlot >= 0 && inventorySlot <= 8) {
            return inventorySlot + 36;
        } else if (inventorySlot >= 9 && inventorySlot <= 35) {
            return inventorySlot;
        } else if (inventorySlot == 36) {
            return 8;
        } else if (inventorySlot == 37) {
            return 7;
        } else if (inventorySlot == 38) {
            return 6;
        } else if (inventorySlot == 39) {
            return 5;
        } else if (inventorySlot == 40) {
            return 45;
        }
        return inventorySlot;
    }
    
    /**
     * Loads an empty snapshot, so no item is needed and every non-empty slot from 0 to 40 is
     * queued to be thrown.
     */
    public static void clearInventory() {
        if (mc.field_1724 == null || mc.field_1761 == null) return;
        
        // Clear everything
        actionQueue.clear();
        state = LoadingState.OPENING_INVENTORY;
        targetSnapshot = new InventorySnapshot("__clear__");
        tickDelay = 0;
    }

    /**
     * True from loadInventory or clearInventory until CLOSING finishes or stop is called.
     */
    public static boolean isLoading() {
        return state != LoadingState.IDLE;
    }

    /**
     * The screen is closed only if a load was running; when idle, the call just resets the fields
     * and leaves any open screen alone.
     */
    public static void stop() {
        if (state != LoadingState.IDLE && mc.field_1724 != null && mc.field_1724.field_7512 != null) {
            mc.field_1724.method_7346();
        }
        state = LoadingState.IDLE;
        actionQueue.clear();
        targetSnapshot = null;
    }

    private enum LoadingState {
        IDLE,
        OPENING_INVENTORY,
        WAITING_OPEN,
        EXECUTING,
        CLOSING
    }

    private enum ActionType {
        PICKUP,
        PLACE,
        PLACE_SPLIT,
        THROW,
        THROW_STACK
    }

    /**
     * One queued click; only PLACE_SPLIT reads data, and buildActionQueue always passes -1.
     */
    private static class InventoryAction {
        final ActionType type;
        final int slot;
        final int data;

        InventoryAction(ActionType type, int slot, int data) {
            this.type = type;
            this.slot = slot;
            this.data = data;
        }
    }
}
