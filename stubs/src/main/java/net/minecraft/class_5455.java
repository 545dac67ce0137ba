// Stand-in for Minecraft's DynamicRegistryManager (class_5455), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
    /** Immutable: the registries as the client holds them once connected. */
    interface class_6890 extends class_5455 {
    }
}
