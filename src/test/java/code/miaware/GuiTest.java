package code.miaware;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Issue 6 at the started game: both click GUI styles, the HUD widgets, and the state kept in the
 * "ClickGUI" config across restarts.
 */
class GuiTest {
    /**
     * Right Shift opens the Classic GUI; the search leaves the module's row in sight, a left click
     * on it toggles the module, and it stays on after a restart.
     */
    @Test
    void classicGuiTogglesModuleAndKeepsIt() throws Exception {
        Path dir = Files.createTempDirectory("miaware-gui");
        try (Game game = Game.start(dir)) {
            game.key("Shift_R");
            game.await("\\[screen] .*ScreenClickGUI$");
            double[] search = find(game.frame(), "Поиск");
            game.click(search[0], search[1] + 2, 1);
            game.key("I", "n", "t", "e", "r", "f", "a", "c", "e");
            Thread.sleep(1000);
            double[] row = find(game.frame(), "Interface");
            game.click(row[0], row[1] + 2, 1);
            assertNotNull(find(game.frame(), "Interface: включен"));
        }
        try (Game game = Game.start(dir)) {
            game.key("t");
            assertNotNull(find(game.frame(), "Эффекты"), "Interface was enabled again at the start");
        }
    }

    @Test
    void newStyleOpensTheOtherGui() throws Exception {
        Path dir = config("{\"modules\":{\"ClickGUI\":{\"settings\":{\"GUI Style\":\"New\"}}}}");
        try (Game game = Game.start(dir)) {
            game.key("Shift_R");
            game.await("\\[screen] .*ScreenClickGUINew$");
            assertNotNull(find(game.frame(), "Cloud Config"));
        }
    }

    /** In the chat screen the widgets show, a dragged one moves, and it is in its new place after a restart. */
    @Test
    void widgetsShowAndKeepTheirPlace() throws Exception {
        Path dir = config("{\"modules\":{\"Interface\":{\"enabled\":true}}}");
        double[] moved;
        try (Game game = Game.start(dir)) {
            game.key("t");
            List<String> frame = game.frame();
            for (String text : List.of("Эффекты", "Speed 2", "Waypoints", "Home", "Друзья", "Friend", "20.0 HP")) {
                assertNotNull(find(frame, text), text);
            }
            double[] at = find(frame, "Waypoints");
            game.drag(at[0] + 2, at[1] + 2, at[0] + 62, at[1] + 42);
            moved = find(game.frame(), "Waypoints");
            assertEquals(at[0] + 60, moved[0], 2);
            assertEquals(at[1] + 40, moved[1], 2);
        }
        try (Game game = Game.start(dir)) {
            game.key("t");
            double[] kept = find(game.frame(), "Waypoints");
            assertEquals(moved[0], kept[0], 1);
            assertEquals(moved[1], kept[1], 1);
        }
    }

    private static Path config(String json) throws IOException {
        Path dir = Files.createTempDirectory("miaware-gui");
        Files.createDirectories(dir.resolve("config/k3dvisuals/main"));
        Files.writeString(dir.resolve("config/k3dvisuals/main/ClickGUI.json"), json);
        return dir;
    }

    /** The place (x, y) of the first text drawn that starts with text, or null. */
    private static double[] find(List<String> frame, String text) {
        for (String line : frame) {
            String[] parts = line.split(" ", 3);
            if (parts.length == 3 && parts[2].startsWith(text)) return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        }
        return null;
    }
}
