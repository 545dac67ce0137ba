/*
 * Static shortcuts to the player and world fields on mc. Callers must null-check the results
 * before use.
 */
package code.miaware.api.system.backend;

import code.miaware.api.system.interfaces.QuickImports;

import lombok.experimental.UtilityClass;

import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * The local player and world, or null outside a world.
 */
@UtilityClass
public class SharedClass implements QuickImports {
    public class_746 player() {
        return mc.field_1724;
    }

    public class_638 world() {
        return mc.field_1687;
    }
}
