// Stand-in for Minecraft's RegistryWrapper (class_7225), so the mod runs here; only the members the mod uses.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public interface class_7225<T> {
    /** WrapperLookup: a set of the game's registries (the stand-in's are the static ones of class_7923). */
    interface class_7874 {
        /** getOps: the format's ops, able to read and write values bound to these registries. */
        default <T> class_6903<T> method_57093(DynamicOps<T> ops) { return new class_6903<>(ops); }
    }
}
