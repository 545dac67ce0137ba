package code.miaware;

import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** At the started game: the combat modules, each enabled and bound through the saved config. */
class CombatModulesTest {
    /** A "/home" sent as chat (here by AutoSlab) or typed as a command arms AutoFix; the teleport that follows gets "/fix all". */
    @Test
    void autoFixRepairsAfterATeleportCommand() throws Exception {
        try (Game game = Game.startReady("{\"AutoFix\":{\"enabled\":true},\"AutoSlab\":{\"enabled\":true,\"settings\":{\"Клавиша\":75,\"Сообщение\":\"/home\"}}}")) {
            game.key("k");
            game.await("\\[send] ChatMessageC2SPacket message=/home$");
            game.send("/tp 10 64 10");
            game.await("\\[send] CommandExecutionC2SPacket command=fix all$");
            Thread.sleep(1100); // at most one "/fix all" a second
            game.send("/home");
            game.await("\\[send] CommandExecutionC2SPacket command=home$");
            game.send("/tp 20 64 20");
            game.await("\\[send] CommandExecutionC2SPacket command=fix all$");
        }
    }

    /** With XP bottles in hand and a delay of 0, holding use throws one every tick instead of every 4. */
    @Test
    void autoFixBubblesCutTheUseCooldown() throws Exception {
        try (Game game = Game.startReady("{\"AutoFix\":{\"enabled\":true,\"settings\":{\"Режим\":\"Пузырьки\",\"Задержка\":0}}}")) {
            game.send("/give @s minecraft:experience_bottle 64");
            game.await("Gave 64");
            game.hold(3, 1);
            for (int i = 0; i < 14; i++) game.await("PlayerInteractItemC2SPacket");
        }
    }

    @Test
    void autoHitboxShowsHitboxesUntilSwitchedOff() throws Exception {
        try (Game game = Game.startReady("{\"AutoHitbox\":{\"enabled\":true,\"bind\":66}}")) {
            game.send("/summon minecraft:zombie 0 64 3");
            game.await("Summoned new Zombie");
            assertEquals("colors ffffffff ffff0000", colors(game.frame()), "a white box and a red eye line");
            game.key("b");
            assertEquals("", colors(game.frame()));
        }
    }

    @Test
    void hitboxColorDrawsTheHitboxInItsColourOverItsFill() throws Exception {
        try (Game game = Game.startReady("{\"AutoHitbox\":{\"enabled\":true},\"HitboxColor\":{\"enabled\":true,"
                + "\"settings\":{\"Цвет\":-16711936,\"Прозрачность заливки\":50}}}")) {
            game.send("/summon minecraft:zombie 0 64 3");
            game.await("Summoned new Zombie");
            assertEquals("colors 7f00ff00 ff00ff00 ffff0000", colors(game.frame()), "a fill at 50 %, the green box, the eye line");
        }
    }

    /** Totem to gapple from the hotbar (the selected slot comes back), then gapple to totem through the inventory. */
    @Test
    void autoSwapSwapsTheOffHandFromHotbarOrInventory() throws Exception {
        try (Game game = Game.startReady("{\"AutoSwap\":{\"enabled\":true,\"settings\":{\"Клавиша\":71}}}")) {
            game.send("/item replace entity @s weapon.offhand with minecraft:totem_of_undying");
            game.send("/item replace entity @s hotbar.3 with minecraft:golden_apple 5");
            game.await("Golden Apple");
            game.key("g");
            game.await("UpdateSelectedSlotC2SPacket slot=3");
            game.await("ClickSlotC2SPacket syncId=0 slot=39 button=40 action=SWAP");
            game.await("UpdateSelectedSlotC2SPacket slot=0");
            game.send("/clear @s minecraft:totem_of_undying");
            game.send("/item replace entity @s inventory.5 with minecraft:totem_of_undying");
            game.await("Replaced a slot");
            game.key("g");
            game.await("В оффханде: minecraft:golden_apple");
            game.await("\\[screen] InventoryScreen");
            for (int slot : new int[]{14, 45, 14}) game.await("ClickSlotC2SPacket syncId=0 slot=" + slot + " button=0 action=PICKUP");
            game.await("\\[screen] null");
            game.key("g");
            game.await("В оффханде: minecraft:totem_of_undying");
        }
    }

    /**
     * Jack's head from the inventory onto the head, then the helmet from the hotbar, not a tiger's
     * head before it, then Jack's head from the hotbar, past the tiger's head.
     */
    @Test
    void autoSwapSwapsTheHeadFromInventoryOrHotbar() throws Exception {
        try (Game game = Game.startReady("{\"AutoSwap\":{\"enabled\":true,\"settings\":{\"Клавиша свапа головы\":72}}}")) {
            game.send("/item replace entity @s inventory.2 with minecraft:player_head[custom_name='\"Голова Джека\"']");
            game.send("/item replace entity @s hotbar.0 with minecraft:player_head[custom_name='\"Тигриная голова\"']");
            game.send("/item replace entity @s hotbar.5 with minecraft:diamond_helmet");
            game.await("Diamond Helmet");
            String[][] steps = {{"player_head", "11"}, {"diamond_helmet", "41"}, {"player_head", "41"}};
            for (String[] step : steps) {
                game.key("h");
                game.await("Найден шлем: minecraft:" + step[0]);
                for (String slot : new String[]{step[1], "5", step[1]}) game.await("ClickSlotC2SPacket syncId=0 slot=" + slot + " button=0 action=PICKUP");
                game.await("\\[screen] null");
            }
        }
    }

    /** Switched off on joining DreamWorld, AutoSwap stays off when its bind is pressed there. */
    @Test
    void autoSwapIsSwitchedOffOnJoiningABlockedServer() throws Exception {
        try (Game game = Game.start(Game.modules("{\"AutoSwap\":{\"enabled\":true,\"bind\":66,\"settings\":{\"Клавиша\":71}}}"),
                "--quickPlayMultiplayer", "mc.dreamworld.su")) {
            game.await("\\[ServerDetector] Отключаем модуль AutoSwap на сервере DREAMWORLD");
            game.ready();
            game.send("/item replace entity @s weapon.offhand with minecraft:totem_of_undying");
            game.await("Replaced a slot");
            game.key("b");
            game.key("g");
            game.send("/say done");
            assertTrue(game.await("\\[AutoSwap|\\[Server] done").contains("done"));
        }
    }

    /** The widget counts what the Counter module is set to count: gapples, but not totems; nothing once the module is off. */
    @Test
    void counterWidgetCountsTheItemsCounterIsSetTo() throws Exception {
        try (Game game = Game.startReady("{\"Interface\":{\"enabled\":true,\"settings\":{\"Widgets\":{\"Counter\":true}}},"
                + "\"Counter\":{\"enabled\":true,\"bind\":78,\"settings\":{\"Тотемы\":false}}}")) {
            game.send("/give @s minecraft:golden_apple 3");
            game.send("/give @s minecraft:totem_of_undying 2");
            assertEquals(List.of("3"), counts(frameWith(game, "Gave 2")));
            game.key("n");
            assertEquals(List.of(), counts(PlayerModulesTest.frameWhere(game, frame -> counts(frame).isEmpty())));
        }
    }

    /** The numbers the Counter widget draws (at the left, below y 95). */
    private static List<String> counts(List<String> frame) {
        return frame.stream().map(line -> line.split(" ", 3))
                .filter(p -> p.length == 3 && p[2].matches("\\d+") && Double.parseDouble(p[0]) < 60 && Double.parseDouble(p[1]) > 95)
                .map(p -> p[2]).toList();
    }

    @Test
    void shiftTapSneaksForAMomentAfterAnAttack() throws Exception {
        try (Game game = Game.startReady("{\"ShiftTap\":{\"enabled\":true,\"settings\":{\"Только криты\":false}}}")) {
            game.send("/summon minecraft:zombie 0.0 64 2.0");
            game.await("Summoned new Zombie");
            game.click(100, 100, 1);
            game.await("PlayerInteractEntityC2SPacket entityId=\\d+ type=ATTACK");
            game.await("PlayerInputC2SPacket .*sneak=true");
            game.await("PlayerInputC2SPacket .*sneak=false");
        }
    }

    /** The first frame (of those drawn in the next 10 s) with a text that starts with text. */
    private static List<String> frameWith(Game game, String text) throws Exception {
        for (int i = 0; ; i++) {
            List<String> frame = game.frame();
            if (i == 30 || frame.stream().anyMatch(line -> line.matches("\\S+ \\S+ " + Pattern.quote(text) + ".*"))) return frame;
        }
    }

    /** The frame's "colors" line, or "" when nothing coloured was drawn. */
    private static String colors(List<String> frame) {
        return frame.stream().filter(line -> line.startsWith("colors ")).findFirst().orElse("");
    }
}
