/*
 * A singleton list of friend names. add() refuses case-insensitive duplicates and rewrites
 * friends.json after each addition, and load() appends the file's names.
 */
package code.miaware.api.system.configs;

import code.miaware.api.system.backend.ClientInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;

/**
 * The player's friends by nickname, matched without regard to case, saved after every change.
 */
public class FriendManager {
    @Getter
    private static final FriendManager instance = new FriendManager();
    private static final Path FILE = Path.of(ClientInfo.CONFIG_PATH_OTHER, "friends.json");

    @Getter
    private final List<String> data = new CopyOnWriteArrayList<>();

    public void add(String name) {
        // With "Steve" stored, add("steve") does nothing and writes nothing.
        if (contains(name)) return;
        data.add(name);
        try {
            Files.createDirectories(FILE.getParent());
            // The whole list is rewritten after each add.
            Files.writeString(FILE, new Gson().toJson(data));
        } catch (IOException e) {
            System.err.println("[Friends] Failed to save: " + e.getMessage());
        }
    }

    public boolean contains(String name) {
        return data.stream().anyMatch(friend -> friend.equalsIgnoreCase(name));
    }

    public void load() {
        try {
            // Appends to the list already in memory and skips add's duplicate check, so it should
            // run once, before any add. A file holding null makes addAll throw, and that is only
            // logged.
            if (Files.exists(FILE)) data.addAll(new Gson().<List<String>>fromJson(Files.readString(FILE), new TypeToken<List<String>>() {}.getType()));
        } catch (Exception e) {
            System.err.println("[Friends] Failed to load: " + e.getMessage());
        }
    }
}
