// Stand-in for Minecraft's Registry (class_2378), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.Set;

public interface class_2378<T> {
    class_2960 method_10221(T value);

    Set<class_2960> method_10235();

    T method_63535(class_2960 id);
}
