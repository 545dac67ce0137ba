// Stand-in for Minecraft's BuiltinRegistries (class_7887), so the mod runs here; only the members the mod uses.
package net.minecraft;

public final class class_7887 {
    private class_7887() {
    }

    /** createWrapperLookup: the game's built-in registries, usable without a world. */
    public static class_7225.class_7874 method_46817() { return new class_7225.class_7874() { }; }
}
