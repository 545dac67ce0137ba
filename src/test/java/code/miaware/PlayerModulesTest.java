/*
 * Starts the game per scenario with modules enabled in the saved config. Each module is checked by
 * the packets and screens the game prints, and by text positions and vertex counts read from
 * frame.txt. Frames lag the game's output, so the helpers poll. frameWhere takes the first frame
 * that passes a check, and settled waits until two reads in a row agree and pass a check; vertices
 * and labelX build on settled. clickText finds a text through frameWhere and clicks just inside
 * it, which is how menu buttons are pressed.
 */
package code.miaware;

import java.io.IOException;
import java.util.List;
import java.util.function.DoublePredicate;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import org.junit.jupiter.api.Test;

import static code.miaware.Game.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * At the started game: the PLAYER modules that answer chat, teleports, the pause menu,
 * the mouse and the drop key, each enabled and bound through the saved config.
 */
class PlayerModulesTest {
    /** In PvP on a server, Disconnect asks first: Cancel goes back, Yes leaves; after AntiRelog's end line it leaves at once. */
    @Test
    void antiLeaveConfirmsDisconnectInPvp() throws Exception {
        // Joins localhost through quick play, since the confirmation is tested on a server.
        try (Game game = Game.start(Game.modules("{\"Anti Leave\":{\"enabled\":true}}"), "--quickPlayMultiplayer", "localhost")) {
            // The PvP start line goes out as plain chat through tellraw, so the module has only
            // the text to go on.
            game.send("/tellraw @a \"Вы вошли в PVP режим\"");
            game.await("\\[chat] Вы вошли");
            game.key("Escape");
            game.await("\\[screen] GameMenuScreen");
            clickText(game, "Disconnect");
            game.await("\\[screen] ConfirmDisconnectScreen");
            // Cancel must lead back to the pause menu without leaving.
            clickText(game, "Отмена");
            game.await("\\[screen] GameMenuScreen");
            clickText(game, "Disconnect");
            game.await("\\[screen] ConfirmDisconnectScreen");
            // Confirming leaves for the server list.
            clickText(game, "Да, выйти");
            game.await("\\[screen] MultiplayerScreen");
        }
        // A fresh game, so the PvP state from the first run cannot carry over.
        try (Game game = Game.start(Game.modules("{\"Anti Leave\":{\"enabled\":true}}"), "--quickPlayMultiplayer", "localhost")) {
            game.send("/tellraw @a \"Вы вошли в PVP режим\"");
            // The AntiRelog end line after the start line ends PvP, so Disconnect below must leave
            // at once, with no confirmation screen.
            game.send("/tellraw @a \"[АнтиРелог] PVP режим закончился! Можно спокойно выходить\"");
            game.await("\\[chat] \\[АнтиРелог] PVP режим закончился");
            game.key("Escape");
            game.await("\\[screen] GameMenuScreen");
            clickText(game, "Disconnect");
            game.await("\\[screen] MultiplayerScreen");
        }
    }

    /** Auto Near, AutoInvest, PVPFix and Chat Helper: their commands go out and repeated lines merge. */
    @Test
    void chatModulesSendAndMerge() throws Exception {
        try (Game game = Game.start(Game.modules("{\"Auto Near\":{\"enabled\":true},\"AutoInvest\":{\"enabled\":true,\"settings\":{\"Сумма\":25000}},"
                + "\"PVPFix\":{\"enabled\":true}}"))) {
            // AutoInvest sends clan invest with the configured sum of 25000 with no input from the
            // test.
            game.await("command=clan invest 25000");
            // Auto Near's near command must go out after the teleport.
            game.send("/tp @s 100 64 0");
            game.await("\\[chat] Teleported");
            game.await("CommandExecutionC2SPacket command=near");
            // The end-of-PvP line makes PVPFix send fix all.
            game.send("/tellraw @a \"[АнтиРелог] PVP режим закончился!\"");
            game.await("CommandExecutionC2SPacket command=fix all");
        }
        try (Game game = Game.start(Game.modules("{\"Chat Helper\":{\"enabled\":true}}"))) {
            // Two identical lines in a row: Chat Helper must print one line with a coloured [x2]
            // suffix.
            game.send("/say hi");
            game.send("/say hi");
            game.await("\\[chat] \\[Server] hi §7\\[x2]");
            List<String> frame = frameWhere(game, f -> find(f, "[Server] hi [x2]") != null);
            assertNotNull(find(frame, "[Server] hi [x2]"));
            // Exactly one drawn line holds the text, so the first copy was replaced rather than
            // left above the merged one.
            assertEquals(1, frame.stream().filter(line -> line.contains("[Server] hi")).count());
            // "Waypoints:" merges; the waypoint line printed in the same tick as its first copy stays.
            for (String command : new String[]{".way add a 1 2 3", ".way list", ".way remove a", ".way add b 4 5 6"}) {
                game.send(command);
                // Each command waits for its own reply: .way list is matched by the entry line for
                // a, the others by the added or removed line.
                game.await(command.equals(".way list") ? "\\[chat]   a - " : "\\[chat] (Added|Removed) waypoint");
                Thread.sleep(200);
            }
            // The second listing repeats the "Waypoints:" header, which merges to [x2] while b's
            // entry is listed under it.
            game.send(".way list");
            game.await("\\[chat] Waypoints: §7\\[x2]");
            frame = frameWhere(game, f -> find(f, "  b - 4 5 6") != null);
            // The a entry from the first listing is still drawn after its header merged.
            assertNotNull(find(frame, "  a - 1 2 3"));
        }
    }

    /** Elytra Helper's bind swaps the chest slot between elytra and chestplate; Elytra Utils sends /fly each time an elytra goes on. */
    @Test
    void elytraSwapAndFly() throws Exception {
        // Свап 71 is the code of the key pressed as "g"; the chestplate is worn and the elytra
        // waits in inventory.3.
        try (Game game = Game.start(Game.modules("{\"Elytra Helper\":{\"enabled\":true,\"settings\":{\"Свап\":71}},\"Elytra Utils\":{\"enabled\":true}}"))) {
            game.send("/item replace entity @s armor.chest with diamond_chestplate");
            game.send("/item replace entity @s inventory.3 with elytra");
            game.await("with \\[Elytra]");
            game.key("g");
            // Slot 6 is the chest armour slot of the player screen, so the swap clicks there.
            game.await("ClickSlotC2SPacket syncId=0 slot=6 ");
            game.await("command=fly");
            // The swap ends with no screen open.
            game.await("\\[screen] null");
            // The second press puts the chestplate back; only the screen closing is awaited, no
            // fly command.
            game.key("g");
            game.await("\\[screen] null");
            // The third press puts the elytra on again, so fly must go out a second time.
            game.key("g");
            game.await("command=fly");
        }
    }

    /** A potion named for invisibility is drunk from the hotbar (slot selected, then restored) and from the bag (moved first). */
    @Test
    void autoInvizDrinksFromHotbarAndBag() throws Exception {
        // Named and with invisibility contents; the same item is placed twice, first in the hotbar
        // and later in the bag.
        String potion = " with potion[custom_name='\"Зелье невидимости\"',potion_contents={potion:\"minecraft:invisibility\"}]";
        try (Game game = Game.start(Game.modules("{\"AutoInviz\":{\"enabled\":true}}"))) {
            game.send("/item replace entity @s hotbar.3" + potion);
            // Slot 3 is selected and used, then slot 0, the one selected at start, is restored.
            game.await("UpdateSelectedSlotC2SPacket slot=3");
            game.await("PlayerInteractItemC2SPacket hand=MAIN_HAND");
            game.await("UpdateSelectedSlotC2SPacket slot=0");
            game.send("/effect clear @s");
            game.await("\\[chat] Removed every effect");
            game.send("/item replace entity @s inventory.5" + potion);
            // inventory.5 is slot 14 of the player screen; the potion is picked up there and put
            // down in slot 36, the first hotbar slot, before the screen closes and the potion is
            // used.
            game.await("ClickSlotC2SPacket syncId=0 slot=14 button=0 action=PICKUP");
            game.await("ClickSlotC2SPacket syncId=0 slot=36 button=0 action=PICKUP");
            game.await("\\[screen] null");
            game.await("PlayerInteractItemC2SPacket hand=MAIN_HAND");
        }
    }

    /** Held bind: the mouse turns the camera (a waypoint's label moves) and not the player; released, the view comes back. */
    @Test
    void freeLookTurnsOnlyTheCamera() throws Exception {
        // Кнопка 82 is the code of the key held down as "r".
        try (Game game = Game.start(Game.modules("{\"Free Look\":{\"enabled\":true,\"settings\":{\"Кнопка\":82}}}"))) {
            game.send(".way add Home 0 64 20");
            game.await("Added waypoint");
            // Places the pointer, then a 100-pixel move turns the player to a yaw of 15.0, which
            // the look packet reports.
            game.move(77, 55);
            game.moveBy(100, 0);
            game.await("LookAndOnGround yaw=15.0");
            // The label's position before free look; any settled value is taken.
            double before = labelX(game, x -> true);
            game.keyDown("r");
            game.moveBy(100, 0);
            // Waits for a settled label position other than before; meanwhile no look packet may
            // go out.
            assertNotEquals(before, labelX(game, x -> x != before), "the camera turned");
            assertFalse(game.printed("LookAndOnGround"), "the player kept its rotation");
            game.keyUp("r");
            // Once released, the label must settle back at exactly its first x.
            assertEquals(before, labelX(game, x -> x == before));
        }
    }

    /** Q drops nothing from a locked hotbar slot and drops from an unlocked one. */
    @Test
    void lockSlotKeepsItsItem() throws Exception {
        // Слот 1 locks hotbar.0, the slot selected at start, while hotbar.1 stays free.
        try (Game game = Game.start(Game.modules("{\"Lock Slot\":{\"enabled\":true,\"settings\":{\"Слоты\":{\"Слот 1\":true}}}}"))) {
            game.send("/item replace entity @s hotbar.0 with golden_apple");
            game.send("/item replace entity @s hotbar.1 with golden_apple");
            game.await("\\[chat] Replaced");
            game.await("\\[chat] Replaced");
            game.key("q", "t"); // the game reads the drop key before the chat key
            // await returns the first line that matches either pattern; the chat screen coming
            // first shows that the q press sent no drop.
            assertTrue(game.await("DROP_ITEM|\\[screen] ChatScreen").contains("ChatScreen"), "nothing dropped from the locked slot");
            game.key("Escape");
            game.await("\\[screen] null");
            // Selecting the second slot, so that the q press drops from the unlocked one.
            game.key("2");
            game.await("UpdateSelectedSlotC2SPacket slot=1");
            game.key("q");
            game.await("PlayerActionC2SPacket action=DROP_ITEM");
        }
    }

    /** The bind starts RWJoiner: it uses the hotbar compass, and in "Выбор мира" clicks the head of the chosen grif. */
    @Test
    void rwJoinerPicksTheGrif() throws Exception {
        // No enabled flag is set: the bind, pressed as "j", starts the module on its own.
        try (Game game = Game.start(Game.modules("{\"RWJoiner\":{\"bind\":74,\"settings\":{\"Номер грифа\":7}}}"))) {
            game.send("/item replace entity @s hotbar.4 with compass");
            game.await("\\[chat] Replaced");
            game.key("j");
            // The compass in hotbar.4 is used and opens a container screen; with grif number 7 the
            // click goes to slot 6 of syncId 1.
            game.await("PlayerInteractItemC2SPacket hand=MAIN_HAND");
            game.await("\\[screen] GenericContainerScreen");
            game.await("ClickSlotC2SPacket syncId=1 slot=6 button=0 action=PICKUP");
        }
    }

    /** Hurt with only a sword in the hotbar, HealingHelper draws no box; with a golden apple, its box (5 fills); Little Bro draws its 6-face cube; each bind switches one. */
    @Test
    void healingHelperAndLittleBroDraw() throws Exception {
        // Binds 72 and 76 are the codes of the keys pressed as "h" and "l".
        try (Game game = Game.start(Game.modules("{\"HealingHelper\":{\"enabled\":true,\"bind\":72},\"Little Bro\":{\"enabled\":true,\"bind\":76}}"))) {
            game.send("/item replace entity @s hotbar.0 with diamond_sword");
            game.send("/damage @s 10");
            game.await("\\[chat] Applied");
            // A count of -1 is never drawn, so the first settled count is taken.
            long sword = vertices(game, -1);
            game.key("h");
            game.key("l");
            // Both modules are now off; the settled count must differ from the one with the sword.
            long none = vertices(game, sword);
            // With only a sword HealingHelper drew nothing, so the whole drop is Little Bro's
            // cube: 6 faces × 4 vertices = 24.
            assertEquals(24, sword - none, "Little Bro's cube, and no box over the sword");
            game.send("/item replace entity @s hotbar.3 with golden_apple");
            game.await("\\[chat] Replaced");
            // Settled after the apple is placed, with both modules still off.
            long apple = vertices(game, none);
            game.key("h");
            // HealingHelper is back on with an apple in the hotbar, so its box adds 5 fills × 4
            // vertices = 20.
            assertEquals(20, vertices(game, apple) - apple);
        }
    }

    /**
     * Returns the settled vertex count once it differs from old, so a caller waits for the drawing
     * to change.
     */
    private static long vertices(Game game, long old) throws IOException, InterruptedException {
        return (long) settled(game, Game::vertices, v -> v != old);
    }

    /** Where the "Home" waypoint's label is drawn. */
    private static double labelX(Game game, DoublePredicate check) throws IOException, InterruptedException {
        // NaN when the label is not drawn; find runs a second time to take the x.
        return settled(game, f -> find(f, "Home") == null ? Double.NaN : find(f, "Home")[0], check);
    }

    /** A value read from the frames once two in a row agree on it and it passes the check (frames lag under load). */
    private static double settled(Game game, ToDoubleFunction<List<String>> read, DoublePredicate check) throws IOException, InterruptedException {
        // NaN never equals itself, so the first read cannot return, and a value that stays NaN
        // never settles.
        double last = Double.NaN;
        // At most 20 frames; after that the last read is returned even if it fails the check, and
        // the caller's assertion fails on it.
        for (int i = 0; i < 20; i++) {
            double value = read.applyAsDouble(game.frame());
            if (value == last && check.test(value)) return value;
            last = value;
        }
        return last;
    }

    /** The first frame that passes the check (frames lag the game's output under load), or the last of 5 s. */
    static List<String> frameWhere(Game game, Predicate<List<String>> check) throws IOException, InterruptedException {
        List<String> frame = game.frame();
        // At most 16 reads in all, counting the one before the loop.
        for (int i = 0; i < 15 && !check.test(frame); i++) frame = game.frame();
        return frame;
    }

    static void clickText(Game game, String text) throws IOException, InterruptedException {
        // The click lands 2 px right of and below the text's position, inside the text.
        double[] at = find(frameWhere(game, f -> find(f, text) != null), text);
        assertNotNull(at, text);
        game.click(at[0] + 2, at[1] + 2, 1);
    }
}
