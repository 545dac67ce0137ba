/*
 * Lets the player use four configured items by key, and shows a cooldown overlay when enabled. A
 * key press only queues its ability; the next update tick picks the first queued ability in list
 * order and runs triggerAbility. That checks the cooldown, then searches the hotbar, then slots
 * 9–35, matching each stack's display name against the ability's keyword. A hotbar hit is used at
 * once. An inventory hit, with autoSwap on, starts a timed state machine that moves the stack into
 * hotbar index 8, uses it, and moves it back. All of this shares swapState, lastStateChange,
 * targetInvSlot, savedSelectedSlot and pendingAbility, and runs one step per update tick.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.KeyEvent;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.event.events.render.Render2DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.client.ui.widget.overlay.FTCooldownsWidget;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.minecraft.class_124;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_490;

@ModuleRegister(name = "FTHelper", category = Category.PLAYER,
        description = "Автоматическое использование FunTime")
public class FTHelperModule extends Module implements QuickImports {
    /**
     * A single shared instance, reachable through the generated static getter, so other code such
     * as the overlay can read this module's settings.
     */
    @Getter
    private static final FTHelperModule instance = new FTHelperModule();

    /**
     * When false, an item found only in slots 9–35 prints the ability's not-found message instead
     * of being swapped in.
     */
    private final BooleanSetting autoSwap = new BooleanSetting("Авто перемещение в хотбар")
            .value(true);
    @Getter
    private final BooleanSetting ftCooldowns = new BooleanSetting("FTCooldowns")
            .value(false);
    private final BindSetting disorientationKey = new BindSetting("Дезориентация")
            .value(-1);
    private final BindSetting trapKey = new BindSetting("Трапка")
            .value(-1);
    private final BindSetting sugarKey = new BindSetting("Явная пыль")
            .value(-1);
    private final BindSetting plastKey = new BindSetting("Пласт")
            .value(-1);

    /**
     * Filled once by the constructor. The tick loop walks this list in order, so when several
     * abilities are queued in the same tick, the earlier entry runs first and the others wait for
     * later ticks.
     */
    private final List<Ability> abilities = new ArrayList<>();
    private final FTCooldownsWidget cooldownsWidget = new FTCooldownsWidget();

    /**
     * Anything other than IDLE means an auto-swap is in progress, and the update listener does
     * nothing but advance it.
     */
    private SwapState swapState = SwapState.IDLE;
    /**
     * Timestamp in milliseconds of the last state transition; each waiting state compares the
     * current time against it.
     */
    private long lastStateChange = 0;
    /**
     * Inventory index from findItemInInventory, always in 9–35 while a swap runs; it is both the
     * source of the first swap and the destination of the swap back.
     */
    private int targetInvSlot = -1;
    private int savedHotbarItem = -1;
    private int savedSelectedSlot = -1;
    /**
     * Held only to print its success message after the deferred use; cleared when the machine
     * returns to IDLE.
     */
    private Ability pendingAbility = null;

    /**
     * Binds each ability to its keyword, the item used for the cooldown check, its bind setting
     * and its two chat messages.
     */
    public FTHelperModule() {
        addSettings(autoSwap, ftCooldowns, disorientationKey, trapKey, sugarKey, plastKey);

        abilities.add(new Ability("дезориентация", class_1802.field_8449, disorientationKey,
                "Дезориентация не найдена!", "Заюзал дезориентацию!"));
        abilities.add(new Ability("трапка", class_1802.field_22021, trapKey,
                "Трапка не найдена", "Заюзал трапку!"));
        abilities.add(new Ability("явная пыль", class_1802.field_8479, sugarKey,
                "Явная пыль не найдена!", "Заюзал явную пыль!"));
        abilities.add(new Ability("пласт", class_1802.field_8551, plastKey,
                "Пласт не найден!", "Заюзал пласт!"));
    }

    @Override
    public void onEvent() {
        // Runs on every key event but only sets a flag; the actual use is deferred to the update
        // tick.
        final EventListener keyEvent = KeyEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null) {
                return;
            }

            // Keys pressed while mc.field_1755 is non-null are dropped, not queued for later.
            if (mc.field_1755 != null) {
                return;
            }

            for (Ability ability : abilities) {
                int key = ability.getBindSetting().getValue();
                // Every bind defaults to -1, and -1 is skipped, so an unbound ability never fires.
                // Only action value 1 queues a use, and two abilities bound to the same key are
                // both queued.
                if (key != -1 && event.key() == key && event.action() == 1) {
                    ability.queueUse();
                }
            }
        }));

        final EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null) {
                return;
            }

            // Обработка state machine для авто-свапа
            if (swapState != SwapState.IDLE) {
                handleSwapStateMachine();
                return;
            }

            // Проверка очередей использования предметов
            for (Ability ability : abilities) {
                // consumeQueuedUse clears the flag even if triggerAbility then returns early on
                // cooldown or a missing item, so a failed attempt is not retried.
                if (ability.consumeQueuedUse()) {
                    triggerAbility(ability);
                    break; // Обрабатываем только одну способность за тик
                }
            }
        }));

        // Draws every frame while ftCooldowns is on; the widget gets only the frame's matrix
        // stack.
        final EventListener render2DEvent = Render2DEvent.getInstance().subscribe(new Listener<>(event -> {
            if (ftCooldowns.getValue()) {
                cooldownsWidget.render(event.matrixStack());
            }
        }));

        addEvents(keyEvent, updateEvent, render2DEvent);
    }

    /**
     * Drops pending key presses and stops the machine by setting IDLE. The other swap fields keep
     * their values until the next trigger overwrites them.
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
     * Advances at most one state per call, and each call comes from one update tick. Waits are
     * therefore lower bounds that round up to the next tick. The minimum path is OPEN_INVENTORY,
     * WAIT_INVENTORY_OPEN for 100 ms, SWAP_TO_HOTBAR, CLOSE_AND_USE for 100 ms, SWAP_BACK for 200
     * ms, then RESTORE_SLOT for 100 ms, so about 500 ms before IDLE.
     */
    private void handleSwapStateMachine() {
        long currentTime = System.currentTimeMillis();

        switch (swapState) {
            case OPEN_INVENTORY -> {
                // Открываем инвентарь игрока
                mc.method_1507(new class_490(mc.field_1724));
                swapState = SwapState.WAIT_INVENTORY_OPEN;
                lastStateChange = currentTime;
            }

            case WAIT_INVENTORY_OPEN -> {
                // Ждем 100мс пока инвентарь откроется
                if (currentTime - lastStateChange >= 100) {
                    swapState = SwapState.SWAP_TO_HOTBAR;
                    lastStateChange = currentTime;
                }
            }

            // Runs on the first tick after the wait and moves straight on; whatever already sat in
            // hotbar index 8 is displaced into targetInvSlot.
            case SWAP_TO_HOTBAR -> {
                // Всегда используем 9-й слот хотбара (индекс 8)
                savedHotbarItem = 8;

                // Свапаем итем из инвентаря в 9-й слот хотбара
                swapInventoryToHotbar(targetInvSlot, 8);

                swapState = SwapState.CLOSE_AND_USE;
                lastStateChange = currentTime;
            }

            // The previous selection is saved here rather than at trigger time, so a slot change
            // made during the first waits is the one restored.
            case CLOSE_AND_USE -> {
                // Ждем 100мс перед закрытием
                if (currentTime - lastStateChange >= 100) {
                    // Закрываем инвентарь
                    mc.method_1507(null);

                    // Сохраняем текущий слот
                    savedSelectedSlot = mc.field_1724.method_31548().field_7545;

                    // Выбираем 9-й слот хотбара
                    mc.field_1724.method_31548().field_7545 = 8;

                    // Используем предмет
                    mc.method_1583();

                    // Отправляем сообщение
                    if (pendingAbility != null) {
                        print(pendingAbility.getSuccessMessage());
                    }

                    swapState = SwapState.SWAP_BACK;
                    lastStateChange = currentTime;
                }
            }

            case SWAP_BACK -> {
                // Ждем еще 200мс перед возвратом
                if (currentTime - lastStateChange >= 200) {
                    // Открываем инвентарь снова
                    mc.method_1507(new class_490(mc.field_1724));
                    swapState = SwapState.RESTORE_SLOT;
                    lastStateChange = currentTime;
                }
            }

            // Calls the same helper as SWAP_TO_HOTBAR with its arguments reversed, putting the
            // stack back at targetInvSlot.
            case RESTORE_SLOT -> {
                // Ждем 100мс перед возвратом
                if (currentTime - lastStateChange >= 100) {
                    // Возвращаем итем из 9-го слота хотбара обратно в инвентарь
                    swapInventoryToHotbar(8, targetInvSlot);

                    // Слот запоминаем до сброса полей ниже
                    int slotToRestore = savedSelectedSlot;

                    // Ждем 100мс и закрываем инвентарь
                    new Thread(() -> {
                        try {
                            Thread.sleep(100);
                            mc.execute(() -> {
                                mc.method_1507(null);
                                // Восстанавливаем изначально выбранный слот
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
            }
        }
    }

    /**
     * Requires both mc.field_1724 and mc.field_1761. Hotbar slots 0–8 are tried before slots 9–35,
     * so a copy already in the hotbar is used without any swap.
     */
    private void triggerAbility(Ability ability) {
        if (mc.field_1724 == null || mc.field_1761 == null) {
            return;
        }

        // Проверка cooldown через игровую систему
        if (mc.field_1724.method_7357().method_7904(ability.getItem().method_7854())) {
            return; // Предмет еще в кулдауне
        }

        // Сначала проверяем hotbar
        int hotbarSlot = findItemInHotbar(ability.getInventoryKeyword());
        if (hotbarSlot != -1) {
            useItem(hotbarSlot);
            print(ability.getSuccessMessage());
            return;
        }

        // Затем проверяем остальной инвентарь
        int invSlot = findItemInInventory(ability.getInventoryKeyword());
        if (invSlot == -1) {
            print(ability.getNotFoundMessage());
            return;
        }

        // Only one swap can run at a time; the fields set here are read by every later state, and
        // lastStateChange is stamped although OPEN_INVENTORY does not wait on it.
        if (autoSwap.getValue()) {
            // Запускаем state machine для авто-свапа
            targetInvSlot = invSlot;
            pendingAbility = ability;
            swapState = SwapState.OPEN_INVENTORY;
            lastStateChange = System.currentTimeMillis();
        } else {
            print(ability.getNotFoundMessage());
        }
    }

    /**
     * Returns the lowest index whose display name, after class_124.method_539 and lowercasing,
     * contains the keyword. For example, a stack named "Трапка" in slot 3 matches "трапка" and
     * returns 3. Empty stacks are skipped, and -1 means no match.
     */
    private int findItemInHotbar(String keyword) {
        if (mc.field_1724 == null) return -1;

        for (int i = 0; i < 9; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7960()) continue;

            String displayName = stack.method_7964().getString();
            displayName = class_124.method_539(displayName);

            if (displayName != null && displayName.toLowerCase().contains(keyword)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same match rule as findItemInHotbar, over indices 9–35, returning the first match or -1.
     */
    private int findItemInInventory(String keyword) {
        if (mc.field_1724 == null) return -1;

        // Ищем только среди основных слотов (без зоны крафта и брони)
        for (int i = 9; i < 36; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7960()) continue;

            String displayName = stack.method_7964().getString();
            displayName = class_124.method_539(displayName);

            if (displayName != null && displayName.toLowerCase().contains(keyword)) {
                return i;
            }
        }
        return -1;
    }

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
     * Converts inventory indices to the slot numbering used by method_2906 on container 0, then
     * clicks three times.
     */
    private void swapInventoryToHotbar(int fromSlot, int toSlot) {
        if (mc.field_1724 == null || mc.field_1761 == null) {
            return;
        }

        // Конвертируем слоты в packet слоты
        int fromPacketSlot = fromSlot < 9 ? fromSlot + 36 : fromSlot;
        int toPacketSlot = toSlot < 9 ? toSlot + 36 : toSlot;

        // Меняем предметы местами тремя кликами (взять, положить, взять обратно)
        mc.field_1761.method_2906(0, fromPacketSlot, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(0, toPacketSlot, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(0, fromPacketSlot, 0, class_1713.field_7790, mc.field_1724);
    }

    /**
     * The selection change and method_1583 happen synchronously on the calling tick, and only the
     * restore is delayed.
     */
    private void useItem(int slot) {
        if (mc.field_1724 == null || mc.field_1761 == null) {
            return;
        }

        // Сохраняем текущий слот
        savedSelectedSlot = mc.field_1724.method_31548().field_7545;

        // Выбираем нужный слот
        mc.field_1724.method_31548().field_7545 = slot;

        // Используем предмет
        mc.method_1583();

        // Возвращаем предыдущий слот через небольшую задержку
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
     * Order of declaration matches the order the machine walks through; IDLE is both start and
     * end.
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
     * Holds one usable item's search keyword, cooldown item, bind and messages, plus a one-shot
     * flag set by key events and cleared by the tick.
     */
    private static class Ability {
        private final String inventoryKeyword;
        private final class_1792 item;
        private final BindSetting bindSetting;
        private final String notFoundMessage;
        private final String successMessage;
        private boolean queuedUse;

        private Ability(String inventoryKeyword, class_1792 item, BindSetting bindSetting,
                       String notFoundMessage, String successMessage) {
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
         * Test-and-clear: several key events before the next tick collapse into one true result,
         * and later calls return false until queueUse runs again.
         */
        public boolean consumeQueuedUse() {
            if (!queuedUse) {
                return false;
            }
            queuedUse = false;
            return true;
        }

        /**
         * Used on disable so that a press made just before disabling does not fire after the
         * module is enabled again.
         */
        public void reset() {
            queuedUse = false;
        }
    }
}
