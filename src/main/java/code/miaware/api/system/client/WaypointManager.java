/*
 * A singleton list of named waypoints. Every add, remove or clear rewrites waypoints.json at once,
 * and load() replaces the list from that file.
 */
package code.miaware.api.system.client;

import code.miaware.api.system.backend.ClientInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.joml.Vector3i;

/**
 * Named world positions, saved after every change and read back at start.
 */
public class WaypointManager {
    @Getter
    private static final WaypointManager instance = new WaypointManager();
    /**
     * Relative to the working directory, like the other config files.
     */
    private static final Path FILE = Path.of(ClientInfo.CONFIG_PATH_OTHER, "waypoints.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    @Getter
    private final List<Waypoint> waypoints = new ArrayList<>();

    public void addWaypoint(String name, int x, int y, int z) {
        // Names are not checked for duplicates. getWaypoint then returns the earliest one added,
        // and removeWaypoint drops all of them.
        waypoints.add(new Waypoint(name, new Vector3i(x, y, z)));
        save();
    }

    public void removeWaypoint(String name) {
        // Removes every waypoint with that name, and rewrites the file even when nothing matched.
        waypoints.removeIf(waypoint -> waypoint.getName().equals(name));
        save();
    }

    public void clearWaypoints() {
        waypoints.clear();
        save();
    }

    public Waypoint getWaypoint(String name) {
        // Returns null when no name matches; matching is case-sensitive.
        return waypoints.stream().filter(waypoint -> waypoint.getName().equals(name)).findFirst().orElse(null);
    }

    public void load() {
        // A missing file leaves the current list unchanged.
        if (!Files.exists(FILE)) return;
        try {
            List<Waypoint> saved = GSON.fromJson(Files.readString(FILE), new TypeToken<List<Waypoint>>() {}.getType());
            // Clears only after a successful parse, so a bad file leaves the list as it was. An
            // empty file parses to null and leaves the list empty.
            waypoints.clear();
            if (saved != null) waypoints.addAll(saved);
        } catch (Exception e) {
            // Failures are only logged.
            System.err.println("[Waypoints] Failed to load: " + e.getMessage());
        }
    }

    private void save() {
        try {
            Files.createDirectories(FILE.getParent());
            // Gson writes each waypoint as its name and the position's x, y and z fields, and the
            // whole list is rewritten each time.
            Files.writeString(FILE, GSON.toJson(waypoints));
        } catch (IOException e) {
            System.err.println("[Waypoints] Failed to save: " + e.getMessage());
        }
    }

    @Getter
    @RequiredArgsConstructor
    public static class Waypoint {
        private final String name;
        private final Vector3i position;
    }
}
