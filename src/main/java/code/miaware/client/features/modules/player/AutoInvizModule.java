/*
 * Keeps an invisibility effect up by drinking a potion from the inventory when the effect is
 * missing or has 200 or fewer ticks left. The update listener first checks a 4000 ms cooldown in
 * lastDrinkTime, then calls tryDrinkInvisibility, which locates a potion with
 * findInvisibilityPotion. A potion in the hotbar is selected and the use key is held for 1800 ms.
 * A potion in the main inventory is first moved to the hotbar by swapAndDrink through an inventory
 * screen. The waits run on new threads, and each change made from those threads is posted back
 * with mc.execute.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_490;

@ModuleRegister(name = "AutoInviz", category = Category.PLAYER, description = "Автоматически пьет зелье невидимости")
public class AutoInvizModule extends code.miaware.api.module.Module implements QuickImports {

    @Getter
    private static final AutoInvizModule instance = new AutoInvizModule();

    private static final int DRINK_THRESHOLD_SECONDS = 10; // Пьем зелье когда осталось меньше 10 сек
    private long lastDrinkTime = 0;
    /**
     * The 4000 ms is longer than the 1900 ms of sleeps in swapAndDrink, so with normal timing a
     * new attempt comes only after the previous key release has been queued.
     */
    private static final long DRINK_COOLDOWN = 4000; // 4 сек между питьем

    @Override
    public void onEvent() {
        EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null || mc.field_1687 == null) return;

            if (System.currentTimeMillis() - lastDrinkTime < DRINK_COOLDOWN) return; // Предотвращаем спам

            // Проверяем наличие эффекта невидимости
            class_1293 invisEffect = mc.field_1724.method_6112(class_1294.field_5905);

            // Если эффекта нет или осталось мало времени (200 тиков), пьем зелье
            if (invisEffect == null || invisEffect.method_5584() <= 200) {
                tryDrinkInvisibility();
            }
        }));

        addEvents(updateEvent);
    }

    private void tryDrinkInvisibility() {
        if (mc.field_1724 == null || mc.field_1761 == null) return;

        int invizSlot = findInvisibilityPotion();
        // -1 means no matching potion. Because this returns before lastDrinkTime is set, the
        // 36-slot scan runs again on every update until a potion appears.
        if (invizSlot == -1) return;

        // Сохраняем старый слот
        int oldSlot = mc.field_1724.method_31548().field_7545;

        // Если зелье в хотбаре - используем напрямую
        if (invizSlot < 9) {
            // Indices 0 to 8 are hotbar slots, so the potion can be selected directly without a
            // swap.
            mc.field_1724.method_31548().field_7545 = invizSlot;
            // Зажимаем кнопку использования предмета на 1.8 сек для питья
            mc.field_1690.field_1904.method_23481(true); // Нажимаем ПКМ
            // oldSlot was captured before the selection changed, so the thread can restore it
            // after the 1800 ms hold without blocking the listener.
            new Thread(() -> {
                try {
                    Thread.sleep(1800); // 1.8 сек - время питья зелья
                    mc.execute(() -> {
                        mc.field_1690.field_1904.method_23481(false); // Отпускаем ПКМ
                        if (mc.field_1724 != null) {
                            mc.field_1724.method_31548().field_7545 = oldSlot; // Возвращаем старый слот
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        } else {
            // Если зелье в сумке - нужно переместить в хотбар
            int emptyHotbarSlot = findEmptyHotbarSlot();
            // With no empty hotbar slot, the selected slot becomes the target, and its item ends
            // up in the potion's former inventory slot.
            if (emptyHotbarSlot == -1) {
                emptyHotbarSlot = oldSlot; // Используем текущий слот для обмена
            }

            // Открываем инвентарь для обмена
            swapAndDrink(invizSlot, emptyHotbarSlot, oldSlot);
        }

        lastDrinkTime = System.currentTimeMillis();
    }

    /**
     * Scans slots 0 to 35 for any of three item kinds. A stack matches when its name, after
     * class_124.method_539, lowercased contains "невидимост". The first match in slot order wins.
     */
    private int findInvisibilityPotion() {
        if (mc.field_1724 == null) return -1;

        // Ищем зелье невидимости по названию
        for (int i = 0; i < 36; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960() && (stack.method_31574(class_1802.field_8574) ||
                    stack.method_31574(class_1802.field_8436) ||
                    stack.method_31574(class_1802.field_8150))) {
                String displayName = class_124.method_539(stack.method_7964().getString());
                if (displayName != null && displayName.toLowerCase().contains("невидимост")) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Returns the first empty hotbar index from 0 to 8, or -1 if all are occupied.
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

    private void swapAndDrink(int invSlot, int hotbarSlot, int originalSlot) {
        if (mc.field_1724 == null || mc.field_1761 == null) return;

        new Thread(() -> {
            try {
                // Открываем инвентарь
                mc.execute(() -> mc.method_1507(new class_490(mc.field_1724)));
                // The 50 ms pause gives the queued screen time to open before the clicks are
                // queued.
                Thread.sleep(50);

                // Переводим слоты инвентаря в слоты экрана
                int fromPacketSlot = invSlot < 9 ? invSlot + 36 : invSlot;
                int toPacketSlot = hotbarSlot < 9 ? hotbarSlot + 36 : hotbarSlot;

                // Three clicks: pick up the potion, drop it on the hotbar slot while picking up
                // whatever was there, then put that item into the potion's old slot so nothing
                // stays on the cursor.
                mc.execute(() -> {
                    // Кликаем на зелье в инвентаре
                    mc.field_1761.method_2906(0, fromPacketSlot, 0, class_1713.field_7790, mc.field_1724);
                    // Кликаем на слот в хотбаре
                    mc.field_1761.method_2906(0, toPacketSlot, 0, class_1713.field_7790, mc.field_1724);
                    // Кликаем на исходный слот
                    mc.field_1761.method_2906(0, fromPacketSlot, 0, class_1713.field_7790, mc.field_1724);
                });

                Thread.sleep(50);

                // Закрываем инвентарь
                mc.execute(() -> {
                    // The screen is closed before the hotbar slot is selected and the use key is
                    // pressed.
                    mc.method_1507(null);
                    // Выбираем зелье
                    mc.field_1724.method_31548().field_7545 = hotbarSlot;
                    // Пьем зелье - зажимаем кнопку на 1.8 сек
                    mc.field_1690.field_1904.method_23481(true); // Нажимаем ПКМ
                });

                Thread.sleep(1800); // 1.8 сек питья

                // Отпускаем кнопку и возвращаем слот
                mc.execute(() -> {
                    mc.field_1690.field_1904.method_23481(false); // Отпускаем ПКМ
                    // The player is checked again because it can be gone after the 1.8 s wait.
                    if (mc.field_1724 != null) {
                        mc.field_1724.method_31548().field_7545 = originalSlot;
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }
}
