/*
 * Swaps the item in screen slot 6 between an elytra and a chestplate when the bound key is pressed
 * with mc.field_1755 null. The key listener only sets swap and resets the timer. The update
 * listener then runs three timed steps: open an inventory screen after 50 ms; after 100 ms move
 * the other item into slot 6 with three clicks; after 150 ms close the screen and clear swap.
 * Enable and disable reset every state field to its idle value.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.KeyEvent;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.ServerRestriction;
import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.utils.math.TimerUtil;
import code.miaware.api.utils.server.ServerDetector;

import lombok.Getter;

import net.minecraft.class_1304;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_490;

@ServerRestriction(blockedServers = {
        ServerDetector.ServerType.REALLYWORLD,
        ServerDetector.ServerType.DREAMWORLD,
        ServerDetector.ServerType.VIBEPVP,
        ServerDetector.ServerType.SWORLD,
        ServerDetector.ServerType.GULPVP
})
@ModuleRegister(
        name = "Elytra Helper",
        category = Category.PLAYER,
        description = "Позволяет вам более продвинуто использовать Элитры"
)
public class ElytraHelperModule extends code.miaware.api.module.Module {

    @Getter
    private static final ElytraHelperModule instance = new ElytraHelperModule();

    public ElytraHelperModule() {
        // Field initializers run before the constructor body, so swapKey is already assigned here
        // even though it is declared below.
        addSettings(swapKey);
    }

    private final BindSetting swapKey = new BindSetting("Свап").value(-1);
    private class_1799 oldStack = null;
    private int oldStackSlot = -2;
    private boolean swap = false;
    private boolean elytraEquipped = false;
    private final TimerUtil timer = new TimerUtil();
    private int step = 0;

    @Override
    public void onEnable() {
        super.onEnable();
        swap = false;
        step = 0;
        oldStack = null;
        oldStackSlot = -2;
        elytraEquipped = false;
    }

    @Override
    public void onDisable() {
        super.onDisable();
        swap = false;
        step = 0;
        oldStack = null;
        oldStackSlot = -2;
        elytraEquipped = false;
    }

    @Override
    public void onEvent() {
        EventListener keyEvent = KeyEvent.getInstance().subscribe(new Listener<>(event -> {
            // The !swap test means key events during a running sequence cannot restart it.
            if ((mc.field_1755 == null)
                    && event.key() == swapKey.getValue()
                    && event.action() == 1
                    && !swap) {
                swap = true;
                step = 0;
                timer.reset();
            }
        }));

        EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
            if (!swap) return;

            if (step == 0 && timer.finished(50)) {
                if (mc.field_1755 == null) {
                    mc.method_1507(new class_490(mc.field_1724));
                }
                step = 1;
                timer.reset();
            } else if (step == 1 && timer.finished(100)) {
                // If the item here is class_1802.field_8833, the code looks for a chestplate;
                // otherwise it looks for the same item kind via findElytraSlot.
                class_1799 chestItem = mc.field_1724.method_6118(class_1304.field_6174);
                System.out.println("Chest item: " + chestItem.method_7909());
                System.out.println("Elytra equipped flag: " + elytraEquipped);

                if (chestItem.method_7909() == class_1802.field_8833) {
                    // Надета Элитра - нужно найти нагрудник
                    System.out.println("Swapping FROM elytra");
                    int chestplateSlot = findChestplateSlot();
                    System.out.println("Chestplate slot: " + chestplateSlot);
                    // When no slot is found nothing moves, but step still advances so the screen
                    // gets closed.
                    if (chestplateSlot != -1 && chestplateSlot >= 0) {
                        moveItem(chestplateSlot, 6);
                        elytraEquipped = false;
                    }
                } else {
                    // Надето что-то другое - надеть Элитру
                    System.out.println("Swapping TO elytra");
                    int elytraSlot = findElytraSlot();
                    System.out.println("Elytra slot: " + elytraSlot);
                    if (elytraSlot != -1 && elytraSlot >= 0) {
                        moveItem(elytraSlot, 6);
                        elytraEquipped = true;
                    }
                }

                step = 2;
                timer.reset();
            } else if (step == 2 && timer.finished(150)) {
                // method_7346 is called only while a screen is open; swap and step are cleared
                // either way.
                if (mc.field_1755 != null) {
                    mc.field_1724.method_7346();
                }
                swap = false;
                step = 0;
            }
        }));

        addEvents(keyEvent, updateEvent);
    }

    // Three clicks on the open container's field_7763: pick up from, swap it with the item at to,
    // and put the displaced item back at from. With to = 6, the old item lands where the new one
    // was.
    private void moveItem(int from, int to) {
        mc.field_1761.method_2906(mc.field_1724.field_7512.field_7763, from, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(mc.field_1724.field_7512.field_7763, to, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(mc.field_1724.field_7512.field_7763, from, 0, class_1713.field_7790, mc.field_1724);
    }

    private int findElytraSlot() {
        // Inventory slots 0 to 8 map to screen slots 36 to 44, and slots 9 to 35 keep their
        // number. For example, an elytra in hotbar slot 2 returns 38. The first match in slot
        // order is returned.
        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7909() == class_1802.field_8833) {
                // Преобразование слота из инвентаря (0-35) в слот экрана
                int screenSlot = -1;
                if (i >= 0 && i <= 8) {
                    screenSlot = i + 36; // hotbar slots
                } else if (i >= 9 && i <= 35) {
                    screenSlot = i; // main inventory slots
                }

                if (screenSlot != 6) return screenSlot;
            }
        }
        return -1;
    }

    private int findChestplateSlot() {
        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            // An item matches when its toString contains "chestplate", so any chestplate kind
            // qualifies. The slot mapping is the same as in findElytraSlot.
            if (stack.method_7909().toString().contains("chestplate")) {
                // Преобразование слота из инвентаря (0-35) в слот экрана
                int screenSlot = -1;
                if (i >= 0 && i <= 8) {
                    screenSlot = i + 36; // hotbar slots
                } else if (i >= 9 && i <= 35) {
                    screenSlot = i; // main inventory slots
                }

                if (screenSlot != 6) return screenSlot;
            }
        }
        return -1;
    }
}
