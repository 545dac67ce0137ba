// Stand-in for Minecraft's EntityDamageS2CPacket (class_8143), so the mod runs here; only the members the mod uses.
// The damage source is given by the id of the entity that caused it (-1 for none).
package net.minecraft;

/**
 * This holds only two ids here; the game's packet also carries the damage type, the direct source
 * and the source's position.
 */
public record class_8143(int comp_1267, int comp_1269) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.method_49034(this); }
}
