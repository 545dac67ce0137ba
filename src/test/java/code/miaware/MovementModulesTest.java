/*
 * Each test starts a ready game from a config string, acts through chat commands and keys, and
 * checks the lines the game prints or what the frame draws. startReady takes the module JSON, and
 * start(dir).ready() is used when extra files must be written first. Tests that check timing sleep
 * for fixed spans, so the results depend on the game keeping up in real time.
 */
package code.miaware;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static code.miaware.Game.vertices;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** At the started game: the movement modules, each enabled and bound through the saved config. */
class MovementModulesTest {
    /** AutoGps is on by default: a teleport line becomes ".gps add Steve 10 64 -5", which the .gps command runs. */
    @Test
    void autoGpsPointsTheGpsAtATeleport() throws Exception {
        // An empty module map leaves every module at its default.
        try (Game game = Game.startReady("{}")) {
            game.send("/tellraw @a \"Вы телепортировались к игроком Steve! координаты: 10. 64. -5.\"");
            // The reply gives only x and z of the point, 10 and -5; the "$" anchors the end.
            game.await("\\[chat] GPS point 'Steve' set at 10 -5$");
        }
    }

    /** The key sends the coordinates; a saved friend's coordinates set the GPS point, a stranger's do not. */
    @Test
    void cordHelpSendsCoordinatesAndFollowsAFriend() throws Exception {
        Path dir = Game.modules("{\"CordHelp\":{\"enabled\":true,\"settings\":{\"Клавиша\":67}}}");
        Files.createDirectories(dir.resolve("config/k3dvisuals/other"));
        // The saved friends file makes Bob a friend; Eve is not in it.
        Files.writeString(dir.resolve("config/k3dvisuals/other/friends.json"), "[\"Bob\"]");
        try (Game game = Game.start(dir).ready()) {
            game.key("c");
            // "$" pins the whole message: "!" followed by the player's block coordinates.
            game.await("\\[send] ChatMessageC2SPacket message=!0 64 0$");
            game.send("/tellraw @a \"Eve: 1 2 3\"");
            game.send("/tellraw @a \"Bob: 10 64 -5\"");
            // The first such line must carry Bob's coordinates, so Eve's line set no point.
            assertTrue(game.await("Поставилась точка на друга").endsWith("Bob§f [§610 64 -5§f]"));
        }
    }

    /** A jump starts a ring of highlighted blocks, drawn until it expires 1.5 s later. */
    @Test
    void jumpEffectDrawsARingAfterAJump() throws Exception {
        try (Game game = Game.startReady("{\"JumpEffect\":{\"enabled\":true}}")) {
            // The vertex count before the jump is the baseline for both checks.
            long still = vertices(game.frame());
            game.keyDown("space");
            Thread.sleep(200);
            game.keyUp("space");
            assertTrue(vertices(game.frame()) >= still + 40, "at least one block's fill and outline");
            // After the ring's 1.5 s have passed, the count must be back to the baseline exactly.
            Thread.sleep(1500);
            assertEquals(still, vertices(game.frame()));
        }
    }

    @Test
    void selfNameTagShowsTheNameInThirdPerson() throws Exception {
        try (Game game = Game.startReady("{\"SelfNameTag\":{\"enabled\":true}}")) {
            assertFalse(texts(game.frame()).contains("Player"));
            // F5 switches the camera to third person, where the own name tag is drawn.
            game.key("F5");
            assertTrue(texts(game.frame()).contains("Player"));
        }
    }

    /** Sprint is on by default: W sprints; not while sneaking, blind, or at food 6 or less (the hunger effect drains it). */
    @Test
    void sprintSprintsForwardUnlessSneakingBlindOrHungry() throws Exception {
        try (Game game = Game.startReady("{}")) {
            // Walking and releasing W gives a start and then a stop of sprinting.
            walk(game, null);
            game.await("ClientCommandC2SPacket mode=START_SPRINTING");
            game.await("ClientCommandC2SPacket mode=STOP_SPRINTING");
            // Maximum hunger drains food quickly; food is expected to be at 6 or less 3.5 s later,
            // at the deadline in hungry.
            game.send("/effect give @s minecraft:hunger infinite 255");
            long hungry = System.currentTimeMillis() + 3500;
            // The sneak and blindness checks run while the food drains, and the sleep below waits
            // only for the rest of the 3.5 s.
            walk(game, "shift");
            assertFalse(game.printed("START_SPRINTING"), "sneaking");
            game.send("/effect give @s minecraft:blindness 30");
            game.await("Applied effect Blindness");
            walk(game, null);
            assertFalse(game.printed("START_SPRINTING"), "blind");
            game.send("/effect clear @s minecraft:blindness");
            game.await("Removed effect Blindness");
            Thread.sleep(Math.max(0, hungry - System.currentTimeMillis()));
            walk(game, null);
            assertFalse(game.printed("START_SPRINTING"), "hungry");
        }
    }

    /** Holds W (and another key) for half a second. */
    private static void walk(Game game, String with) throws InterruptedException {
        if (with != null) game.keyDown(with);
        game.keyDown("w");
        Thread.sleep(500);
        game.keyUp("w");
        if (with != null) game.keyUp(with);
        // Gives the game 300 ms after release to print packets before the caller checks them.
        Thread.sleep(300);
    }

    private static List<String> texts(List<String> frame) {
        // Keeps only the text part of each "x y text" line, spaces included.
        return frame.stream().map(line -> line.split(" ", 3)).filter(p -> p.length == 3).map(p -> p[2]).toList();
    }
}
