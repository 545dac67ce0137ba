package code.miaware;

import java.awt.Color;
import java.awt.Robot;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

import static code.miaware.Game.vertices;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The render modules' second half at the started game: Naruto to Zoom, Ambience, Removals and Custom F5.
 * Most modules get the bind K (75) in their saved config, so a press turns them off and the frame
 * loses what they drew.
 */
class RenderNarutoToZoomTest {
    private static final String BOB = "/summon minecraft:player %s {CustomName:'\"Bob\"'}";

    @Test
    void optimizationSkipsMobsBehindWalls() throws Exception {
        try (Game game = play("\"Optimization\":{\"enabled\":true,\"bind\":75,"
                + "\"settings\":{\"Don't render mobs through walls\":true}}")) {
            game.send("/summon minecraft:zombie 0.0 64 5.0");
            game.send("/setblock 0 64 3 stone");
            game.send("/setblock 0 65 3 stone");
            game.await("Changed the block at 0, 65, 3");
            assertEquals(-24, toggled(game), "the hidden zombie's model is drawn once the module is off");
        }
    }

    /** 20 health is a row of 10 empty hearts with 10 full ones over them; at 15, 7.5 are filled. */
    @Test
    void playerHealthDrawsHeartsOverPlayers() throws Exception {
        try (Game game = play("\"PlayerHealth\":{\"enabled\":true}")) {
            game.send(BOB.formatted("0 64 3"));
            game.await("Summoned new Bob");
            assertEquals(20, count(game.frame(), "❤"));
            game.send("/damage Bob 5");
            game.await("Applied 5.0 damage to Bob");
            assertEquals(18, count(game.frame(), "❤"));
        }
    }

    /** Half the brightness turns the (white) frame grey, until the module is off. */
    @Test
    void saturationGradesTheWorld() throws Exception {
        try (Game game = play("\"Saturation\":{\"enabled\":true,\"bind\":75,\"settings\":{\"Яркость\":0.5}}")) {
            assertEquals(new Color(128, 128, 128), pixel());
            game.key("k");
            assertEquals(Color.WHITE, pixel());
        }
    }

    /** The hand shader is one screen quad over the first-person hand. */
    @Test
    void shaderHandBlendsTheHand() throws Exception {
        try (Game game = play("\"ShaderHand\":{\"enabled\":true,\"bind\":75}")) {
            assertEquals(4, toggled(game));
        }
    }

    /**
     * While the view key (left Alt) is held, a dropped shulker shows its 5 diamonds over it, and the
     * shulker under the cursor in the inventory its 7.
     */
    @Test
    void shulkerViewerShowsContentsWhileTheKeyIsHeld() throws Exception {
        try (Game game = play("\"Shulker Viewer\":{\"enabled\":true}")) {
            game.send("/summon minecraft:item 0 64 4 {Item:{id:\"minecraft:shulker_box\",count:1,components:"
                    + "{\"minecraft:container\":[{slot:0,item:{id:\"minecraft:diamond\",count:5}}]}}}");
            game.send("/give @s minecraft:shulker_box[container=[{slot:0,item:{id:\"minecraft:diamond\",count:7}}]]");
            game.await("Gave 1");
            game.key("e");
            game.await("\\[screen] InventoryScreen");
            game.move(141, 187); // the first hotbar slot
            assertEquals(0, count(game.frame(), "5") + count(game.frame(), "7"));
            game.keyDown("Alt_L");
            List<String> frame = game.frame();
            game.keyUp("Alt_L");
            assertEquals(1, count(frame, "5"));
            assertEquals(1, count(frame, "7"));
        }
    }

    @Test
    void skeletonEspDrawsBonesOfPlayers() throws Exception {
        try (Game game = play("\"Skeleton ESP\":{\"enabled\":true,\"bind\":75}")) {
            game.send(BOB.formatted("0 64 3"));
            game.await("Summoned new Bob");
            assertEquals(26, toggled(game), "13 bones, a line each");
        }
    }

    /** After a turn, Bob's label keeps moving while the camera eases, and jumps to its place once the module is off. */
    @Test
    void smoothCameraEasesTurns() throws Exception {
        try (Game game = play("\"Smooth Camera\":{\"enabled\":true,\"bind\":75,\"settings\":{\"Скорость\":0.01}}")) {
            game.send(BOB.formatted("0 64 3"));
            game.await("Summoned new Bob");
            game.send("/tp @s 0 64 0 30 0");
            game.await("Teleported Player");
            double first = find(game.frame(), "Bob")[0], later = find(game.frame(), "Bob")[0];
            game.key("k");
            double settled = find(game.frame(), "Bob")[0];
            assertNotEquals(first, later);
            assertTrue(Math.abs(settled - later) > 0.1, first + " " + later + " " + settled);
        }
    }

    /** Each mode draws at the zombie under the crosshair. */
    @Test
    void targetEspDrawsEveryModeAtTheTarget() throws Exception {
        for (String mode : List.of("Маркер", "Кометы", "Кольцо", "Цепь", "Кристалл", "Пентаграмма", "Череп", "Гирлянда")) {
            try (Game game = play("\"Target Esp\":{\"enabled\":true,\"bind\":75,\"settings\":{\"Mode\":\"" + mode + "\"}}")) {
                game.send("/summon minecraft:zombie 0.0 64 2.0");
                game.await("Summoned new Zombie");
                assertTrue(toggled(game) > 0, mode);
            }
        }
    }

    /** The picture slides in while a screen is open: one textured quad. */
    @Test
    void waifuShowsWithScreens() throws Exception {
        try (Game game = play("\"Waifu\":{\"enabled\":true,\"bind\":75}")) {
            game.key("e");
            game.await("\\[screen] InventoryScreen");
            long on = vertices(game.frame());
            game.key("Escape");
            game.await("\\[screen] null");
            game.key("k", "e");
            game.await("\\[screen] InventoryScreen");
            assertEquals(4, on - vertices(game.frame()));
        }
    }

    @Test
    void waypointsLabelTheirPlaces() throws Exception {
        try (Game game = play("")) {
            game.send(".way add home 10 64 10");
            game.await("Added waypoint 'home'");
            List<String> frame = game.frame();
            assertEquals(1, count(frame, "home"));
            assertEquals(1, count(frame, "15m"));
        }
    }

    /**
     * Bob, 37° to the side, leaves the view while the zoom key (C) narrows it, and so does the
     * Shulker Viewer's panel of a shulker at his feet; a wheel turn then zooms, not the hotbar.
     */
    @Test
    void zoomNarrowsTheViewAndTakesTheScroll() throws Exception {
        try (Game game = play("\"Zoom\":{\"enabled\":true,\"settings\":{\"Клавиша\":67}},\"Shulker Viewer\":{\"enabled\":true}")) {
            game.send("/summon minecraft:item 3.0 64 4.0 {Item:{id:\"minecraft:shulker_box\",count:1,components:"
                    + "{\"minecraft:container\":[{slot:0,item:{id:\"minecraft:diamond\",count:5}}]}}}");
            game.send(BOB.formatted("3.0 64 4.0"));
            game.await("Summoned new Bob");
            game.keyDown("Alt_L");
            assertEquals(1, count(game.frame(), "Bob"));
            assertEquals(1, count(game.frame(), "5"));
            game.keyDown("c");
            game.frame();
            List<String> zoomed = game.frame();
            game.keyUp("Alt_L");
            assertEquals(0, count(zoomed, "5"));
            game.click(200, 120, 5); // while zooming, a wheel turn changes the zoom and never reaches the hotbar
            game.frame();
            game.keyUp("c");
            assertEquals(0, count(zoomed, "Bob"));
            assertEquals(1, count(game.frame(), "Bob"));
            assertFalse(game.printed("UpdateSelectedSlotC2SPacket"), "the zoom's scroll was cancelled");
            game.click(200, 120, 5);
            game.await("UpdateSelectedSlotC2SPacket slot=1");
        }
    }

    /** The sky shader's quad (6 vertices) takes the place of the game's sky (18). */
    @Test
    void ambienceReplacesTheSky() throws Exception {
        try (Game game = play("\"Ambience\":{\"enabled\":true,\"bind\":75}")) {
            assertEquals(-12, toggled(game));
        }
    }

    /** With the eyes in lava the game draws no sky; Removals clears the lava from the view. */
    @Test
    void removalsClearLavaFromTheView() throws Exception {
        try (Game game = play("\"Removals\":{\"enabled\":true,\"bind\":75}")) {
            game.send("/setblock 0 65 0 lava");
            game.await("Changed the block");
            assertEquals(18, toggled(game));
        }
    }

    /** Bob stands 3 blocks behind: in F5 the camera 1 block back has him behind it; the game's 4 blocks see him. */
    @Test
    void customF5SetsTheCameraDistance() throws Exception {
        try (Game game = play("\"Custom F5\":{\"enabled\":true,\"bind\":75,\"settings\":{\"Camera distance\":1}}")) {
            game.send(BOB.formatted("0 64 -3"));
            game.await("Summoned new Bob");
            game.key("F5");
            assertEquals(0, count(game.frame(), "Bob"));
            game.key("k");
            assertEquals(1, count(game.frame(), "Bob"));
        }
    }

    /** The game started with these modules' saved state, once the player is in the world. */
    /** A sprinting player's arms are swept back: the sword in the right hand goes with its arm; K turns that off. */
    @Test
    void narutoSweepsTheRunningArmsBack() throws Exception {
        try (Game game = play("\"Naruto\":{\"enabled\":true,\"bind\":75}")) {
            game.send("/give @s diamond_sword");
            game.await("Gave 1");
            game.key("F5");
            game.keyDown("w");
            game.await("START_SPRINTING");
            double swept = depth(models(game.frame()).get(1));
            game.key("k");
            double plain = depth(models(game.frame()).get(1));
            game.keyUp("w");
            assertTrue(swept - plain > 0.3, "the sword swings back toward the camera behind the player: " + swept + " vs " + plain);
        }
    }

    /** Right hand X 0.5 moves the held sword half a block to the right; K turns that off. */
    @Test
    void viewModelMovesTheHand() throws Exception {
        try (Game game = play("\"View Model\":{\"enabled\":true,\"bind\":75,\"settings\":{\"Правая рука X\":0.5}}")) {
            game.send("/give @s diamond_sword");
            game.await("Gave 1");
            Thread.sleep(700);
            double moved = model(game.frame());
            game.key("k");
            assertEquals(0.5, moved - model(game.frame()), 0.01);
        }
    }

    private static Game play(String modules) throws IOException {
        Game game = Game.start(Game.config("{\"modules\":{" + modules + "}}"));
        game.await("TeleportConfirmC2SPacket");
        return game;
    }

    /** The vertices the frame loses when K turns the module off. */
    private static long toggled(Game game) throws Exception {
        Thread.sleep(700);
        long on = vertices(game.frame());
        game.key("k");
        return on - vertices(game.frame());
    }

    /** How many strings drawn are exactly text. */
    private static long count(List<String> frame, String text) {
        return frame.stream().filter(line -> line.split(" ", 3).length == 3 && line.split(" ", 3)[2].equals(text)).count();
    }

    private static double[] find(List<String> frame, String text) {
        for (String line : frame) {
            String[] parts = line.split(" ", 3);
            if (parts.length == 3 && parts[2].equals(text)) return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        }
        throw new AssertionError(text + " is not drawn: " + frame);
    }

    /** The models drawn, in order (in third person: the player, then the item in its hand). */
    private static List<String> models(List<String> frame) {
        return frame.stream().filter(line -> line.contains(" model z=")).toList();
    }

    private static double depth(String model) {
        return Double.parseDouble(model.split(" ")[3].substring("z=".length()));
    }

    /** Where the first model drawn lands, across the camera. */
    private static double model(List<String> frame) {
        return frame.stream().filter(line -> line.contains(" model z=")).mapToDouble(line -> Double.parseDouble(line.split(" ")[0]))
                .findFirst().orElseThrow(() -> new AssertionError("no model drawn: " + frame));
    }

    /** A pixel well inside the window, which sits at the display's origin (there is no window manager). */
    private static Color pixel() throws Exception {
        Thread.sleep(300);
        return new Robot().getPixelColor(400, 300);
    }
}
