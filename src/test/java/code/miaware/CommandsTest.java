/*
 * Tests the mod's "." commands by sending them to a started game and awaiting the printed replies,
 * then reading its snapshots.json to check what was saved. Each test waits for an expected line
 * before sending the next command, so later steps act on the state the earlier ones produced.
 * Waypoints and kits survive a restart because both Game.start calls get the same temporary
 * directory. kit() seeds that directory with KIT before the game starts, snapshot() finds a saved
 * inventory by name, and totals() sums the counts per item.
 */
package code.miaware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * At the started game: the mod's "." commands typed on standard input, on the stand-in
 * server's world.
 */
class CommandsTest {
    /**
     * Three slots: 3 feathers in slot 0, 2 sugar in slot 1 and an iron helmet in slot 39. The load
     * assertions compare their "slots" array with a fresh save, so the JSON order matters as well
     * as the content.
     */
    private static final String KIT = "{\"snapshots\":[{\"name\":\"kit\",\"slots\":[{\"slot\":0,\"item\":\"minecraft:feather\",\"count\":3},"
            + "{\"slot\":1,\"item\":\"minecraft:sugar\",\"count\":2},{\"slot\":39,\"item\":\"minecraft:iron_helmet\",\"count\":1}]}]}";
    /**
     * The item carries both an enchantment and a custom name, so the save and reload check later
     * covers item components and not just id and count.
     */
    private static final String SWORD = "/give @s minecraft:diamond_sword[enchantments={levels:{\"minecraft:sharpness\":5}},custom_name='\"Blade\"']";

    @Test
    void waypointsAreSavedAndReadBackAtStart() throws Exception {
        // The second game is started on the same directory, so it can only list 'home' if the
        // first game wrote it to disk.
        Path dir = Files.createTempDirectory("miaware-way");
        try (Game game = Game.start(dir)) {
            game.send(".way add home 1 64 2");
            game.await("\\[chat] Added waypoint 'home' at 1 64 2");
            // A second add under an existing name updates that waypoint instead of adding one,
            // which is why clear later reports 1.
            game.send(".way add home 3 70 4");
            game.await("\\[chat] Updated waypoint 'home' at 3 70 4");
            game.send(".way add mine -5 12 9");
            game.send(".way remove mine");
            game.await("\\[chat] Removed waypoint 'mine'");
            // Removing a name that is already gone must give the not-found reply, not a silent
            // success.
            game.send(".way remove mine");
            game.await("\\[chat] Waypoint 'mine' not found!");
        }
        try (Game game = Game.start(dir)) {
            game.send(".way list");
            game.await("\\[chat] Waypoints:");
            game.await("\\[chat]   home - 3 70 4");
            game.send(".way clear");
            // One, because 'home' was updated in place and 'mine' was removed before the restart.
            game.await("\\[chat] Cleared 1 waypoint\\(s\\)");
            game.send(".way list");
            game.await("\\[chat] No waypoints");
        }
    }

    /**
     * A saved kit is read at start; .inv load throws out what the kit lacks and moves the rest back
     * to its slots through the inventory screen; the other subcommands keep the saved list.
     */
    @Test
    void inventoryIsLoadedBackAndKeptInItsList() throws Exception {
        Path dir = kit();
        try (Game game = Game.start(dir)) {
            game.send(".inv see kit");
            game.await("Feather\\S* x\\S*3$");
            game.await("Iron Helmet\\S* x\\S*1$");
            game.await("Sugar\\S* x\\S*2$");
            // Swaps sugar and feathers in the hotbar and adds a spare helmet and diamonds the kit
            // lacks, so loading has to both move stacks and throw out extras.
            for (String command : new String[]{"/item replace entity @s hotbar.0 with sugar 2", "/item replace entity @s hotbar.1 with feather 3",
                    "/give @s iron_helmet", "/give @s diamond 4"}) {
                game.send(command);
                game.await("\\[chat] (Replaced|Gave)");
            }
            game.send(".inv load kit");
            game.await("Загрузка инвентаря 'kit'\\.\\.\\.");
            game.await("\\[screen] InventoryScreen");
            game.await("\\[send] ClickSlotC2SPacket syncId=0 slot=39 button=1 action=THROW");
            game.await("\\[send] CloseHandledScreenC2SPacket syncId=0");
            game.send(".inv save after");
            game.await("Инвентарь сохранён как 'after'");
            // The slot arrays are equal only if loading put each saved stack back in its slot,
            // with the same count.
            assertEquals(snapshot(dir, "kit").get("slots"), snapshot(dir, "after").get("slots"));
            // The helmet lies in the sugar's slot: the sugar is put there after the helmet goes on.
            for (String command : new String[]{"/clear", "/item replace entity @s hotbar.0 with feather 3",
                    "/item replace entity @s hotbar.1 with iron_helmet", "/item replace entity @s hotbar.5 with sugar 2"}) {
                game.send(command);
                game.await("\\[chat] (Replaced|Removed)");
            }
            game.send(".inv load kit");
            game.await("\\[send] ClickSlotC2SPacket syncId=0 slot=41 button=0 action=PICKUP");
            game.await("\\[send] CloseHandledScreenC2SPacket syncId=0");
            game.send(".inv save after");
            game.await("Инвентарь 'after' перезаписан");
            assertEquals(snapshot(dir, "kit").get("slots"), snapshot(dir, "after").get("slots"));

            // Saving under an existing name reports an overwrite. After 'after' is deleted only
            // 'kit' is left, so clear reports exactly one inventory.
            game.send(".inv save after");
            game.await("Инвентарь 'after' перезаписан");
            game.send(".inv list");
            game.await("Сохранённые инвентари:");
            game.send(".inv delete after");
            game.await("Инвентарь 'after' удалён");
            game.send(".inv see after");
            game.await("Инвентарь 'after' не найден!");
            game.send(".inv clear");
            game.await("Удалено 1 инвентарь$");
            game.send(".inv list");
            game.await("Нет сохранённых инвентарей");
            game.send(".inv stop");
            game.await("Нет активных операций");
            // The sword is saved as 'blade' in this run so that the restarted game can compare it
            // with a new save.
            game.send("/clear");
            game.send(SWORD);
            game.await("\\[chat] Gave");
            game.send(".inv save blade");
            game.await("Инвентарь сохранён как 'blade'");
        }
        // After a restart the saved sword keeps its enchantments and name, as a fresh save of it has them.
        try (Game game = Game.start(dir)) {
            // A sword given in the restarted game and saved as 'copy' must match 'blade' as read
            // back from disk.
            game.send(SWORD);
            game.await("\\[chat] Gave");
            game.send(".inv save copy");
            game.await("Инвентарь сохранён как 'copy'");
            assertEquals(snapshot(dir, "copy").get("slots"), snapshot(dir, "blade").get("slots"));
        }
    }

    /** .inv load … search asks the region, opens the chests nearby and takes what the kit needs; .inv stop ends a search. */
    @Test
    void searchTakesTheKitFromNearbyChests() throws Exception {
        Path dir = kit();
        try (Game game = Game.start(dir)) {
            // This chest has 10 feathers where the kit needs 3, one of the two sugar and 5
            // diamonds the kit lacks. The other chest has the second sugar and the helmet, so the
            // search must open both.
            game.send("/setblock 2 64 1 chest{Items:[{Slot:0b,id:\"minecraft:feather\",count:10},{Slot:3b,id:\"minecraft:sugar\",count:1},"
                    + "{Slot:5b,id:\"minecraft:diamond\",count:5}]}");
            game.send("/setblock -2 64 1 chest{Items:[{Slot:4b,id:\"minecraft:sugar\",count:1},{Slot:7b,id:\"minecraft:iron_helmet\",count:1}]}");
            game.send(".inv load kit search");
            game.await("Проверка доступа к региону\\.\\.\\.");
            game.await("Начат поиск в сундуках для 'kit'");
            game.await("\\[ChestSearcher] Все нужные предметы собраны");
            game.send(".inv save found");
            game.await("Инвентарь сохранён как 'found'");
            // Items taken from chests need not land in the kit's slots, so only the per-item sums
            // are compared. For example, both must be {feather=3, iron_helmet=1, sugar=2}, so
            // taking all 10 feathers or any diamond fails.
            assertEquals(totals(snapshot(dir, "kit")), totals(snapshot(dir, "found")));

            game.send(".inv load kit search");
            game.await("Начат поиск в сундуках для 'kit'");
            game.send(".inv stop");
            game.await("Операция остановлена");
        }
    }

    /** AutoGps turns a teleport line into .gps add; the test screens open; a wrong command is answered. */
    @Test
    void gpsTestScreensAndWrongCommands() throws Exception {
        try (Game game = Game.start()) {
            // Only X and Z are kept from the teleport line, so the point is set at 10 -5.
            game.send("/tellraw @a \"Вы успешно телепортировались к игроком Bob! Его координаты: 10. 64. -5.\"");
            game.await("\\[chat] GPS point 'Bob' set at 10 -5");
            game.send(".icontest");
            game.await("\\[screen] IconTestScreen");
            game.send(".shadertest");
            game.await("\\[screen] ShaderTestScreen");
            game.send(".foo");
            game.await("\\[chat] §cUnknown command 'foo'");
            // "x" stands where an integer coordinate is expected, which brings the parser's error
            // reply.
            game.send(".way add home x 1 2");
            game.await("\\[chat] §cIncorrect argument for command: Expected integer");
            game.send(".inv");
            game.await("\\[chat] §cUnknown or incomplete command");
        }
    }

    /**
     * Writes KIT to the same path that snapshot() reads, inside a fresh temporary directory.
     */
    private static Path kit() throws IOException {
        Path dir = Files.createTempDirectory("miaware-inv");
        Files.createDirectories(dir.resolve("k3d/inventories"));
        Files.writeString(dir.resolve("k3d/inventories/snapshots.json"), KIT);
        return dir;
    }

    private static JsonObject snapshot(Path dir, String name) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(dir.resolve("k3d/inventories/snapshots.json"))).getAsJsonObject();
        for (JsonElement snapshot : root.getAsJsonArray("snapshots")) {
            // Returns the first snapshot with that name. If none matches, the AssertionError below
            // fails the test.
            if (snapshot.getAsJsonObject().get("name").getAsString().equals(name)) return snapshot.getAsJsonObject();
        }
        throw new AssertionError("no snapshot " + name);
    }

    private static Map<String, Integer> totals(JsonObject snapshot) {
        // A TreeMap keeps the keys sorted. merge adds up stacks of the same item, so two sugar
        // stacks of 1 give sugar=2.
        Map<String, Integer> totals = new TreeMap<>();
        for (JsonElement slot : (JsonArray) snapshot.get("slots")) {
            totals.merge(slot.getAsJsonObject().get("item").getAsString(), slot.getAsJsonObject().get("count").getAsInt(), Integer::sum);
        }
        return totals;
    }
}
