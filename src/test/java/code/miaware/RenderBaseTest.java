package code.miaware;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static code.miaware.GuiTest.click;
import static code.miaware.GuiTest.scrollTo;
import static code.miaware.GuiTest.search;
import static code.miaware.GuiTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * At the started game: every shader program the mod loads links in the game's GL
 * context, the test screens open, text width scales with its size, and the theme chosen in the
 * click GUI gives UIColors its colours, and is saved and restored; the theme editor offers the
 * five themes.
 */
class RenderBaseTest {
    private static final String DESCRIPTION = "Показывает описание модуля при наведении курсора в ClickGUI";

    /**
     * Each program the mod loads, loaded by the feature that uses it: Ambience's sky modes,
     * ShaderHand's modes, the interface's glass (the Kawase blur) and the colour grading
     * (saturation, made with the first world frame). The game's shader loader prints an error for
     * a program that does not compile or link.
     */
    @Test
    void shadersLinkAndTestScreensOpen() throws Exception {
        List<String> sky = List.of("Water", "Caustic", "Nebula", "Nebula2"), hand = List.of("Blur", "Glass", "Mirage", "Blur");
        for (int i = 0; i < sky.size(); i++) {
            try (Game game = Game.start(Game.config("{\"modules\":{\"Interface\":{\"enabled\":true},"
                    + "\"Ambience\":{\"enabled\":true,\"settings\":{\"Sky mode\":\"" + sky.get(i) + "\"}},"
                    + "\"ShaderHand\":{\"enabled\":true,\"settings\":{\"Режим шейдера\":\"" + hand.get(i) + "\"}}}}"))) {
                waitFor(game, "User", false);
                assertFalse(game.printed("Couldn't load shader|Failed to (compile|link)"), sky.get(i) + ", " + hand.get(i));
                if (i < sky.size() - 1) continue;
                game.send(".icontest");
                game.await("\\[screen] IconTestScreen");
                waitFor(game, "ICONS (Fonts.ICONS)", false);
                game.key("Escape");
                game.await("\\[screen] null");
                game.send(".shadertest");
                game.await("\\[screen] ShaderTestScreen");
                waitFor(game, "=== SHADER TEST SCREEN ===", false);
                assertFalse(game.printed("Exception"));
            }
        }
    }

    /**
     * The description of the row under the cursor is centred, so it starts half its width left of
     * the middle. The theme's primary colour is that of Target Info's health bar, which the chat
     * screen previews.
     */
    @Test
    void textWidthScalesAndTheThemeIsKept() throws Exception {
        Path dir = Game.config("{\"modules\":{\"Interface\":{\"enabled\":true}}}");
        try (Game game = Game.start(dir)) {
            game.key("t");
            drawsColor(game, "ff40e0d0");
            game.key("Escape");
            game.key("Shift_R");
            game.await("\\[screen] ScreenClickGUI$");
            search(game, "Description");
            double[] row = waitFor(game, "Description", false);
            double normal = description(game, row);
            click(game, "Description", 3);
            double[] scale = waitFor(game, "Масштаб", false);
            game.drag(scale[0] + 2, scale[1] + 8, scale[0] - 20, scale[1] + 8);
            double half = description(game, row);
            game.drag(scale[0] + 2, scale[1] + 8, scale[0] + 300, scale[1] + 8);
            double twice = description(game, row);
            assertTrue(normal - twice > 50, "wider at size 2");
            assertEquals(2 * (half - normal), normal - twice, 0.5, "size 0.5, 1 and 2 give widths w/2, w, 2w");

            double[] themes = waitFor(game, "p", true);
            game.click(themes[0] + 3, themes[1] + 3, 1);
            click(game, "Вампир", 1);
            game.key("Escape");
            game.await("\\[screen] null");
            game.key("t");
            drawsColor(game, "ff8b0000");
            assertTrue(Files.readString(dir.resolve("config/k3dvisuals/other/themes.json")).contains("\"lastSelected\": \"Вампир\""));
        }
        try (Game game = Game.start(dir).ready()) {
            game.key("t");
            drawsColor(game, "ff8b0000");
            game.key("Escape");
            game.key("Shift_R");
            game.await("\\[screen] ScreenClickGUI$");
            search(game, "Interface");
            click(game, "Interface", 3);
            scrollTo(game, ">", waitFor(game, "Interface", false));
            click(game, ">", 1);
            for (String theme : List.of("Бирюзовый залив", "Преисподняя", "Вампир", "Violet", "Колдовство")) waitFor(game, theme, false);
        }
    }

    /** Waits, a few frames at most, for a frame that draws the colour (ARGB). */
    private static void drawsColor(Game game, String argb) throws Exception {
        for (int i = 0; i < 10; i++) {
            if (game.frame().stream().anyMatch(line -> line.startsWith("colors") && line.contains(" " + argb))) return;
        }
        throw new AssertionError("no " + argb + " drawn");
    }

    /** Points at the row and gives where its description starts. */
    private static double description(Game game, double[] row) throws Exception {
        game.move(row[0] + 3, row[1] + 3);
        return waitFor(game, DESCRIPTION, false)[0];
    }
}
