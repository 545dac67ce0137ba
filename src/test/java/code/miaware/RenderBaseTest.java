package code.miaware;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static code.miaware.GuiTest.click;
import static code.miaware.GuiTest.find;
import static code.miaware.GuiTest.scrollTo;
import static code.miaware.GuiTest.search;
import static code.miaware.GuiTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Issue 4 at the started game: every shader program the mod loads links in the game's GL
 * context, the test screens open, text width scales with its size, and the theme chosen in the
 * click GUI is the theme editor's current theme (the one UIColors reads), saved and restored.
 */
class RenderBaseTest {
    private static final String DESCRIPTION = "Показывает описание модуля при наведении курсора в ClickGUI";

    /**
     * Nothing the players can reach loads the sky, hand and saturation programs yet, so a mod of
     * the test's own (ShaderCheck) loads each in the started game.
     */
    @Test
    void shadersLinkAndTestScreensOpen() throws Exception {
        Path mod = Files.createTempDirectory("miaware-shadercheck");
        Files.writeString(mod.resolve("fabric.mod.json"), "{\"id\":\"shadercheck\",\"entrypoints\":{\"client\":[\"code.miaware.ShaderCheck\"]}}");
        Path check = mod.resolve("code/miaware/ShaderCheck.class");
        Files.createDirectories(check.getParent());
        try (InputStream in = ShaderCheck.class.getResourceAsStream("ShaderCheck.class")) {
            Files.copy(in, check);
        }
        try (Game game = Game.start("--mod", mod.toString())) {
            for (String name : List.of("kawase_down", "kawase_up", "sky_water", "sky_caustic", "sky_nebula", "sky_nebula2", "hand_blur",
                    "hand_glass", "hand_mirage", "saturation")) {
                game.await("\\[shaders] " + name + " true");
            }
            game.send(".icontest");
            game.await("\\[screen] IconTestScreen");
            waitFor(game, "ICONS (Fonts.ICONS)", false);
            game.key("Escape");
            game.await("\\[screen] null");
            game.send(".shadertest");
            game.await("\\[screen] ShaderTestScreen");
            waitFor(game, "=== SHADER TEST SCREEN ===", false);
            assertFalse(game.printed("Exception|Couldn't"));
        }
    }

    @Test
    void textWidthScalesAndTheThemeIsKept() throws Exception {
        Path dir = Files.createTempDirectory("miaware-render");
        try (Game game = Game.start(dir)) {
            game.key("Shift_R");
            game.await("\\[screen] ScreenClickGUI$");
            // The description of the row under the cursor is centred: it starts half its width left of the middle.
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

            game.click(waitFor(game, "p", true)[0] + 3, waitFor(game, "p", true)[1] + 3, 1);
            click(game, "Вампир", 1);
            game.key("Escape");
            game.await("\\[screen] null");
            assertTrue(Files.readString(dir.resolve("config/k3dvisuals/other/themes.json")).contains("\"lastSelected\": \"Вампир\""));
        }
        try (Game game = Game.start(dir)) {
            game.key("Shift_R");
            game.await("\\[screen] ScreenClickGUI$");
            search(game, "Interface");
            click(game, "Interface", 3);
            scrollTo(game, ">", waitFor(game, "Interface", false));
            click(game, ">", 1);
            for (String theme : List.of("Бирюзовый залив", "Преисподняя", "Вампир", "Violet", "Колдовство")) waitFor(game, theme, false);
            // "+" copies the current theme into a new custom one, named after it, and lists its colours.
            click(game, "+", 1);
            waitFor(game, "Вампир #1", false);
            List<String> frame = game.frame();
            assertEquals(find(frame, "Primary")[1], find(frame, "#8B0000")[1]);
        }
    }

    /** Points at the row (a middle click changes nothing) and gives where its description starts. */
    private static double description(Game game, double[] row) throws Exception {
        game.click(row[0] + 3, row[1] + 3, 2);
        return waitFor(game, DESCRIPTION, false)[0];
    }
}
