/*
 * Starts one game from a written config with the Interface widgets, Sprint, Counter and FTHelper
 * on, then runs commands so that each widget has something to draw. It then checks the drawn frame
 * for the expected texts. Each frame line is split into x, y and text, and clicks and drags are
 * aimed a few pixels inside a found text. The Waypoints position after the drag is kept in moved.
 * A second start from the same dir compares against it, so the two try blocks must run in this
 * order and share the directory.
 */
package code.miaware;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static code.miaware.GuiTest.find;
import static code.miaware.GuiTest.waitFor;
import static code.miaware.GuiTest.waitGone;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * At the started game: with Interface on, each registered widget draws the stand-in
 * game's data (and FTHelper's FTCooldowns the key of its item); in the chat screen a widget drags
 * and a right click opens its settings popup; the dragged widget keeps its place after a restart.
 */
class HudTest {
    @Test
    void widgetsShowTheGameAndKeepTheirPlace() throws Exception {
        Path dir = Game.config("""
                {"modules":{"Interface":{"enabled":true,"settings":{"Widgets":{"Keybinds":true,"Cooldowns":true,
                "Coordinates":true,"KeyCaps":true,"Counter":true,"InvView":true}}},"Sprint":{"enabled":true,"bind":86},"Counter":{"enabled":true},
                "FTHelper":{"enabled":true,"settings":{"FTCooldowns":true,"Дезориентация":74}}}}""");
        // The friends file lists Bob, so the summoned player named Bob appears under the Друзья
        // widget.
        Files.createDirectories(dir.resolve("config/k3dvisuals/other"));
        Files.writeString(dir.resolve("config/k3dvisuals/other/friends.json"), "[\"Bob\"]");
        // Set inside the first game and read after it closes, so it is declared outside both try
        // blocks.
        double[] moved;
        try (Game game = Game.start(dir)) {
            game.send("/give @s minecraft:ender_pearl 16");
            // Pitch -90 looks straight up, so the pearl thrown next flies up and away.
            game.send("/tp @s 0 64 0 0 -90");
            game.await("\\[chat] Teleported");
            // Button 3 is the right button: one pearl is thrown, which starts its cooldown.
            game.click(100, 100, 3);
            // The pearl's cooldown lasts a second.
            boolean cooldown = false;
            // Up to five frames are read because the cooldown widget may not have drawn yet.
            for (int i = 0; i < 5 && !cooldown; i++) cooldown = find(game.frame(), "Ender Pearl") != null;
            assertTrue(cooldown, "the pearl's cooldown");

            // The last teleport turns to yaw 0 and pitch 0, facing the zombie summoned two blocks
            // ahead on z.
            for (String command : List.of("/effect give @s minecraft:regeneration 90 1", "/summon minecraft:player 3 64 0 {CustomName:'\"Bob\"'}",
                    "/item replace entity @s armor.head with minecraft:diamond_helmet", "/item replace entity @s inventory.0 with minecraft:golden_apple 12",
                    "/item replace entity @s inventory.1 with minecraft:ender_pearl 10", "/item replace entity @s hotbar.1 with minecraft:golden_apple 9",
                    ".way add Home 10 64 10", "/give @s minecraft:ender_eye[custom_name='\"Дезориентация\"']", "/summon minecraft:zombie 0 64 2", "/tp @s 0 64 0 0 0")) {
                game.send(command);
            }
            // Waits for the second teleport, so every command above has run before the frame is
            // read.
            game.await("\\[chat] Teleported");
            // A left click hits the zombie once: its 20 health drops to the "19.0 HP" checked
            // below.
            game.click(100, 100, 1);
            waitFor(game, "Zombie", false);
            // The split limit of 3 keeps spaces inside the text; lines without a text are dropped.
            List<String> texts = game.frame().stream().map(line -> line.split(" ", 3)).filter(parts -> parts.length == 3).map(parts -> parts[2]).toList();
            // startsWith is used because widgets draw more after these prefixes. Bob at x 3 is
            // "3m" away, and Home at 10 64 10 is sqrt(200) ≈ 14 blocks, hence "14m".
            for (String drawn : List.of("Zombie", "19.0 HP", "User", "Singleplayer", "Бинды", "Sprint", "Зелья", "Regeneration 2", "100%", "12", "21", "25",
                    "Друзья", "Bob", "20.0 HP  3m", "64", "SPACE", "J", "Unknown...", "Waypoints", "Home", "10 64 10  14m")) {
                assertTrue(texts.stream().anyMatch(text -> text.startsWith(drawn)), drawn + " in " + texts);
            }
            // The watermark draws the nickname and "fps" letter by letter.
            String letters = String.join("", texts.stream().filter(text -> text.length() == 1).toList());
            assertTrue(letters.contains("Player") && letters.contains("fps"), letters);
            // The Sprint module is bound in the config and switched off by this key, which draws
            // its notice.
            game.key("v");
            waitFor(game, "Sprint: выключен", false);

            // The chat screen is where widgets can be dragged.
            game.key("t");
            double[] at = waitFor(game, "Waypoints", false);
            // Grabs 2 px inside the text and moves it by +60, −40; the checks below allow 1 px of
            // error.
            game.drag(at[0] + 2, at[1] + 2, at[0] + 62, at[1] - 38);
            moved = waitFor(game, "Waypoints", false);
            assertEquals(at[0] + 60, moved[0], 1);
            assertEquals(at[1] - 40, moved[1], 1);
            double[] server = find(game.frame(), "Singleplayer");
            game.click(server[0] + 3, server[1] + 3, 3);
            double[] row = waitFor(game, "Показать сервер", false);
            // Switching "Показать сервер" off removes the server widget, so "Singleplayer"
            // disappears.
            game.click(row[0] + 3, row[1] + 3, 3); // rows flip with the right button too
            waitGone(game, "Singleplayer");
        }
        // Same directory, so the second game loads the widget place saved by the first; only y is
        // compared.
        try (Game game = Game.start(dir)) {
            assertEquals(moved[1], waitFor(game, "Waypoints", false)[1], 1);
        }
    }
}
