// Stand-in for Minecraft's Registries (class_7923), so the mod runs here; only the members the mod uses.
package net.minecraft;

import standin.game.MapRegistry;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new MapRegistry<>(class_2960.method_60656("item"), class_2960.method_60656("air"));
    public static final class_7922<class_2248> field_41175 = new MapRegistry<>(class_2960.method_60656("block"), class_2960.method_60656("air"));
    public static final class_2378<class_1291> field_41174 = new MapRegistry<>(class_2960.method_60656("mob_effect"), null);
    public static final class_7922<class_1299<?>> field_41177 = new MapRegistry<>(class_2960.method_60656("entity_type"), class_2960.method_60656("pig"));

    static {
        // Filling a registry means loading the class that registers into it, as the game's bootstrap does.
        for (String c : new String[]{"net.minecraft.class_1802", "net.minecraft.class_1294", "net.minecraft.class_2246", "net.minecraft.class_1299"}) {
            try {
                Class.forName(c, true, class_7923.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private class_7923() {
    }

    static <T> class_6880<T> register(class_2378<T> registry, String id, T value) {
        return ((MapRegistry<T>) registry).register(class_2960.method_60656(id), value);
    }
}
