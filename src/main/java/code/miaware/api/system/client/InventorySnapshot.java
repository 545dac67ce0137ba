/*
 * Holds a named map from inventory slot index to item stack and converts it to and from JSON.
 * Empty slots are absent from the map and read back as field_8037. Each saved slot keeps its item
 * id, its count and, when changed from the defaults, the stack's component changes encoded through
 * ops.
 */
package code.miaware.api.system.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_6903;
import net.minecraft.class_7887;
import net.minecraft.class_7923;
import net.minecraft.class_9326;

public class InventorySnapshot {
    private final String name;
    /**
     * Keys use the loader's indices 0-40, and setSlot keeps empty stacks out of the map.
     */
    private final Map<Integer, class_1799> slots;

    public InventorySnapshot(String name) {
        this.name = name;
        this.slots = new HashMap<>();
    }

    /**
     * Copies the map, so later edits to the caller's map do not reach this snapshot.
     */
    public InventorySnapshot(String name, Map<Integer, class_1799> slots) {
        this.name = name;
        this.slots = new HashMap<>(slots);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live map, not a copy, so edits through it change the snapshot.
     */
    public Map<Integer, class_1799> getSlots() {
        return slots;
    }

    /**
     * Stores a copy of a non-empty stack and removes the entry for an empty one, so a slot either
     * holds a stack or reads as empty.
     */
    public void setSlot(int slot, class_1799 stack) {
        if (stack.method_7960()) {
            slots.remove(slot);
        } else {
            slots.put(slot, stack.method_7972());
        }
    }

    public class_1799 getSlot(int slot) {
        // A missing slot returns the shared field_8037 stack, so callers never get null.
        return slots.getOrDefault(slot, class_1799.field_8037);
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        
        JsonArray slotsArray = new JsonArray();
        class_6903<JsonElement> ops = ops();
        for (Map.Entry<Integer, class_1799> entry : slots.entrySet()) {
            JsonObject slotObj = new JsonObject();
            slotObj.addProperty("slot", entry.getKey());
            
            class_1799 stack = entry.getValue();
            // The item is saved as its registry id string, which fromJson resolves back through
            // the same registry.
            slotObj.addProperty("item", class_7923.field_41178.method_10221(stack.method_7909()).toString());
            slotObj.addProperty("count", stack.method_7947());
            
            // Enchantments are stored in components
            if (stack.method_57353() != null && !stack.method_57353().method_57837()) {
                // The changed components are written with the game's codec; fromJson applies them back.
                class_9326.field_49589.encodeStart(ops, stack.method_57380()).result().ifPresent(components -> slotObj.add("components", components));
            }
            
            slotsArray.add(slotObj);
        }
        
        json.add("slots", slotsArray);
        return json;
    }

    public static InventorySnapshot fromJson(JsonObject json) {
        // A missing name or slots field makes this method throw; only errors while building a
        // single slot are caught below.
        String name = json.get("name").getAsString();
        InventorySnapshot snapshot = new InventorySnapshot(name);
        
        JsonArray slotsArray = json.getAsJsonArray("slots");
        class_6903<JsonElement> ops = ops();
        for (int i = 0; i < slotsArray.size(); i++) {
            JsonObject slotObj = slotsArray.get(i).getAsJsonObject();
            int slot = slotObj.get("slot").getAsInt();
            String itemId = slotObj.get("item").getAsString();
            int count = slotObj.get("count").getAsInt();
            
            try {
                class_1799 stack = new class_1799(
                    class_7923.field_41178.method_63535(class_2960.method_60654(itemId)),
                    count
                );
                if (slotObj.has("components")) class_9326.field_49589.parse(ops, slotObj.get("components")).result().ifPresent(stack::method_59692);
                // A slot read with count 0 gives an empty stack, so setSlot leaves that slot out.
                snapshot.setSlot(slot, stack);
            } catch (Exception e) {
                // Skip invalid items
            }
        }
        
        return snapshot;
    }

    // Registry-bound components (enchantments) need the game's registries: the server's when
    // connected, else the built-in ones (as at start-up, when snapshots are loaded). Building the
    // built-in set is costly, so each toJson and fromJson asks for the ops once, not per slot.
    private static class_6903<JsonElement> ops() {
        class_634 handler = class_310.method_1551().method_1562();
        return (handler != null ? handler.method_29091() : class_7887.method_46817()).method_57093(JsonOps.INSTANCE);
    }
}
