/*
 * Holds the state the IRC screen reads, as a single shared instance: the global chat log, private
 * dialogs and their unread counts, and the friend list. Incoming private messages open a dialog on
 * their own through createDialog, and each one counts as unread until markAsRead or
 * clearPrivateDialog removes the count. Friends are keyed by uuid: adding one replaces any entry
 * with the same uuid, while setIRCFriends rebuilds the whole list from rows.
 */
package code.miaware.client.network;

import code.miaware.client.ui.clickgui.ChatMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;

/**
 * What the IRC screen shows: global chat, private dialogs with their unread counts, and IRC
 * friends. The receive thread writes and the render thread reads, so every list is copy-on-write.
 */
public class IRCManager {
    @Getter
    private static final IRCManager instance = new IRCManager();

    @Getter
    private final List<ChatMessage> globalMessages = new CopyOnWriteArrayList<>();
    @Getter
    private final List<String> dialogUsers = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the exact user string, so names that differ only in case get separate dialogs.
     */
    private final Map<String, List<ChatMessage>> privateMessages = new ConcurrentHashMap<>();
    /**
     * Holds only users with unread messages; an absent user reads as 0.
     */
    private final Map<String, Integer> unread = new ConcurrentHashMap<>();
    @Getter
    private final List<IRCFriend> IRCFriends = new CopyOnWriteArrayList<>();

    public void addGlobalMessage(String username, String message, boolean isOwn, String prefix) {
        globalMessages.add(new ChatMessage(username, message, isOwn, true, prefix));
    }

    public void addPrivateMessage(String withUser, String message, boolean isOwn) {
        // Creating the dialog first means the get below never returns null.
        createDialog(withUser);
        // Own messages are stored under a fixed label instead of the user's name.
        privateMessages.get(withUser).add(new ChatMessage(isOwn ? "Вы" : withUser, message, isOwn, isOwn));
        // Only incoming messages count. merge starts a new user at 1 and adds 1 each time after
        // that.
        if (!isOwn) unread.merge(withUser, 1, Integer::sum);
    }

    public void createDialog(String user) {
        // The function runs only for a user not yet in the map, so dialogUsers never holds the
        // same user twice.
        privateMessages.computeIfAbsent(user, u -> {
            dialogUsers.add(u);
            return new CopyOnWriteArrayList<>();
        });
    }

    public List<ChatMessage> getPrivateMessages(String user) {
        // An unknown user gets an empty, immutable list, not null.
        return privateMessages.getOrDefault(user, List.of());
    }

    public void clearPrivateDialog(String user) {
        List<ChatMessage> messages = privateMessages.get(user);
        // Empties the messages but keeps the dialog in both privateMessages and dialogUsers.
        if (messages != null) messages.clear();
        unread.remove(user);
    }

    public void markAsRead(String user) {
        unread.remove(user);
    }

    public int getUnreadCount(String user) {
        return unread.getOrDefault(user, 0);
    }

    public IRCFriend getIRCFriendByUsername(String username) {
        // Matches the username or the display name, ignoring case. The first match wins, and null
        // means no match.
        return IRCFriends.stream().filter(f -> f.getUsername().equalsIgnoreCase(username)
                || f.getDisplayName().equalsIgnoreCase(username)).findFirst().orElse(null);
    }

    public void addIRCFriend(String uuid, String username, String customTag, boolean online) {
        // Removing by uuid first keeps at most one entry per uuid.
        removeIRCFriend(uuid);
        IRCFriends.add(new IRCFriend(uuid, username, customTag, online));
    }

    public void removeIRCFriend(String uuid) {
        IRCFriends.removeIf(f -> f.getUuid().equals(uuid));
    }

    /**
     * Replaces the friend list with rows of {uuid, username, customTag, "true"/"false"}.
     */
    public void setIRCFriends(List<String[]> rows) {
        IRCFriends.clear();
        // Each row must have four entries. Any value other than "true" (in any case) makes the
        // friend offline.
        rows.forEach(row -> IRCFriends.add(new IRCFriend(row[0], row[1], row[2], Boolean.parseBoolean(row[3]))));
    }

    public void updateFriendOnlineStatus(String uuid, boolean online) {
        // Updates every entry with that uuid; an unknown uuid changes nothing.
        IRCFriends.stream().filter(f -> f.getUuid().equals(uuid)).forEach(f -> f.setOnline(online));
    }
}
