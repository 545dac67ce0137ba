// Stand-in for Minecraft's DefaultedRegistry (class_7922), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
    class_2960 method_10137();
}
