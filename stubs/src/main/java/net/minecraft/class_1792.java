// Stand-in for Minecraft's Item (class_1792): name, stack size, durability, weapon stats, and what using it does
// (food and potions are used over time, pearls and splash potions are thrown, a shield blocks).
package net.minecraft;

import java.util.List;
import java.util.function.Supplier;

public class class_1792 implements class_1935 {
    private final String name;
    private final int maxCount;
    private final int maxDamage;
    private Use use = Use.NONE;
    private int useTicks;
    private int cooldown;
    private int food;
    private float saturation;
    private boolean alwaysEdible;
    private Supplier<List<class_1293>> effects = List::of;
    private float attackDamage = 1.0F;
    private float attackSpeed = 4.0F;

    private enum Use { NONE, FOOD, DRINK, THROW, BLOCK }

    public class_1792(String name, int maxCount, int maxDamage) {
        this.name = name;
        this.maxCount = maxCount;
        this.maxDamage = maxDamage;
    }

    /** Effects come as a supplier: the effect registry may not be filled yet when the items are made. */
    class_1792 food(int food, float saturation, boolean alwaysEdible, int useTicks, Supplier<List<class_1293>> effects) {
        this.use = Use.FOOD;
        this.food = food;
        this.saturation = saturation;
        this.alwaysEdible = alwaysEdible;
        this.useTicks = useTicks;
        this.effects = effects;
        return this;
    }

    class_1792 drink() {
        this.use = Use.DRINK;
        this.useTicks = 32;
        return this;
    }

    class_1792 thrown() {
        this.use = Use.THROW;
        return this;
    }

    class_1792 blocks() {
        this.use = Use.BLOCK;
        this.useTicks = 72000;
        return this;
    }

    class_1792 cooldown(int ticks) {
        this.cooldown = ticks;
        return this;
    }

    class_1792 weapon(float attackDamage, float attackSpeed) {
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
        return this;
    }

    @Override public class_1792 method_8389() { return this; }

    public class_2561 method_63680() { return class_2561.method_43470(name); }

    public class_1799 method_7854() { return new class_1799(this); }

    public int method_7882() { return maxCount; }

    public int method_7841() { return maxDamage; }

    /** Damage of a hit with this item in hand (a fist does 1). */
    public float attackDamage() { return attackDamage; }

    /** Full-strength hits per second. */
    public float attackSpeed() { return attackSpeed; }

    /** getMaxUseTime */
    public int method_7881(class_1799 stack, class_1309 user) { return useTicks; }

    /** use: both sides run it (the client to predict); only the server spawns what is thrown. */
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        switch (use) {
            case THROW -> {
                // Only these two items spawn an entity; other thrown items, such as pearls, just
                // lose one and start their cooldown here, while the game throws them.
                if (!world.method_8608() && (this == class_1802.field_8436 || this == class_1802.field_8150)) {
                    class_1686 potion = new class_1686(class_1299.field_6045, world);
                    potion.method_16940(stack.method_46651(1));
                    potion.method_5814(user.method_23317(), user.method_23320() - 0.1, user.method_23321());
                    double yaw = user.method_36454() * Math.PI / 180.0, pitch = (user.method_36455() - 20.0F) * Math.PI / 180.0;
                    potion.method_18800(-Math.sin(yaw) * Math.cos(pitch) * 0.5, -Math.sin(pitch) * 0.5, Math.cos(yaw) * Math.cos(pitch) * 0.5);
                    world.method_8649(potion);
                }
                if (cooldown > 0) user.method_7357().method_62835(stack, cooldown);
                // Unlike the game, the item is used up in creative mode too.
                stack.method_7934(1);
                return class_1269.field_5812;
            }
            case FOOD, DRINK, BLOCK -> {
                if (use == Use.FOOD && !alwaysEdible && user.method_7344().method_7586() >= 20) return class_1269.field_5814;
                user.method_6019(hand);
                return class_1269.field_21466;
            }
            default -> {
                return class_1269.field_5811;
            }
        }
    }

    /** finishUsing (server side): food fills hunger and gives its effects, a potion gives its effects and leaves a bottle. */
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        if (use != Use.FOOD && use != Use.DRINK) return stack;
        class_1657 player = user instanceof class_1657 p ? p : null;
        if (player != null && food > 0) player.method_7344().method_7585(food, saturation);
        class_1844 potion = stack.method_57824(class_9334.field_49651);
        for (class_1293 effect : use == Use.DRINK ? potion == null ? List.<class_1293>of() : potion.method_57397() : effects.get()) {
            user.method_6092(new class_1293(effect));
        }
        if (this == class_1802.field_8233) {
            // The game picks a safe spot and can change height as well; this stub makes a single
            // horizontal jump within 8 blocks and keeps the height.
            user.requestTeleport(user.method_23317() + (Math.random() - 0.5) * 16.0, user.method_23318(), user.method_23321() + (Math.random() - 0.5) * 16.0);
        }
        if (player != null && cooldown > 0) player.method_7357().method_62835(stack, cooldown);
        stack.method_7934(1);
        if (use != Use.DRINK) return stack;
        class_1799 bottle = new class_1799(class_1802.field_8469);
        if (stack.method_7960()) return bottle;
        if (player != null && !player.method_31548().method_7394(bottle)) player.method_7328(bottle, false);
        return stack;
    }

    @Override
    public String toString() { return class_7923.field_41178.method_10221(this).toString(); }
}
