// Stand-in for Minecraft's StatusEffects (class_1294), so the mod runs here; only the members the mod uses.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5909 = method_5594("slowness", new class_1291(0x8BAFE0));
    public static final class_6880<class_1291> field_5915 = method_5594("instant_health", new class_1291(0xF82423));
    public static final class_6880<class_1291> field_5905 = method_5594("invisibility", new class_1291(0xF6F6F6));
    public static final class_6880<class_1291> field_5919 = method_5594("blindness", new class_1291(0x1F1F23));
    public static final class_6880<class_1291> field_5902 = method_5594("levitation", new class_1291(0xCEFFFF));
    public static final class_6880<class_1291> field_5906 = method_5594("slow_falling", new class_1291(0xF3CFB9));

    private class_1294() {
    }

    private static class_6880<class_1291> method_5594(String id, class_1291 effect) {
        return class_7923.register(class_7923.field_41174, id, effect);
    }
}
