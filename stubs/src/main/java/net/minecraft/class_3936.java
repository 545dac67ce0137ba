// Stand-in for Minecraft's ScreenHandlerProvider (class_3936), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_3936<T extends class_1703> {
    T method_17577();
}
