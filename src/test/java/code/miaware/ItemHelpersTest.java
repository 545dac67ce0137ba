/*
 * Each test starts a game with one item helper and its cooldown widget on. It puts named items in
 * hotbar.2 and inventory.4, presses the bound keys, and awaits the packets and chat lines the game
 * prints. The awaits follow each other, so they check order: the select, use and restore sequence
 * from the hotbar, and the pick, use and pick-back sequence through the inventory screen. The
 * widget check then waits for a frame that draws both key letters.
 */
package code.miaware;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

import static code.miaware.Game.find;
import static code.miaware.PlayerModulesTest.frameWhere;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * FTHelper, HWHelper and RWHelper use the item named for a bind from the hotbar (selected,
 * used, slot restored) or from the bag (swapped into slot 9 through the inventory, used, swapped
 * back), and their cooldown widgets show the items with their keys.
 */
class ItemHelpersTest {
    /**
     * hotbar.2 is what the helper selects as slot 2 before using it.
     */
    private static final String HOTBAR = "/item replace entity @s hotbar.2 with ";
    /**
     * inventory.4 is screen slot 13 in the player screen (9 + 4), which usedFromBag picks up.
     */
    private static final String BAG = "/item replace entity @s inventory.4 with ";

    @Test
    void ftHelperUsesFromHotbarAndBag() throws Exception {
        try (Game game = Game.start(Game.modules("{\"FTHelper\":{\"enabled\":true,\"settings\":{\"FTCooldowns\":true,\"Дезориентация\":90,\"Трапка\":88}}}"))) {
            game.send(HOTBAR + "ender_eye[custom_name='\"Дезориентация\"']");
            game.send(BAG + "netherite_scrap[custom_name='\"Трапка\"']");
            // Waits for the second replace, so both items are in place before any key is pressed.
            game.await("\\[chat] Replaced.*Трапка");
            game.key("z");
            usedFromHotbar(game, "Заюзал дезориентацию!");
            game.key("x");
            usedFromBag(game, "Заюзал трапку!");
            widgetShowsKeys(game);
        }
    }

    /** The plain trap's bind skips the explosive trap in the hotbar and takes the plain one from the bag. */
    @Test
    void hwHelperTellsTrapsApart() throws Exception {
        try (Game game = Game.start(Game.modules("{\"HWHelper\":{\"enabled\":true,\"settings\":{\"HWCooldowns\":true,\"Взрывная трапка\":90,\"Трапка\":88}}}"))) {
            game.send(HOTBAR + "prismarine_shard[custom_name='\"Взрывная трапка\"']");
            game.send(BAG + "popped_chorus_fruit[custom_name='\"Трапка\"']");
            // The replace reply shows the item name in brackets, so the bracket is escaped.
            game.await("\\[chat] Replaced.*\\[Трапка]");
            // The plain trap's key goes first: it must reach into the bag even though a similarly
            // named trap sits in the hotbar.
            game.key("x");
            usedFromBag(game, "Заюзал трапку!");
            game.key("z");
            usedFromHotbar(game, "Заюзал взрывную трапку!");
            widgetShowsKeys(game);
        }
    }

    /**
     * Keys are read on release: the anti-flight feather goes to the off-hand for a sneak; while the
     * trap's key is held its zone is drawn around Bob; its cooldown shows and holds.
     */
    @Test
    void rwHelperUsesOnRelease() throws Exception {
        try (Game game = Game.start(Game.modules("{\"RWHelper\":{\"enabled\":true,\"settings\":{\"RWCooldowns\":true,\"Анти Полет\":90,\"Ловушка\":88}}}"))) {
            game.send(HOTBAR + "feather[custom_name='\"Анти Полет\"']");
            game.send(BAG + "cobweb[custom_name='\"Ловушка\"']");
            // Bob stands 2 blocks off on both axes, so he is inside the trap's zone.
            game.send("/summon player 2 64 2 {CustomName:'\"Bob\"'}");
            game.await("\\[chat] Replaced.*Ловушка");
            press(game, "z");
            // Slot 38 is hotbar.2 (36 + 2), and button 40 swaps it with the off-hand. The feather
            // moves there, a sneak is sent, and the same swap moves it back.
            game.await("ClickSlotC2SPacket syncId=0 slot=38 button=40 action=SWAP");
            game.await("PlayerInputC2SPacket .*sneak=true");
            game.await("ClickSlotC2SPacket syncId=0 slot=38 button=40 action=SWAP");
            game.await("\\[chat] Заюзал Анти Полет!");
            game.keyDown("x");
            game.await("Игрок в зоне: Bob");
            // Keeps the key down a while after the zone shows, so its release is read as a
            // separate step.
            Thread.sleep(200);
            game.keyUp("x");
            usedFromBag(game, "Заюзал Ловушку!");
            List<String> frame = widgetShowsKeys(game);
            // Counts frame lines ending in a seconds count, one per running cooldown.
            assertEquals(2, frame.stream().filter(line -> line.matches(".* \\d+s")).count(), "both cooldowns");
            press(game, "x");
            // A second press while the cooldown runs is refused with 40 to 49 seconds left.
            game.await("\\[chat] Кулдаун! Осталось: 4\\ds");
        }
    }

    /** RWHelper polls the key each tick, so it is held for a good few (more under load). */
    private static void press(Game game, String key) throws InterruptedException {
        game.keyDown(key);
        Thread.sleep(600);
        game.keyUp(key);
    }

    private static void usedFromHotbar(Game game, String message) {
        game.await("UpdateSelectedSlotC2SPacket slot=2");
        game.await("PlayerInteractItemC2SPacket hand=MAIN_HAND");
        game.await("\\[chat] " + message);
        // The next matching line must be the slot restore; a second "Заюзал" first would mean the
        // item was used twice.
        assertTrue(game.await("UpdateSelectedSlotC2SPacket slot=0|\\[chat] Заюзал").contains("slot=0"), "used once, then the slot restored");
    }

    private static void usedFromBag(Game game, String message) {
        // Picks up the bag item at slot 13 and drops it on slot 44 (36 + 8), which is hotbar index
        // 8 and selected as slot 8.
        game.await("ClickSlotC2SPacket syncId=0 slot=13 button=0 action=PICKUP");
        game.await("ClickSlotC2SPacket syncId=0 slot=44 button=0 action=PICKUP");
        game.await("UpdateSelectedSlotC2SPacket slot=8");
        game.await("PlayerInteractItemC2SPacket hand=MAIN_HAND");
        game.await("\\[chat] " + message);
        // The reverse pickups put the item back in the bag before the selection returns to 0.
        game.await("ClickSlotC2SPacket syncId=0 slot=44 button=0 action=PICKUP");
        game.await("ClickSlotC2SPacket syncId=0 slot=13 button=0 action=PICKUP");
        game.await("UpdateSelectedSlotC2SPacket slot=0");
    }

    private static List<String> widgetShowsKeys(Game game) throws IOException, InterruptedException {
        // Waits for a frame drawing both key letters, since the widget may draw them on different
        // frames.
        List<String> frame = frameWhere(game, f -> find(f, "Z") != null && find(f, "X") != null);
        assertNotNull(find(frame, "Z"));
        assertNotNull(find(frame, "X"));
        return frame;
    }
}
