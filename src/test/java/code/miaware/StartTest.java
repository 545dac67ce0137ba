/*
 * Starts the full game and watches it from outside: the log lines it prints, the screens it opens,
 * the links it opens and the servers file it writes. The first test compares the logged module
 * count with the compiled module classes found on disk, then sends chat both from standard input
 * and from the chat screen, and toggles Death Coords by its bind. The second resizes the window
 * and checks where a piece of text moves. The third walks the menus by finding drawn text and
 * clicking near it through click.
 */
package code.miaware;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * At the started game: the entrypoint registers the modules, input reaches the
 * game and the mod (typed lines, the chat screen, binds, a resize), and the game's screens the
 * mod hooks do their part.
 */
class StartTest {
    /**
     * Every module built is registered and those that enable themselves are on; a line on standard
     * input and one typed in the chat screen are sent as chat; the bind from the saved config
     * toggles its module, whose tick listener runs only while it is on.
     */
    @Test
    void startRegistersModulesAndTakesInput() throws Exception {
        try (Game game = Game.start(Game.config("{\"modules\":{\"Death Coords\":{\"enabled\":true,\"bind\":75}}}"))) {
            // await returns the matched log line. Group 1 is the number of modules registered, and
            // group 2 the comma-separated names of the enabled ones.
            Matcher start = Pattern.compile("(\\d+) modules registered, enabled: \\[(.*)]").matcher(game.await("\\[MiaWare] "));
            assertTrue(start.find());
            long built;
            // Walks the compiled module classes. isModule keeps only those whose bytes name the
            // registration annotation, so helper and inner classes are left out of the count.
            try (Stream<Path> classes = Files.walk(Game.ROOT.resolve("mod/target/classes/code/miaware/client/features/modules"))) {
                built = classes.filter(file -> file.toString().endsWith(".class")).filter(StartTest::isModule).count();
            }
            assertEquals(built, Long.parseLong(start.group(1)));
            // The modules that enable themselves by default, plus Death Coords from the config.
            assertEquals(Set.of("AutoGps", "Sprint", "ClickGUI", "Description", "Optimization", "Waypoints", "Discord RPC", "Death Coords"),
                    Set.of(start.group(2).split(", ")));
            game.await("\\[ServerDetector] Подключение к серверу: UNKNOWN");

            game.send("hello there");
            game.await("^\\[chat] <Player> hello there$");
            game.key("t");
            game.await("\\[screen] ChatScreen");
            game.key("h", "i", "Return");
            game.await("^\\[chat] <Player> hi$");

            // K turns Death Coords off. The sleeps give the key and the death time to be handled
            // before checking that nothing was printed.
            game.key("k");
            Thread.sleep(200);
            game.send("/kill");
            game.await("\\[chat] Killed Player");
            Thread.sleep(500);
            assertFalse(game.printed("координаты смерти"), "Death Coords was toggled off");
            // Turned back on while the player is still dead, the module reports the death at 0 64
            // 0.
            game.key("k");
            game.await("\\[chat] Мои координаты смерти: 0 64 0");
        }
    }

    /** The search field of the open click GUI stays centred at the bottom when the window is resized. */
    @Test
    void resizeReachesTheModsScreen() throws Exception {
        try (Game game = Game.start()) {
            game.key("Shift_R");
            game.await("\\[screen] .*ScreenClickGUI$");
            double[] before = game.find("Поиск"), after = before;
            // At GUI scale 3 the scaled width goes from 427 to 400 and the height from 240 to 300.
            // A centred field therefore moves (427 − 400) / 2 = 13.5 left, and one at the bottom
            // moves 60 down.
            game.resize(1200, 900); // GUI scale 3: 400x300 instead of 427x240
            // The resize takes effect a few frames later, so the search is retried up to 10 times
            // until the x changes.
            for (int tries = 0; tries < 10 && after[0] == before[0]; tries++) after = game.find("Поиск");
            assertEquals(before[0] - 13.5, after[0], 0.5);
            assertEquals(before[1] + 60, after[1], 0.5);
        }
    }

    /**
     * The game menu's Discord and Telegram buttons open their links; the multiplayer screen adds
     * the partner servers once, after the user's, and saves them; joining a server detects it and
     * turns off the modules it forbids; the menu's Disconnect leads back to the server list; Quit Game
     * ends the game.
     */
    @Test
    void gameMenuLinksServerListAndJoin() throws Exception {
        Path dir = Game.config("{\"modules\":{\"AutoSwap\":{\"enabled\":true}}}");
        // One user server as a tab-separated name and address line.
        Files.writeString(dir.resolve("servers.dat"), "DW\tplay.dreamworld.example\n");
        try (Game game = Game.start(dir)) {
            game.key("Escape");
            game.await("\\[screen] GameMenuScreen");
            click(game, "Discord");
            game.await("\\[open] https://discord.example/invite");
            click(game, "Telegram");
            game.await("\\[open] https://telegram.example/channel");
            click(game, "Save and Quit to Title");
            game.await("\\[screen] TitleScreen");
            click(game, "Multiplayer");
            game.await("\\[MiaWare] Server list saved successfully");
            String partner = "ЛУЧШИЙ СЕРВЕР BY EXAMPLE TEAM\tplay.server.example";
            // The expected file: the user's server first, then the partner lines.
            List<String> servers = List.of("DW\tplay.dreamworld.example", partner, partner, partner);
            assertEquals(servers, Files.readAllLines(dir.resolve("servers.dat")));

            click(game, "DW");
            click(game, "Join Server");
            // Joining the server makes the detector turn off AutoSwap before it logs the
            // connection.
            game.await("\\[ServerDetector] Отключаем модуль AutoSwap на сервере DREAMWORLD");
            game.await("\\[ServerDetector] Подключение к серверу: DREAMWORLD");
            game.key("Escape");
            game.await("\\[screen] GameMenuScreen");
            click(game, "Disconnect");
            game.await("\\[screen] MultiplayerScreen");
            // On the second visit the partner lines are already there, so the file stays the same.
            game.await("\\[MiaWare] Partner servers already exist. Skipping.");
            assertEquals(servers, Files.readAllLines(dir.resolve("servers.dat")));
            click(game, "Back");
            game.await("\\[screen] TitleScreen");
            click(game, "Quit Game");
            // Quit Game ends the process with exit code 0.
            assertEquals(0, game.exit());
        }
    }

    private static void click(Game game, String text) throws Exception {
        // Fails with the text's name when it is not drawn.
        double[] at = game.find(text);
        assertNotNull(at, text);
        // Clicks a few pixels right of and below the found text's position.
        game.click(at[0] + 4, at[1] + 3, 1);
    }

    private static boolean isModule(Path file) {
        try {
            // ISO-8859-1 maps every byte to one char, so a binary class file can be searched as a
            // string without decoding errors.
            return new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lcode/miaware/api/module/ModuleRegister;");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
