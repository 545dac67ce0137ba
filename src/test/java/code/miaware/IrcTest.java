/*
 * Runs ten ordered tests on two games that share one IRC server process, started once for the
 * class. The server's port is read from its first output line into Game.ircPort before either game
 * starts, and it is cleared at the end. Each test builds on state left by the ones before: tags,
 * friendship, dialogs, and accepted rules. alice is even replaced by a restarted game in test 9.
 * The helpers read the frame, where each line is "x y text". They retry up to 30 frames for a text
 * starting with the wanted string, then click 5 px right and 3 px down of where it is drawn.
 */
package code.miaware;

import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * At two started games (Alice and Bob) against one IRC server stand-in: the IRC screen's
 * jobs and the cloud configs. The tests run in order on the same two games, each one job on the
 * state the ones before left (tags, friends, dialogs).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IrcTest {
    /** A 1000×470 window takes GUI scale 1, where the IRC screen (600×400 and more) fits. */
    private static final String[] WINDOW = {"--width", "1000", "--height", "470"};
    /** The saved config of both games: the click GUI's style is New. */
    private static final String NEW_STYLE = "{\"ClickGUI\":{\"settings\":{\"GUI Style\":\"New\"}}}";
    private static Process server;
    /**
     * alice is reassigned when test 9 restarts her game, so later tests must read the field, not a
     * cached copy.
     */
    private static Game alice, bob;

    @BeforeAll
    static void start() throws IOException {
        // Runs the server with the same JVM as the tests; "--port 0" leaves the port choice to the
        // system.
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                Game.ROOT.resolve("stubs/target/miaware-stubs.jar") + ":" + Game.ROOT.resolve("stubs/target/lib/*"),
                "standin.irc.IrcServer", "--port", "0").redirectErrorStream(true).start();
        // The first output line must end with the chosen port after its last colon, or parseInt
        // throws.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        Game.ircPort = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
        // The username and window size go after the config directory as one argument array built
        // by concat.
        alice = Game.start(Game.modules(NEW_STYLE), concat("--username", "Alice"));
        bob = Game.start(Game.modules(NEW_STYLE), concat("--username", "Bob"));
    }

    @AfterAll
    static void stop() throws InterruptedException {
        // A game is null when start failed before creating it, so only the games that exist are
        // closed.
        for (Game game : new Game[]{alice, bob}) if (game != null) game.close();
        server.destroy();
        // Clears the shared port that start set.
        Game.ircPort = 0;
    }

    /** ".irc" answers with its help; ".irc gui" connects and shows the rules, which stay until accepted. */
    @Test
    @Order(1)
    void guiConnectsAndShowsTheRulesUntilAccepted() throws Exception {
        // ".irc" alone only prints the help, which includes the "friend list" subcommand.
        alice.send(".irc");
        alice.await("\\[chat] .*\\.irc friend list");
        for (Game game : List.of(alice, bob)) {
            game.send(".irc gui");
            game.await("\\[screen] ScreenIRCGui");
            // Each game is greeted by its own username.
            game.await("\\[IRC] Добро пожаловать, " + (game == alice ? "Alice" : "Bob"));
            // Clicking the message field brings up the rules; accepting them clears them.
            click(game, "Напишите сообщение");
            assertTrue(shows(game, "Правила IRC Chat"));
            click(game, "Я принимаю условия");
            assertFalse(shows(game, "Правила IRC Chat"));
        }
    }

    /** No message without a tag; a tag is taken only when no one else holds it, whatever its case. */
    @Test
    @Order(2)
    void customTagIsCheckedForUniqueness() throws Exception {
        click(alice, "Напишите сообщение");
        // Typed into the field focused above; the server refuses it because no tag is set yet.
        alice.key("h", "e", "l", "l", "o", "Return");
        alice.await("\\[chat] .*Вы не можете писать без юза");
        setTag(alice, "Kitsune");
        alice.await("\\[chat] .*Вы успешно использовали тег");
        // Lowercase "kitsune" is refused because Alice already holds "Kitsune".
        setTag(bob, "kitsune");
        bob.await("\\[chat] .*К сожалению, тег занят");
        setTag(bob, "moonlit");
        bob.await("\\[chat] .*Вы успешно использовали тег");
    }

    /** The message refused before goes to everyone, under the sender's tag, now that it has one. */
    @Test
    @Order(3)
    void globalMessageReachesTheOther() throws Exception {
        // "hello" is still in Alice's field from the refused send, so clicking it refocuses the
        // field and Return resends the text.
        click(alice, "hello");
        alice.key("Return");
        at(bob, "hello");
        at(bob, "Kitsune");
    }

    /** The user search lists the server's answer (Bob has no dialogs yet, so a row is a result). */
    @Test
    @Order(4)
    void userSearchFindsOthers() throws Exception {
        click(bob, "W");
        double[] search = at(bob, "Поиск игрока...");
        // 40 px right of the placeholder's start, inside the search field.
        bob.click(search[0] + 40, search[1] + 3, 1);
        // "lic" is a middle part of the name, and Alice still shows as a result.
        bob.key("l", "i", "c");
        at(bob, "Alice");
        // Three BackSpaces clear the query so the list is no longer filtered in later tests.
        bob.key("BackSpace", "BackSpace", "BackSpace");
        click(bob, "J");
    }

    /** ".irc friend add" sends a request; the other accepts it and both are friends, online. */
    @Test
    @Order(5)
    void friendRequestIsAcceptedAndListed() throws Exception {
        // Alice adds by Bob's tag, moonlit, not by his username.
        alice.send(".irc friend add moonlit");
        at(bob, "Alice хочет добавить вас в друзья");
        click(bob, "Принять");
        alice.await("\\[chat] .*IRC друг добавлен: §eBob");
        alice.await("\\[IRC] Получен список IRC друзей: 1"); // the server's list, with Bob's tag and status
        alice.send(".irc friend list");
        // § codes are the game's colour codes; §a marks the online status.
        alice.await("\\[chat] .*moonlit §8\\[§aонлайн");
        at(bob, "В игре");
    }

    /**
     * A private message plays the receive sound and notifies the desktop; the dialog is marked
     * unread until opened, when its history comes. (Alice's message field keeps its focus from her
     * global message.)
     */
    @Test
    @Order(6)
    void privateMessageArrivesUnreadWithSoundAndNotification() throws Exception {
        // The friend entry opens Alice's dialog with Bob.
        click(alice, "moonlit");
        at(alice, "Message: Bob");
        alice.key("p", "s", "s", "t", "Return");
        bob.await("\\[sound] miaware:irc_receive");
        bob.await("\\[Notification] IRC: Kitsune: psst");
        click(bob, "W");
        assertTrue(unread(bob));
        // leftmost picks the dialog row, which is drawn left of the friend panel's Kitsune entry.
        click(bob, "Kitsune", true);
        // History is requested only when the dialog opens; the message is drawn after the response
        // arrives.
        bob.await("\\[IRC] Получен пакет: PRIVATE_HISTORY_RESPONSE");
        at(bob, "psst");
        // Back to the list, where the opened dialog no longer shows an unread count.
        click(bob, "←");
        assertFalse(unread(bob));
    }

    /** With the role User, a premium prefix stays locked. */
    @Test
    @Order(7)
    void premiumPrefixIsLocked() throws Exception {
        double[] title = at(bob, "IRC Chat");
        // The offsets are measured from the "IRC Chat" title: 38 px left and 363 px down.
        bob.click(title[0] - 38, title[1] + 363, 1); // the player's head, bottom left
        double[] prefixes = at(bob, "Префиксы");
        // Clicks 10 px right of the "Префиксы" label and 3 px above it.
        bob.click(prefixes[0] + 10, prefixes[1] - 3, 1);
        click(bob, "Гигачад");
        bob.await("\\[chat] .*вам нужно приобрести §ePremium");
    }

    /** A config saved from one game with a one-time key loads in the other, and its setting applies. */
    @Test
    @Order(8)
    void cloudConfigSavedInOneGameLoadsInTheOther() throws Exception {
        // Written straight into Alice's config folder with a ClickGUI Scale, so loading it visibly
        // changes the screen.
        Files.writeString(alice.dir.resolve("config/k3dvisuals/main/Legit.json"),
                "{\"modules\":{\"ClickGUI\":{\"settings\":{\"ClickGUI Scale\":1.0}}}}");
        openCloudConfig(alice);
        // The one-time key is kept for Bob; the permanent key below is only checked for its
        // format.
        String key = oneTimeKey(alice, "Legit");
        click(alice, "Получить постоянный ключ");
        click(alice, "Legit");
        alice.await("\\[chat] .*Ключ \\(постоянный\\) скопирован: §e[A-Za-z]+");

        openCloudConfig(bob);
        // The title's x before loading; a new scale redraws the screen at another size, so x
        // moves.
        double before = at(bob, "Cloud Config")[0];
        applyKey(bob, key);
        bob.await("\\[chat] .*Конфиг загружен: §eLegit §7\\(одноразовый\\)");
        assertNotEquals(before, at(bob, "Cloud Config")[0], "the loaded ClickGUI Scale resizes the screen");
    }

    /**
     * A friend shows offline when the game closes and online when it comes back; the dialog's
     * history comes from the server; ".irc friend clear" and "remove" answer.
     */
    @Test
    @Order(9)
    void friendStatusHistoryAndRemoval() throws Exception {
        // The directory is kept because close ends the game and a new start reuses its config.
        Path dir = alice.dir;
        alice.close();
        bob.await("\\[IRC] Получен пакет: USER_LEFT");
        bob.send(".irc friend list");
        bob.await("\\[chat] .*Kitsune §8\\[§7оффлайн");
        // Restarts from the same directory without NEW_STYLE, so the style and accepted rules come
        // from Alice's saved config.
        alice = Game.start(dir, concat("--username", "Alice"));
        // Opening the IRC screen reconnects, which Bob sees as USER_JOINED.
        alice.send(".irc gui");
        bob.await("\\[IRC] Получен пакет: USER_JOINED");
        bob.send(".irc friend list");
        bob.await("\\[chat] .*Kitsune §8\\[§aонлайн");
        at(alice, "IRC Chat");
        assertFalse(shows(alice, "Правила IRC Chat"), "the rules stay accepted");
        click(alice, "moonlit");
        // The earlier message comes back from the server's history after the restart.
        at(alice, "psst");

        bob.send(".irc friend clear");
        // Two awaits with one alternation accept both answers in either order.
        for (int i = 0; i < 2; i++) bob.await("\\[chat] .*(Удалено §e1|IRC друг удалён)"); // the server's answer may come first
        alice.send(".irc friend remove moonlit");
        // Bob's clear also removed the friendship on Alice's side, so her removal is refused and
        // her list is empty.
        alice.await("\\[chat] §c\\[IRC] §fmoonlit нет в ваших друзьях");
        alice.send(".irc friend list");
        alice.await("\\[chat] .*У вас нет IRC друзей");
    }

    /** A module toggled in the New GUI is in the config uploaded right after: loading it back keeps it on. */
    @Test
    @Order(10)
    void newGuiToggleIsInTheUploadedConfig() throws Exception {
        // Escape closes the IRC screen; the null screen must show before Shift_R opens the New
        // GUI.
        alice.key("Escape");
        alice.await("\\[screen] null");
        alice.key("Shift_R");
        alice.await("\\[screen] ScreenClickGUINew");
        click(alice, "Movement");
        // Clicking the module's row toggles JumpEffect on before the config is uploaded.
        click(alice, "JumpEffect");
        click(alice, "Cloud Config");
        // Uploads ClickGUI with a one-time key, then loads it straight back, which rewrites
        // ClickGUI.json.
        applyKey(alice, oneTimeKey(alice, "ClickGUI"));
        alice.await("\\[chat] .*Конфиг загружен: §eClickGUI");
        assertTrue(JsonParser.parseString(Files.readString(alice.dir.resolve("config/k3dvisuals/main/ClickGUI.json"))).getAsJsonObject()
                .getAsJsonObject("modules").getAsJsonObject("JumpEffect").get("enabled").getAsBoolean());
    }

    private static String[] concat(String... args) {
        // The extra arguments come first, then the window size, e.g. --username Alice --width 1000
        // --height 470.
        return Stream.concat(Stream.of(args), Stream.of(WINDOW)).toArray(String[]::new);
    }

    /** Opens the head menu, clicks the tag field and enters the tag. */
    private static void setTag(Game game, String tag) throws Exception {
        // Opens the head menu only when the profile is not drawn yet, since a tag may be set twice
        // in a row.
        if (!shows(game, "Мой профиль")) {
            double[] title = at(game, "IRC Chat");
            game.click(title[0] - 38, title[1] + 363, 1); // the player's head, bottom left
        }
        click(game, "@username");
        // split("") yields one key per character, e.g. "moonlit" becomes seven presses.
        game.key(tag.split(""));
        game.key("Return");
    }

    private static void openCloudConfig(Game game) throws Exception {
        // Each await makes sure the previous screen is up before the next key or click.
        game.key("Escape");
        game.await("\\[screen] null");
        game.key("Shift_R");
        game.await("\\[screen] ScreenClickGUINew");
        click(game, "Cloud Config");
        game.await("\\[screen] ScreenCloudConfig");
    }

    /** Uploads the named config from the open Cloud Config screen with a one-time key, and gives the key. */
    private static String oneTimeKey(Game game, String config) throws Exception {
        click(game, "Получить одноразовый ключ");
        click(game, config);
        // await returns the matched chat line; the key is the run of letters after the §e colour
        // code.
        Matcher key = Pattern.compile("§e([A-Za-z]+)").matcher(game.await("\\[chat] .*Ключ \\(одноразовый\\) скопирован: "));
        // Fails instead of returning a partial key when the line has no §e letters.
        assertTrue(key.find());
        return key.group(1);
    }

    /** Loads the config of a key from the open Cloud Config screen. */
    private static void applyKey(Game game, String key) throws Exception {
        click(game, "Скачать конфиг");
        click(game, "Введите ключ...");
        game.key(key.split(""));
        click(game, "Применить конфиг");
    }

    /** The dialog row with Kitsune (left of the friend panel's) carries a count of unread messages ("1"). */
    private static boolean unread(Game game) throws Exception {
        double[] row = at(game, "Kitsune", true);
        // The x of the friend panel's "Friend" label bounds the search area on the right.
        double panel = at(game, "Friend")[0];
        // Looks for a "1" drawn to the right of the row's start, left of the panel, and within 10
        // px of the row's y.
        return game.frame().stream().map(l -> l.split(" ", 3)).anyMatch(p -> p.length == 3 && p[2].equals("1")
                && Double.parseDouble(p[0]) > row[0] && Double.parseDouble(p[0]) < panel && Math.abs(Double.parseDouble(p[1]) - row[1]) < 10);
    }

    private static void click(Game game, String text) throws Exception {
        click(game, text, false);
    }

    private static void click(Game game, String text, boolean leftmost) throws Exception {
        double[] at = at(game, text, leftmost);
        // Aims 5 px right and 3 px down of where the text starts, inside its glyphs, with button
        // 1.
        game.click(at[0] + 5, at[1] + 3, 1);
    }

    private static boolean shows(Game game, String text) throws Exception {
        return find(game.frame(), text, false) != null;
    }

    private static double[] at(Game game, String text) throws Exception {
        return at(game, text, false);
    }

    /** Waits up to 10 s for a text drawn starting with text and gives its place: the first drawn, or the leftmost. */
    private static double[] at(Game game, String text, boolean leftmost) throws Exception {
        // Each try reads a fresh frame, so the text gets up to 30 frames to appear.
        for (int i = 0; i < 30; i++) {
            double[] at = find(game.frame(), text, leftmost);
            if (at != null) return at;
        }
        // fail throws, so the return below is never reached.
        fail("no \"" + text + "\" drawn: " + game.frame());
        return null;
    }

    private static double[] find(List<String> frame, String text, boolean leftmost) {
        double[] found = null;
        for (String line : frame) {
            String[] p = line.split(" ", 3);
            // Lines without a text part, or whose text does not start with the wanted string, are
            // skipped.
            if (p.length < 3 || !p[2].startsWith(text)) continue;
            double[] at = {Double.parseDouble(p[0]), Double.parseDouble(p[1])};
            // Without leftmost, the first drawn match is returned at once.
            if (!leftmost) return at;
            if (found == null || at[0] < found[0]) found = at;
        }
        return found;
    }
}
