/*
 * Manages named inventory snapshots kept by the InventoryManager singleton. "save" captures the
 * current inventory under a name; "list", "see", "delete" and "clear" inspect or drop stored
 * snapshots; "load" hands one to InventoryLoader. "load <name> search" first asks RegionChecker
 * for access and starts ChestSearcher with the snapshot only inside that check's callback. "stop"
 * halts both InventoryLoader and ChestSearcher. Failed checks return 0 and successful paths return
 * SINGLE_SUCCESS, so the result shows whether anything was done.
 */
package code.miaware.client.features.commands;

import code.miaware.api.command.Command;
import code.miaware.api.command.CommandRegister;
import code.miaware.api.system.client.ChestSearcher;
import code.miaware.api.system.client.InventoryLoader;
import code.miaware.api.system.client.InventoryManager;
import code.miaware.api.system.client.InventorySnapshot;
import code.miaware.api.system.client.RegionChecker;
import code.miaware.client.features.commands.arguments.InventoryNameArgument;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2172;

@CommandRegister(name = "inv")
public class CommandInv extends Command {

    /**
     * Fetched once when the command object is built; every handler below reads and changes
     * snapshots through this one reference.
     */
    private final InventoryManager inventoryManager = InventoryManager.getInstance();

    @Override
    public void execute(LiteralArgumentBuilder<class_2172> builder) {

        // .inv save <name>
        builder.then(literal("save")
                .then(argument("name", StringArgumentType.word())
                        .executes(context -> {
                            String name = StringArgumentType.getString(context, "name");
                            // Checked before captureInventory, so the message can report an
                            // overwrite whenever the name already existed before this save.
                            boolean overwrite = inventoryManager.hasSnapshot(name);

                            InventorySnapshot snapshot = inventoryManager.captureInventory(name);
                            // A null capture means nothing was stored; the handler prints an error
                            // and returns 0.
                            if (snapshot == null) {
                                print(class_124.field_1061 + "Не удалось сохранить инвентарь");
                                return 0;
                            }

                            if (overwrite) {
                                print(class_124.field_1054 + "Инвентарь '" + name + "' перезаписан");
                            } else {
                                print(class_124.field_1060 + "Инвентарь сохранён как '" + name + "'");
                            }
                            return SINGLE_SUCCESS;
                        })));

        // .inv load <name>
        builder.then(literal("load")
                .then(argument("name", new InventoryNameArgument())
                        .executes(context -> {
                            String name = StringArgumentType.getString(context, "name");

                            // hasSnapshot is checked first so that getSnapshot is only called for
                            // a stored name.
                            if (!inventoryManager.hasSnapshot(name)) {
                                print(class_124.field_1061 + "Инвентарь '" + name + "' не найден!");
                                return 0;
                            }

                            InventorySnapshot snapshot = inventoryManager.getSnapshot(name);
                            // Loading starts here and continues in InventoryLoader, so the message
                            // says it is in progress; ".inv stop" can end it while isLoading() is
                            // true.
                            InventoryLoader.loadInventory(snapshot);

                            print(class_124.field_1060 + "Загрузка инвентаря '" + name + "'...");
                            return SINGLE_SUCCESS;
                        })
                        .then(literal("search")
                                .executes(context -> {
                                    String name = StringArgumentType.getString(context, "name");

                                    if (!inventoryManager.hasSnapshot(name)) {
                                        print(class_124.field_1061 + "Инвентарь '" + name + "' не найден!");
                                        return 0;
                                    }

                                    // Only one chest search and one region check may be under way
                                    // at a time; a second request is refused with 0 instead of
                                    // starting in parallel.
                                    if (ChestSearcher.isSearching()) {
                                        print(class_124.field_1061 + "Уже идёт поиск в сундуках!");
                                        return 0;
                                    }

                                    if (RegionChecker.isWaiting()) {
                                        print(class_124.field_1061 + "Уже идёт проверка региона!");
                                        return 0;
                                    }

                                    // Сначала проверка региона
                                    print(class_124.field_1054 + "Проверка доступа к региону...");

                                    // The snapshot is fetched before the check and captured by the
                                    // callback, so the search receives this object even if the
                                    // name is deleted before the callback runs.
                                    InventorySnapshot snapshot = inventoryManager.getSnapshot(name);
                                    // The command returns SINGLE_SUCCESS right after asking for
                                    // the check. The outcome is printed only by the callback,
                                    // which starts the search when access is granted and cancels
                                    // it otherwise.
                                    RegionChecker.checkRegionAccess(hasAccess -> {
                                        if (hasAccess) {
                                            // Доступ есть - запускаем поиск
                                            ChestSearcher.startSearch(snapshot);
                                            print(class_124.field_1060 + "Начат поиск в сундуках для '" + name + "'...");
                                        } else {
                                            print(class_124.field_1061 + "Нет доступа к региону! Поиск отменён.");
                                        }
                                    });

                                    return SINGLE_SUCCESS;
                                }))));

        // .inv list
        builder.then(literal("list")
                .executes(context -> {
                    if (inventoryManager.getAllSnapshots().isEmpty()) {
                        print(class_124.field_1054 + "Нет сохранённых инвентарей");
                        return 0;
                    }

                    print(class_124.field_1080 + "Сохранённые инвентари:");
                    for (InventorySnapshot snapshot : inventoryManager.getAllSnapshots()) {
                        // The count shown is the size of getSlots(), the number of slot entries
                        // stored in the snapshot, not the sum of stack sizes.
                        int itemCount = snapshot.getSlots().size();
                        print(class_124.field_1068 + "  - " +
                                class_124.field_1075 + snapshot.getName() +
                                class_124.field_1080 + " (" + itemCount + " предметов)");
                    }
                    return SINGLE_SUCCESS;
                }));

        // .inv see <name>
        builder.then(literal("see")
                .then(argument("name", new InventoryNameArgument())
                        .executes(context -> {
                            String name = StringArgumentType.getString(context, "name");

                            if (!inventoryManager.hasSnapshot(name)) {
                                print(class_124.field_1061 + "Инвентарь '" + name + "' не найден!");
                                return 0;
                            }

                            InventorySnapshot snapshot = inventoryManager.getSnapshot(name);

                            print(class_124.field_1075 + "Содержимое инвентаря: " + class_124.field_1068 + name);

                            // Подсчитываем итоги по типам предметов
                            Map<class_1792, Integer> itemCounts = new HashMap<>();

                            // Проверяем все слоты 0-40
                            for (int i = 0; i <= 40; i++) {
                                // Indices 0 through 40 inclusive are read, 41 slots in all.
                                // getSlot must return a stack for each index, because method_7960
                                // is called on the result without a null check.
                                class_1799 stack = snapshot.getSlot(i);
                                if (!stack.method_7960()) {
                                    class_1792 item = stack.method_7909();
                                    // Stacks of the same item add up: two stacks of 64 and 10 of
                                    // one item give a single line with 74.
                                    itemCounts.put(item, itemCounts.getOrDefault(item, 0) + stack.method_7947());
                                }
                            }

                            if (itemCounts.isEmpty()) {
                                print(class_124.field_1054 + "  Инвентарь пуст");
                            } else {
                                // Сортируем по названию и выводим
                                itemCounts.entrySet().stream()
                                        .sorted((a, b) -> a.getKey().method_63680().getString()
                                                .compareTo(b.getKey().method_63680().getString()))
                                        .forEach(entry -> {
                                            String itemName = entry.getKey().method_63680().getString();
                                            int count = entry.getValue();
                                            // The count colour has three bands: 64 and above, 16
                                            // to 63, and below 16. For example, 74, 20 and 5 each
                                            // land in a different band.
                                            class_124 countColor = count >= 64 ? class_124.field_1060 :
                                                    count >= 16 ? class_124.field_1054 : class_124.field_1068;
                                            print(class_124.field_1068 + "  • " + class_124.field_1080 + itemName +
                                                    class_124.field_1063 + " x" + countColor + count);
                                        });

                                // The total is the number of distinct items, not the sum of their
                                // counts.
                                print(class_124.field_1080 + "Всего: " + class_124.field_1068 +
                                        itemCounts.size() + class_124.field_1080 + " типов предметов");
                            }

                            return SINGLE_SUCCESS;
                        })));

        // .inv delete <name>
        builder.then(literal("delete")
                .then(argument("name", new InventoryNameArgument())
                        .executes(context -> {
                            String name = StringArgumentType.getString(context, "name");

                            if (!inventoryManager.hasSnapshot(name)) {
                                print(class_124.field_1061 + "Инвентарь '" + name + "' не найден!");
                                return 0;
                            }

                            inventoryManager.removeSnapshot(name);
                            print(class_124.field_1060 + "Инвентарь '" + name + "' удалён");
                            return SINGLE_SUCCESS;
                        })));

        // .inv clear
        builder.then(literal("clear")
                .executes(context -> {
                    // The size is read before clearAll, since after clearing it would always be 0.
                    int count = inventoryManager.getAllSnapshots().size();

                    if (count == 0) {
                        print(class_124.field_1054 + "Нет сохранённых инвентарей");
                        return 0;
                    }

                    inventoryManager.clearAll();
                    // The suffix picks the Russian plural form of the noun: 1 gives "ь", 2 to 4
                    // give "я", and 5 or more give "ей". For example, 3 prints "Удалено 3
                    // инвентаря".
                    print(class_124.field_1060 + "Удалено " + count + " инвентар" +
                            (count == 1 ? "ь" : (count < 5 ? "я" : "ей")));
                    return SINGLE_SUCCESS;
                }));

        // .inv stop
        builder.then(literal("stop")
                .executes(context -> {
                    // Both flags are read before anything stops, so the command can refuse with 0
                    // when neither operation is active. Otherwise stop() is called on both, even
                    // if only one was running.
                    boolean wasLoading = InventoryLoader.isLoading();
                    boolean wasSearching = ChestSearcher.isSearching();

                    if (!wasLoading && !wasSearching) {
                        print(class_124.field_1054 + "Нет активных операций");
                        return 0;
                    }

                    InventoryLoader.stop();
                    ChestSearcher.stop();
                    print(class_124.field_1060 + "Операция остановлена");
                    return SINGLE_SUCCESS;
                }));
    }
}
