/*
 * Turns releases of two key binds into automatic use of items found by a substring of their
 * colour-stripped display name, and draws a zone preview while a bind is held. The update listener
 * detects each bind's press-to-release edge, queues the ability, and passes the first queued one
 * per tick to triggerAbility. triggerAbility checks a per-keyword cooldown and the item cooldown,
 * then uses the item from the hotbar directly or from slots 9-35 through a timed swap. That swap
 * is a tick-driven state machine sharing swapState, targetInvSlot, pendingAbility,
 * savedSelectedSlot and lastStateChange, and key polling pauses until it is back to IDLE. The
 * anti-flight ability instead runs on background threads that post each step to the client thread
 * through mc.execute, with sleeps in between.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.KeyEvent;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.event.events.render.Render2DEvent;
import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.other.NetworkUtil;
import code.miaware.client.ui.widget.overlay.RWCooldownsWidget;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_2868;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_304;
import net.minecraft.class_4587;
import net.minecraft.class_490;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * Registers the module under the PLAYER category; the eager static instance below is what Lombok's
 * generated static getInstance() returns.
 */
@ModuleRegister(
        name = "RWHelper",
        category = Category.PLAYER,
        description = "Автоматическое использование ReallyWorld предметов"
)
public class RWHelperModule extends code.miaware.api.module.Module implements QuickImports {
    /**
     * Calling the public constructor again would build a separate object with its own settings,
     * abilities and swap state, not this one.
     */
    @Getter
    private static final RWHelperModule instance = new RWHelperModule();

    /**
     * When false, an item found only in slots 9-35 is reported as not found instead of being
     * swapped into the hotbar; the anti-flight path never reads this setting.
     */
    private final BooleanSetting autoSwap = new BooleanSetting("Авто перемещение в хотбар").value(true);
    /**
     * When true, handleSwapStateMachine uses the longer waits (150 ms for open, swap, restore and
     * close, 250 ms after use); when false they are 100 ms and 150 ms.
     */
    private final BooleanSetting shortDelay = new BooleanSetting("Длинная задержка").value(true);
    /**
     * Only gates drawing of cooldownsWidget in the 2D pass; uses are registered with the widget
     * whether or not it is drawn.
     */
    @Getter
    private final BooleanSetting rwCooldowns = new BooleanSetting("RWCooldowns").value(false);

    /**
     * A value of -1 means unbound: both the key-polling loop and the zone renderer skip an ability
     * whose bind holds -1.
     */
    private final BindSetting antiFlightKey = new BindSetting("Анти Полет").value(-1);
    private final BindSetting trapKey = new BindSetting("Ловушка").value(-1);

    /**
     * Order matters: when two abilities are queued on the same tick, the first in this list fires
     * and the other stays queued for a later idle tick.
     */
    private final List<Ability> abilities = new ArrayList<>();
    private final RWCooldownsWidget cooldownsWidget = new RWCooldownsWidget();

    /**
     * Any value other than IDLE makes each update tick advance the state machine instead of
     * polling keys, so only one swap is ever in progress.
     */
    private SwapState swapState = SwapState.IDLE;
    /**
     * Wall-clock milliseconds at which the current state was entered; each waiting state compares
     * elapsed time against its own delay.
     */
    private long lastStateChange = 0;
    /**
     * Main-inventory index 9-35 the item came from; the item goes to hotbar index 8 and comes back
     * here, so this must stay set until RESTORE_SLOT has run.
     */
    private int targetInvSlot = -1;
    private int savedHotbarItem = -1;
    /**
     * Selected hotbar index saved before it is forced to 8 (or before useItem switches slots); -1
     * means there is nothing to restore.
     */
    private int savedSelectedSlot = -1;
    /**
     * Ability whose success message and cooldown are recorded once the swapped item has been used.
     */
    private Ability pendingAbility = null;
    /**
     * Last seen pressed state per GLFW key code, not per ability: if two abilities shared one key,
     * the first would store the new state before the second read it, and only the first would see
     * the release.
     */
    private final Map<Integer, Boolean> keyStates = new HashMap<>();
    /**
     * Keyword to time of last recorded use. triggerAbility reads it for the 15 s or 50 s cooldown.
     * onDisable does not clear it, so cooldowns carry across toggling the module.
     */
    private final Map<String, Long> lastUseTime = new HashMap<>();

    /**
     * The 15 000 ms cooldown applies only to the anti-flight keyword; every other keyword falls
     * back to the 50 000 ms value below.
     */
    private static final long ANTI_FLIGHT_COOLDOWN_MS = 15 * 1000;
    private static final long TRAP_COOLDOWN_MS = 50 * 1000;


    /**
     * Listed in the order one swap passes through them. OPEN_INVENTORY and SWAP_TO_HOTBAR act on
     * their first tick; the others wait a delay measured from lastStateChange.
     */
    private enum SwapState {
        IDLE,
        OPEN_INVENTORY,
        WAIT_INVENTORY_OPEN,
        SWAP_TO_HOTBAR,
        CLOSE_AND_USE,
        SWAP_BACK,
        RESTORE_SLOT
    }

    /**
     * The keyword strings given to each Ability must equal the literals that triggerAbility,
     * triggerAntiFlight and renderActivationZone compare with equals, or those branches stop
     * matching.
     */
    public RWHelperModule() {
        addSettings(autoSwap, shortDelay, rwCooldowns, antiFlightKey, trapKey);

        // The item passed here is used only for the item-cooldown check in triggerAbility; the
        // inventory search matches by display name alone.
        abilities.add(new Ability(
                "анти полет",
                class_1802.field_8153,
                antiFlightKey,
                "Анти Полет не найден!",
                "Заюзал Анти Полет!"
        ));

        abilities.add(new Ability(
                "ловушка",
                class_1802.field_8786,
                trapKey,
                "Ловушка не найдена!",
                "Заюзал Ловушку!"
        ));
    }

    @Override
    public void onEvent() {
        EventListener keyEvent = KeyEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null) return;
            if (mc.field_1755 != null) return;
        }));

        EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null) return;

            // keyStates is not updated during a swap, so a key released meanwhile still shows as
            // pressed and its release edge is caught on the first idle tick afterwards.
            if (swapState != SwapState.IDLE) {
                handleSwapStateMachine();
                return;
            }
            // With any screen open, polling is skipped, which also holds back queued uses until
            // the screen closes.
            if (mc.field_1755 != null) return;

            // An ability is queued when its bound key is released
            for (Ability ability : abilities) {
                int key = ability.getBindSetting().getValue();
                if (key == -1) continue;

                // glfwGetKey reads the live key state from the window handle, so this works by
                // polling every tick instead of relying on key events; only GLFW_PRESS counts as
                // held.
                boolean isPressed = GLFW.glfwGetKey(mc.method_22683().method_4490(), key) == GLFW.GLFW_PRESS;
                boolean wasPressed = keyStates.getOrDefault(key, false);

                // Example: pressed on tick 1 (stored true), still held through tick 4, released on
                // tick 5, so wasPressed is true and isPressed false and exactly one use is queued;
                // holding the key queues nothing.
                if (wasPressed && !isPressed) {
                    ability.queueUse();
                }

                keyStates.put(key, isPressed);
            }

            // At most one ability fires per tick; break leaves any other queued ability for a
            // later tick.
            for (Ability ability : abilities) {
                if (ability.consumeQueuedUse()) {
                    triggerAbility(ability);
                    break;
                }
            }
        }));

        EventListener render2DEvent = Render2DEvent.getInstance().subscribe(new Listener<>(event -> {
            if (rwCooldowns.getValue()) {
                cooldownsWidget.render(event.matrixStack());
            }
        }));

        // Runs every frame and draws one zone per held bind, so two held binds draw two
        // overlapping zones.
        EventListener render3DEvent = Render3DEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null || mc.field_1687 == null) return;
            if (mc.field_1755 != null) return;

            // The zone is shown while the bound key is held down
            for (Ability ability : abilities) {
                int key = ability.getBindSetting().getValue();
                if (key == -1) continue;

                if (GLFW.glfwGetKey(mc.method_22683().method_4490(), key) == GLFW.GLFW_PRESS) {
                    renderActivationZone(event.matrixStack(), event.cameraPos(), ability);
                }
            }
        }));

        addEvents(keyEvent, updateEvent, render2DEvent, render3DEvent);
    }

    /**
     * Clears queued uses and forces the state machine back to IDLE. targetInvSlot, pendingAbility
     * and savedSelectedSlot keep their values, and lastUseTime is kept.
     */
    @Override
    public void onDisable() {
        for (Ability ability : abilities) {
            ability.reset();
        }
        swapState = SwapState.IDLE;
        super.onDisable();
    }

    /**
     * Advances the swap by at most one state per call. With shortDelay on, the waits add up to 150
     * + 150 + 250 + 150 = 700 ms plus tick rounding, then another 150 ms before a background
     * thread closes the screen.
     */
    private void handleSwapStateMachine() {
        // One timestamp per call, so the state change and lastStateChange use the same instant.
        long currentTime = System.currentTimeMillis();
        int openDelay = shortDelay.getValue() ? 150 : 100;
        int swapDelay = shortDelay.getValue() ? 150 : 100;
        int useDelay = shortDelay.getValue() ? 250 : 150;
        int restoreDelay = shortDelay.getValue() ? 150 : 100;
        int closeDelay = shortDelay.getValue() ? 150 : 100;

        switch (swapState) {
            case OPEN_INVENTORY:
                // method_1507 sets the client's screen to a new class_490 for the player; clicks
                // wait until openDelay has passed in the next state.
                mc.method_1507(new class_490(mc.field_1724));
                swapState = SwapState.WAIT_INVENTORY_OPEN;
                lastStateChange = currentTime;
                break;

            case WAIT_INVENTORY_OPEN:
                if (currentTime - lastStateChange >= openDelay) {
                    swapState = SwapState.SWAP_TO_HOTBAR;
                    lastStateChange = currentTime;
                }
                break;

            // The target is always hotbar index 8, whatever it holds; that old stack sits in
            // targetInvSlot until RESTORE_SLOT swaps both back.
            case SWAP_TO_HOTBAR:
                savedHotbarItem = 8;
                swapInventoryToHotbar(targetInvSlot, 8);
                swapState = SwapState.CLOSE_AND_USE;
                lastStateChange = currentTime;
                break;

            case CLOSE_AND_USE:
                // The screen is closed first. Then the current selection is saved and forced to 8,
                // so method_1583 acts on the stack just moved there.
                if (currentTime - lastStateChange >= swapDelay) {
                    mc.method_1507(null);
                    savedSelectedSlot = mc.field_1724.method_31548().field_7545;
                    mc.field_1724.method_31548().field_7545 = 8;

                    mc.method_1583();

                    // Message, timestamp and widget entry are recorded right after method_1583
                    // returns; a null pendingAbility skips all three but the swap still completes.
                    if (pendingAbility != null) {
                        print(pendingAbility.getSuccessMessage());
                        lastUseTime.put(pendingAbility.getInventoryKeyword(), System.currentTimeMillis());
                        cooldownsWidget.registerItemUse(pendingAbility.getInventoryKeyword());
                    }

                    swapState = SwapState.SWAP_BACK;
                    lastStateChange = currentTime;
                }
                break;

            case SWAP_BACK:
                // The screen is reopened only after useDelay (250 or 150 ms) has passed since the
                // use.
                if (currentTime - lastStateChange >= useDelay) {
                    mc.method_1507(new class_490(mc.field_1724));
                    swapState = SwapState.RESTORE_SLOT;
                    lastStateChange = currentTime;
                }
                break;

            case RESTORE_SLOT:
                if (currentTime - lastStateChange >= restoreDelay) {
                    // The same helper with the arguments reversed; because it only swaps slot
                    // contents, both stacks return to where they began.
                    swapInventoryToHotbar(8, targetInvSlot);

                    // Copied into locals because the lambda runs after the fields below have been
                    // reset to -1; reading savedSelectedSlot there would always give -1.
                    int finalCloseDelay = closeDelay;
                    int slotToRestore = savedSelectedSlot;
                    // The close and slot restore happen closeDelay ms later, posted back to the
                    // client thread. The state is already IDLE by then, but polling stays blocked
                    // while the screen remains open.
                    new Thread(() -> {
                        try {
                            Thread.sleep(finalCloseDelay);
                            mc.execute(() -> {
                                mc.method_1507(null);
                                if (slotToRestore != -1) {
                                    mc.field_1724.method_31548().field_7545 = slotToRestore;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();

                    swapState = SwapState.IDLE;
                    targetInvSlot = -1;
                    savedHotbarItem = -1;
                    savedSelectedSlot = -1;
                    pendingAbility = null;
                }
                break;
        }
    }

    /**
     * Tries, in order: the keyword cooldown, the player's item cooldown, the anti-flight route, a
     * direct hotbar use, and finally queuing an inventory swap.
     */
    private void triggerAbility(Ability ability) {
        if (mc.field_1724 == null || mc.field_1761 == null) return;

        // Chosen by keyword: anti-flight gets 15 000 ms, and any other keyword, including the
        // trap, gets 50 000 ms.
        long cooldownMs = ability.getInventoryKeyword().equals("анти полет")
                ? ANTI_FLIGHT_COOLDOWN_MS : TRAP_COOLDOWN_MS;

        Long lastUse = lastUseTime.get(ability.getInventoryKeyword());
        if (lastUse != null) {
            long elapsed = System.currentTimeMillis() - lastUse;
            if (elapsed < cooldownMs) {
                // Integer division floors: 12 400 ms left prints 12s, and anything under 1 000 ms
                // prints 0s.
                long remainingSeconds = (cooldownMs - elapsed) / 1000;
                print("Кулдаун! Осталось: " + remainingSeconds + "s");
                return;
            }
        }

        // Second gate based on the player's item cooldown for ability.getItem(); it returns
        // silently, with no chat message.
        if (mc.field_1724.method_7357().method_7904(ability.getItem().method_7854())) {
            return;
        }

        // Anti-flight never enters the swap state machine and ignores autoSwap; it has its own
        // threaded sequences.
        if (ability.getInventoryKeyword().equals("анти полет")) {
            triggerAntiFlight();
            return;
        }

        // A hotbar match takes precedence over the main inventory; the lowest matching index 0-8
        // is used.
        int hotbarSlot = findItemInHotbar(ability.getInventoryKeyword());
        if (hotbarSlot != -1) {
            useItem(hotbarSlot);
            print(ability.getSuccessMessage());
            lastUseTime.put(ability.getInventoryKeyword(), System.currentTimeMillis());
            cooldownsWidget.registerItemUse(ability.getInventoryKeyword());
            return;
        }

        int invSlot = findItemInInventory(ability.getInventoryKeyword());
        if (invSlot == -1) {
            print(ability.getNotFoundMessage());
            return;
        }

        // Only queues the swap; nothing moves until the next update tick runs OPEN_INVENTORY.
        if (autoSwap.getValue()) {
            targetInvSlot = invSlot;
            pendingAbility = ability;
            swapState = SwapState.OPEN_INVENTORY;
            lastStateChange = System.currentTimeMillis();
        } else {
            print(ability.getNotFoundMessage());
        }
    }

    /**
     * Looks for the item by name, first in the hotbar and then in slots 9-35, and starts the
     * threaded routine that matches where it was found.
     */
    private void triggerAntiFlight() {
        if (mc.field_1724 == null || mc.field_1761 == null) return;

        String keyword = "анти полет";

        int hotbarSlot = findItemInHotbar(keyword);
        if (hotbarSlot != -1) {
            useAntiFlightFromHotbar(hotbarSlot);
            return;
        }

        int invSlot = findItemInInventory(keyword);
        if (invSlot == -1) {
            print("Анти Полет не найден!");
            return;
        }

        useAntiFlightFromInventory(invSlot);
    }

    /**
     * Selects the slot, swaps it with the offhand, taps sneak, swaps back and reselects the
     * original slot. Each step is posted to the client thread, with about 100 + 150 + 200 + 100 =
     * 550 ms of sleeps before the cooldown is recorded.
     */
    private void useAntiFlightFromHotbar(int hotbarSlot) {
        new Thread(() -> {
            try {
                // Read on the worker thread before the first post, so it holds the selection as it
                // was before this routine changed it.
                int originalSlot = mc.field_1724.method_31548().field_7545;

                mc.execute(() -> {
                    // The selected-slot packet and the local field are set together so the server
                    // and client selection match.
                    NetworkUtil.sendPacket(new class_2868(hotbarSlot));
                    mc.field_1724.method_31548().field_7545 = hotbarSlot;
                });

                Thread.sleep(100);

                // Swap the hotbar item into the offhand (button 40)
                mc.execute(() -> {
                    if (mc.field_1761 != null) {
                        // syncId comes from the player's current screen handler, and 36 +
                        // hotbarSlot is that hotbar slot in the player screen layout, e.g. hotbar
                        // 2 is slot 38.
                        int syncId = mc.field_1724.field_7512.field_7763;
                        mc.field_1761.method_2906(syncId, 36 + hotbarSlot, 40, class_1713.field_7791, mc.field_1724);
                    }
                });

                Thread.sleep(150);

                // pressShift releases sneak after 100 ms on its own thread; the 200 ms sleep below
                // outlasts that, so sneak is already up before the swap back.
                mc.execute(() -> pressShift());

                Thread.sleep(200);

                mc.execute(() -> {
                    if (mc.field_1761 != null) {
                        int syncId = mc.field_1724.field_7512.field_7763;
                        // Repeating the same swap click exchanges the two slots again, so the item
                        // returns to its hotbar slot.
                        mc.field_1761.method_2906(syncId, 36 + hotbarSlot, 40, class_1713.field_7791, mc.field_1724);
                    }
                });

                Thread.sleep(100);

                mc.execute(() -> {
                    if (mc.field_1724 != null) {
                        NetworkUtil.sendPacket(new class_2868(originalSlot));
                        mc.field_1724.method_31548().field_7545 = originalSlot;
                    }
                    print("Заюзал Анти Полет!");
                    lastUseTime.put("анти полет", System.currentTimeMillis());
                    cooldownsWidget.registerItemUse("анти полет");
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Offhand sequence for an item in slots 9-35, using pickup clicks in handler 0: open, move the
     * item to slot 45, close, tap sneak, reopen, move it back, close. Sleeps total about 750 ms
     * before the success message.
     */
    private void useAntiFlightFromInventory(int invSlot) {
        new Thread(() -> {
            try {
                mc.execute(() -> mc.method_1507(new class_490(mc.field_1724)));
                Thread.sleep(100);

                // Move the item into the offhand slot (45) of the player screen
                mc.execute(() -> {
                    // invSlot needs no offset because main-inventory indices 9-35 have the same
                    // numbers in the player screen handler; only hotbar indices are shifted by 36.
                    mc.field_1761.method_2906(0, invSlot, 0, class_1713.field_7790, mc.field_1724);
                    mc.field_1761.method_2906(0, 45, 0, class_1713.field_7790, mc.field_1724);
                });
                Thread.sleep(100);

                mc.execute(() -> mc.method_1507(null));
                Thread.sleep(150);

                mc.execute(() -> pressShift());
                Thread.sleep(200);

                mc.execute(() -> mc.method_1507(new class_490(mc.field_1724)));
                Thread.sleep(100);
                mc.execute(() -> {
                    // Reverse order: pick up from slot 45, then put the stack back on invSlot.
                    mc.field_1761.method_2906(0, 45, 0, class_1713.field_7790, mc.field_1724);
                    mc.field_1761.method_2906(0, invSlot, 0, class_1713.field_7790, mc.field_1724);
                });
                Thread.sleep(100);

                mc.execute(() -> {
                    mc.method_1507(null);
                    print("Заюзал Анти Полет!");
                    lastUseTime.put("анти полет", System.currentTimeMillis());
                    cooldownsWidget.registerItemUse("анти полет");
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Sets the key binding in field_1832 of the options to pressed and releases it 100 ms later
     * from a helper thread. It returns at once, so callers must sleep longer than 100 ms if the
     * release has to happen first.
     */
    private void pressShift() {
        if (mc.field_1724 == null || mc.field_1690 == null) return;

        class_304 sneakKey = mc.field_1690.field_1832;
        sneakKey.method_23481(true);

        new Thread(() -> {
            try {
                Thread.sleep(100);
                mc.execute(() -> {
                    // Re-checked because the release runs later on the client thread, when the
                    // options object may no longer be set.
                    if (mc.field_1690 != null) {
                        sneakKey.method_23481(false);
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Returns the first hotbar index 0-8 whose colour-stripped, lower-cased display name contains
     * keyword, or -1. For example, a name shown as "Анти Полет" with colour codes becomes "анти
     * полет" and matches.
     */
    private int findItemInHotbar(String keyword) {
        if (mc.field_1724 == null) return -1;

        for (int i = 0; i < 9; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960()) {
                String displayName = class_124.method_539(stack.method_7964().getString());

                // method_539 returns null for a null input; such stacks are skipped instead of
                // being matched.
                if (displayName != null) {
                    String lowerName = displayName.toLowerCase();

                    if (matchesKeyword(lowerName, keyword)) {
                        // Printed to standard output on every match, including each repeated
                        // trigger.
                        System.out.println("[RWHelper] Найден предмет в хотбаре: '" + displayName + "' для keyword: '" + keyword + "'");
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    private int findItemInInventory(String keyword) {
        if (mc.field_1724 == null) return -1;

        // Searches only main-inventory indices 9-35; hotbar indices 0-8 and indices from 36 upward
        // are not scanned here.
        for (int i = 9; i < 36; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960()) {
                String displayName = class_124.method_539(stack.method_7964().getString());

                if (displayName != null) {
                    String lowerName = displayName.toLowerCase();

                    if (matchesKeyword(lowerName, keyword)) {
                        System.out.println("[RWHelper] Найден предмет в инвентаре: '" + displayName + "' для keyword: '" + keyword + "'");
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Plain substring test on the already lower-cased name, so any longer name that contains the
     * keyword also matches, e.g. "большая ловушка" matches "ловушка".
     */
    private boolean matchesKeyword(String displayName, String keyword) {
        return displayName.contains(keyword);
    }

    /**
     * Returns the first empty hotbar index 0-8, or -1 when all nine slots hold items.
     */
    private int findEmptyHotbarSlot() {
        if (mc.field_1724 == null) return -1;

        for (int i = 0; i < 9; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7960()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Swaps two slots with three pickup clicks in handler 0: lift from, drop on to (lifting
     * whatever was there), then drop that back on from. If to was empty, the third click has an
     * empty cursor and changes nothing.
     */
    private void swapInventoryToHotbar(int fromSlot, int toSlot) {
        if (mc.field_1724 == null || mc.field_1761 == null) return;

        // Hotbar slots 0-8 are 36-44 in the player screen handler
        int fromPacketSlot = fromSlot < 9 ? fromSlot + 36 : fromSlot;
        // Example: from 20 and to 8 give packet slots 20 and 44; the return trip, from 8 and to
        // 20, gives 44 and 20.
        int toPacketSlot = toSlot < 9 ? toSlot + 36 : toSlot;

        mc.field_1761.method_2906(0, fromPacketSlot, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(0, toPacketSlot, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(0, fromPacketSlot, 0, class_1713.field_7790, mc.field_1724);
    }

    /**
     * Changes the selection only on the client (no selected-slot packet, unlike the anti-flight
     * path), calls method_1583 once, and restores the previous selection 100 ms later through a
     * helper thread.
     */
    private void useItem(int slot) {
        if (mc.field_1724 == null || mc.field_1761 == null) return;

        savedSelectedSlot = mc.field_1724.method_31548().field_7545;

        mc.field_1724.method_31548().field_7545 = slot;

        mc.method_1583();

        // Copied so the delayed restore does not depend on savedSelectedSlot, which the swap state
        // machine also writes.
        int slotToRestore = savedSelectedSlot;
        new Thread(() -> {
            try {
                Thread.sleep(100);
                mc.execute(() -> {
                    if (mc.field_1724 != null && slotToRestore != -1) {
                        mc.field_1724.method_31548().field_7545 = slotToRestore;
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Draws one ability's zone in camera-relative space. It draws a floor quad tinted green when
     * another player is inside and red otherwise, white edge strips drawn three times with growing
     * width and falling alpha, and then either a full box frame (trap) or fading corner pillars
     * (anti-flight).
     */
    private void renderActivationZone(class_4587 matrices, class_243 cameraPos, Ability ability) {
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        class_243 playerPos = mc.field_1724.method_19538();

        double minX, maxX, minZ, maxZ;
        double minY, maxY;
        boolean isAntiFlight = ability.getInventoryKeyword().equals("анти полет");

        if (isAntiFlight) {
            // Anti-flight covers the 16 by 16 chunk column under the player, e.g. x = 37.5 gives
            // chunk start 32, so X runs 32 to 48. The floor sits at floor(y), e.g. 62.7 gives 62,
            // and is only 0.05 tall.
            class_1923 chunkPos = new class_1923(class_2338.method_49638(playerPos));
            minX = chunkPos.method_8326();
            maxX = chunkPos.method_8326() + 16;
            minZ = chunkPos.method_8328();
            maxZ = chunkPos.method_8328() + 16;
            minY = Math.floor(playerPos.field_1351);
            maxY = minY + 0.05;
        } else if (ability.getInventoryKeyword().equals("ловушка")) {
            // Trap zone: a 6 by 6 box centred on the player's feet, 3 blocks tall, not aligned to
            // the block grid.
            minX = playerPos.field_1352 - 3.0;
            maxX = playerPos.field_1352 + 3.0;
            minZ = playerPos.field_1350 - 3.0;
            maxZ = playerPos.field_1350 + 3.0;
            minY = playerPos.field_1351;
            maxY = minY + 3.0;
        } else {
            return;
        }

        matrices.method_22903();
        // Translating by minus the camera position lets the world-space bounds below be used
        // directly; the matching pop is the last call of the method.
        matrices.method_22904(-cameraPos.field_1352, -cameraPos.field_1351, -cameraPos.field_1350);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth test off the zone shows through blocks; depth, cull and blend are set back to
        // enabled, enabled and disabled at the end.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();

        class_289 tessellator = class_289.method_1348();
        Matrix4f matrix = matrices.method_23760().method_23761();

        boolean hasPlayersInZone = false;
        // Only other players are checked, and the loop stops at the first one found in the zone.
        for (class_1657 player : mc.field_1687.method_18456()) {
            if (player == mc.field_1724) continue;

            class_243 pos = player.method_19538();
            boolean inZone;

            if (isAntiFlight) {
                // Anti-flight tests only the feet position on X and Z with half-open ranges, so
                // height does not matter and x = 48.0 already belongs to the next chunk.
                inZone = pos.field_1352 >= minX && pos.field_1352 < maxX && pos.field_1350 >= minZ && pos.field_1350 < maxZ;
            } else {
                // Trap uses bounding-box overlap on all three axes: the box max must be at least
                // the zone min and the box min at most the zone max, so touching edges count as
                // inside.
                class_238 playerBox = player.method_5829();
                boolean intersectsX = playerBox.field_1320 >= minX && playerBox.field_1323 <= maxX;
                boolean intersectsZ = playerBox.field_1324 >= minZ && playerBox.field_1321 <= maxZ;
                boolean intersectsY = playerBox.field_1325 >= minY && playerBox.field_1322 <= maxY;
                inZone = intersectsX && intersectsZ && intersectsY;
            }

            if (inZone) {
                hasPlayersInZone = true;
                // Logged every frame for as long as a player stays inside.
                System.out.println("[RWHelper] Игрок в зоне: " + player.method_5477().getString() + " pos: " + pos);
                break;
            }
        }

        // Quads with position and colour only; every four vertices form one quad.
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1576);

        float floorR, floorG, floorB;
        if (hasPlayersInZone) {
            floorR = 0.2f;
            floorG = 1.0f;
            floorB = 0.3f;
        } else {
            floorR = 1.0f;
            floorG = 0.2f;
            floorB = 0.2f;
        }
        float floorA = 0.25f;
        // Floor quad at minY with 0.25 alpha, visible from both sides because cull is off.
        buffer.method_22918(matrix, (float) minX, (float) minY, (float) minZ).method_22915(floorR, floorG, floorB, floorA);
        buffer.method_22918(matrix, (float) maxX, (float) minY, (float) minZ).method_22915(floorR, floorG, floorB, floorA);
        buffer.method_22918(matrix, (float) maxX, (float) minY, (float) maxZ).method_22915(floorR, floorG, floorB, floorA);
        buffer.method_22918(matrix, (float) minX, (float) minY, (float) maxZ).method_22915(floorR, floorG, floorB, floorA);
        class_286.method_43433(buffer.method_60800());

        float whiteR = 1.0f, whiteG = 1.0f, whiteB = 1.0f;
        float glowAlpha1 = 0.6f;
        float glowAlpha2 = 0.3f;
        float glowAlpha3 = 0.15f;

        float lineWidth = 0.08f;

        // Three stacked passes with widths 0.08, 0.12 and 0.16 and alphas 0.6, 0.3 and 0.15, so
        // the middle of each edge is brightest.
        for (int pass = 0; pass < 3; pass++) {
            buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1576);
            float width = lineWidth * (1.0f + pass * 0.5f);
            float alpha = pass == 0 ? glowAlpha1 : (pass == 1 ? glowAlpha2 : glowAlpha3);

            // Each edge is a flat quad lying in the floor plane: the two edges along X are widened
            // in Z, and the two edges along Z are widened in X.
            buffer.method_22918(matrix, (float) minX, (float) minY, (float) minZ - width).method_22915(whiteR, whiteG, whiteB, alpha);
            buffer.method_22918(matrix, (float) maxX, (float) minY, (float) minZ - width).method_22915(whiteR, whiteG, whiteB, alpha);
            buffer.method_22918(matrix, (float) maxX, (float) minY, (float) minZ + width).method_22915(whiteR, whiteG, whiteB, alpha);
            buffer.method_22918(matrix, (float) minX, (float) minY, (float) minZ + width).method_22915(whiteR, whiteG, whiteB, alpha);

            buffer.method_22918(matrix, (float) minX, (float) minY, (float) maxZ - width).method_22915(whiteR, whiteG, whiteB, alpha);
            buffer.method_22918(matrix, (float) maxX, (float) minY, (float) maxZ - width).method_22915(whiteR, whiteG, whiteB, alpha);
            buffer.method_22918(matrix, (float) maxX, (float) minY, (float) maxZ + width).method_22915(whiteR, whiteG, whiteB, alpha);
            buffer.method_22918(matrix, (float) minX, (float) minY, (float) maxZ + width).method_22915(whiteR, whiteG, whiteB, alpha);

            buffer.method_22918(matrix, (float) minX - width, (float) minY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
            buffer.method_22918(matrix, (float) minX + width, (float) minY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
            buffer.method_22918(matrix, (float) minX + width, (float) minY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);
            buffer.method_22918(matrix, (float) minX - width, (float) minY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);

            buffer.method_22918(matrix, (float) maxX - width, (float) minY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
            buffer.method_22918(matrix, (float) maxX + width, (float) minY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
            buffer.method_22918(matrix, (float) maxX + width, (float) minY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);
            buffer.method_22918(matrix, (float) maxX - width, (float) minY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);

            class_286.method_43433(buffer.method_60800());
        }

        // The trap also gets the same rectangle at maxY plus vertical corner posts; anti-flight
        // has no top.
        if (!isAntiFlight) {
            for (int pass = 0; pass < 3; pass++) {
                buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1576);
                float width = lineWidth * (1.0f + pass * 0.5f);
                float alpha = pass == 0 ? glowAlpha1 : (pass == 1 ? glowAlpha2 : glowAlpha3);

                buffer.method_22918(matrix, (float) minX, (float) maxY, (float) minZ - width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX, (float) maxY, (float) minZ - width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX, (float) maxY, (float) minZ + width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX, (float) maxY, (float) minZ + width).method_22915(whiteR, whiteG, whiteB, alpha);

                buffer.method_22918(matrix, (float) minX, (float) maxY, (float) maxZ - width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX, (float) maxY, (float) maxZ - width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX, (float) maxY, (float) maxZ + width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX, (float) maxY, (float) maxZ + width).method_22915(whiteR, whiteG, whiteB, alpha);

                buffer.method_22918(matrix, (float) minX - width, (float) maxY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX + width, (float) maxY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX + width, (float) maxY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX - width, (float) maxY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);

                buffer.method_22918(matrix, (float) maxX - width, (float) maxY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX + width, (float) maxY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX + width, (float) maxY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX - width, (float) maxY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);

                class_286.method_43433(buffer.method_60800());
            }

            // Each corner post is two crossed quads, one widened along X and one along Z, so it
            // stays visible from any side; widths are 0.06, 0.09 and 0.12.
            float cornerLineWidth = 0.06f;
            for (int pass = 0; pass < 3; pass++) {
                buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1576);
                float width = cornerLineWidth * (1.0f + pass * 0.5f);
                float alpha = pass == 0 ? glowAlpha1 : (pass == 1 ? glowAlpha2 : glowAlpha3);

                buffer.method_22918(matrix, (float) minX - width, (float) minY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX + width, (float) minY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX + width, (float) maxY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX - width, (float) maxY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);

                buffer.method_22918(matrix, (float) minX, (float) minY, (float) minZ - width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX, (float) minY, (float) minZ + width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX, (float) maxY, (float) minZ + width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX, (float) maxY, (float) minZ - width).method_22915(whiteR, whiteG, whiteB, alpha);

                buffer.method_22918(matrix, (float) maxX - width, (float) minY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX + width, (float) minY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX + width, (float) maxY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX - width, (float) maxY, (float) minZ).method_22915(whiteR, whiteG, whiteB, alpha);

                buffer.method_22918(matrix, (float) maxX, (float) minY, (float) minZ - width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX, (float) minY, (float) minZ + width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX, (float) maxY, (float) minZ + width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX, (float) maxY, (float) minZ - width).method_22915(whiteR, whiteG, whiteB, alpha);

                buffer.method_22918(matrix, (float) maxX - width, (float) minY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX + width, (float) minY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX + width, (float) maxY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX - width, (float) maxY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);

                buffer.method_22918(matrix, (float) maxX, (float) minY, (float) maxZ - width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX, (float) minY, (float) maxZ + width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX, (float) maxY, (float) maxZ + width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) maxX, (float) maxY, (float) maxZ - width).method_22915(whiteR, whiteG, whiteB, alpha);

                buffer.method_22918(matrix, (float) minX - width, (float) minY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX + width, (float) minY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX + width, (float) maxY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX - width, (float) maxY, (float) maxZ).method_22915(whiteR, whiteG, whiteB, alpha);

                buffer.method_22918(matrix, (float) minX, (float) minY, (float) maxZ - width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX, (float) minY, (float) maxZ + width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX, (float) maxY, (float) maxZ + width).method_22915(whiteR, whiteG, whiteB, alpha);
                buffer.method_22918(matrix, (float) minX, (float) maxY, (float) maxZ - width).method_22915(whiteR, whiteG, whiteB, alpha);

                class_286.method_43433(buffer.method_60800());
            }
        } else {
            // 12-block pillars in 20 segments of 0.6 blocks. Segment i fades from passAlpha times
            // (1 - i/20) to passAlpha times (1 - (i+1)/20), e.g. 0.6 to 0.57 for the first segment
            // of pass 0, reaching zero at the top.
            double cornerHeight = 12.0;
            int segments = 20;
            float cornerLineWidth = 0.06f;

            double[][] corners = {
                    {minX, minZ},
                    {maxX, minZ},
                    {maxX, maxZ},
                    {minX, maxZ}
            };

            for (int pass = 0; pass < 3; pass++) {
                buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1576);
                float width = cornerLineWidth * (1.0f + pass * 0.5f);

                for (double[] corner : corners) {
                    double x = corner[0];
                    double z = corner[1];

                    // Vertical pillar fading out towards the top
                    for (int i = 0; i < segments; i++) {
                        double y1 = minY + (cornerHeight / segments) * i;
                        double y2 = minY + (cornerHeight / segments) * (i + 1);

                        float baseFade1 = 1.0f - ((float) i / segments);
                        float baseFade2 = 1.0f - ((float) (i + 1) / segments);

                        float passAlpha = pass == 0 ? glowAlpha1 : (pass == 1 ? glowAlpha2 : glowAlpha3);
                        float alpha1 = passAlpha * baseFade1;
                        float alpha2 = passAlpha * baseFade2;

                        buffer.method_22918(matrix, (float) (x - width), (float) y1, (float) z).method_22915(whiteR, whiteG, whiteB, alpha1);
                        buffer.method_22918(matrix, (float) (x + width), (float) y1, (float) z).method_22915(whiteR, whiteG, whiteB, alpha1);
                        buffer.method_22918(matrix, (float) (x + width), (float) y2, (float) z).method_22915(whiteR, whiteG, whiteB, alpha2);
                        buffer.method_22918(matrix, (float) (x - width), (float) y2, (float) z).method_22915(whiteR, whiteG, whiteB, alpha2);

                        buffer.method_22918(matrix, (float) x, (float) y1, (float) (z - width)).method_22915(whiteR, whiteG, whiteB, alpha1);
                        buffer.method_22918(matrix, (float) x, (float) y1, (float) (z + width)).method_22915(whiteR, whiteG, whiteB, alpha1);
                        buffer.method_22918(matrix, (float) x, (float) y2, (float) (z + width)).method_22915(whiteR, whiteG, whiteB, alpha2);
                        buffer.method_22918(matrix, (float) x, (float) y2, (float) (z - width)).method_22915(whiteR, whiteG, whiteB, alpha2);
                    }
                }

                class_286.method_43433(buffer.method_60800());
            }
        }

        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        matrices.method_22909();
    }

    /**
     * Fixed description of one bindable action plus a one-shot queued flag that is set on key
     * release and cleared when consumed or on disable.
     */
    private static class Ability {
        private final String inventoryKeyword;
        private final class_1792 item;
        private final BindSetting bindSetting;
        private final String notFoundMessage;
        private final String successMessage;
        private boolean queuedUse;

        private Ability(String inventoryKeyword, class_1792 item, BindSetting bindSetting, String notFoundMessage, String successMessage) {
            this.inventoryKeyword = inventoryKeyword;
            this.item = item;
            this.bindSetting = bindSetting;
            this.notFoundMessage = notFoundMessage;
            this.successMessage = successMessage;
        }

        public String getInventoryKeyword() {
            return inventoryKeyword;
        }

        public class_1792 getItem() {
            return item;
        }

        public BindSetting getBindSetting() {
            return bindSetting;
        }

        public String getNotFoundMessage() {
            return notFoundMessage;
        }

        public String getSuccessMessage() {
            return successMessage;
        }

        public void queueUse() {
            queuedUse = true;
        }

        /**
         * Returns true at most once per queue: several releases before the flag is consumed still
         * give a single use.
         */
        public boolean consumeQueuedUse() {
            if (!queuedUse) {
                return false;
            }
            queuedUse = false;
            return true;
        }

        public void reset() {
            queuedUse = false;
        }
    }
}
