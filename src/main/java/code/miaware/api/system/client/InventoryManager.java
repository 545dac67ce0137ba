/*
 * Keeps named inventory snapshots in memory and mirrors them to a JSON file. init must run first:
 * it creates k3d/inventories under field_1697, sets saveFile and loads the existing snapshots.
 * captureInventory, removeSnapshot and clearAll then rewrite the whole file after each change.
 * Names are matched without regard to case, so each lower-cased name maps to one snapshot.
 */
package code.miaware.api.system.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_310;

public class InventoryManager {
    @Getter
	private static final InventoryManager instance = new InventoryManager();
    private final Map<String, InventorySnapshot> snapshots = new HashMap<>();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until init runs; a save before that fails inside save's catch and is only logged.
     */
    private File saveFile;

    private InventoryManager() {}

    public void init() {
        File configDir = new File(class_310.method_1551().field_1697, "k3d");
        if (!configDir.exists()) configDir.mkdirs();
        File inventoriesDir = new File(configDir, "inventories");
        if (!inventoriesDir.exists()) inventoriesDir.mkdirs();
        saveFile = new File(inventoriesDir, "snapshots.json");
        load();
    }

    /**
     * Returns null when there is no player. Each non-empty slot is copied with method_7972, so
     * later changes to the live inventory do not alter the snapshot, and empty slots are left out
     * of the map.
     */
    public InventorySnapshot captureInventory(String name) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return null;

        class_1661 inventory = mc.field_1724.method_31548();
        Map<Integer, class_1799> slots = new HashMap<>();
        
        // Capture armor slots (36-39)
        for (int i = 36; i <= 39; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) {
                slots.put(i, stack.method_7972());
            }
        }
        
        // Capture offhand (40)
        class_1799 offhandStack = inventory.method_5438(40);
        if (!offhandStack.method_7960()) {
            slots.put(40, offhandStack.method_7972());
        }
        
        // Capture main inventory (0-35)
        for (int i = 0; i < 36; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) {
                slots.put(i, stack.method_7972());
            }
        }
        
        InventorySnapshot snapshot = new InventorySnapshot(name, slots);
        // Capturing under a name that differs only in case, such as Kit after kit, overwrites the
        // earlier snapshot and keeps the new spelling as its name.
        snapshots.put(name.toLowerCase(), snapshot);
        save();
        
        return snapshot;
    }

    public boolean hasSnapshot(String name) {
        return snapshots.containsKey(name.toLowerCase());
    }

    public InventorySnapshot getSnapshot(String name) {
        return snapshots.get(name.toLowerCase());
    }

    public void removeSnapshot(String name) {
        snapshots.remove(name.toLowerCase());
        save();
    }

    public List<InventorySnapshot> getAllSnapshots() {
        // Returns a new list, so callers can change it without touching the map; its order follows
        // the HashMap and is not stable.
        return new ArrayList<>(snapshots.values());
    }

    public void clearAll() {
        snapshots.clear();
        save();
    }

    private void save() {
        try {
            JsonObject root = new JsonObject();
            JsonArray snapshotsArray = new JsonArray();
            
            for (InventorySnapshot snapshot : snapshots.values()) {
                snapshotsArray.add(snapshot.toJson());
            }
            
            root.add("snapshots", snapshotsArray);
            
            // Every snapshot is written each time, replacing the file. Errors are only logged, and
            // the in-memory map stays as it is.
            try (FileWriter writer = new FileWriter(saveFile)) {
                gson.toJson(root, writer);
            }
        } catch (Exception e) {
            System.err.println("[InventoryManager] Failed to save: " + e.getMessage());
        }
    }

    private void load() {
        if (!saveFile.exists()) return;
        
        try (FileReader reader = new FileReader(saveFile)) {
            // An empty file parses to null, which the check below treats as having no snapshots.
            JsonObject root = gson.fromJson(reader, JsonObject.class);
            
            if (root != null && root.has("snapshots")) {
                JsonArray snapshotsArray = root.getAsJsonArray("snapshots");
                
                for (int i = 0; i < snapshotsArray.size(); i++) {
                    JsonObject snapshotJson = snapshotsArray.get(i).getAsJsonObject();
                    InventorySnapshot snapshot = InventorySnapshot.fromJson(snapshotJson);
                    // A later entry with the same lower-cased name replaces an earlier one. If an
                    // entry fails, those read before it stay loaded, since the catch ends the
                    // loop.
                    snapshots.put(snapshot.getName().toLowerCase(), snapshot);
                }
            }
        } catch (Exception e) {
            System.err.println("[InventoryManager] Failed to load: " + e.getMessage());
        }
    }
}
