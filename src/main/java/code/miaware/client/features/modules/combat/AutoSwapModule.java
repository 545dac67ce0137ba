/*
 * Swaps a chosen item into the slot read by method_6079(), or a head piece into the slot read by
 * method_7372(3), when a bound key is pressed, and spreads the work over several update events. A
 * key press picks the target and sets swapping, swapStep and swapDelay. The update listener then
 * counts swapDelay down and advances swapStep through three steps. If the target item is already
 * in the hotbar, the fast path selects that hotbar index, clicks it and then restores the saved
 * index. Otherwise, and for every head swap, it opens class_490, runs performSwap and closes the
 * screen. Only one swap runs at a time, because both key branches need swapping to be false.
 */
package code.miaware.client.features.modules.combat;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.KeyEvent;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.ServerRestriction;
import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.other.NetworkUtil;
import code.miaware.api.utils.server.ServerDetector;

import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2868;
import net.minecraft.class_490;

@ServerRestriction(blockedServers = {ServerDetector.ServerType.DREAMWORLD, ServerDetector.ServerType.VIBEPVP, ServerDetector.ServerType.SWORLD})
@ModuleRegister(name = "AutoSwap", category = Category.COMBAT, description = "Переключает предметы в левой руке")
public class AutoSwapModule extends code.miaware.api.module.Module implements QuickImports {

    // Created once when the class loads, and getInstance always returns this object, although the
    // public constructor can still make others.
    private static final AutoSwapModule instance = new AutoSwapModule();

    private final BindSetting key = new BindSetting("Клавиша");

    // from and to form a toggle pair: startSwap aims at to's item when the stack from
    // method_6079() already holds from's item, and at from's item otherwise.
    private final ModeSetting from = new ModeSetting("Свап с")
            .values("Тотем", "Шар", "Щит", "Гепл")
            .value("Тотем");

    private final ModeSetting to = new ModeSetting("Свап на")
            .values("Тотем", "Шар", "Щит", "Гепл")
            .value("Гепл");

    // Клавиша для свапа головы
    private final BindSetting helmetKey = new BindSetting("Клавиша свапа головы");

    // helmetFrom and helmetTo form the same kind of toggle pair for the stack from method_7372(3),
    // resolved in startHelmetSwap.
    private final ModeSetting helmetFrom = new ModeSetting("Свап головы с")
            .values("Голова Джека", "Тигриная голова", "Нерушимый Шлем", "Шлем")
            .value("Голова Джека");

    private final ModeSetting helmetTo = new ModeSetting("Свап головы на")
            .values("Голова Джека", "Тигриная голова", "Нерушимый Шлем", "Шлем")
            .value("Шлем");

    // When true, the waits get longer: 6 updates instead of 1 between fast-path steps, and 2 and 3
    // instead of 1 and 1 on the inventory path.
    private final BooleanSetting shortDelay = new BooleanSetting("Длинная задержка")
            .value(false);

    // Runs 0, 1, 2 and goes back to 0 when step 2 ends, in either path.
    private int swapStep = 0;
    // Countdown of update events to skip before the next step runs.
    private int swapDelay = 0;
    private boolean swapping = false;
    // Holds the hotbar index selected before fast step 0 so that step 2 can restore it, and is -1
    // outside a fast swap.
    private int savedSlot = -1;
    // Hotbar index 0-8 from findItemInHotbar, or -1.
    private int targetSlotCache = -1;
    private class_1792 cachedTargetItem = null;
    // Read by performSwap only when helmetSwapping is true, so a value left over from an earlier
    // head swap does not affect item swaps.
    private class_1799 cachedTargetStack = null;
    // Chosen once per swap by startSwap, and startHelmetSwap always clears it, so head swaps
    // always go through the inventory path.
    private boolean fastSwap = false;
    // Also picks performSwap's destination: container slot 5 when true, 45 when false.
    private boolean helmetSwapping = false; // 🔥 Флаг для свапа головы

    public AutoSwapModule() {
        addSettings(key, from, to, helmetKey, helmetFrom, helmetTo, shortDelay);
    }

    public String getSuffix() {
        return from.getValue() + " -> " + to.getValue();
    }

    @Override
    public void onEvent() {
        // Presses are ignored while mc.field_1755 is non-null, and only action 1 can start a swap.
        EventListener keyEvent = KeyEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1755 != null) return;
            // If key and helmetKey are bound to the same key and a player exists, only the item
            // swap starts, because startSwap sets swapping before the second check runs.
            if (event.key() == key.getValue() && event.action() == 1 && !swapping) {
                helmetSwapping = false;
                startSwap();
            }
            // 🔥 Свап головы по отдельной клавише
            if (event.key() == helmetKey.getValue() && event.action() == 1 && !swapping) {
                // Set before the search, so if startHelmetSwap finds nothing, swapping stays false
                // and no update step runs; the flag then stays true until the next item swap press
                // clears it.
                helmetSwapping = true;
                startHelmetSwap();
            }
        }));

        EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
            if (!swapping) return;

            // A delay of n skips n updates, so with delay 6 the next step runs on the seventh
            // update after the previous one.
            if (swapDelay > 0) {
                swapDelay--;
                return;
            }

            if (fastSwap) {
                // 🔥 БЫСТРЫЙ свап через F (без открытия инвентаря)
                int delay = shortDelay.getValue() ? 6 : 1;
                switch (swapStep) {
                    case 0 -> {
                        // The current index must be read before the packet and the field write
                        // below overwrite it, or step 2 could not restore it.
                        savedSlot = mc.field_1724.method_31548().field_7545;
                        System.out.println("[AutoSwap FastSwap] Step 0: savedSlot=" + savedSlot + ", targetSlot=" + targetSlotCache);
                        // Переключаемся на слот с предметом
                        NetworkUtil.sendPacket(new class_2868(targetSlotCache));
                        mc.field_1724.method_31548().field_7545 = targetSlotCache;
                        swapDelay = delay;
                        swapStep++;
                    }
                    case 1 -> {
                        System.out.println("[AutoSwap FastSwap] Step 1: Свапаем через слот");
                        // Свапаем предмет с левой руки
                        if (mc.field_1761 != null) {
                            int syncId = mc.field_1724.field_7512.field_7763;
                            // Быстрый свап через SWAP action (как F)
                            mc.field_1761.method_2906(syncId, 36 + targetSlotCache, 40, class_1713.field_7791, mc.field_1724);
                        }
                        // The step advances even when mc.field_1761 is null and the click was
                        // skipped, so the slot is still restored on the next step.
                        swapDelay = delay;
                        swapStep++;
                    }
                    case 2 -> {
                        System.out.println("[AutoSwap FastSwap] Step 2: Возвращаем слот " + savedSlot);
                        // Возвращаемся на старый слот
                        NetworkUtil.sendPacket(new class_2868(savedSlot));
                        mc.field_1724.method_31548().field_7545 = savedSlot;
                        swapping = false;
                        swapStep = 0;
                        fastSwap = false;
                        savedSlot = -1;
                        targetSlotCache = -1;
                        cachedTargetItem = null;
                        helmetSwapping = false;
                    }
                }
            } else {
                // Свап через инвентарь
                int invDelay = shortDelay.getValue() ? 2 : 1;
                int swapDelayInv = shortDelay.getValue() ? 3 : 1;
                switch (swapStep) {
                    case 0 -> {
                        // Opens the screen only if none is shown, and then always waits before
                        // clicking.
                        if (mc.field_1755 == null) {
                            mc.method_1507(new class_490(mc.field_1724));
                        }
                        swapDelay = invDelay;
                        swapStep++;
                    }
                    case 1 -> {
                        // performSwap can return without clicking, for example when no slot holds
                        // cachedTargetItem, yet the sequence still moves on and closes the screen.
                        performSwap();
                        swapDelay = swapDelayInv;
                        swapStep++;
                    }
                    case 2 -> {
                        if (mc.field_1755 != null) {
                            // Closed only if a screen is still open, so a screen the user already
                            // closed is left alone.
                            mc.field_1724.method_3137();
                        }
                        swapping = false;
                        swapStep = 0;
                        cachedTargetItem = null;
                        helmetSwapping = false;
                    }
                }
            }
        }));

        addEvents(keyEvent, updateEvent);
    }

    private void startSwap() {
        if (mc.field_1724 == null) return;

        // Example: with from "Тотем" and to "Гепл", a stack holding the totem item gives the
        // gapple item as the target, and any other stack, including an empty one, gives the totem
        // item.
        class_1799 offhandItem = mc.field_1724.method_6079();
        class_1792 targetItem;

        if (offhandItem.method_7909() == getItemByType(from.getValue())) {
            targetItem = getItemByType(to.getValue());
        } else {
            targetItem = getItemByType(from.getValue());
        }

        System.out.println("[AutoSwap] Ищем предмет: " + targetItem);
        System.out.println("[AutoSwap] В оффханде: " + offhandItem.method_7909());

        cachedTargetItem = targetItem;

        // 🔥 Проверяем - есть ли предмет в хотбаре (1-9 слоты)
        int hotbarSlot = findItemInHotbar(targetItem);
        System.out.println("[AutoSwap] Найден в хотбаре на слоте: " + hotbarSlot);

        // The hotbar check alone picks the path: a hit uses the fast path with no screen, and a
        // miss means performSwap will search container slots 9-35.
        if (hotbarSlot != -1) {
            // 🔥 БЫСТРЫЙ свап через F (без открытия инвентаря)
            targetSlotCache = hotbarSlot;
            fastSwap = true;
            System.out.println("[AutoSwap] Используем БЫСТРЫЙ свап через F");
        } else {
            // Свап через инвентарь
            fastSwap = false;
            System.out.println("[AutoSwap] Используем свап через ИНВЕНТАРЬ");
        }

        // Step 0 with zero delay makes the first step run on the very next update.
        swapping = true;
        swapStep = 0;
        swapDelay = 0;
    }

    private void performSwap() {
        if (mc.field_1724 == null || mc.field_1761 == null) return;

        int targetSwapSlot;

        // 🔥 Если это свап головы - свапаем на слот головы
        if (helmetSwapping) {
            targetSwapSlot = 5; // HEAD слот
        } else {
            targetSwapSlot = 45; // OFFHAND слот
        }

        // Head swaps look up the exact stack found by startHelmetSwap, while item swaps search by
        // item type through findItemSlot's order.
        int targetSlot = helmetSwapping && cachedTargetStack != null ? findStackSlot(cachedTargetStack) : findItemSlot(cachedTargetItem);

        if (targetSlot == -1) return;

        int syncId = mc.field_1724.field_7512.field_7763;

        // Three clicks in one update, all with button 0 and the same syncId: source slot, then
        // destination, then source again; the order of the three calls must stay as it is.
        mc.field_1761.method_2906(syncId, targetSlot, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(syncId, targetSwapSlot, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(syncId, targetSlot, 0, class_1713.field_7790, mc.field_1724);
    }

    // Compares with ==, so it matches only the same stack object, not an equal one, across
    // container slots 9-44; it returns -1 if that object is no longer in any of them.
    private int findStackSlot(class_1799 target) {
        for (int i = 9; i < 45; i++) {
            if (mc.field_1724.field_7512.method_7611(i).method_7677() == target) return i;
        }
        return -1;
    }

    // Search order: hotbar slots 36-44 first, then slots 9-35 whose stack gives true for
    // method_7942(), then any slot 9-35; within each pass the lowest slot wins.
    private int findItemSlot(class_1792 item) {
        if (mc.field_1724 == null) return -1;

        // Сначала ищем в хотбаре (слоты 0-8 -> 36-44)
        for (int i = 0; i < 9; i++) {
            int slot = i + 36;
            class_1799 stack = mc.field_1724.field_7512.method_7611(slot).method_7677();
            if (stack.method_7909() == item) {
                return slot;
            }
        }

        // Потом ищем в инвентаре (слоты 9-35), сначала стакаемые предметы
        for (int i = 9; i < 36; i++) {
            class_1799 stack = mc.field_1724.field_7512.method_7611(i).method_7677();
            if (stack.method_7909() == item) {
                if (stack.method_7942()) {
                    return i;
                }
            }
        }

        // Если не нашли стакаемый предмет - ищем любой
        for (int i = 9; i < 36; i++) {
            class_1799 stack = mc.field_1724.field_7512.method_7611(i).method_7677();
            if (stack.method_7909() == item) {
                return i;
            }
        }

        return -1;
    }

    // Maps the four mode names to items; any other string maps to class_1802.field_8162.
    private class_1792 getItemByType(String type) {
        return switch (type) {
            case "Тотем" -> class_1802.field_8288;
            case "Шар" -> class_1802.field_8575;
            case "Щит" -> class_1802.field_8255;
            case "Гепл" -> class_1802.field_8463;
            default -> class_1802.field_8162;
        };
    }

    // Works on method_31548() indices 0-8, unlike findItemSlot, which uses container slots 36-44
    // for the same hotbar.
    private int findItemInHotbar(class_1792 item) {
        if (mc.field_1724 == null) return -1;

        for (int i = 0; i < 9; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7909() == item) {
                return i;
            }
        }

        return -1;
    }

    // Свап головы
    private void startHelmetSwap() {
        if (mc.field_1724 == null) return;

        // Получаем текущий шлем (слот брони 3)
        class_1799 currentHelmet = mc.field_1724.method_31548().method_7372(3);
        class_1799 targetHelmet = null;

        String fromMode = helmetFrom.getValue();
        String toMode = helmetTo.getValue();

        // Определяем, что брать и на что менять
        if (isHelmetMatching(currentHelmet, fromMode)) {
            // Текущий шлем совпадает с FROM - меняем на TO
            if (toMode.equals("Шлем")) {
                // Ищем ЛЮБОЙ шлем из инвентаря
                targetHelmet = findBestHelmet();
            } else {
                // Ищем конкретный шлем
                targetHelmet = findSpecificHelmet(toMode);
            }
        } else {
            // Текущий шлем НЕ совпадает с FROM - меняем на FROM
            if (fromMode.equals("Шлем")) {
                // Ищем ЛЮБОЙ шлем из инвентаря
                targetHelmet = findBestHelmet();
            } else {
                // Ищем конкретный шлем
                targetHelmet = findSpecificHelmet(fromMode);
            }
        }

        if (targetHelmet != null && !targetHelmet.method_7960()) {
            System.out.println("[AutoSwap Helmet] Найден шлем: " + targetHelmet.method_7909());
            fastSwap = false;
            cachedTargetItem = targetHelmet.method_7909();
            cachedTargetStack = targetHelmet;
            swapping = true;
            swapStep = 0;
            swapDelay = 0;
        } else {
            System.out.println("[AutoSwap Helmet] Шлем не найден");
        }
    }

    // Empty or null stacks never match. Names are lowercased and checked for English or Russian
    // substrings, and the two head modes also need item class_1802.field_8575, while "Нерушимый
    // Шлем" matches on name alone, whatever the item.
    private boolean isHelmetMatching(class_1799 helmet, String mode) {
        if (helmet == null || helmet.method_7960()) return false;

        class_1792 item = helmet.method_7909();
        String displayName = helmet.method_7964().getString().toLowerCase();

        return switch (mode) {
            case "Голова Джека" -> item == class_1802.field_8575 &&
                    (displayName.contains("jack") || displayName.contains("джек"));
            case "Тигриная голова" -> item == class_1802.field_8575 &&
                    (displayName.contains("tiger") || displayName.contains("тигр"));
            case "Нерушимый Шлем" -> displayName.contains("нерушим") ||
                    displayName.contains("unbreakable");
            case "Шлем" -> isAnyHelmet(item);
            default -> false;
        };
    }

    // True for exactly seven items, the same seven that getHelmetPriority ranks from 700 down to
    // 100.
    private boolean isAnyHelmet(class_1792 item) {
        return item == class_1802.field_22027 ||
                item == class_1802.field_8805 ||
                item == class_1802.field_8862 ||
                item == class_1802.field_8743 ||
                item == class_1802.field_8283 ||
                item == class_1802.field_8267 ||
                item == class_1802.field_8090;
    }

    // Returns the first match from inventory indices 9-35, then from hotbar indices 0-8, or null;
    // any mode other than its three named cases finds nothing.
    private class_1799 findSpecificHelmet(String mode) {
        if (mc.field_1724 == null) return null;

        // Ищем в инвентаре
        for (int i = 9; i < 36; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7960()) continue;

            class_1792 item = stack.method_7909();
            String displayName = stack.method_7964().getString().toLowerCase();

            switch (mode) {
                case "Голова Джека" -> {
                    if (item == class_1802.field_8575 &&
                            (displayName.contains("jack") || displayName.contains("джек"))) {
                        return stack;
                    }
                }
                case "Тигриная голова" -> {
                    if (item == class_1802.field_8575 &&
                            (displayName.contains("tiger") || displayName.contains("тигр"))) {
                        return stack;
                    }
                }
                case "Нерушимый Шлем" -> {
                    if (displayName.contains("нерушим") ||
                            displayName.contains("unbreakable")) {
                        return stack;
                    }
                }
            }
        }

        // Ищем в хотбаре
        for (int i = 0; i < 9; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7960()) continue;

            class_1792 item = stack.method_7909();
            String displayName = stack.method_7964().getString().toLowerCase();

            switch (mode) {
                case "Голова Джека" -> {
                    if (item == class_1802.field_8575 &&
                            (displayName.contains("jack") || displayName.contains("джек"))) {
                        return stack;
                    }
                }
                case "Тигриная голова" -> {
                    if (item == class_1802.field_8575 &&
                            (displayName.contains("tiger") || displayName.contains("тигр"))) {
                        return stack;
                    }
                }
                case "Нерушимый Шлем" -> {
                    if (displayName.contains("нерушим") ||
                            displayName.contains("unbreakable")) {
                        return stack;
                    }
                }
            }
        }

        return null;
    }

    // Only items passing isAnyHelmet are ranked, and a strictly higher priority is needed to
    // replace a pick, so on a tie the earliest index wins.
    private class_1799 findBestHelmet() {
        if (mc.field_1724 == null) return null;

        // Ищем в инвентаре (9-35)
        class_1799 bestHelmet = null;
        int bestPriority = -1;

        for (int i = 9; i < 36; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7960() || !isAnyHelmet(stack.method_7909())) continue;

            int priority = getHelmetPriority(stack);
            if (priority > bestPriority) {
                bestPriority = priority;
                bestHelmet = stack;
            }
        }

        // The hotbar is searched only when indices 9-35 hold no candidate: class_1802.field_8090
        // at index 12 (100) wins over class_1802.field_22027 at index 3 (700).
        if (bestHelmet != null) return bestHelmet;

        // Ищем в хотбаре (0-8)
        for (int i = 0; i < 9; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7960() || !isAnyHelmet(stack.method_7909())) continue;

            int priority = getHelmetPriority(stack);
            if (priority > bestPriority) {
                bestPriority = priority;
                bestHelmet = stack;
            }
        }

        return bestHelmet;
    }

    // Name checks come first, so a name containing "unbreakable" scores 1000 whatever the item;
    // otherwise field_8575 scores 900, 850 or 800 by name, the seven listed items score 700 down
    // to 100, and anything else scores -1.
    private int getHelmetPriority(class_1799 stack) {
        class_1792 item = stack.method_7909();
        String displayName = stack.method_7964().getString().toLowerCase();

        // Нерушимый шлем - самый высокий приоритет
        if (displayName.contains("нерушим") || displayName.contains("unbreakable")) {
            return 1000;
        }

        // Головы
        if (item == class_1802.field_8575) {
            if (displayName.contains("jack") || displayName.contains("джек")) {
                return 900;
            }
            if (displayName.contains("tiger") || displayName.contains("тигр")) {
                return 850;
            }
            return 800; // Обычная голова
        }

        // Обычные шлемы
        if (item == class_1802.field_22027) return 700;
        if (item == class_1802.field_8805) return 600;
        if (item == class_1802.field_8862) return 500;
        if (item == class_1802.field_8743) return 400;
        if (item == class_1802.field_8283) return 300;
        if (item == class_1802.field_8267) return 200;
        if (item == class_1802.field_8090) return 100;

        return -1; // Не шлем
    }

    public static AutoSwapModule getInstance() {
        return instance;
    }
}
