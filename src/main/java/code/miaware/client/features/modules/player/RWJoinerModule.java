/*
 * Runs a state machine on each UpdateEvent that finds a class_1802.field_8251 item in inventory
 * slots 0-8 and selects it. It then calls mc.method_1583 until a class_476 screen opens, and
 * clicks slots in that screen until it clicks one whose field_8575 item name contains "гриф #N".
 * Every transition stores lastActionTime, which both limits the machine to one step per
 * ACTION_DELAY and times the longer waits inside states. A change of the recorded world string
 * toggles the module, and onDisable clears the state so the next enable starts again from IDLE.
 * onChatMessage only stamps serverCooldownTime, which the compass step reads.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

import net.minecraft.class_124;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_437;
import net.minecraft.class_476;

@ModuleRegister(name = "RWJoiner", category = Category.PLAYER, description = "Автоматический вход на выбранный гриф")
public class RWJoinerModule extends code.miaware.api.module.Module implements QuickImports {

    @Getter
    private static final RWJoinerModule instance = new RWJoinerModule();

    /**
     * Offers whole values 1 to 45; the float is truncated to int when used, so 3.0 becomes the
     * target "гриф #3".
     */
    private final SliderSetting grifNumber = new SliderSetting("Номер грифа")
            .value(1.0f).range(1.0f, 45.0f).step(1.0f);

    /**
     * Read in WAIT_BEFORE_RETRY as milliseconds: 5.0 becomes 5000 and 0.5 becomes 500.
     */
    private final SliderSetting delaySeconds = new SliderSetting("Задержка (сек)")
            .value(5.0f).range(0.5f, 20.0f).step(0.5f);

    /**
     * Each UpdateEvent runs at most the one branch for the current value.
     */
    private State currentState = State.IDLE;
    /**
     * Written on every transition and compared with ACTION_DELAY at the top of the listener, and
     * with longer waits inside SPAM_COMPASS_USE, CHECK_GUI_AFTER_CLICK and WAIT_BEFORE_RETRY.
     */
    private long lastActionTime = 0;
    private static final long ACTION_DELAY = 50;

    /**
     * Index 0-8 of the compass, or -1 before one is found; GUI_CLOSED_REOPEN uses it to choose
     * between reselecting and a new search.
     */
    private int compassSlot = -1;
    /**
     * Dimension identifier plus "@" and the identity hash of the world object, captured in IDLE;
     * while it is null the world-change check is skipped.
     */
    private String initialWorld = null;
    /**
     * Slot to write back after a temporary switch, or -1 when nothing is pending.
     */
    private int previousSlot = -1;
    /**
     * Compared with the current time before previousSlot is written back.
     */
    private long slotSwitchTime = 0;

    // Таймер для отслеживания задержек сервера
    private long serverCooldownTime = 0;
    private static final long SERVER_COOLDOWN_MS = 500; // 500 мс

    public RWJoinerModule() {
        // Registers both sliders with the module base.
        addSettings(grifNumber, delaySeconds);
    }

    @Override
    public void onEvent() {
        EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
            // While field_1724 or field_1761 is null nothing runs, not even the slot restore or
            // the world check.
            if (mc.field_1724 == null || mc.field_1761 == null) return;

            long currentTime = System.currentTimeMillis();

            // Возвращаем предыдущий слот через 50ms после переключения
            if (previousSlot != -1 && currentTime - slotSwitchTime >= 50) {
                // Setting previousSlot back to -1 marks the restore as done, so it happens once
                // per switch.
                mc.field_1724.method_31548().field_7545 = previousSlot;
                previousSlot = -1;
            }

            // Проверяем смену мира
            if (mc.field_1687 != null && initialWorld != null) {
                // Any change of world identifier or world instance after recording, such as a
                // successful join, turns the module off.
                String currentWorld = mc.field_1687.method_27983().method_29177().toString()
                        + "@" + System.identityHashCode(mc.field_1687);
                // Checked before the throttle so a world change is caught on the next event;
                // toggle followed by return keeps this event from acting on the new world.
                if (!currentWorld.equals(initialWorld)) {
                    toggle();
                    return;
                }
            }

            // With ACTION_DELAY at 50, an event 30 ms after the last transition does nothing
            // beyond the slot restore and the world check.
            if (currentTime - lastActionTime < ACTION_DELAY) {
                return;
            }

            switch (currentState) {
                case IDLE -> {
                    if (mc.field_1687 != null) {
                        // If field_1687 is null here, initialWorld stays null and world changes go
                        // undetected for the rest of this run, since IDLE is not re-entered until
                        // onDisable.
                        initialWorld = mc.field_1687.method_27983().method_29177().toString()
                                + "@" + System.identityHashCode(mc.field_1687);
                    }
                    currentState = State.FIND_COMPASS;
                    lastActionTime = currentTime;
                }

                case FIND_COMPASS -> {
                    // A result of -1 means no compass in slots 0-8, and the module turns itself
                    // off.
                    compassSlot = findCompassInHotbar();
                    if (compassSlot != -1) {
                        // Временно переключаем на компас без спама пакетами
                        previousSlot = mc.field_1724.method_31548().field_7545;
                        mc.field_1724.method_31548().field_7545 = compassSlot;
                        currentState = State.SPAM_COMPASS_USE;
                        lastActionTime = currentTime;
                        System.out.println("[RWJoiner] Found compass in slot " + compassSlot + ", starting spam");
                    } else {
                        toggle();
                    }
                }

                case SPAM_COMPASS_USE -> {
                    // Any class_476 screen ends the compass loop; its title is examined only in
                    // WAIT_FOR_FIRST_GUI.
                    if (mc.field_1755 instanceof class_476) {
                        System.out.println("[RWJoiner] GUI opened! Stopping compass spam");
                        currentState = State.WAIT_FOR_FIRST_GUI;
                        lastActionTime = currentTime;
                        break;
                    }

                    // Проверяем, что компас в руке на правильном слоте
                    if (mc.field_1724.method_31548().field_7545 != compassSlot) {
                        System.out.println("[RWJoiner] Compass not in hand! Switching back to slot " + compassSlot);
                        mc.field_1724.method_31548().field_7545 = compassSlot;
                        lastActionTime = currentTime;
                        break;
                    }

                    // The slot is read again because its stack may have changed since
                    // FIND_COMPASS; an empty slot or a different item sends the machine back to
                    // search.
                    class_1799 heldItem = mc.field_1724.method_31548().method_5438(compassSlot);
                    if (heldItem.method_7960() || heldItem.method_7909() != class_1802.field_8251) {
                        System.out.println("[RWJoiner] No compass in slot! Searching again");
                        currentState = State.FIND_COMPASS;
                        lastActionTime = currentTime;
                        break;
                    }

                    // Проверяем задержку, вызванную сервером
                    if (serverCooldownTime > 0) {
                        // For example, with a cooldown stamped 200 ms ago, timeSinceCooldown is
                        // 200, below SERVER_COOLDOWN_MS, so the branch breaks without using the
                        // compass until 500 ms have passed.
                        long timeSinceCooldown = currentTime - serverCooldownTime;
                        if (timeSinceCooldown < SERVER_COOLDOWN_MS) {
                            if ((SERVER_COOLDOWN_MS - timeSinceCooldown) % 500 == 0) {
                                System.out.println("[RWJoiner] Server cooldown, waiting " + (SERVER_COOLDOWN_MS - timeSinceCooldown) + "ms");
                            }
                            break;
                        }
                    }

                    // Используем компас
                    if (currentTime - lastActionTime >= SERVER_COOLDOWN_MS) {
                        System.out.println("[RWJoiner] Using compass...");
                        // lastActionTime is refreshed only when the compass is used, so this runs
                        // at most once per 500 ms even though the throttle at the top lets the
                        // state run every 50 ms.
                        mc.method_1583();
                        lastActionTime = currentTime;
                    }
                }

                case WAIT_FOR_FIRST_GUI -> {
                    // Without an open class_476 the state is kept and checked again on the next
                    // event.
                    class_437 currentGui = mc.field_1755;
                    if (currentGui instanceof class_476 gcs) {
                        String title = gcs.method_25440().getString();
                        if (title != null) {
                            String upperTitle = title.toUpperCase();
                            String lowerTitle = title.toLowerCase();
                            // A title of "Выбор мира" passes this test and goes straight to
                            // FIND_AND_CLICK_GRIF; any other title goes to CLICK_CRAFTING_TABLE.
                            if ((upperTitle.contains("ВЫБОР") && upperTitle.contains("МИР")) || lowerTitle.contains("выбор мира")) {
                                currentState = State.FIND_AND_CLICK_GRIF;
                                lastActionTime = currentTime;
                            } else {
                                currentState = State.CLICK_CRAFTING_TABLE;
                                lastActionTime = currentTime;
                            }
                        }
                    }
                }

                case CLICK_CRAFTING_TABLE -> {
                    class_437 currentGui = mc.field_1755;
                    if (currentGui instanceof class_476 gcs) {
                        boolean foundEnchantedTable = false;

                        // Slots are scanned in order; the first class_1802.field_8465 stack for
                        // which method_7942 or method_7958 is true is clicked with button 0 and
                        // class_1713.field_7790, and the scan stops.
                        for (class_1735 slot : gcs.method_17577().field_7761) {
                            class_1799 stack = slot.method_7677();
                            if (stack.method_7960()) continue;

                            if (stack.method_7909() == class_1802.field_8465) {
                                boolean hasEnchant = stack.method_7942() || stack.method_7958();
                                if (hasEnchant) {
                                    mc.field_1761.method_2906(
                                            gcs.method_17577().field_7763,
                                            slot.field_7874,
                                            0,
                                            class_1713.field_7790,
                                            mc.field_1724
                                    );
                                    foundEnchantedTable = true;
                                    currentState = State.WAIT_FOR_GRIF_GUI;
                                    lastActionTime = currentTime;
                                    break;
                                }
                            }
                        }

                        // With no such stack, the open screen is treated as the selection screen
                        // itself.
                        if (!foundEnchantedTable) {
                            currentState = State.FIND_AND_CLICK_GRIF;
                            lastActionTime = currentTime;
                        }
                    }
                }

                case WAIT_FOR_GRIF_GUI -> {
                    class_437 currentGui = mc.field_1755;
                    // Waits with no timeout for a class_476 whose lowercased title contains "гриф"
                    // or "выбор мира".
                    if (currentGui instanceof class_476 gcs) {
                        String title = gcs.method_25440().getString();
                        if (title != null && (title.toLowerCase().contains("гриф") || title.toLowerCase().contains("выбор мира"))) {
                            currentState = State.FIND_AND_CLICK_GRIF;
                            lastActionTime = currentTime;
                        }
                    }
                }

                case FIND_AND_CLICK_GRIF -> {
                    // Проверяем, что GUI открыто
                    if (!(mc.field_1755 instanceof class_476 gcs)) {
                        // A closed screen sends the machine back to using the compass.
                        currentState = State.GUI_CLOSED_REOPEN;
                        lastActionTime = currentTime;
                        break;
                    }

                    int targetGrif = (int) grifNumber.getValue().floatValue();
                    // With grifNumber at 7 the target is "гриф #7"; it is matched as a substring
                    // of the lowercased display name after class_124.method_539, and the first
                    // matching slot in scan order is clicked.
                    String targetName = "гриф #" + targetGrif;

                    for (class_1735 slot : gcs.method_17577().field_7761) {
                        class_1799 stack = slot.method_7677();
                        if (stack.method_7960()) continue;

                        if (stack.method_7909() == class_1802.field_8575) {
                            String displayName = class_124.method_539(stack.method_7964().getString());
                            if (displayName != null) {
                                String lowerName = displayName.toLowerCase();
                                if (lowerName.contains(targetName)) {
                                    mc.field_1761.method_2906(
                                            gcs.method_17577().field_7763,
                                            slot.field_7874,
                                            0,
                                            class_1713.field_7790,
                                            mc.field_1724
                                    );
                                    // После клика проверяем, не закрылось ли GUI
                                    currentState = State.CHECK_GUI_AFTER_CLICK;
                                    lastActionTime = currentTime;
                                    // return rather than break skips the move to WAIT_BEFORE_RETRY
                                    // below, which applies only when no slot matched.
                                    return;
                                }
                            }
                        }
                    }

                    // Если гриф не найден - ждем задержку и повторяем
                    currentState = State.WAIT_BEFORE_RETRY;
                    lastActionTime = currentTime;
                }

                case CHECK_GUI_AFTER_CLICK -> {
                    // Даем GUI время закрыться, если оно закроется
                    if (currentTime - lastActionTime < 300) {
                        break;
                    }

                    // After the 300 ms wait, a closed screen means reopening through the compass,
                    // while a screen that is still open leads to a new click after delaySeconds.
                    if (!(mc.field_1755 instanceof class_476)) {
                        System.out.println("[RWJoiner] GUI closed after clicking grif! Reopening compass");
                        currentState = State.GUI_CLOSED_REOPEN;
                        lastActionTime = currentTime;
                    } else {
                        // GUI все еще открыто
                        currentState = State.WAIT_BEFORE_RETRY;
                        lastActionTime = currentTime;
                    }
                }

                case WAIT_BEFORE_RETRY -> {
                    // Проверяем, не закрылось ли GUI во время ожидания
                    if (!(mc.field_1755 instanceof class_476)) {
                        currentState = State.GUI_CLOSED_REOPEN;
                        lastActionTime = currentTime;
                        break;
                    }

                    // Example: delaySeconds 2.5 gives 2500 ms, so the next attempt comes 2.5 s
                    // after the last one; a screen closing during the wait takes priority.
                    long delayMs = (long) (delaySeconds.getValue() * 1000);
                    if (currentTime - lastActionTime >= delayMs) {
                        // Пытаемся снова кликнуть в рв мир
                        currentState = State.FIND_AND_CLICK_GRIF;
                        lastActionTime = currentTime;
                    }
                }

                case GUI_CLOSED_REOPEN -> {
                    System.out.println("[RWJoiner] GUI closed! Restarting compass spam");

                    // The remembered slot is only reselected here; SPAM_COMPASS_USE checks the
                    // item again and falls back to FIND_COMPASS if it is gone.
                    if (compassSlot != -1) {
                        // Временно переключаем на компас
                        if (mc.field_1724.method_31548().field_7545 != compassSlot) {
                            // previousSlot is overwritten only when a switch really happens, so
                            // the restore at the top of the listener has a real slot to write
                            // back.
                            previousSlot = mc.field_1724.method_31548().field_7545;
                            mc.field_1724.method_31548().field_7545 = compassSlot;
                        }
                        currentState = State.SPAM_COMPASS_USE;
                        lastActionTime = currentTime;
                    } else {
                        currentState = State.FIND_COMPASS;
                        lastActionTime = currentTime;
                        System.out.println("[RWJoiner] Compass lost, searching again");
                    }
                }
            }
        }));
        addEvents(updateEvent);
    }

    /**
     * Вызывается когда в чате появляется сообщение
     * Используется для определения задержек сервера
     */
    public void onChatMessage(String message) {
        // Messages seen while the module is off leave serverCooldownTime unchanged.
        if (!isEnabled()) return;

        // Matching works on the lowercased text; any of the three fragments stamps the current
        // time, and a later match restarts the 500 ms wait.
        String lowerMessage = message.toLowerCase();
        // Проверяем различные признаки задержки сервера
        if (lowerMessage.contains("не так быстро") ||
                lowerMessage.contains("подождите") ||
                lowerMessage.contains("cooldown")) {
            serverCooldownTime = System.currentTimeMillis();
            System.out.println("[RWJoiner] Server cooldown detected! Waiting " + SERVER_COOLDOWN_MS + "ms");
        }
    }

    @Override
    public void onDisable() {
        // Clears all run state so the next enable starts at IDLE with no remembered compass, world
        // or pending slot restore.
        currentState = State.IDLE;
        compassSlot = -1;
        initialWorld = null;
        previousSlot = -1;
        slotSwitchTime = 0;
        serverCooldownTime = 0;

        // Passes false to method_23481 of field_1904 only when field_1690 exists, then leaves the
        // rest to the base onDisable.
        if (mc.field_1690 != null) {
            mc.field_1690.field_1904.method_23481(false);
        }

        super.onDisable();
    }

    private int findCompassInHotbar() {
        if (mc.field_1724 == null) return -1;

        // Only indices 0-8 are searched, and the lowest matching index is returned.
        for (int i = 0; i < 9; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == class_1802.field_8251) {
                return i;
            }
        }
        return -1;
    }

    public int getSelectedGrif() {
        // Truncates the slider value the same way FIND_AND_CLICK_GRIF does, so both agree on the
        // number.
        return (int) grifNumber.getValue().floatValue();
    }

    /**
     * Steps of the join sequence; IDLE is entered only at the start of a run and after onDisable.
     */
    private enum State {
        IDLE, FIND_COMPASS, SPAM_COMPASS_USE, WAIT_FOR_FIRST_GUI,
        CLICK_CRAFTING_TABLE, WAIT_FOR_GRIF_GUI, FIND_AND_CLICK_GRIF,
        CHECK_GUI_AFTER_CLICK, WAIT_BEFORE_RETRY, WAIT_FOR_JOIN, GUI_CLOSED_REOPEN
    }
}
