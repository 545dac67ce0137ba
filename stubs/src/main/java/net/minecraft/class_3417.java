// Stand-in for Minecraft's SoundEvents (class_3417), so the mod runs here; only the members the mod uses.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14840 = method_14838("entity.player.attack.strong");
    public static final class_3414 field_15016 = method_14838("entity.player.attack.crit");
    public static final class_3414 field_14931 = method_14838("item.totem.use");

    private class_3417() {
    }

    /**
     * Builds the event without entering it in any registry, unlike the game.
     */
    private static class_3414 method_14838(String id) { return class_3414.method_47908(class_2960.method_60656(id)); }
}
