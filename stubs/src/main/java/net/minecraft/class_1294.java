// Stand-in for Minecraft's StatusEffects (class_1294), so the mod runs here; only the members the mod uses.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5909 = method_5594("slowness", new class_1291(0x8BAFE0, "Slowness"));
    public static final class_6880<class_1291> field_5915 = method_5594("instant_health", new class_1291(0xF82423, "Instant Health"));
    public static final class_6880<class_1291> field_5924 = method_5594("regeneration", new class_1291(0xCD5CAB, "Regeneration"));
    public static final class_6880<class_1291> field_5907 = method_5594("resistance", new class_1291(0x9146F0, "Resistance"));
    public static final class_6880<class_1291> field_5918 = method_5594("fire_resistance", new class_1291(0xFF9900, "Fire Resistance"));
    public static final class_6880<class_1291> field_5905 = method_5594("invisibility", new class_1291(0xF6F6F6, "Invisibility"));
    public static final class_6880<class_1291> field_5919 = method_5594("blindness", new class_1291(0x1F1F23, "Blindness"));
    public static final class_6880<class_1291> field_5898 = method_5594("absorption", new class_1291(0x2552A5, "Absorption"));
    public static final class_6880<class_1291> field_5902 = method_5594("levitation", new class_1291(0xCEFFFF, "Levitation"));
    public static final class_6880<class_1291> field_5906 = method_5594("slow_falling", new class_1291(0xF3CFB9, "Slow Falling"));
    public static final class_6880<class_1291> field_5903 = method_5594("hunger", new class_1291(0x587653, "Hunger"));

    private class_1294() {
    }

    private static class_6880<class_1291> method_5594(String id, class_1291 effect) {
        return class_7923.register(class_7923.field_41174, id, effect);
    }
}
