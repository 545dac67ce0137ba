/*
 * Registers the .irc chat command tree. "gui" queues the opening of the ScreenIRCGui returned by
 * getInstance. "friend add" and "friend remove" pass the typed user to IRCClient as requests.
 * "friend clear" sends one remove request for each friend that IRCManager currently holds, and
 * "friend list" prints that same list with online status. A bare ".irc" prints usage. Friend
 * changes are only requested here and the command never edits IRCManager's list itself, so the
 * printed confirmations report what was sent, not what was accepted.
 */
package code.miaware.client.features.commands;

import code.miaware.api.command.Command;
import code.miaware.api.command.CommandRegister;
import code.miaware.client.network.IRCClient;
import code.miaware.client.network.IRCFriend;
import code.miaware.client.network.IRCManager;
import code.miaware.client.ui.clickgui.ScreenIRCGui;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;

import net.minecraft.class_2172;

@CommandRegister(name = "irc")
public class CommandIRC extends Command {

    @Override
    public void execute(LiteralArgumentBuilder<class_2172> builder) {
        // The handler returns SINGLE_SUCCESS as soon as the outer task is queued; the screen is
        // set later inside the inner task, so the command result says nothing about whether it
        // opened.
        builder.then(literal("gui")
                .executes(context -> {
                    // Открываем IRC окошко
                    System.out.println("[CommandIRC] GUI команда вызвана!");
                    mc.execute(() -> {
                        mc.execute(() -> {
                            System.out.println("[CommandIRC] Открываем IRC GUI");
                            ScreenIRCGui screen = ScreenIRCGui.getInstance();
                            mc.method_1507(screen);
                            // The log reads mc.field_1755 right after mc.method_1507 in the same
                            // task, so it prints true only if the screen took effect there.
                            System.out.println("[CommandIRC] GUI открыт: " + (mc.field_1755 instanceof ScreenIRCGui));
                        });
                    });
                    return SINGLE_SUCCESS;
                }));

        builder.then(literal("friend")
                .then(literal("add")
                        .then(argument("target", StringArgumentType.greedyString())
                                .executes(context -> {
                                    // greedyString takes everything after "add " including spaces,
                                    // and trim drops the outer whitespace, so input "  @tag  " is
                                    // sent as "@tag".
                                    String target = StringArgumentType.getString(context, "target").trim();
                                    // An argument made only of spaces trims to empty and gets a
                                    // usage hint, but it still returns SINGLE_SUCCESS, so the
                                    // return value cannot tell it apart from a sent request.
                                    if (target.isEmpty()) {
                                        print("§c[IRC] §fУкажите юзера: §e.irc friend add @tag §7или §e.irc friend add nickname");
                                        return SINGLE_SUCCESS;
                                    }

                                    IRCClient.getInstance().sendAddIRCFriendRequest(target);
                                    print("§a[IRC] §fОтправлен запрос на добавление: §e" + target);
                                    return SINGLE_SUCCESS;
                                })))
                .then(literal("remove")
                        .then(argument("target", StringArgumentType.greedyString())
                                .executes(context -> {
                                    String target = StringArgumentType.getString(context, "target").trim();
                                    if (target.isEmpty()) {
                                        print("§c[IRC] §fУкажите юзера для удаления");
                                        return SINGLE_SUCCESS;
                                    }

                                    IRCClient.getInstance().sendRemoveIRCFriendRequest(target);
                                    print("§a[IRC] §fОтправлен запрос на удаление: §e" + target);
                                    return SINGLE_SUCCESS;
                                })))
                .then(literal("clear")
                        .executes(context -> {
                            // The number printed below is this list's size at the time of the
                            // call: three friends prints 3, whatever happens to the requests
                            // afterwards.
                            List<IRCFriend> allFriends = IRCManager.getInstance().getIRCFriends();
                            if (allFriends.isEmpty()) {
                                print("§a[IRC] §fУ вас нет IRC друзей");
                            } else {
                                for (IRCFriend friend : allFriends) {
                                    // Requests are sent by getUsername, not by the display name
                                    // that "list" shows.
                                    IRCClient.getInstance().sendRemoveIRCFriendRequest(friend.getUsername());
                                }
                                print("§a[IRC] §fУдалено §e" + allFriends.size() + " §fIRC друзей");
                            }
                            return SINGLE_SUCCESS;
                        }))
                .then(literal("list")
                        .executes(context -> {
                            List<IRCFriend> allFriends = IRCManager.getInstance().getIRCFriends();
                            if (allFriends.isEmpty()) {
                                print("§a[IRC] §fУ вас нет IRC друзей");
                            } else {
                                print("§a[IRC] §fВаши IRC друзья §7(" + allFriends.size() + ")§f:");
                                for (IRCFriend friend : allFriends) {
                                    String displayName = friend.getDisplayName();
                                    // Status comes only from isOnline(); any friend not online is
                                    // shown as offline.
                                    String status = friend.isOnline() ? "§aонлайн" : "§7оффлайн";
                                    print("  §e" + displayName + " §8[" + status + "§8]");
                                }
                            }
                            return SINGLE_SUCCESS;
                        }))
        );

        // This executes on the root node fires only for a bare ".irc". "friend" alone has no
        // executes, so Brigadier rejects it as incomplete rather than showing this help.
        builder.executes(context -> {
            print("§a[IRC] §fИспользование:");
            print("§e  .irc gui §7- Открыть IRC чат");
            print("§e  .irc friend add <@tag/nickname> §7- Добавить IRC друга");
            print("§e  .irc friend remove <@tag/nickname> §7- Удалить IRC друга");
            print("§e  .irc friend clear §7- Удалить всех IRC друзей");
            print("§e  .irc friend list §7- Список IRC друзей");
            return SINGLE_SUCCESS;
        });
    }
}
