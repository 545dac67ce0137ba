/*
 * Starts the game once per test with a chosen set of modules written to its saved config, then
 * drives it through Game and checks what the modules produce. Input goes in as server commands
 * with send, keys and clicks, and await waits on the printed output, while frame reads what is
 * drawn. Each Game is closed by try-with-resources, so no game outlives its test. The pop helper
 * summons a named player holding a totem, kills it and parses the totem sound's volume and pitch
 * from the printed line. The RTX test calls pop three times with distinct names, so each await
 * matches a new summon.
 */
package code.miaware;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import static code.miaware.Game.vertices;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * At the started game: the OTHER modules, and the parts that reach outside it (Discord's
 * native library, user32 for the Music Info widget).
 */
class OtherModulesTest {
    /**
     * Format string for /summon, where the first %s is the position and the second the custom
     * name; the main hand holds one totem and the off hand is empty, so /damage 40 pops the totem.
     */
    private static final String BOB = "/summon minecraft:player %s {CustomName:\"\\\"%s\\\"\",HandItems:[{id:\"minecraft:totem_of_undying\",count:1},{}]}";

    @Test
    void creamyKeysClicksOnKeysAndButtons() throws Exception {
        // Only CreamyKeys is enabled, with its mouse setting at 2; the click volumes awaited below
        // are the ones this run must yield.
        try (Game game = Game.start(Game.modules("{\"CreamyKeys\":{\"enabled\":true,\"settings\":{\"Усиление мыши\":2}}}"))) {
            game.key("a");
            // await takes a regular expression, so brackets and dots are escaped; the trailing
            // space ends the volume, so 0.8 cannot match a longer number such as 0.85.
            game.await("\\[sound] miaware:creamykeys_keyboard_cherrymx_brown_pbt 0\\.8 ");
            game.click(100, 100, 1);
            game.await("\\[sound] miaware:creamykeys_mouse_hit 0\\.75 ");
            game.await("\\[sound] miaware:creamykeys_mouse_hit 0\\.63"); // the second, quieter layer
        }
    }

    @Test
    void deathCoordsReportsWhereThePlayerDied() throws Exception {
        try (Game game = Game.start(Game.modules("{\"Death Coords\":{\"enabled\":true}}"))) {
            // The teleport sets the death position that both the chat line and the outgoing gps
            // command must repeat.
            game.send("/tp 5 64 -3");
            game.send("/kill");
            game.await("\\[chat] .*Мои координаты смерти: 5 64 -3");
            game.await("\\[send] CommandExecutionC2SPacket command=gps 5 64 -3");
        }
    }

    /** The fake stands in front with its name; each hit takes 5 of its 20 health, the fourth pops its totem. */
    @Test
    void fakePlayerTakesHitsAndPopsItsTotem() throws Exception {
        try (Game game = Game.start(Game.modules("{\"FakePlayer\":{\"enabled\":true}}"))) {
            game.await("PlayerMoveC2SPacket.PositionAndOnGround"); // the player has ticked: the fake is spawned
            // A frame line ending in the fake's name shows it is drawn before any hit lands.
            assertTrue(game.frame().stream().anyMatch(line -> line.endsWith(" FakeNPC")));
            for (int hit = 1; hit <= 4; hit++) {
                // Checked before each hit, so a pop after fewer than four hits fails with the hit
                // number in the message.
                assertFalse(game.printed("item\\.totem\\.use"), "popped before hit " + hit);
                // Each click at 213,120 must go out as an ATTACK packet on the fake's entity id
                // before the loop moves on.
                game.click(213, 120, 1);
                game.await("PlayerInteractEntityC2SPacket entityId=-910431 type=ATTACK");
                Thread.sleep(300);
            }
            // After the fourth hit, 4 × 5 = 20 health is gone and the totem sound plays at full
            // volume and pitch.
            game.await("\\[sound] minecraft:item\\.totem\\.use 1\\.0 1\\.0");
        }
    }

    /** Player Tracker reports another player's totem pop; Sound Controller plays its sound at the totem slider. */
    @Test
    void anotherPlayersTotemIsReportedAndSoftened() throws Exception {
        // Tracker and Sound Controller run together; the totem slider at 50 is the 0.5 volume
        // awaited below.
        try (Game game = Game.start(Game.modules("{\"Player Tracker\":{\"enabled\":true},"
                + "\"Sound Controller\":{\"enabled\":true,\"settings\":{\"Тотемы\":50}}}"))) {
            game.send(BOB.formatted("2 64 0", "Bob"));
            game.await("Summoned new Bob");
            // 40 damage is more than a player's 20 health, so Bob survives only by popping the
            // totem.
            game.send("/damage Bob 40");
            game.await("\\[chat] .*Bob §eиспользовал §6✦ Тотем бессмертия");
            game.await("\\[sound] minecraft:item\\.totem\\.use 0\\.5 1\\.0");
        }
    }

    /** Player Tracker reports another player who eats a golden apple (main hand), then drinks a healing potion (off hand). */
    @Test
    void anotherPlayersAppleAndPotionAreReported() throws Exception {
        try (Game game = Game.start(Game.modules("{\"Player Tracker\":{\"enabled\":true}}"))) {
            // Main hand golden apple, off hand healing potion; the first use eats the apple and
            // the second drinks the potion.
            game.send("/summon minecraft:player 2 64 0 {CustomName:'\"Bob\"',HandItems:[{id:\"minecraft:golden_apple\",count:1},"
                    + "{id:\"minecraft:potion\",count:1,components:{\"minecraft:potion_contents\":{potion:\"minecraft:healing\"}}}]}");
            game.await("Summoned new Bob");
            game.send("/execute as Bob run use");
            game.await("\\[chat] .*Bob §eсъел §6✹ Золотое яблоко");
            game.send("/execute as Bob run use");
            game.await("\\[chat] .*Bob §eвыпил §d♥ Зелье исцеления");
        }
    }

    /**
     * RTX Sounds mixes a totem popped 8.67 blocks from the player's eyes: faded to 1 - 8.67/16 and
     * pitched down a tenth of that; with "Качество" a block in between halves it; disabled, it is
     * left as played. Sound Controller's totem slider at 50 % halves it throughout.
     */
    @Test
    void rtxSoundsMixesWorldSoundsUntilDisabled() throws Exception {
        // Bind 82 is the code of the key later pressed as "r"; the quality mode is set so that the
        // blocking check below applies.
        try (Game game = Game.start(Game.modules("{\"RTX Sounds\":{\"enabled\":true,\"bind\":82,\"settings\":{\"Качество звука\":\"Качество\"}},"
                + "\"Sound Controller\":{\"enabled\":true,\"settings\":{\"Тотемы\":50}}}"))) {
            // The module prints its flags once on; waiting for them puts the mix in place before
            // the first pop.
            game.await("\\[SoundRTX] on: stereo=true tone=true quality=true");
            float[] open = pop(game, "Bob");
            // Bob is 8.67 blocks away: 1 - 8.67/16 = 0.458, halved by the 50 % slider to 0.229.
            assertEquals(0.229, open[0], 0.005);
            // The pitch drops by a tenth of the fade: 0.542 / 10 = 0.054, giving 0.946.
            assertEquals(0.946, open[1], 0.005);
            // The stone at x 4 lies between the player and the next body, which stands at x 8.
            game.send("/setblock 4 64 0 stone");
            // With the block in between, the volume halves again: 0.229 / 2 = 0.115.
            assertEquals(0.115, pop(game, "Ann")[0], 0.005);
            game.key("r");
            game.await("\\[SoundRTX] off");
            float[] off = pop(game, "Cid");
            // Disabled, only the slider applies, so the volume is 0.5 and the pitch 1.
            assertEquals(0.5, off[0]);
            assertEquals(1, off[1]);
        }
    }

    /** A player's line gets the sender's head (face and hat, each with its shadow) after its text: 4 quads. */
    @Test
    void chatHeadsDrawTheSendersHead() throws Exception {
        try (Game game = Game.start(Game.modules("{\"Chat Heads\":{\"enabled\":true,\"bind\":72}}"))) {
            game.send("/summon minecraft:player 3 64 0 {CustomName:\"\\\"Bob\\\"\"}");
            game.await("\\[chat] Summoned new Bob");
            game.send("/execute as Bob run say hi");
            game.await("\\[chat] <Bob> hi");
            // Vertex count with the heads drawn; turning the module off with "h" (bind 72) must
            // remove 4 quads of 4 vertices, 16.
            long on = vertices(game.frame());
            game.key("h");
            assertEquals(16, on - vertices(game.frame()));
        }
    }

    @Test
    void discordPresenceReachesTheLibraryWithNoSavedConfig() throws Exception {
        // No modules config is written, so the presence is reported with the default settings.
        try (Game game = Game.start()) {
            game.await("\\[discord-rpc] initialize app=YOUR_DISCORD_APPLICATION_ID");
            game.await("\\[discord-rpc] presence details=Player \\| t\\.me/sampleclient state=sample visuals largeImage=ava largeText=Singleplayer");
        }
    }

    /**
     * The widget reads the artist and track from a music window's title through the user32 stand-in,
     * and the new track after the window is renamed. The role, with no role server, is User.
     */
    @Test
    void musicWidgetShowsTheTrackOfAMusicWindow() throws Exception {
        // The window exists before the game starts, so its title is there to be read from the
        // first frame on.
        Process window = new ProcessBuilder("xmessage", "-title", "Numb - Linkin Park - Spotify Music", "x").start();
        try (Game game = Game.start(Game.modules("{\"Interface\":{\"enabled\":true}}"))) {
            // Gives the widget time to pick up the window title before the frame is read.
            Thread.sleep(2500);
            List<String> frame = game.frame();
            assertTrue(frame.stream().anyMatch(line -> line.endsWith(" Numb")), "track");
            assertTrue(frame.stream().anyMatch(line -> line.endsWith(" Linkin Park")), "artist");
            assertTrue(frame.stream().anyMatch(line -> line.endsWith(" User")), "role");
            // Renames the window found by its title prefix; waitFor holds the test until xdotool
            // has finished.
            new ProcessBuilder("xdotool", "search", "--name", "^Numb - ", "set_window", "--name", "Faint - Linkin Park - Spotify Music")
                    .inheritIO().start().waitFor();
            Thread.sleep(2000);
            assertTrue(game.frame().stream().anyMatch(line -> line.endsWith(" Faint")), "renamed track");
        } finally {
            // Runs on failure too, so the message window never outlives the test.
            window.destroy();
        }
    }

    /** Summons a player 8 blocks away with a totem, kills it, and returns the totem sound's volume and pitch. */
    private static float[] pop(Game game, String name) {
        // Every body stands at 8 64 0, so all pops in the RTX test happen at the same distance.
        game.send(BOB.formatted("8 64 0", name));
        game.await("Summoned new " + name); // the next tick tracks it: a pop in this one would reach no client
        game.send("/damage " + name + " 40");
        // Waits for the totem sound line, then takes the two numbers after the sound name: group 1
        // is the volume, group 2 the pitch.
        Matcher sound = Pattern.compile("item\\.totem\\.use (\\S+) (\\S+)").matcher(game.await("\\[sound] minecraft:item\\.totem\\.use"));
        assertTrue(sound.find());
        return new float[] {Float.parseFloat(sound.group(1)), Float.parseFloat(sound.group(2))};
    }
}
