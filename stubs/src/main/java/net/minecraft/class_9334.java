// Stand-in for Minecraft's DataComponentTypes (class_9334), so the mod runs here; only the members the mod uses.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
    public static final class_9331<class_9304> field_49633 = new class_9331<>("enchantments");
    public static final class_9331<class_1844> field_49651 = new class_9331<>("potion_contents");
    public static final class_9331<class_9288> field_49622 = new class_9331<>("container");

    private class_9334() {
    }
}
