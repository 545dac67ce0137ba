// Host internal: the stand-in server's commands (vanilla names and syntax, with the arguments testers need) and the
// readers of their arguments: targets, coordinates, items with components, SNBT. Feedback and errors come back as
// system chat lines, worded as the game's.
package standin.game;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.*;

public final class ServerCommands {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    /**
     * Only these four potions can be named in potion_contents; any other name fails as unknown,
     * where the game accepts every registered potion.
     */
    private static final Map<String, List<class_1293>> POTIONS = Map.of(
            "healing", List.of(new class_1293(class_1294.field_5915, 1, 0)),
            "strong_healing", List.of(new class_1293(class_1294.field_5915, 1, 1)),
            "invisibility", List.of(new class_1293(class_1294.field_5905, 3600, 0)),
            "long_invisibility", List.of(new class_1293(class_1294.field_5905, 9600, 0)));
    private final IntegratedServer server;

    ServerCommands(IntegratedServer server) {
        this.server = server;
    }

    /** An error: its message in red, and where it was found in the command when cursor >= 0. */
    private static final class Failure extends RuntimeException {
        final int cursor;

        Failure(String message, int cursor) {
            super(message);
            this.cursor = cursor;
        }
    }

    void run(class_1297 source, String command) {
        Reader r = new Reader(command);
        try {
            execute(source, r);
        } catch (Failure f) {
            server.broadcast(class_2561.method_43470(f.getMessage()).method_27692(class_124.field_1061));
            if (f.cursor >= 0) {
                int c = Math.min(command.length(), f.cursor);
                server.broadcast(class_2561.method_43470((c > 10 ? "..." : "") + command.substring(Math.max(0, c - 10), c))
                        .method_10852(class_2561.method_43470(command.substring(c) + "<--[HERE]").method_27692(class_124.field_1061)));
            }
        } catch (RuntimeException e) {
            server.broadcast(class_2561.method_43470("An unexpected error occurred trying to execute that command").method_27692(class_124.field_1061));
        }
    }

    private void execute(class_1297 source, Reader r) {
        int start = r.i;
        switch (r.word()) {
            case "give" -> give(source, r);
            case "summon" -> summon(source, r);
            case "tp", "teleport" -> teleport(source, r);
            case "damage" -> damage(source, r);
            case "kill" -> {
                List<class_1297> targets = r.more() ? entities(source, r) : List.of(source);
                for (class_1297 e : targets) {
                    if (e instanceof class_1309 living) living.method_64397(server.world, new class_1282("genericKill", null), Float.MAX_VALUE);
                    else e.method_31745(class_1297.class_5529.field_26998);
                }
                feedback(targets.size() == 1 ? "Killed " + name(targets.get(0)) : "Killed " + targets.size() + " entities");
            }
            case "effect" -> effect(source, r);
            case "setblock" -> setblock(source, r);
            case "say" -> {
                String message = r.rest();
                if (source instanceof class_3222 p && !p.connected()) server.chat(p, message);
                else server.broadcast(class_2561.method_43470("[" + (source == server.player ? "Server" : name(source)) + "] " + message));
            }
            case "tellraw" -> {
                // Targets are resolved, so a bad selector still fails, but the text goes to
                // everyone rather than only to them as in the game.
                entities(source, r);
                String rest = r.rest();
                Object value;
                try {
                    Reader json = new Reader(rest);
                    value = json.value();
                    if (json.more()) value = rest;
                } catch (Failure f) {
                    value = rest;
                }
                // Text that is not one whole JSON or SNBT value is shown as written; the game
                // rejects it.
                server.broadcast(value instanceof String s && value != rest ? class_2561.method_43470(s) : text(value)); // a JSON string is the text itself
            }
            case "msg", "tell", "w" -> {
                List<class_1297> targets = players(source, r);
                String message = r.rest();
                for (class_1297 target : targets) {
                    // Both lines go to the whole chat, and the incoming one only when
                    // server.player is targeted; the game sends each only to its own recipient.
                    server.broadcast(class_2561.method_43470("You whisper to " + name(target) + ": " + message).method_27692(class_124.field_1080).method_27692(class_124.field_1056));
                    if (target == server.player) server.broadcast(class_2561.method_43470(name(source) + " whispers to you: " + message).method_27692(class_124.field_1080).method_27692(class_124.field_1056));
                }
            }
            case "execute" -> {
                // Only execute as <targets> run is read; the game's other subcommands fail here as
                // an incorrect argument.
                r.literal("as");
                List<class_1297> targets = entities(source, r);
                r.literal("run");
                int at = r.i;
                for (class_1297 target : targets) {
                    r.i = at;
                    execute(target, r);
                }
            }
            case "use" -> {
                // Not in the game: the player uses what it holds, as its use key would (the main hand, else the off hand).
                class_1657 player = (class_1657) source;
                for (class_1268 hand : class_1268.values()) if (player.method_5998(hand).method_7909().method_7836(server.world, player, hand).method_23665()) break;
            }
            case "time" -> time(r);
            case "clear" -> clear(source, r);
            case "item" -> item(source, r);
            case "rg", "region" -> {
                // The region name is read and ignored: every region gives the same fixed reply.
                r.word();
                // WorldGuard sends the region's info as one message of several lines.
                feedback("Region: spawn (type=cuboid, priority=0)\nFlags: (none)\nOwners: " + name(server.player) + "\nMembers: (none)");
            }
            default -> throw new Failure(UNKNOWN, start);
        }
    }

    /**
     * Feedback reaches the whole chat as a plain line; the game sends it to the source and, grey
     * and italic, to other operators.
     */
    private void feedback(String text) { server.broadcast(class_2561.method_43470(text)); }

    private static String name(class_1297 e) { return e.method_5477().getString(); }

    private void give(class_1297 source, Reader r) {
        List<class_1297> targets = players(source, r);
        class_1799 item = r.item();
        int count = r.more() ? r.integer(1) : 1;
        for (class_1297 target : targets) {
            class_1657 player = (class_1657) target;
            for (int left = count; left > 0; ) {
                class_1799 stack = item.method_46651(Math.min(left, item.method_7914()));
                left -= stack.method_7947();
                if (!player.method_31548().method_7394(stack) || !stack.method_7960()) player.method_7328(stack, false);
            }
        }
        String what = count + " [" + item.method_7964().getString() + "]";
        feedback(targets.size() == 1 ? "Gave " + what + " to " + name(targets.get(0)) : "Gave " + what + " to " + targets.size() + " players");
    }

    private void summon(class_1297 source, Reader r) {
        int start = r.i;
        class_2960 id = class_2960.method_60654(r.word());
        class_243 pos = r.more() ? r.position(source) : source.method_19538();
        // Of the NBT only CustomName, Health, HandItems, ArmorItems, Item, PickupDelay, NoGravity
        // and Motion are read; the game loads the whole compound into the entity.
        Map<?, ?> nbt = r.more() ? r.compound() : Map.of();
        class_1297 entity;
        // The game cannot summon a player; here it adds a server player named by CustomName, else
        // Bot, with the UUID IntegratedServer.offlineUuid gives that name.
        if (id.equals(class_2960.method_60656("player"))) {
            String name = nbt.containsKey("CustomName") ? text(nbt.get("CustomName")).getString() : "Bot";
            entity = new class_3222(server.world, new GameProfile(IntegratedServer.offlineUuid(name), name), false);
        } else {
            MapRegistry<class_1299<?>> types = (MapRegistry<class_1299<?>>) class_7923.field_41177;
            entity = types.method_10235().contains(id) ? types.method_63535(id).method_5883(server.world) : null;
            if (entity == null) throw new Failure("Unknown entity: " + id, start);
            if (nbt.containsKey("CustomName")) entity.method_5665(text(nbt.get("CustomName")));
        }
        entity.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        if (entity instanceof class_1309 living) {
            if (nbt.get("Health") instanceof Number health) living.method_6033(health.floatValue());
            if (nbt.get("HandItems") instanceof List<?> hands) {
                for (int i = 0; i < Math.min(2, hands.size()); i++) living.method_5673(i == 0 ? class_1304.field_6173 : class_1304.field_6171, stack(hands.get(i)));
            }
            if (nbt.get("ArmorItems") instanceof List<?> armor) {
                class_1304[] slots = {class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169};
                for (int i = 0; i < Math.min(4, armor.size()); i++) living.method_5673(slots[i], stack(armor.get(i)));
            }
        }
        if (nbt.containsKey("Item")) {
            if (entity instanceof class_1542 item) item.method_6979(stack(nbt.get("Item")));
            if (entity instanceof class_1686 potion) potion.method_16940(stack(nbt.get("Item")));
        }
        if (entity instanceof class_1542 item && nbt.get("PickupDelay") instanceof Number delay) item.pickupDelay = delay.intValue();
        if (nbt.get("NoGravity") instanceof Number b) entity.method_5875(b.intValue() != 0);
        if (nbt.get("Motion") instanceof List<?> m && m.size() == 3) {
            entity.method_18800(((Number) m.get(0)).doubleValue(), ((Number) m.get(1)).doubleValue(), ((Number) m.get(2)).doubleValue());
        }
        server.world.method_8649(entity);
        feedback("Summoned new " + name(entity));
    }

    /** tp <location> | tp <destination> | tp <targets> <location> [<yaw> <pitch>] | tp <targets> <destination> */
    private void teleport(class_1297 source, Reader r) {
        List<class_1297> targets = List.of(source);
        if (!r.atCoordinate()) {
            List<class_1297> first = entities(source, r);
            if (!r.more()) {
                moveAll(targets, single(first).method_19538(), null, name(first.get(0)));
                return;
            }
            targets = first;
        }
        if (r.atCoordinate()) {
            class_243 pos = r.position(source);
            float[] look = null;
            if (r.atCoordinate()) look = new float[]{(float) r.coordinate(source.method_36454()), (float) r.coordinate(source.method_36455())};
            moveAll(targets, pos, look, String.format(Locale.ROOT, "%f, %f, %f", pos.field_1352, pos.field_1351, pos.field_1350));
        } else {
            List<class_1297> dest = entities(source, r);
            moveAll(targets, single(dest).method_19538(), null, name(dest.get(0)));
        }
    }

    private void moveAll(List<class_1297> targets, class_243 pos, float[] look, String where) {
        for (class_1297 e : targets) {
            float yaw = look == null ? e.method_36454() : look[0], pitch = look == null ? e.method_36455() : look[1];
            if (e == server.player) server.teleport(pos.field_1352, pos.field_1351, pos.field_1350, yaw, pitch);
            else e.method_60949(pos, yaw, pitch);
        }
        feedback("Teleported " + (targets.size() == 1 ? name(targets.get(0)) : targets.size() + " entities") + " to " + where);
    }

    /** damage <target> <amount> [<damageType>] [by <entity>] */
    private void damage(class_1297 source, Reader r) {
        class_1297 target = single(entities(source, r));
        float amount = (float) r.number();
        String type = "generic";
        class_1297 by = null;
        String word = r.more() ? r.word() : null;
        if (word != null && !word.equals("by")) {
            // Any id is accepted as a damage type, its path used as the damage message id;
            // generic_kill maps to genericKill, that type's message id in the game, and the game's
            // at and from parts are not read.
            type = class_2960.method_60654(word).method_12832().equals("generic_kill") ? "genericKill" : class_2960.method_60654(word).method_12832();
            word = r.more() ? r.word() : null;
        }
        if ("by".equals(word)) by = single(entities(source, r));
        if (!(target instanceof class_1309 living) || !living.method_64397(server.world, new class_1282(type, by), amount)) {
            throw new Failure("Target is invulnerable to the given damage type", -1);
        }
        feedback("Applied " + amount + " damage to " + name(target));
    }

    /** effect give <targets> <effect> [<seconds>|infinite] [<amplifier>] [<hideParticles>] | effect clear [<targets>] [<effect>] */
    private void effect(class_1297 source, Reader r) {
        int start = r.i;
        String mode = r.word();
        if (mode.equals("give")) {
            List<class_1297> targets = entities(source, r);
            class_6880<class_1291> effect = effect(r);
            int ticks = effect == class_1294.field_5915 ? 1 : 600;
            if (r.more()) {
                int at = r.i;
                String seconds = r.word();
                if (seconds.equals("infinite")) ticks = -1;
                else {
                    r.i = at;
                    // Always seconds times 20; the game takes the number as ticks for instant
                    // effects.
                    ticks = r.integer(1) * 20;
                }
            }
            int amplifier = r.more() ? r.integer(0) : 0;
            int applied = 0;
            for (class_1297 e : targets) if (e instanceof class_1309 living && living.method_6092(new class_1293(effect, ticks, amplifier))) applied++;
            if (applied == 0) throw new Failure("Unable to apply this effect (target is either immune to effects, or has something stronger)", -1);
            String what = effect.comp_349().method_5560().getString();
            feedback(targets.size() == 1 ? "Applied effect " + what + " to " + name(targets.get(0)) : "Applied effect " + what + " to " + applied + " targets");
        } else if (mode.equals("clear")) {
            List<class_1297> targets = r.more() ? entities(source, r) : List.of(source);
            class_6880<class_1291> effect = r.more() ? effect(r) : null;
            int cleared = 0;
            for (class_1297 e : targets) {
                if (e instanceof class_1309 living && (effect == null ? living.method_6012() : living.method_6016(effect))) cleared++;
            }
            if (cleared == 0) throw new Failure(effect == null ? "Target has no effects to remove" : "Target doesn't have the requested effect", -1);
            String who = targets.size() == 1 ? name(targets.get(0)) : cleared + " targets";
            feedback(effect == null ? "Removed every effect from " + who : "Removed effect " + effect.comp_349().method_5560().getString() + " from " + who);
        } else {
            throw new Failure(UNKNOWN, start);
        }
    }

    private static class_6880<class_1291> effect(Reader r) {
        int start = r.i;
        class_2960 id = class_2960.method_60654(r.word());
        class_6880<class_1291> effect = ((MapRegistry<class_1291>) class_7923.field_41174).entry(id);
        if (effect == null) throw new Failure("Unknown effect: " + id, start);
        return effect;
    }

    /** setblock <pos> <block>[<state>][{Items:[...],CustomName:...}] [replace|keep|destroy] */
    private void setblock(class_1297 source, Reader r) {
        class_2338 pos = class_2338.method_49638(r.position(source));
        int start = r.i;
        class_2960 id = class_2960.method_60654(r.identifier());
        if (!class_7923.field_41175.method_10235().contains(id)) throw new Failure("Unknown block type '" + id + "'", start);
        class_2680 state = class_7923.field_41175.method_63535(id).method_9564();
        if (r.accept('[')) {
            while (!r.accept(']')) {
                int at = r.i;
                String property = r.identifier();
                r.expect('=');
                String value = r.identifier();
                state = state.with(property, value);
                if (state == null) throw new Failure("Block " + id + " does not accept '" + property + "=" + value + "'", at);
                r.accept(',');
            }
        }
        Map<?, ?> nbt = r.peek() == '{' ? r.compound() : null;
        List<class_1799> items = new ArrayList<>();
        // Only Items and CustomName are taken from the block's NBT, and the name only for
        // class_2595 blocks.
        if (nbt != null && nbt.get("Items") instanceof List<?> list) {
            for (Object o : list) {
                int slot = o instanceof Map<?, ?> m && m.get("Slot") instanceof Number n ? n.intValue() : items.size();
                while (items.size() <= slot) items.add(class_1799.field_8037);
                items.set(slot, stack(o));
            }
        }
        class_2561 name = nbt != null && nbt.containsKey("CustomName") ? text(nbt.get("CustomName")) : null;
        // Only keep is checked: destroy places the block as replace does, where the game breaks
        // the old block first and drops its items.
        if (r.more() && r.word().equals("keep") && !server.world.method_8320(pos).method_26215()) throw new Failure("Could not set the block", -1);
        if (!server.world.method_8652(pos, state, 3) && nbt == null) throw new Failure("Could not set the block", -1);
        if (nbt != null && server.world.method_8321(pos) instanceof class_1263 inventory) {
            for (int i = 0; i < inventory.method_5439(); i++) inventory.method_5447(i, i < items.size() ? items.get(i) : class_1799.field_8037);
            if (inventory instanceof class_2595 chest) chest.customName = name;
        }
        feedback("Changed the block at " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260());
    }

    /** time set <day|noon|night|midnight|ticks> | time add <ticks> | time query <daytime|gametime|day> */
    private void time(Reader r) {
        int start = r.i;
        class_3218 world = server.world;
        String mode = r.word();
        switch (mode) {
            case "set", "add" -> {
                boolean add = mode.equals("add");
                int at = r.i;
                // Plain integers and the four names only; the game also takes times with d, s or t
                // units.
                long value = switch (r.word()) {
                    case "day" -> 1000;
                    case "noon" -> 6000;
                    case "night" -> 13000;
                    case "midnight" -> 18000;
                    default -> {
                        r.i = at;
                        yield r.integer(0);
                    }
                };
                world.setTimeOfDay(add ? world.method_8532() + value : value);
                server.send(new class_2761(world.method_8510(), world.method_8532()));
                // Reports the new time of day modulo 24000 for both modes; the game's time set
                // reports the value given.
                feedback("Set the time to " + world.method_8532() % 24000);
            }
            case "query" -> {
                String what = r.word();
                // Any word other than gametime and day is taken as daytime; the game rejects other
                // words.
                long value = what.equals("gametime") ? world.method_8510() : what.equals("day") ? world.method_8532() / 24000 : world.method_8532() % 24000;
                feedback("The time is " + value);
            }
            default -> throw new Failure(UNKNOWN, start);
        }
    }

    /** clear [<targets>] [<item>] [<maxCount>] */
    private void clear(class_1297 source, Reader r) {
        List<class_1297> targets = r.more() ? players(source, r) : List.of(source);
        class_1792 only = r.more() ? r.item().method_7909() : null;
        // max caps the total across all targets, and a max of 0 removes nothing and fails; the
        // game applies it per player and, for 0, only counts the matches.
        int max = r.more() ? r.integer(0) : Integer.MAX_VALUE;
        int removed = 0;
        for (class_1297 target : targets) {
            class_1661 inventory = ((class_1657) target).method_31548();
            for (int i = 0; i < inventory.method_5439() && removed < max; i++) {
                class_1799 stack = inventory.method_5438(i);
                if (stack.method_7960() || only != null && !stack.method_31574(only)) continue;
                removed += inventory.method_5434(i, Math.min(stack.method_7947(), max - removed)).method_7947();
            }
        }
        String who = targets.size() == 1 ? "player " + name(targets.get(0)) : targets.size() + " players";
        if (removed == 0) throw new Failure("No items were found on " + who, -1);
        feedback("Removed " + removed + " item(s) from " + who);
    }

    /** item replace entity <targets> <slot> with <item> [<count>] */
    private void item(class_1297 source, Reader r) {
        r.literal("replace");
        r.literal("entity");
        List<class_1297> targets = entities(source, r);
        int start = r.i;
        String slot = r.word();
        r.literal("with");
        class_1799 item = r.item();
        if (r.more()) item.method_7939(r.integer(1));
        for (class_1297 target : targets) {
            if (!(target instanceof class_1309 living)) continue;
            // Only hotbar, inventory, container and the armor and weapon slots are known; the
            // game's other slot names fail here as unknown.
            int index = slot.matches("(hotbar|inventory|container)\\.\\d+") ? Integer.parseInt(slot.substring(slot.indexOf('.') + 1)) : -1;
            switch (slot) {
                case "armor.head" -> living.method_5673(class_1304.field_6169, item.method_7972());
                case "armor.chest" -> living.method_5673(class_1304.field_6174, item.method_7972());
                case "armor.legs" -> living.method_5673(class_1304.field_6172, item.method_7972());
                case "armor.feet" -> living.method_5673(class_1304.field_6166, item.method_7972());
                case "weapon", "weapon.mainhand" -> living.method_5673(class_1304.field_6173, item.method_7972());
                case "weapon.offhand" -> living.method_5673(class_1304.field_6171, item.method_7972());
                default -> {
                    if (index < 0 || !(living instanceof class_1657 player)) throw new Failure("Unknown slot '" + slot + "'", start);
                    player.method_31548().method_5447(slot.startsWith("inventory") ? 9 + index : index, item.method_7972());
                }
            }
        }
        feedback("Replaced a slot on " + (targets.size() == 1 ? name(targets.get(0)) : targets.size() + " entities") + " with [" + item.method_7964().getString() + "]");
    }

    /** A target selector (@s @p @a @e @n, with [type=,name=,limit=,sort=nearest]), a player name or an entity UUID. */
    private List<class_1297> entities(class_1297 source, Reader r) {
        int start = r.i;
        String token = r.word();
        List<class_1297> found = new ArrayList<>();
        // @r is unknown here, and results are always sorted nearest first with sort= ignored,
        // where the game leaves @a and @e unsorted unless sort is given.
        if (token.startsWith("@") && token.length() > 1) {
            char kind = token.charAt(1);
            if (kind == 's') found.add(source);
            else {
                for (class_1297 e : server.world.entities()) {
                    if (kind == 'a' || kind == 'p' ? e instanceof class_3222 : e.method_5805()) found.add(e);
                }
                found.sort(Comparator.comparingDouble(e -> e.method_5858(source)));
                if (kind == 'p' || kind == 'n') found = found.isEmpty() ? found : new ArrayList<>(found.subList(0, 1));
                else if (kind != 'a' && kind != 'e') throw new Failure("Unknown selector type '" + token.substring(0, 2) + "'", start);
            }
            String filters = token.length() > 3 && token.charAt(2) == '[' ? token.substring(3, token.length() - 1) : "";
            int limit = Integer.MAX_VALUE;
            for (String filter : filters.isEmpty() ? new String[0] : filters.split(",")) {
                String[] kv = filter.split("=", 2);
                String value = kv.length > 1 ? kv[1] : "";
                boolean not = value.startsWith("!");
                String v = not ? value.substring(1) : value;
                switch (kv[0].trim()) {
                    case "type" -> found.removeIf(e -> (e.method_5864() == class_7923.field_41177.method_63535(class_2960.method_60654(v))) == not);
                    case "name" -> found.removeIf(e -> name(e).equals(v) == not);
                    case "limit" -> limit = Integer.parseInt(v);
                    case "sort" -> { }
                    // Options other than type, name, limit and sort fail as unknown, though the
                    // game knows more, such as distance, tag and scores.
                    default -> throw new Failure("Unknown option '" + kv[0] + "'", start);
                }
            }
            if (found.size() > limit) found = new ArrayList<>(found.subList(0, limit));
        } else {
            for (class_1297 e : server.world.entities()) {
                // A player matches by name regardless of case and any other entity by its UUID
                // string; a player is not found by UUID here.
                if (e instanceof class_3222 p ? name(p).equalsIgnoreCase(token) : e.method_5667().toString().equals(token)) found.add(e);
            }
        }
        if (found.isEmpty()) throw new Failure(token.startsWith("@") ? "No entity was found" : "No player was found", -1);
        return found;
    }

    private List<class_1297> players(class_1297 source, Reader r) {
        List<class_1297> found = entities(source, r);
        if (!found.stream().allMatch(e -> e instanceof class_3222)) {
            throw new Failure("Only players may be affected by this command, but the provided selector includes entities", -1);
        }
        return found;
    }

    private static class_1297 single(List<class_1297> found) {
        if (found.size() > 1) throw new Failure("Only one entity is allowed, but the provided selector allows more than one", -1);
        return found.get(0);
    }

    /** A text component: plain text, a JSON/SNBT string holding one, {"text":...,"extra":[...]} or a list of them. */
    static class_2561 text(Object value) {
        if (value instanceof String s) {
            if (s.startsWith("\"") || s.startsWith("{") || s.startsWith("[")) return text(nested(s, Reader::value));
            return class_2561.method_43470(s);
        }
        if (value instanceof Map<?, ?> m) {
            // Only text and extra are read: style keys such as color and bold, and other content
            // such as translate, are dropped.
            class_5250 text = class_2561.method_43470(String.valueOf(m.containsKey("text") ? m.get("text") : ""));
            if (m.get("extra") instanceof List<?> extra) extra.forEach(e -> text.method_10852(text(e)));
            return text;
        }
        if (value instanceof List<?> list) {
            class_5250 text = class_2561.method_43470("");
            list.forEach(e -> text.method_10852(text(e)));
            return text;
        }
        return class_2561.method_43470(String.valueOf(value));
    }

    /** A stack from its NBT form: {id:"minecraft:diamond",count:5,components:{"minecraft:custom_name":'"Name"'}}. */
    static class_1799 stack(Object value) {
        if (!(value instanceof Map<?, ?> m) || !m.containsKey("id")) return class_1799.field_8037;
        class_1799 stack = nested(String.valueOf(m.get("id")), Reader::item);
        if (m.get("count") instanceof Number n) stack.method_7939(n.intValue());
        if (m.get("components") instanceof Map<?, ?> components) components.forEach((k, v) -> component(stack, (String) k, v, -1));
        return stack;
    }

    /** Reads a value held in a value (JSON text in an SNBT string, an item id); its errors have no place in the command. */
    private static <T> T nested(String s, Function<Reader, T> read) {
        try {
            return read.apply(new Reader(s));
        } catch (Failure f) {
            throw new Failure(f.getMessage(), -1);
        }
    }

    /** Sets an item component: custom_name, potion_contents, enchantments, container. */
    public static void component(class_1799 stack, String key, Object value, int at) {
        // Only these four component types are known; any other fails as unknown, where the game
        // accepts every registered component.
        switch (class_2960.method_60654(key).method_12832()) {
            case "custom_name" -> stack.method_57379(class_9334.field_49631, text(value));
            case "potion_contents" -> {
                List<class_1293> effects = new ArrayList<>();
                Object potion = value instanceof Map<?, ?> m ? m.get("potion") : value;
                if (potion != null) {
                    List<class_1293> known = POTIONS.get(class_2960.method_60654(String.valueOf(potion)).method_12832());
                    if (known == null) throw new Failure("Unknown potion '" + potion + "'", at);
                    effects.addAll(known);
                }
                if (value instanceof Map<?, ?> m && m.get("custom_effects") instanceof List<?> custom) {
                    for (Object o : custom) {
                        Map<?, ?> e = (Map<?, ?>) o;
                        class_6880<class_1291> type = ((MapRegistry<class_1291>) class_7923.field_41174).entry(class_2960.method_60654(String.valueOf(e.get("id"))));
                        if (type == null) throw new Failure("Unknown effect '" + e.get("id") + "'", at);
                        effects.add(new class_1293(type, e.get("duration") instanceof Number d ? d.intValue() : 1, e.get("amplifier") instanceof Number a ? a.intValue() : 0));
                    }
                }
                stack.method_57379(class_9334.field_49651, new class_1844(effects));
            }
            case "enchantments" -> {
                Map<?, ?> m = (Map<?, ?>) value;
                Map<String, Integer> levels = new LinkedHashMap<>();
                ((Map<?, ?>) (m.get("levels") instanceof Map<?, ?> l ? l : m)).forEach((k, v) -> levels.put(class_2960.method_60654((String) k).toString(), ((Number) v).intValue()));
                stack.method_57379(class_9334.field_49633, new class_9304(levels));
            }
            case "container" -> {
                List<class_1799> stacks = new ArrayList<>();
                for (Object o : (List<?>) value) {
                    Map<?, ?> entry = (Map<?, ?>) o;
                    int slot = entry.get("slot") instanceof Number n ? n.intValue() : stacks.size();
                    while (stacks.size() <= slot) stacks.add(class_1799.field_8037);
                    stacks.set(slot, stack(entry.get("item")));
                }
                stack.method_57379(class_9334.field_49622, class_9288.method_57493(stacks));
            }
            default -> throw new Failure("Unknown item component '" + key + "'", at);
        }
    }

    /** Reads a command's words and its SNBT values; errors carry where they were found. */
    static final class Reader {
        final String s;
        int i;

        Reader(String s) {
            this.s = s;
        }

        boolean more() {
            while (i < s.length() && s.charAt(i) == ' ') i++;
            return i < s.length();
        }

        char peek() { return more() ? s.charAt(i) : 0; }

        boolean accept(char c) {
            if (peek() != c) return false;
            i++;
            return true;
        }

        void expect(char c) {
            if (!accept(c)) throw new Failure("Expected '" + c + "'", i);
        }

        /** The next word (brackets kept together), or the incomplete-command error. */
        String word() {
            if (!more()) throw new Failure(UNKNOWN, i);
            int start = i, depth = 0;
            for (; i < s.length() && (depth > 0 || s.charAt(i) != ' '); i++) {
                char c = s.charAt(i);
                if (c == '[' || c == '{') depth++;
                else if (c == ']' || c == '}') depth--;
            }
            return s.substring(start, i);
        }

        void literal(String expected) {
            int start = i;
            if (!word().equals(expected)) throw new Failure("Incorrect argument for command", start);
        }

        String rest() {
            if (!more()) throw new Failure(UNKNOWN, i);
            String rest = s.substring(i);
            i = s.length();
            return rest;
        }

        /** An id (namespace:path) or, without the colon, an SNBT key or bare word. */
        String identifier() { return chars("_-.:/"); }

        private String chars(String extra) {
            more();
            int start = i;
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || extra.indexOf(s.charAt(i)) >= 0)) i++;
            if (start == i) throw new Failure(UNKNOWN, i);
            return s.substring(start, i);
        }

        double number() {
            int start = i;
            String w = word();
            try {
                return Double.parseDouble(w);
            } catch (NumberFormatException e) {
                throw new Failure("Expected a number, got '" + w + "'", start);
            }
        }

        int integer(int min) {
            int start = i;
            String w = word();
            try {
                int value = Integer.parseInt(w);
                if (value < min) throw new Failure("Integer must not be less than " + min + ", found " + value, start);
                return value;
            } catch (NumberFormatException e) {
                throw new Failure("Invalid integer '" + w + "'", start);
            }
        }

        /**
         * Local ^ coordinates are not recognised; the game accepts them alongside absolute and ~
         * ones.
         */
        boolean atCoordinate() { return more() && (peek() == '~' || peek() == '-' || Character.isDigit(peek()) || peek() == '.'); }

        /** x y z, each absolute or ~relative to the source; whole x and z are block centres, as the game takes them. */
        class_243 position(class_1297 source) {
            double[] base = {source.method_23317(), source.method_23318(), source.method_23321()}, v = new double[3];
            for (int axis = 0; axis < 3; axis++) {
                v[axis] = coordinate(base[axis]);
                String w = s.substring(0, i).substring(s.lastIndexOf(' ', i - 1) + 1);
                if (axis != 1 && !w.startsWith("~") && !w.contains(".")) v[axis] += 0.5;
            }
            return new class_243(v[0], v[1], v[2]);
        }

        /** A coordinate or an angle: absolute, or ~relative to the base. */
        double coordinate(double base) {
            int start = i;
            String w = word();
            try {
                return w.startsWith("~") ? base + (w.length() > 1 ? Double.parseDouble(w.substring(1)) : 0) : Double.parseDouble(w);
            } catch (NumberFormatException e) {
                throw new Failure("Expected a coordinate, got '" + w + "'", start);
            }
        }

        /** An item argument: minecraft:id[component=value,...]. */
        class_1799 item() {
            int start = i;
            class_2960 id = class_2960.method_60654(identifier());
            if (!class_7923.field_41178.method_10235().contains(id)) throw new Failure("Unknown item '" + id + "'", start);
            class_1799 stack = new class_1799(class_7923.field_41178.method_63535(id));
            if (i < s.length() && s.charAt(i) == '[') {
                i++;
                while (!accept(']')) {
                    int at = i;
                    String key = identifier();
                    expect('=');
                    component(stack, key, value(), at);
                    accept(',');
                }
            }
            return stack;
        }

        Map<?, ?> compound() {
            int start = i;
            if (value() instanceof Map<?, ?> m) return m;
            throw new Failure("Expected compound tag", start);
        }

        /** An SNBT (or JSON) value: {compound}, [list], 'string', "string", number (any suffix), true/false, or a bare word. */
        Object value() {
            char c = peek();
            if (c == '{' || c == '[') {
                i++;
                boolean compound = c == '{';
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                // An int array [I;1,2] is read as a plain list of its numbers.
                if (!compound && s.startsWith("I;", i)) i += 2;
                while (!accept(compound ? '}' : ']')) {
                    if (compound) {
                        String key = peek() == '"' || peek() == '\'' ? (String) value() : chars("_-.+");
                        expect(':');
                        map.put(key, value());
                    } else {
                        list.add(value());
                    }
                    if (!accept(',') && peek() != (compound ? '}' : ']')) throw new Failure("Expected '" + (compound ? '}' : ']') + "'", i);
                }
                return compound ? map : list;
            }
            if (c == '"' || c == '\'') {
                StringBuilder out = new StringBuilder();
                for (i++; i < s.length() && s.charAt(i) != c; i++) out.append(s.charAt(i) == '\\' && i + 1 < s.length() ? s.charAt(++i) : s.charAt(i));
                expect(c);
                return out.toString();
            }
            String word = chars("_-.+");
            if (word.equals("true") || word.equals("false")) return word.equals("true");
            if (word.matches("-?(\\d+\\.?\\d*|\\.\\d+)([eE]-?\\d+)?[bBsSlLfFdD]?")) {
                // Every number becomes a Double with its suffix dropped; SNBT in the game keeps
                // byte, short, int, long, float and double apart.
                return Double.parseDouble(word.replaceAll("[bBsSlLfFdD]$", ""));
            }
            return word;
        }
    }
}
