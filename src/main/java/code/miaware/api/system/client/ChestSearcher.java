/*
 * Runs a tick-driven state machine that refills the player's inventory from nearby chests until it
 * matches a target inventory snapshot. startSearch turns the snapshot into per-item counts, and
 * tick then cycles through finding, opening, looting and closing a chest, with tickDelay pausing
 * the steps in between. Chest positions already tried go into processedChests, which outlives both
 * stop and startSearch. All state is static, so only one search runs at a time. A non-container
 * screen or a full set of collected items ends the search through stop.
 */
package code.miaware.api.system.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_476;

public class ChestSearcher {

    private static final class_310 mc = class_310.method_1551();

    private static SearchState state = SearchState.IDLE;
    private static InventorySnapshot targetSnapshot = null;
    private static int tickDelay = 0;
    /**
     * Filled by startSearch but not read elsewhere in this class.
     */
    private static Set<class_1799> neededItems = new HashSet<>();
    /**
     * Remaining amount wanted per item type; lootChest lowers it, and the search ends once every
     * value is zero or below.
     */
    private static Map<class_1792, Integer> neededItemCounts = new HashMap<>();

    /**
     * Positions that were opened or failed to open; findNearestChest skips them, and only
     * resetProcessedChests empties the set.
     */
    private static Set<class_2338> processedChests = new HashSet<>();

    /**
     * Counts SEARCHING ticks that are not delayed; a chest scan runs on every twentieth, so
     * roughly once a second at 20 ticks per second.
     */
    private static int searchTickCounter = 0;
    private static final int SEARCH_INTERVAL = 20;

    private static class_2338 currentTargetChest = null;

    /**
     * Does nothing if there is no player or world; otherwise it replaces any running search's
     * targets, while earlier processed chests stay excluded.
     */
    public static void startSearch(InventorySnapshot snapshot) {
        if (mc.field_1724 == null || mc.field_1687 == null) {
            return;
        }

        targetSnapshot = snapshot;
        state = SearchState.SEARCHING;
        searchTickCounter = 0;

        neededItems.clear();
        neededItemCounts.clear();
        
        // Reads the 41 snapshot slots 0 to 40 and sums counts by item type alone, so stacks of 32
        // and 16 of one item need 48.
        for (int i = 0; i <= 40; i++) {
            class_1799 stack = snapshot.getSlot(i);
            if (!stack.method_7960()) {
                neededItems.add(stack);
                neededItemCounts.put(stack.method_7909(), 
                    neededItemCounts.getOrDefault(stack.method_7909(), 0) + stack.method_7947());
            }
        }

        System.out.println("[ChestSearcher] Начат поиск. Ранее обработано сундуков: " + processedChests.size());
        System.out.println("[ChestSearcher] Нужно предметов: " + neededItemCounts.size() + " типов");
    }

    public static void tick() {
        if (state == SearchState.IDLE || mc.field_1724 == null || mc.field_1687 == null) {
            return;
        }

        // Any open screen other than a container screen cancels the search
        if (mc.field_1755 != null) {
            // Container screens are recognised by substrings of the screen's simple class name,
            // or, as the game runs under intermediary names, as a GenericContainerScreen. This runs
            // before the delay check, so a wrong screen cancels the search even during a wait.
            String screenName = mc.field_1755.getClass().getSimpleName();
            boolean isChestScreen = mc.field_1755 instanceof class_476 || screenName.contains("Generic") || 
                                   screenName.contains("Chest") || 
                                   screenName.contains("Container") ||
                                   screenName.contains("Shulker") ||
                                   screenName.contains("Barrel");
            
            if (!isChestScreen) {
                stop();
                return;
            }
        }

        // A delay of 3 makes the next three calls only count down, and the pending step runs on
        // the fourth.
        if (tickDelay > 0) {
            tickDelay--;
            return;
        }

        switch (state) {
            case SEARCHING:
                // Runs before the interval counter, so finishing stops the search on the first
                // tick with no delay, not at the next scan.
                if (isAllItemsCollected()) {
                    System.out.println("[ChestSearcher] Все нужные предметы собраны! Поиск завершён.");
                    stop();
                    return;
                }
                
                searchTickCounter++;
                if (searchTickCounter >= SEARCH_INTERVAL) {
                    searchTickCounter = 0;
                    class_2338 nearChest = findNearestChest();
                    if (nearChest != null) {
                        // The squared distance from the player to the chest's centre,
                        // square-rooted into blocks.
                        double distance = Math.sqrt(mc.field_1724.method_5707(nearChest.method_46558()));
                        if (distance <= 5.0) {
                            currentTargetChest = nearChest;
                            lookAtChest(nearChest);
                            state = SearchState.OPENING;
                            tickDelay = 3;
                            System.out.println("[ChestSearcher] Найден сундук: " + nearChest + " на расстоянии " + String.format("%.1f", distance));
                        } else {
                            lookAtChest(nearChest);
                            System.out.println("[ChestSearcher] Сундук далеко (" + String.format("%.1f", distance) + " блоков), подойдите ближе");
                        }
                    }
                }
                break;

            case OPENING:
                if (currentTargetChest == null) {
                    state = SearchState.SEARCHING;
                    break;
                }
                
                lookAtChest(currentTargetChest);
                
                // True only means the interaction was sent; a position without a chest block
                // entity is still marked so it is not retried.
                if (openChest(currentTargetChest)) {
                    processedChests.add(currentTargetChest);
                    markDoubleChestPair(currentTargetChest);
                    
                    System.out.println("[ChestSearcher] Открыт сундук: " + currentTargetChest + " (всего обработано: " + processedChests.size() + ")");
                    
                    state = SearchState.LOOTING;
                    // Ten ticks separate the interaction from reading the open handler's slots in
                    // LOOTING.
                    tickDelay = 10;
                } else {
                    processedChests.add(currentTargetChest);
                    System.out.println("[ChestSearcher] Не удалось открыть: " + currentTargetChest);
                    currentTargetChest = null;
                    state = SearchState.SEARCHING;
                    searchTickCounter = 0;
                }
                break;

            case LOOTING:
                // Looting runs once per chest whatever it takes, then closing follows five ticks
                // later.
                lootChest();
                state = SearchState.CLOSING;
                tickDelay = 5;
                break;

            case CLOSING:
                // Closes whatever handler is open, then resets the counter so the next scan comes
                // 20 ticks later.
                if (mc.field_1724 != null && mc.field_1724.field_7512 != null) {
                    mc.field_1724.method_7346();
                }
                currentTargetChest = null;
                state = SearchState.SEARCHING;
                searchTickCounter = 0;
                System.out.println("[ChestSearcher] Сундук закрыт, ищем следующий...");
                break;
        }
    }

    /**
     * Scans the 21 by 21 by 21 cube, 9261 positions, around the player's block position and skips
     * processed ones. A squared distance of at most 100 from the player's position to a chest
     * centre keeps only chests within 10 blocks, which drops the cube's corners. The strict
     * comparison keeps the first of equally near chests, and the method returns null if none
     * qualify.
     */
    private static class_2338 findNearestChest() {
        if (mc.field_1724 == null || mc.field_1687 == null) {
            return null;
        }

        class_2338 playerPos = mc.field_1724.method_24515();
        class_243 playerPosVec = mc.field_1724.method_19538();

        class_2338 nearestChest = null;
        double nearestDistance = Double.MAX_VALUE;

        int searchRadius = 10;
        int searchVertical = 10;

        for (int x = -searchRadius; x <= searchRadius; x++) {
            for (int y = -searchVertical; y <= searchVertical; y++) {
                for (int z = -searchRadius; z <= searchRadius; z++) {
                    class_2338 checkPos = playerPos.method_10069(x, y, z);

                    if (processedChests.contains(checkPos)) {
                        continue;
                    }

                    class_2680 blockState = mc.field_1687.method_8320(checkPos);
                    if (blockState.method_26204() instanceof class_2281) {
                        double distance = checkPos.method_46558().method_1025(playerPosVec);

                        if (distance <= 100.0 && distance < nearestDistance) {
                            nearestDistance = distance;
                            nearestChest = checkPos;
                        }
                    }
                }
            }
        }

        return nearestChest;
    }

    /**
     * Marks the other half of a double chest so it is not opened again as a separate chest.
     */
    private static void markDoubleChestPair(class_2338 chestPos) {
        if (mc.field_1687 == null) return;

        class_2680 blockState = mc.field_1687.method_8320(chestPos);
        if (!(blockState.method_26204() instanceof class_2281)) return;

        try {
            class_2745 chestType = blockState.method_11654(class_2281.field_10770);
            
            // A single chest has no partner to mark.
            if (chestType == class_2745.field_12569) return;
            
            class_2350 facing = blockState.method_11654(class_2281.field_10768);
            
            class_2338 pairPos = null;
            // The two half types lie on opposite sides of the facing direction, one turned
            // clockwise and the other counter-clockwise, and this picks the neighbouring block
            // accordingly.
            if (chestType == class_2745.field_12574) {
                pairPos = chestPos.method_10093(facing.method_10170());
            } else if (chestType == class_2745.field_12571) {
                pairPos = chestPos.method_10093(facing.method_10160());
            }
            
            if (pairPos != null) {
                class_2680 pairState = mc.field_1687.method_8320(pairPos);
                if (pairState.method_26204() instanceof class_2281) {
                    processedChests.add(pairPos);
                    System.out.println("[ChestSearcher] Двойной сундук: пара " + pairPos + " помечена");
                }
            }
        } catch (Exception e) {

        }
    }
    
    /**
     * Turns the player toward the block centre from eye height, at most 10 degrees per axis per
     * call.
     */
    private static void lookAtChest(class_2338 chestPos) {
        if (mc.field_1724 == null) return;

        class_243 targetPos = new class_243(
            chestPos.method_10263() + 0.5,
            chestPos.method_10264() + 0.5,
            chestPos.method_10260() + 0.5
        );

        class_243 playerPos = mc.field_1724.method_33571();

        double dx = targetPos.field_1352 - playerPos.field_1352;
        double dy = targetPos.field_1351 - playerPos.field_1351;
        double dz = targetPos.field_1350 - playerPos.field_1350;

        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

        // Subtracting 90 moves the angle into the game's yaw, where 0 faces +z: a target straight
        // along +z gives atan2 of 90, so a yaw of 0.
        float yaw = (float) Math.toDegrees(class_3532.method_15349(dz, dx)) - 90.0F;
        // Negated so a target above the eyes gives a negative pitch, that is, looking up.
        float pitch = (float) -Math.toDegrees(class_3532.method_15349(dy, horizontalDistance));

        float currentYaw = mc.field_1724.method_36454();
        float currentPitch = mc.field_1724.method_36455();

        // Wrapping keeps the difference within -180 to 180, so the turn takes the shorter way
        // round.
        float yawDiff = class_3532.method_15393(yaw - currentYaw);
        float pitchDiff = pitch - currentPitch;

        float maxRotation = 10.0F;

        // For example, a target yaw of 45 from 0 is reached after five calls: 10, 20, 30, 40, 45.
        float clampedYawDiff = class_3532.method_15363(yawDiff, -maxRotation, maxRotation);
        float clampedPitchDiff = class_3532.method_15363(pitchDiff, -maxRotation, maxRotation);

        mc.field_1724.method_36456(currentYaw + clampedYawDiff);
        mc.field_1724.method_36457(class_3532.method_15363(
            currentPitch + clampedPitchDiff, 
            -90.0F, 
            90.0F
        ));
    }

    /**
     * Accepts only positions holding a chest block entity, then sends a right-click on the top
     * face at the block centre with the active hand.
     */
    private static boolean openChest(class_2338 chestPos) {
        if (mc.field_1724 == null || mc.field_1761 == null || mc.field_1687 == null) {
            return false;
        }

        class_2586 blockEntity = mc.field_1687.method_8321(chestPos);
        if (!(blockEntity instanceof class_2595)) {
            return false;
        }

        class_3965 hitResult = new class_3965(
            chestPos.method_46558(),
            class_2350.field_11036,
            chestPos,
            false
        );

        mc.field_1761.method_2896(
            mc.field_1724,
            mc.field_1724.method_6058(),
            hitResult
        );

        return true;
    }

    /**
     * Moves needed items from the open container into the player's inventory and lowers the
     * remaining counts.
     */
    private static void lootChest() {
        if (mc.field_1724 == null || mc.field_1724.field_7512 == null) {
            return;
        }

        class_1703 handler = mc.field_1724.field_7512;
        if (handler == mc.field_1724.field_7498) {
            return;
        }

        // The handler lists container slots first and the player's 36 slots last, so a single
        // chest's 63 slots give container slots 0 to 26.
        int chestSlots = handler.field_7761.size() - 36;

        for (int i = 0; i < chestSlots; i++) {
            class_1799 chestStack = handler.method_7611(i).method_7677();

            if (chestStack.method_7960()) {
                continue;
            }

            class_1792 item = chestStack.method_7909();
            Integer needed = neededItemCounts.get(item);

            if (needed == null || needed <= 0) {
                continue;
            }

            // Checked before each transfer; once the player's slots are full, the rest of the
            // chest is left alone.
            if (!hasEmptySlotInInventory()) {
                System.out.println("[ChestSearcher] Инвентарь заполнен, пропускаем дальнейший loot");
                break;
            }

            int stackSize = chestStack.method_7947();

            // Shift-click when the whole stack fits the need, counting the full stack as moved:
            // with 20 needed and 16 in the slot, 4 are still needed.
            if (stackSize <= needed) {
                if (mc.field_1761 != null) {
                    mc.field_1761.method_2906(
                        mc.field_1724.field_7512.field_7763,
                        i,
                        0,
                        class_1713.field_7794,
                        mc.field_1724
                    );
                    neededItemCounts.put(item, needed - stackSize);
                    System.out.println("[ChestSearcher] Взято " + stackSize + " x " + item.toString() + ", осталось нужно: " + (needed - stackSize));
                }
            } else {
                // With 5 needed and 12 in the slot, the stack is picked up and five right-clicks
                // put one item each into the empty slot. A left-click then returns the other 7,
                // and the need is set to zero. The loop places at most 64.
                if (mc.field_1761 != null) {
                    // Pick up the whole stack, drop single items into an empty slot, then put the rest back
                    mc.field_1761.method_2906(
                        mc.field_1724.field_7512.field_7763,
                        i,
                        0,
                        class_1713.field_7790,
                        mc.field_1724
                    );
                    
                    // These sleeps pause the thread that called tick between clicks.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ignored) {}
                    
                    int emptySlot = findEmptyInventorySlot();
                    if (emptySlot != -1) {
                        int toTake = needed;
                        for (int j = 0; j < toTake && j < 64; j++) {
                            mc.field_1761.method_2906(
                                mc.field_1724.field_7512.field_7763,
                                emptySlot,
                                1,
                                class_1713.field_7790,
                                mc.field_1724
                            );
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException ignored) {}
                        }
                        
                        mc.field_1761.method_2906(
                            mc.field_1724.field_7512.field_7763,
                            i,
                            0,
                            class_1713.field_7790,
                            mc.field_1724
                        );
                        
                        neededItemCounts.put(item, 0);
                        System.out.println("[ChestSearcher] Взято " + toTake + " x " + item.toString() + " (разделён стак)");
                    }
                }
            }

            // A 30 ms pause follows each needed item's transfer.
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {}
        }
    }

    /**
     * Returns the first empty player slot, searching the main rows before the last nine, or -1:
     * with 63 slots, 27 to 53, then 54 to 62.
     */
    private static int findEmptyInventorySlot() {
        if (mc.field_1724 == null || mc.field_1724.field_7512 == null) {
            return -1;
        }

        class_1703 handler = mc.field_1724.field_7512;
        int totalSlots = handler.field_7761.size();
        int chestSlots = totalSlots - 36;

        for (int i = chestSlots; i < totalSlots - 9; i++) {
            if (handler.method_7611(i).method_7677().method_7960()) {
                return i;
            }
        }

        for (int i = totalSlots - 9; i < totalSlots; i++) {
            if (handler.method_7611(i).method_7677().method_7960()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Covers the same player slot range as findEmptyInventorySlot, in a single pass.
     */
    private static boolean hasEmptySlotInInventory() {
        if (mc.field_1724 == null || mc.field_1724.field_7512 == null) {
            return false;
        }

        class_1703 handler = mc.field_1724.field_7512;
        int totalSlots = handler.field_7761.size();
        int chestSlots = totalSlots - 36;

        for (int i = chestSlots; i < totalSlots; i++) {
            if (handler.method_7611(i).method_7677().method_7960()) {
                return true;
            }
        }

        return false;
    }

    private static boolean isAllItemsCollected() {
        // An empty snapshot counts as done, so such a search stops at its first SEARCHING step.
        if (neededItemCounts.isEmpty()) {
            return true;
        }

        for (Integer count : neededItemCounts.values()) {
            if (count > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Also true during waits and while opening, looting or closing.
     */
    public static boolean isSearching() {
        return state != SearchState.IDLE;
    }

    /**
     * Closes an open handler only if a search was active; processedChests and neededItemCounts are
     * kept.
     */
    public static void stop() {
        if (state != SearchState.IDLE && mc.field_1724 != null && mc.field_1724.field_7512 != null) {
            mc.field_1724.method_7346();
        }
        state = SearchState.IDLE;
        targetSnapshot = null;
    }

    /**
     * The only way to make chests that were already tried searchable again.
     */
    public static void resetProcessedChests() {
        processedChests.clear();
        System.out.println("[ChestSearcher] История обработанных сундуков очищена");
    }

    /**
     * tick steps through SEARCHING, OPENING, LOOTING, CLOSING and back to SEARCHING, until stop
     * sets IDLE.
     */
    private enum SearchState {
        IDLE,
        SEARCHING,
        OPENING,
        LOOTING,
        CLOSING
    }
}
