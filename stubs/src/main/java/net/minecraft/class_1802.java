// Stand-in for Minecraft's Items (class_1802): the items the mod names and the few a tester needs (diamond, sword, chestplate).
package net.minecraft;

import java.util.List;

/**
 * Only the items named here exist, each put into class_7923.field_41178 under its id when this
 * class first loads; Minecraft's Items holds every item in the game.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = register("air", "Air", 64, 0);
    public static final class_1792 field_8465 = register("crafting_table", "Crafting Table", 64, 0);
    public static final class_1792 field_8786 = register("cobweb", "Cobweb", 64, 0);
    public static final class_1792 field_8575 = register("player_head", "Player Head", 64, 0);
    public static final class_1792 field_8106 = register("chest", "Chest", 64, 0);
    public static final class_1792 field_8545 = register("shulker_box", "Shulker Box", 1, 0);
    /**
     * The helmets, the elytra and the chestplate further down get only a name, a stack size and a
     * max damage, with none of the equipping setup they have in Minecraft.
     */
    public static final class_1792 field_8090 = register("turtle_helmet", "Turtle Shell", 1, 275);
    public static final class_1792 field_8267 = register("leather_helmet", "Leather Cap", 1, 55);
    public static final class_1792 field_8283 = register("chainmail_helmet", "Chainmail Helmet", 1, 165);
    public static final class_1792 field_8743 = register("iron_helmet", "Iron Helmet", 1, 165);
    public static final class_1792 field_8805 = register("diamond_helmet", "Diamond Helmet", 1, 363);
    public static final class_1792 field_8862 = register("golden_helmet", "Golden Helmet", 1, 77);
    public static final class_1792 field_22027 = register("netherite_helmet", "Netherite Helmet", 1, 407);
    public static final class_1792 field_8833 = register("elytra", "Elytra", 1, 432);
    public static final class_1792 field_8255 = register("shield", new class_1792("Shield", 1, 336).blocks());
    public static final class_1792 field_8399 = register("crossbow", new class_1764("Crossbow", 1, 465));
    public static final class_1792 field_8475 = register("iron_axe", new class_1743("Iron Axe", 250).weapon(9.0F, 0.9F));
    public static final class_1792 field_8556 = register("diamond_axe", new class_1743("Diamond Axe", 1561).weapon(9.0F, 1.0F));
    public static final class_1792 field_22025 = register("netherite_axe", new class_1743("Netherite Axe", 2031).weapon(10.0F, 1.0F));
    public static final class_1792 field_8288 = register("totem_of_undying", "Totem of Undying", 1, 0);
    public static final class_1792 field_8463 = register("golden_apple", new class_1792("Golden Apple", 64, 0).food(4, 9.6F, true, 32, () -> List.of(
            new class_1293(class_1294.field_5924, 100, 1), new class_1293(class_1294.field_5898, 2400, 0))));
    public static final class_1792 field_8367 = register("enchanted_golden_apple", new class_1792("Enchanted Golden Apple", 64, 0).food(4, 9.6F, true, 32, () -> List.of(
            new class_1293(class_1294.field_5924, 400, 1), new class_1293(class_1294.field_5907, 6000, 0),
            new class_1293(class_1294.field_5918, 6000, 0), new class_1293(class_1294.field_5898, 2400, 3))));
    public static final class_1792 field_8071 = register("golden_carrot", new class_1792("Golden Carrot", 64, 0).food(6, 14.4F, false, 32, List::of));
    public static final class_1792 field_8233 = register("chorus_fruit", new class_1792("Chorus Fruit", 64, 0).food(4, 2.4F, true, 32, List::of).cooldown(20));
    public static final class_1792 field_8882 = register("popped_chorus_fruit", "Popped Chorus Fruit", 64, 0);
    public static final class_1792 field_8634 = register("ender_pearl", new class_1792("Ender Pearl", 16, 0).thrown().cooldown(20));
    public static final class_1792 field_8449 = register("ender_eye", "Eye of Ender", 64, 0);
    public static final class_1792 field_8639 = register("firework_rocket", "Firework Rocket", 64, 0);
    public static final class_1792 field_8450 = register("firework_star", "Firework Star", 64, 0);
    public static final class_1792 field_8287 = register("experience_bottle", new class_1792("Bottle o' Enchanting", 64, 0).thrown());
    public static final class_1792 field_8574 = register("potion", new class_1792("Potion", 1, 0).drink());
    public static final class_1792 field_8436 = register("splash_potion", new class_1792("Splash Potion", 1, 0).thrown());
    public static final class_1792 field_8150 = register("lingering_potion", new class_1792("Lingering Potion", 1, 0).thrown());
    public static final class_1792 field_8137 = register("nether_star", "Nether Star", 64, 0);
    public static final class_1792 field_8662 = register("prismarine_shard", "Prismarine Shard", 64, 0);
    public static final class_1792 field_8814 = register("fire_charge", "Fire Charge", 64, 0);
    public static final class_1792 field_8207 = register("heart_of_the_sea", "Heart of the Sea", 64, 0);
    public static final class_1792 field_8153 = register("feather", "Feather", 64, 0);
    public static final class_1792 field_8251 = register("compass", "Compass", 64, 0);
    public static final class_1792 field_8479 = register("sugar", "Sugar", 64, 0);
    public static final class_1792 field_8551 = register("dried_kelp", new class_1792("Dried Kelp", 64, 0).food(1, 0.6F, false, 16, List::of));
    public static final class_1792 field_22021 = register("netherite_scrap", "Netherite Scrap", 64, 0);
    public static final class_1792 field_8477 = register("diamond", "Diamond", 64, 0);
    public static final class_1792 field_8802 = register("diamond_sword", new class_1792("Diamond Sword", 1, 1561).weapon(7.0F, 1.6F));
    public static final class_1792 field_8058 = register("diamond_chestplate", "Diamond Chestplate", 1, 528);
    public static final class_1792 field_8469 = register("glass_bottle", "Glass Bottle", 64, 0);

    private class_1802() {
    }

    private static class_1792 register(String id, String name, int maxCount, int maxDamage) {
        return register(id, new class_1792(name, maxCount, maxDamage));
    }

    private static class_1792 register(String id, class_1792 item) {
        class_7923.register(class_7923.field_41178, id, item);
        return item;
    }
}
