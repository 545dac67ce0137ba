/*
 * Tests the render modules at the started game. start waits until frame.txt exists, and watch
 * collects every distinct frame over a time window, so brief animation states can be asserted.
 * line, at and modelZ read text and model positions out of a frame. Vertex counts from
 * Game.vertices measure what a module adds to the drawing. A bind is the code of the key a test
 * presses by its letter to turn that module off partway through.
 */
package code.miaware;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static code.miaware.Game.find;
import static code.miaware.Game.vertices;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The first half of the render modules, each at the started game: enabled by the saved
 * config (a bind where the test turns one off), the scene set with server commands, and read back
 * from what the game prints and draws (a model's line in frame.txt is "x y model z=.. color=..").
 */
class RenderModulesTest {
    @Test
    void angelTotemSoulRisesWhenATotemPops() throws Exception {
        // Bob holds a totem 4 blocks in front of the player, so /damage 40 pops it.
        try (Game game = start("{\"AngelTotem\":{\"enabled\":true}}")) {
            game.send("/summon minecraft:player 0.0 64 4.0 {CustomName:'\"Bob\"',HandItems:[{id:\"minecraft:totem_of_undying\",count:1},{}]}");
            game.await("Summoned new Bob");
            long before = vertices(game.frame());
            game.send("/damage Bob 40");
            game.await("\\[sound] minecraft:item.totem.use");
            // Within half a second some frame must draw more than 400 vertices above the count
            // before the pop.
            assertTrue(watch(game, 500).stream().anyMatch(frame -> vertices(frame) > before + 400), "the soul's boxes are drawn");
        }
    }

    /** 21:9 widens the view, so a player off the side of the 16:9 window comes into it. */
    @Test
    void aspectRatioWidensTheView() throws Exception {
        try (Game game = start("{\"AspectRatio\":{\"enabled\":true,\"bind\":74,\"settings\":{\"Ratio\":\"21:9\"}}}")) {
            game.send("/summon minecraft:player 15.0 64 10.0 {CustomName:'\"Bob\"'}");
            game.await("Summoned new Bob");
            // At x 15, Bob is in view under 21:9.
            assertNotNull(find(game.frame(), "Bob"));
            game.key("j");
            // With the module off through "j", the window's own ratio culls him.
            assertNull(find(game.frame(), "Bob"), "culled in the window's own ratio");
        }
    }

    /** A new chat line slides in from the left, the player list drops in from above, F5 eases the camera back. */
    @Test
    void betterMinecraftAnimatesChatTabAndF5() throws Exception {
        try (Game game = start("{\"Better Minecraft\":{\"enabled\":true}}")) {
            game.send("/summon minecraft:player 0.0 64 5.0 {CustomName:'\"Bob\"'}");
            game.send("/tellraw @a \"sliding\"");
            List<List<String>> frames = watch(game, 600);
            // During the slide the line starts left of x 4, where it comes to rest.
            assertTrue(frames.stream().anyMatch(frame -> at(frame, "sliding", 0) < 4));
            assertEquals(4, at(frames.getLast(), "sliding", 0));

            game.keyDown("Tab");
            frames = watch(game, 600);
            game.keyUp("Tab");
            // The tab list starts above the screen at negative y and comes to rest at y 10.
            assertTrue(frames.stream().anyMatch(frame -> at(frame, "Player", 1) < 0));
            assertEquals(10, at(frames.getLast(), "Player", 1));

            game.key("F5");
            frames = watch(game, 800);
            // During the transition the player's own model sits between 0.5 and 3.5 blocks in
            // front of the camera.
            assertTrue(frames.stream().anyMatch(frame -> modelZ(frame) < -0.5 && modelZ(frame) > -3.5), "the camera is between");
            assertEquals(-4, modelZ(frames.getLast()), 0.01, "the player's own model, 4 blocks in front of the camera");
        }
    }

    /** The bind opens and closes the GUI of the chosen style; the scale setting sizes it. */
    @Test
    void clickGuiBindOpensClosesAndScales() throws Exception {
        double[] rows = new double[2];
        // The two Classic runs, at scales 1.2 and 2.0, give the spacing ratio; the New run only
        // checks the bind.
        String[][] runs = {{"Classic", "1.2"}, {"Classic", "2.0"}, {"New", "1.2"}};
        for (int i = 0; i < runs.length; i++) {
            try (Game game = start("{\"ClickGUI\":{\"settings\":{\"GUI Style\":\"" + runs[i][0] + "\",\"ClickGUI Scale\":" + runs[i][1] + "}}}")) {
                game.key("Shift_R");
                // The New style opens its own screen class; the $ keeps ScreenClickGUINew from
                // matching the Classic runs.
                game.await("\\[screen] ScreenClickGUI" + (i == 2 ? "New" : "") + "$");
                if (i < 2) {
                    // Waits for the GUI's opening to finish before measuring.
                    Thread.sleep(700);
                    List<String> frame = game.frame();
                    // The y gap between two module rows measures the scale.
                    rows[i] = find(frame, "AutoHitbox")[1] - find(frame, "AutoFix")[1];
                }
                game.key("Shift_R");
                game.await("\\[screen] null");
            }
        }
        // Row spacing grows with the scale: 2.0 / 1.2 = 1.67.
        assertEquals(2.0 / 1.2, rows[1] / rows[0], 0.02);
    }

    /** With mode Glass, the player under the crosshair gets the shader's full-screen quad (4 vertices). */
    @Test
    void customPlayerShadesTheTargetedPlayer() throws Exception {
        try (Game game = start("{\"Custom Player\":{\"enabled\":true,\"bind\":67,\"settings\":{\"Режим шейдера\":\"Glass\"}}}")) {
            game.send("/summon minecraft:player 0.0 64 2.0 {CustomName:'\"Bob\"'}");
            game.await("Summoned new Bob");
            // Gives the targeted player time to get its shader before the count is taken.
            Thread.sleep(700);
            long on = vertices(game.frame());
            game.key("c");
            // Turning the module off with "c" removes the shader's full-screen quad, 4 vertices.
            assertEquals(on - 4, vertices(game.frame()));
        }
    }

    @Test
    void damageParticlesShowHealthLost() throws Exception {
        try (Game game = start("{\"Damage Particles\":{\"enabled\":true}}")) {
            // Summoned with 10 health, so only the 1.5 lost may be shown.
            game.send("/summon minecraft:zombie 0.0 64 4.0 {Health:10f}");
            game.await("Summoned new Zombie");
            game.send("/damage @e[type=zombie,limit=1] 1.5");
            game.await("Applied 1.5 damage");
            List<String> frame = game.frame();
            assertNotNull(find(frame, "-1.5"));
            assertNull(find(frame, "-10"), "no particle for the health it was summoned with");
        }
    }

    /** The description tooltip of a hovered module sits 225 x Scale above the screen's middle. */
    @Test
    void descriptionScalePlacesTheTooltip() throws Exception {
        // Description is not enabled; only its Scale is set, to 0.5.
        try (Game game = start("{\"Description\":{\"settings\":{\"Scale\":0.5}}}")) {
            game.key("Shift_R");
            game.await("\\[screen] ScreenClickGUI$");
            Thread.sleep(700);
            double[] row = find(game.frame(), "AngelTotem");
            // Clicking the module row brings up its tooltip.
            game.click(row[0] + 5, row[1] + 2, 1);
            double[] tip = find(game.frame(), "Душа вылетает");
            assertNotNull(tip);
            // The screen is 240 high: 120 - 225 × 0.5 = 7.5, with 4 of leeway.
            assertEquals(240 / 2.0 - 225 * 0.5, tip[1], 4);
        }
    }

    @Test
    void figuraLoadsTheChosenAvatar() throws Exception {
        Path dir = Game.modules("{\"Figura\":{\"enabled\":true,\"bind\":70,\"settings\":{\"Модель\":\"Tyan-3\"}}}");
        // The avatar folder exists before the start, so the module finds it when it loads.
        Files.createDirectories(dir.resolve("figura/avatars/Tyan-3"));
        Files.writeString(dir.resolve("figura/avatars/Tyan-3/avatar.json"), "{\"name\":\"Tyan\"}");
        try (Game game = Game.start(dir)) {
            // Loaded once at start, with its single file's name read.
            game.await("\\[figura] loaded avatar Tyan-3 \\(1 files, avatar.json name=Tyan\\)");
            game.key("f");
            game.await("\\[figura] avatar cleared");
        }
    }

    @Test
    void hitAndKillSoundsPlayOnTheKillingBlow() throws Exception {
        try (Game game = start("{\"Hit Sound\":{\"enabled\":true},\"Kill Sound\":{\"enabled\":true}}")) {
            // One health, 2 blocks in front of the player, so the click kills it.
            game.send("/summon minecraft:zombie 0.0 64 2.0 {Health:1}");
            game.await("Summoned new Zombie");
            game.click(213, 120, 1);
            game.await("\\[sound] miaware:hitsound_uwu 0.5 1.0");
            game.await("PlayerInteractEntityC2SPacket .*type=ATTACK");
            game.await("\\[sound] miaware:killsound_rampage 1.0 1.0");
            // No second sound for that kill, and none for a zombie that /damage kills.
            game.send("/summon minecraft:zombie 4.0 64 0.0 {Health:1}");
            // Each alternation passes only if its own line comes before any kill sound, which
            // shows that no second kill sound played.
            assertTrue(game.await("killsound|Summoned new Zombie").contains("Summoned"));
            game.send("/damage @e[type=zombie,limit=1] 5");
            assertTrue(game.await("killsound|Applied 5.0 damage").contains("Applied"));
            game.send("/say done");
            assertTrue(game.await("killsound|\\[Server] done").contains("done"));
        }
    }

    /** A hurt zombie's model takes the custom colour (blue) instead of the red overlay, and loses it once healed. */
    @Test
    void hitColorTintsTheHurtModel() throws Exception {
        // -16776961 is 0xFF0000FF, the color=ff0000ff expected below.
        try (Game game = start("{\"HitColor\":{\"enabled\":true,\"settings\":{\"Цвет\":\"Custom\",\"Свой цвет\":-16776961}}}")) {
            game.send("/summon minecraft:zombie 0.0 64 3.0");
            game.await("Summoned new Zombie");
            assertNotNull(find(game.frame(), "model"));
            game.send("/damage @e[type=zombie,limit=1] 1");
            List<List<String>> frames = watch(game, 1000);
            // Some frame in the second after the hit must show the custom tint.
            assertTrue(frames.stream().anyMatch(frame -> line(frame, "model").endsWith("color=ff0000ff overlay=655360")));
            // By the last frame the colour is back to white.
            assertTrue(line(frames.getLast(), "model").endsWith("color=ffffffff overlay=655360"));
        }
    }

    /** The module's bar replaces the game's hotbar (one stack count, in the first slot's place). */
    @Test
    void hotbarDrawsItsOwnBar() throws Exception {
        try (Game game = start("{\"Hotbar\":{\"enabled\":true,\"bind\":72}}")) {
            game.send("/give @s ender_pearl 16");
            game.await("Gave 16");
            List<String> own = game.frame();
            game.key("h");
            List<String> vanilla = game.frame();
            // The module's count sits at the same x as the game's own count.
            assertEquals(find(vanilla, "16")[0], find(own, "16")[0]);
            assertEquals(1, own.stream().filter(l -> l.endsWith(" 16")).count(), "the game's hotbar is not drawn under it");
            // The module's bar draws more than 100 vertices above the game's hotbar.
            assertTrue(vertices(own) > vertices(vanilla) + 100, own.getLast() + " / " + vanilla.getLast());
        }
    }

    /** A widget switched off in the Widgets setting is not drawn (the chat screen shows the HUD's widgets). */
    @Test
    void interfaceWidgetToggleHidesTheWidget() throws Exception {
        try (Game game = start("{\"Interface\":{\"enabled\":true,\"settings\":{\"Widgets\":{\"Waypoints\":false}}}}")) {
            game.key("t");
            game.await("\\[screen] ChatScreen");
            Thread.sleep(700);
            List<String> frame = game.frame();
            // Another widget is drawn, so the HUD is showing and only Waypoints is missing.
            assertNotNull(find(frame, "Друзья"));
            assertNull(find(frame, "Waypoints"));
        }
    }

    /**
     * The run setting (its row in Interface's settings, scrolled into the panel's view and hovered
     * before the click) opens the theme editor, whose backdrop the blur shaders draw.
     */
    @Test
    void interfaceRunSettingOpensTheThemeEditor() throws Exception {
        try (Game game = start("{\"Interface\":{\"enabled\":true}}")) {
            game.key("Shift_R");
            game.await("\\[screen] ScreenClickGUI$");
            Thread.sleep(700);
            double[] search = find(game.frame(), "Поиск");
            // Clicks the search field and types the module name.
            game.click(search[0] + 5, search[1] + 2, 1);
            game.key("I", "n", "t", "e", "r", "f", "a", "c", "e");
            Thread.sleep(700);
            double[] row = find(game.frame(), "Interface");
            // Button 3 on the row opens its settings; three presses of button 5 just below it
            // scroll them into the panel's view.
            game.click(row[0] + 5, row[1] + 2, 3);
            for (int i = 0; i < 3; i++) game.click(row[0] + 5, row[1] + 60, 5);
            Thread.sleep(1200);
            double[] run = find(game.frame(), "Редактор темы");
            // Points at the run setting first with button 2, then after a second clicks it with
            // button 1.
            game.click(run[0] + 5, run[1] + 2, 2);
            Thread.sleep(1000);
            game.click(run[0] + 5, run[1] + 2, 1);
            assertTrue(watch(game, 1500).stream().anyMatch(f -> find(f, "Theme editor") != null));
            // No shader program for the backdrop may fail to load.
            assertFalse(game.printed("Couldn't load shader program"));
        }
    }

    /** X 90 turns the held sword about its place in the hand: its corner moves from below to level. */
    @Test
    void itemInspectTurnsTheHeldItem() throws Exception {
        try (Game game = start("{\"Item Inspect\":{\"enabled\":true,\"bind\":75,\"settings\":{\"Основная рука X (вверх/вниз)\":90}}}")) {
            game.send("/give @s diamond_sword");
            game.await("Gave 1");
            // The sword model's y with the turn on; "k" (bind 75) turns it off.
            double turned = find(game.frame(), "model")[1];
            game.key("k");
            double plain = find(game.frame(), "model")[1];
            // Turning 90 about X lifts the corner by 1.0.
            assertEquals(1.0, turned - plain, 0.01);
        }
    }

    /**
     * In an open chest, tracking the diamond it holds adds the slot's highlight (a fill and four
     * edges) on top of what tracking an item it lacks adds (the chat line alone).
     */
    @Test
    void itemEspHighlightsTrackedItemsInAContainer() throws Exception {
        try (Game game = start("{\"ItemESP\":{\"enabled\":true}}")) {
            // A chest holding 5 diamonds in slot 0, in front of the player, opened with button 3
            // at 213,120.
            game.send("/setblock 0 65 2 chest{Items:[{Slot:0b,id:\"minecraft:diamond\",count:5}]}");
            game.await("Changed the block");
            game.click(213, 120, 3);
            game.await("\\[screen] GenericContainerScreen");
            long base = vertices(game.frame());
            game.send(".itemesp add minecraft:feather");
            game.await("\\[ItemESP] .*Добавлен предмет: .*minecraft:feather");
            // The feather is not in the chest, so it adds only its chat line's vertices.
            long feather = vertices(game.frame());
            game.send(".itemesp add minecraft:diamond");
            game.await("\\[ItemESP] .*Добавлен предмет: .*minecraft:diamond");
            // The diamond adds the same chat line plus a fill and four edges: 5 quads × 4 = 20.
            assertEquals(feather - base + 20, vertices(game.frame()) - feather);
            game.send(".itemesp remove minecraft:dirt");
            game.await("\\[ItemESP] .*Предмет не найден: .*minecraft:dirt");
            game.send(".itemesp clear");
            // Clear must report the two items that were added.
            game.await("\\[ItemESP] .*Очищено предметов: .*2");
        }
    }

    @Test
    void jumpCircleAppearsOnAJump() throws Exception {
        try (Game game = start("{\"Jump Circle\":{\"enabled\":true}}")) {
            long before = vertices(game.frame());
            // Held for 400 ms so that the jump happens while frames are being collected.
            game.keyDown("space");
            List<List<String>> frames = watch(game, 400);
            game.keyUp("space");
            assertTrue(frames.stream().anyMatch(frame -> vertices(frame) > before), "the circle's quad is drawn");
        }
    }

    /** Starts the game with these modules' saved state, once its first frame is written. */
    private static Game start(String modules) throws IOException, InterruptedException {
        Game game = Game.start(Game.modules(modules));
        // Waits up to 500 × 20 ms = 10 s for the first frame file, then returns either way.
        for (int i = 0; i < 500 && !Files.exists(game.dir.resolve("frame.txt")); i++) Thread.sleep(20);
        return game;
    }

    /** Every distinct frame written during the next ms milliseconds. */
    private static List<List<String>> watch(Game game, long ms) throws IOException, InterruptedException {
        Set<List<String>> frames = new LinkedHashSet<>();
        // Polls every 5 ms; the set drops repeated reads of an unchanged frame and keeps them in
        // the order first seen.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(5)) {
            List<String> frame = Files.readAllLines(game.dir.resolve("frame.txt"));
            // An empty read is skipped rather than taken as a frame.
            if (!frame.isEmpty()) frames.add(frame);
        }
        return new ArrayList<>(frames);
    }

    /** The line of the first text drawn that starts with text, or "". */
    private static String line(List<String> frame, String text) {
        // A text line splits into x, y and text, and lines with fewer parts are skipped; returning
        // "" makes endsWith checks fail instead of throwing.
        return frame.stream().filter(l -> l.split(" ", 3).length == 3 && l.split(" ", 3)[2].startsWith(text)).findFirst().orElse("");
    }

    /** Coordinate i (0 x, 1 y) of the text, NaN when it is not drawn. */
    private static double at(List<String> frame, String text, int i) {
        double[] place = find(frame, text);
        // NaN makes every comparison false, so a text that is not drawn never passes a < check.
        return place == null ? Double.NaN : place[i];
    }

    /** The depth of the nearest model drawn (the largest z; models lie at negative z before the camera). */
    private static double modelZ(List<String> frame) {
        // Takes the number after z= up to the next space; NaN when no model is drawn.
        return frame.stream().filter(l -> l.contains(" model z=")).mapToDouble(l -> Double.parseDouble(l.split("z=")[1].split(" ")[0]))
                .max().orElse(Double.NaN);
    }
}
