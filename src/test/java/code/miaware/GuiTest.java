/*
 * Drives the click GUIs with the mouse by finding texts in frame.txt and clicking on them, then
 * checks the saved config file. waitFor only returns a position once two frames in a row draw the
 * text there, so clicks land on sliding panels after they stop. The other helpers build on it:
 * search clicks a field found through it, click offsets 3 pixels into the text, and scrollTo turns
 * the wheel until the text is high enough. Settings are checked by parsing ClickGUI.json after the
 * screen closes, and a second start on the same directory shows they are read back.
 */
package code.miaware;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * At the started game: the Classic click GUI (rows, settings, search, scale, language),
 * the "New" style with its cloud configs, and the "ClickGUI" config kept across restarts.
 */
class GuiTest {
    /**
     * Right Shift opens the Classic GUI; the search filters the rows, a left click toggles a
     * module, a right click opens its settings and each kind of setting changes through its
     * component. Closing saves it all, and after a restart it is back.
     */
    @Test
    void classicGuiChangesModulesAndKeepsThem() throws Exception {
        Path dir = Files.createTempDirectory("miaware-gui");
        try (Game game = Game.start(dir)) {
            game.key("Shift_R");
            game.await("\\[screen] ScreenClickGUI$");
            // The search is confirmed by another module's row disappearing before anything is
            // clicked.
            search(game, "Interface");
            waitGone(game, "Sprint");
            click(game, "Interface", 1);
            // The module's on-notification is drawn once the left click has toggled it.
            waitFor(game, "Interface: включен", false);

            search(game, "Ambience");
            click(game, "Ambience", 3);
            // The first click on the shader toggle hides Sky alpha, which is drawn only while the
            // shader is on; the second click brings it back.
            click(game, "Sky shader", 1);
            waitGone(game, "Sky alpha");
            click(game, "Sky shader", 1);
            double[] alpha = waitFor(game, "Sky alpha", false);
            // The drag starts on the slider and ends 20 to the left of the label's start, past the
            // slider's low end, so the value clamps to 0.00.
            game.drag(alpha[0] + 2, alpha[1] + 8, alpha[0] - 20, alpha[1] + 8);
            waitFor(game, "0.00", false);
            click(game, "Sky mode", 1);
            // The wheel is turned over the alpha row's place, inside the open panel.
            scrollTo(game, "Caustic", alpha);
            click(game, "Caustic", 1);
            click(game, "Sky mode", 1);
            double[] color = waitFor(game, "Sky color", false);
            game.drag(color[0] + 30, color[1] + 13, color[0] + 30, color[1] + 13); // on the hue bar

            search(game, "Removals");
            click(game, "Removals", 3);
            click(game, "Убрать", 1);
            // The drawn names are not the config keys: these two toggles are saved under "Remove"
            // and "Clear lava", as the check below reads them.
            click(game, "Убрать лаву", 1);

            // AutoSlab's panel starts left of the screen: its header is dragged in.
            search(game, "AutoSlab");
            game.drag(4, waitFor(game, "БОЙ", false)[1] + 3, 200, 40);
            click(game, "AutoSlab", 3);
            double[] key = waitFor(game, "Клавиша", false);
            // Clicking the key box arms it, and the key pressed next becomes the bind, which the
            // later check expects as 66.
            game.click(key[0] + 100, key[1] + 3, 1); // its key box
            game.key("b");
            click(game, "Сообщение", 1);
            // Typing "hi" and Enter sets the message that the check below reads back.
            game.key("h", "i", "Return");
            // Escape closes the GUI, and the config file is read only after the screen is gone.
            game.key("Escape");
            game.await("\\[screen] null");

            JsonObject modules = JsonParser.parseString(Files.readString(dir.resolve("config/k3dvisuals/main/ClickGUI.json")))
                    .getAsJsonObject().getAsJsonObject("modules");
            assertEquals(true, modules.getAsJsonObject("Interface").get("enabled").getAsBoolean());
            JsonObject sky = modules.getAsJsonObject("Ambience").getAsJsonObject("settings");
            assertEquals(0f, sky.get("Sky alpha").getAsFloat());
            assertEquals("Caustic", sky.get("Sky mode").getAsString());
            // Only a change is checked: the colour picked on the hue bar must differ from the
            // default (90, 140, 255).
            assertNotEquals(new java.awt.Color(90, 140, 255).getRGB(), sky.get("Sky color").getAsInt());
            assertFalse(modules.getAsJsonObject("Removals").getAsJsonObject("settings").getAsJsonObject("Remove").get("Clear lava").getAsBoolean());
            JsonObject slab = modules.getAsJsonObject("AutoSlab").getAsJsonObject("settings");
            assertEquals(66, slab.get("Клавиша").getAsInt());
            assertEquals("hi", slab.get("Сообщение").getAsString());
        }
        try (Game game = Game.start(dir)) {
            game.key("Shift_R");
            game.await("\\[screen] ScreenClickGUI$");
            waitFor(game, "User", false);
            search(game, "Ambience");
            click(game, "Ambience", 3);
            // After the restart the slider and the mode are drawn with the saved values.
            waitFor(game, "0.00", false);
            waitFor(game, "Caustic", false);
        }
    }

    /**
     * The flag switches the language (left) and the feature names (right), the scale menu's last
     * item resizes the Classic GUI, and style "New" opens the other GUI, whose first button opens
     * the cloud configs.
     */
    @Test
    void scaleLanguageAndNewStyle() throws Exception {
        try (Game game = Game.start()) {
            game.key("Shift_R");
            game.await("\\[screen] ScreenClickGUI$");
            waitFor(game, "Поиск", false);
            List<String> frame = game.frame();
            // The horizontal distance between two category titles at the default scale, used to
            // measure the resize.
            double step = find(frame, "ДВИЖЕНИЕ")[0] - find(frame, "БОЙ")[0];

            // The language flag is right of the scale button.
            double[] options = find(frame, "f");
            search(game, "FT");
            waitFor(game, "FT Помощник", false);
            // The right click switches feature names: the search result changes from the local
            // name to "FTHelper".
            game.click(options[0] + 35, options[1] + 6, 3);
            waitFor(game, "FTHelper", false);
            game.click(options[0] + 35, options[1] + 6, 1);
            waitFor(game, "PLAYER", false);
            // The language and the names switch are saved to their own file, and whitespace is
            // stripped before comparing.
            assertEquals("{\"language\":\"EN\",\"featureTranslationsEnabled\":false}",
                    Files.readString(game.dir.resolve("config/k3dvisuals/other/language.json")).replaceAll("\\s", ""));
            // Switching back restores the language whose panel titles the checks below look for.
            game.click(options[0] + 35, options[1] + 6, 1);

            click(game, "f", 1);
            click(game, "200%", 1);
            // 1.2 (the default) to 2; the panels slide to their new places.
            for (int i = 0; i < 30 && Math.abs(step * 2 / 1.2 - (find(frame, "ДВИЖЕНИЕ")[0] - find(frame, "БОЙ")[0])) > 0.5; i++) frame = game.frame();
            assertEquals(step * 2 / 1.2, find(frame, "ДВИЖЕНИЕ")[0] - find(frame, "БОЙ")[0], 0.5);
            assertEquals(2f, JsonParser.parseString(Files.readString(game.dir.resolve("config/k3dvisuals/main/ClickGUI.json")))
                    .getAsJsonObject().getAsJsonObject("modules").getAsJsonObject("ClickGUI").getAsJsonObject("settings")
                    .get("ClickGUI Scale").getAsFloat());

            search(game, "ClickGUI");
            click(game, "ClickGUI", 3);
            // The style comes after the widgets' sizes.
            double[] row = waitFor(game, "ClickGUI", false);
            // The wheel is turned over the panel's header row.
            scrollTo(game, "GUI Style", row);
            click(game, "GUI Style", 1);
            scrollTo(game, "New", row);
            click(game, "New", 1);
            // Choosing New closes the Classic GUI, and the next open shows the other screen.
            game.await("\\[screen] null");
            game.key("Shift_R");
            game.await("\\[screen] ScreenClickGUINew$");
            click(game, "Cloud Config", 1);
            game.await("\\[screen] ScreenCloudConfig$");
        }
    }

    /** Focuses the search field and replaces its text. */
    static void search(Game game, String text) throws IOException, InterruptedException {
        // The last text drawn as "p" marks the field, and the click lands 40 to its right.
        double[] field = waitFor(game, "p", true);
        game.click(field[0] + 40, field[1] + 4, 1);
        // Selecting all first makes the typed text replace what the field held.
        game.key("ctrl+a");
        // Splitting on "" turns the text into one key name per character, which fits letters and
        // digits.
        game.key(text.split(""));
    }

    /** Clicks the text, once drawn, on its first letters. */
    static void click(Game game, String text, int button) throws IOException, InterruptedException {
        double[] at = waitFor(game, text, false);
        game.click(at[0] + 3, at[1] + 3, button);
    }

    /** Turns the wheel over a point until the text is high enough in its panel to be clicked. */
    static void scrollTo(Game game, String text, double[] over) throws IOException, InterruptedException {
        // Button 5 turns the wheel down; 175 is the lowest y at which the text is clicked, and the
        // loop gives up after 40 turns.
        for (int i = 0; i < 40 && waitFor(game, text, false)[1] > 175; i++) game.click(over[0] + 3, over[1] + 3, 5);
    }

    /** Waits until no frame draws the text, within 10 s. */
    static void waitGone(Game game, String text) throws IOException, InterruptedException {
        // About 30 frames at 300 ms or more each give the 10 s.
        for (int i = 0; i < 30; i++) {
            if (find(game.frame(), text) == null) return;
        }
        throw new AssertionError(text + " is still drawn");
    }

    /**
     * The place of the text (the first, or the last when top) once two frames in a row draw it
     * there, within 10 s: what moves is clicked where it stops.
     */
    static double[] waitFor(Game game, String text, boolean top) throws IOException, InterruptedException {
        double[] before = null;
        for (int i = 0; i < 30; i++) {
            // Before the first frame exists, an empty frame is used with its own 300 ms sleep, so
            // that i still counts time.
            List<String> frame = Files.exists(game.dir.resolve("frame.txt")) ? game.frame() : List.of(); // none before the first frame
            if (frame.isEmpty()) Thread.sleep(300);
            double[] at = top ? last(frame, text) : find(frame, text);
            // Both coordinates must be equal in two frames in a row; a text first seen, or seen
            // elsewhere, only becomes the next "before".
            if (at != null && before != null && at[0] == before[0] && at[1] == before[1]) return at;
            before = at;
        }
        throw new AssertionError(text + " is not drawn still:\n" + String.join("\n", game.frame()));
    }

    /** The place (x, y) of the first text drawn as exactly text, or null. */
    static double[] find(List<String> frame, String text) {
        // Unlike Game.find, the text must equal the whole drawn text rather than start it, so "Sky
        // alpha" does not match "Sky alpha 0.00".
        return frame.stream().map(line -> line.split(" ", 3)).filter(parts -> parts.length == 3 && parts[2].equals(text)).findFirst()
                .map(parts -> new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])}).orElse(null);
    }

    /** The place of the last text drawn as exactly text: a screen's, drawn over the HUD. */
    static double[] last(List<String> frame, String text) {
        // Later draws come later in the file, so reversing the frame finds what a screen drew over
        // the HUD.
        return find(frame.reversed(), text);
    }
}
