// Stand-in for Minecraft's PlayerEntity (class_1657): inventory, hunger, item cooldowns, attacking and dropping items.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final class_1661 field_7514 = new class_1661(this);
    private final class_1656 field_7503 = new class_1656();
    private final class_1702 field_7493 = new class_1702();
    private final class_1796 field_7484 = method_7265();
    private final GameProfile field_7507;
    public final class_1723 field_7498;
    public class_1703 field_7512;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.field_7507 = profile;
        this.field_6021 = profile.getId();
        this.field_7498 = new class_1723(field_7514);
        this.field_7512 = field_7498;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        field_7484.method_7903();
        // Exhaustion here comes only from the hunger effect; the game also adds it for sprinting,
        // jumping, swimming, attacking and taking damage.
        if (!method_37908().method_8608()) {
            class_1293 hunger = method_6112(class_1294.field_5903);
            if (hunger != null) field_7493.method_7583(0.005F * (hunger.method_5578() + 1));
            field_7493.method_7588(this);
        }
    }

    public GameProfile method_7334() { return field_7507; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(field_7507.getName()); }

    @Override
    public String method_5820() { return field_7507.getName(); }

    public class_1661 method_31548() { return field_7514; }

    public class_1656 method_31549() { return field_7503; }

    public class_1702 method_7344() { return field_7493; }

    public class_1796 method_7357() { return field_7484; }

    /** createCooldownManager: the server's player overrides it to tell its client. */
    protected class_1796 method_7265() { return new class_1796(); }

    public class_269 method_7327() { return method_37908().method_8428(); }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> field_7514.method_7391();
            case field_6171 -> field_7514.field_7544.get(0);
            default -> field_7514.field_7548.get(slot.method_5927());
        };
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        switch (slot) {
            case field_6173 -> field_7514.field_7547.set(field_7514.field_7545, stack);
            case field_6171 -> field_7514.field_7544.set(0, stack);
            default -> field_7514.field_7548.set(slot.method_5927(), stack);
        }
    }

    public float method_7261(float baseTime) {
        return class_3532.method_15363((field_6273 + baseTime) / method_7279(), 0.0F, 1.0F);
    }

    /**
     * The cooldown length comes from the held item's own attack speed, not from the game's attack
     * speed attribute with its modifiers.
     */
    public float method_7279() { return 20.0F / method_6047().method_7909().attackSpeed(); }

    public void method_7350() { field_6273 = 0; }

    /**
     * attack (server side): the held item's damage scaled by the attack cooldown, a crit (x1.5) when falling at full
     * cooldown and not sprinting, extra knockback (and the sprint lost) when sprinting at full cooldown.
     */
    public void method_7324(class_1297 target) {
        // Unlike the game's attack, there is no enchantment bonus, no sweep attack and no
        // exhaustion for the hit.
        if (!(target instanceof class_1309 living) || !(method_37908() instanceof class_3218 world)) return;
        float progress = method_7261(0.5F);
        float damage = method_6047().method_7909().attackDamage() * (0.2F + progress * progress * 0.8F);
        boolean strong = progress > 0.9F, sprintHit = strong && method_5624();
        if (strong && field_6017 > 0.0F && !method_24828() && !method_6101() && !method_5765() && !method_5624()
                && !method_6059(class_1294.field_5919)) damage *= 1.5F;
        method_7350();
        if (living.method_64397(world, new class_1282("player", this), damage) && sprintHit) {
            double yaw = method_36454() * Math.PI / 180.0;
            living.method_6005(0.5, Math.sin(yaw), -Math.cos(yaw));
            class_243 v = method_18798();
            method_18800(v.field_1352 * 0.6, v.field_1351, v.field_1350 * 0.6);
            method_5728(false);
        }
    }

    /** closeHandledScreen: back to the player's own inventory, the cursor stack put away. */
    public void method_7346() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    /** dropSelectedItem: one item (or the stack) of the selected hotbar slot, thrown ahead. */
    public boolean method_7290(boolean entireStack) {
        class_1799 stack = field_7514.method_7375(entireStack);
        method_7328(stack, true);
        return !stack.method_7960();
    }

    /** dropItem: on the server, an item entity flies from the eyes where the player looks (picked up again after 2 s). */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        // The retainOwnership argument is ignored; the game marks the player as the item's thrower
        // when it is true, and it also adds a small random spread to the throw, which this stub
        // never does.
        if (stack.method_7960() || method_37908().method_8608()) return null;
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.pickupDelay = 40;
        double yaw = method_36454() * Math.PI / 180.0, pitch = method_36455() * Math.PI / 180.0;
        item.method_18800(-Math.sin(yaw) * Math.cos(pitch) * 0.3, -Math.sin(pitch) * 0.3 + 0.1, Math.cos(yaw) * Math.cos(pitch) * 0.3);
        method_37908().method_8649(item);
        return item;
    }
}
