/*
 * Hands every implementing type the running game client as the shared constant mc.
 */
package code.miaware.api.system.interfaces;

import net.minecraft.class_310;

/**
 * Gives its implementors the game client as {@code mc}.
 */
public interface QuickImports {
    class_310 mc = class_310.method_1551();
}
