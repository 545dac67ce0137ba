// Stand-in for Minecraft's RegistryEntry (class_6880), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    String method_55840();
}
