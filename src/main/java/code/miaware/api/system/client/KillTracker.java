/*
 * Infers kills from health readings taken each tick for every living entity except the player, and
 * fires EntityKillEvent once for each entity judged killed. An entity is marked when its health
 * drops and either the player is its method_6065 result or it is within 10 blocks. The event fires
 * when a marked entity is dead or at zero health. All state is static and keyed by UUID; cleanup
 * prunes it to entities still in the world, and reset empties it.
 */
package code.miaware.api.system.client;

import code.miaware.api.event.events.player.world.EntityKillEvent;
import code.miaware.api.system.backend.SharedClass;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

public class KillTracker {
    /**
     * Health seen on the previous tick, so a health drop can only be noticed from an entity's
     * second sighting onward.
     */
    private static final Map<UUID, Float> lastHealthMap = new HashMap<>();
    private static final Set<UUID> damagedByPlayer = new HashSet<>();
    /**
     * UUIDs already reported, so an entity seen dead over several ticks fires the event only once.
     */
    private static final Set<UUID> processedKills = new HashSet<>();
    /**
     * Counts tick calls only to limit the damage log to every 20th call.
     */
    private static int debugCounter = 0;
    
    public static void tick() {
        if (SharedClass.player() == null || SharedClass.world() == null) return;
        
        debugCounter++;
        
        for (class_1297 entity : SharedClass.world().method_18112()) {
            if (!(entity instanceof class_1309) || entity.equals(SharedClass.player())) continue;
            
            class_1309 livingEntity = (class_1309) entity;
            UUID entityUUID = entity.method_5667();
            float currentHealth = livingEntity.method_6032();
            Float lastHealth = lastHealthMap.get(entityUUID);
            
            // Track health changes
            lastHealthMap.put(entityUUID, currentHealth);
            
            // Check if player damaged this entity
            if (lastHealth != null && currentHealth < lastHealth) {
                // Health decreased - check if we damaged it
                if (livingEntity.method_6065() != null && 
                    livingEntity.method_6065().method_5667().equals(SharedClass.player().method_5667())) {
                    damagedByPlayer.add(entityUUID);
                    if (debugCounter % 20 == 0) {
                        System.out.println("[KillTracker] Entity damaged by player: " + 
                            livingEntity.method_5864().method_5897().getString() + 
                            " HP: " + currentHealth);
                    }
                }
                
                // Also check if entity is close enough to have been attacked by us
                double distance = entity.method_5858(SharedClass.player());
                if (distance < 100) { // Squared distance: within 10 blocks
                    damagedByPlayer.add(entityUUID);
                }
            }
            
            // Check if this entity died and was damaged by us
            if (damagedByPlayer.contains(entityUUID) && !processedKills.contains(entityUUID)) {
                // Either the method_29504 check or health at or below zero counts as a death. The
                // mark is then removed, so only processedKills keeps the UUID.
                if (livingEntity.method_29504() || currentHealth <= 0) {
                    processedKills.add(entityUUID);
                    damagedByPlayer.remove(entityUUID);
                    
                    // Fire the kill event
                    EntityKillEvent.getInstance().call(
                        new EntityKillEvent.EntityKillEventData(livingEntity)
                    );
                    
                    System.out.println("[KillTracker] *** KILL DETECTED ***: " + 
                        livingEntity.method_5864().method_5897().getString());
                }
            }
        }
        
        // Clean up old/dead entities periodically
        if (SharedClass.player().field_6012 % 100 == 0) {
            // Runs only when the player's field_6012 counter is a multiple of 100, so a missed
            // tick call can skip a cleanup.
            cleanup();
        }
    }
    
    private static void cleanup() {
        if (SharedClass.world() == null) return;
        
        Set<UUID> currentEntities = new HashSet<>();
        for (class_1297 entity : SharedClass.world().method_18112()) {
            currentEntities.add(entity.method_5667());
        }
        
        // Dropping the UUIDs of entities gone from the world also forgets their processedKills
        // entries, so every set stays bounded by the entities currently loaded.
        lastHealthMap.keySet().retainAll(currentEntities);
        damagedByPlayer.retainAll(currentEntities);
        processedKills.retainAll(currentEntities);
        
        System.out.println("[KillTracker] Cleanup: tracking " + damagedByPlayer.size() + " damaged entities");
    }
    
    /**
     * Empties all tracking state at once; debugCounter is not reset.
     */
    public static void reset() {
        lastHealthMap.clear();
        damagedByPlayer.clear();
        processedKills.clear();
    }
}
