// Stand-in for Minecraft's LivingEntity (class_1309): health, damage and death, effects, equipment, item use and walking.
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    public final class_8080 field_42108 = new class_8080();
    public int field_6213;
    public int field_6235;
    public int field_6254;
    public float field_6220;
    public float field_6283;
    public float field_6241;
    public float field_6259;
    public boolean field_6252;
    public int field_6279;
    public class_1268 field_6266;
    protected int field_6273;
    protected boolean field_6282;
    public float field_6212;
    public float field_6250;
    protected float field_6253;
    private int jumpingCooldown;
    private int itemUseTimeLeft;
    private boolean dead;
    private float health;
    private float maxHealth = 20.0F;
    private float absorption;
    private class_1309 attacker;
    private final Map<class_6880<class_1291>, class_1293> activeStatusEffects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private class_1799 activeItemStack = class_1799.field_8037;
    private class_1268 activeHand = class_1268.field_5808;
    private boolean gliding;
    private boolean sleeping;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.health = maxHealth;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        tickActiveItem();
        method_6007();
        field_6273++;
        if (field_6235 > 0) field_6235--;
        Iterator<class_1293> it = activeStatusEffects.values().iterator();
        while (it.hasNext()) {
            class_1293 effect = it.next();
            // Of the effects that act each tick, only regeneration does so here; poison and
            // wither, which hurt at their own intervals in the game, do nothing in this stub.
            if (!method_37908().method_8608() && effect.method_5579() == class_1294.field_5924 && effect.method_5584() % Math.max(1, 50 >> effect.method_5578()) == 0) {
                method_6025(1.0F);
            }
            if (!effect.method_5585(this, () -> { })) {
                it.remove();
                onEffectRemoved(effect);
            }
        }
        if (method_29504()) method_6108();
        field_6220 = field_6283;
        field_6259 = field_6241;
    }

    /** tickMovement: jumping and walking where this side moves the entity (see isControlledHere). */
    public void method_6007() {
        if (jumpingCooldown > 0) jumpingCooldown--;
        if (!isControlledHere()) return;
        class_243 v = method_18798();
        method_18800(Math.abs(v.field_1352) < 0.003 ? 0 : v.field_1352, Math.abs(v.field_1351) < 0.003 ? 0 : v.field_1351,
                Math.abs(v.field_1350) < 0.003 ? 0 : v.field_1350);
        if (field_6282 && method_24828() && jumpingCooldown == 0) {
            method_6043();
            jumpingCooldown = 10;
        } else if (!field_6282) {
            jumpingCooldown = 0;
        }
        travel(field_6212 * 0.98F, field_6250 * 0.98F);
    }

    /** One tick of walking: the input turned by the yaw, then gravity and friction, as the game's numbers. */
    protected void travel(float sideways, float forward) {
        boolean ground = method_24828();
        // Ground slip is fixed at 0.6 × 0.91 here and fluids aren't handled; the game takes the
        // slipperiness of the block below and moves entities differently in water and lava.
        float slip = ground ? 0.6F * 0.91F : 0.91F;
        float speed = ground ? method_6029() : method_5624() ? 0.026F : 0.02F;
        double len = sideways * sideways + forward * forward;
        if (len > 1.0E-7) {
            len = Math.max(1.0, Math.sqrt(len));
            double s = sideways / len * speed, f = forward / len * speed;
            double sin = Math.sin(method_36454() * Math.PI / 180.0), cos = Math.cos(method_36454() * Math.PI / 180.0);
            method_18799(method_18798().method_1031(s * cos - f * sin, 0, f * cos + s * sin));
        }
        move(method_18798());
        class_243 v = method_18798();
        double vy = v.field_1351;
        class_1293 levitation = method_6112(class_1294.field_5902);
        if (levitation != null) vy += (0.05 * (levitation.method_5578() + 1) - vy) * 0.2;
        else if (!method_5740()) vy -= vy <= 0 && method_6059(class_1294.field_5906) ? 0.01 : 0.08;
        method_18800(v.field_1352 * slip, vy * 0.98, v.field_1350 * slip);
    }

    /** getMovementSpeed: the base speed, sprinting and slowness applied. */
    public float method_6029() {
        float speed = baseSpeed() * (method_5624() ? 1.3F : 1.0F);
        class_1293 slowness = method_6112(class_1294.field_5909);
        // The speed effect is ignored here; in the game each level of it adds 20%.
        return slowness == null ? speed : speed * Math.max(0.0F, 1.0F - 0.15F * (slowness.method_5578() + 1));
    }

    protected float baseSpeed() { return 0.1F; }

    public void method_6043() {
        class_243 v = method_18798();
        // Jump boost is ignored here; the game adds 0.1 per level to this velocity.
        float jump = 0.42F;
        method_18800(v.field_1352, jump, v.field_1350);
        if (method_5624()) {
            float yaw = method_36454() * (float) (Math.PI / 180.0);
            method_18799(method_18798().method_1031(-Math.sin(yaw) * 0.2, 0, Math.cos(yaw) * 0.2));
        }
    }

    public float method_6032() { return health; }

    public void method_6033(float health) { this.health = class_3532.method_15363(health, 0.0F, method_6063()); }

    public float method_6063() { return maxHealth; }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        method_6033(health);
    }

    /** heal */
    public void method_6025(float amount) {
        if (health > 0.0F) method_6033(health + amount);
    }

    public float method_6067() { return absorption; }

    public void method_6073(float absorption) { this.absorption = Math.max(0.0F, absorption); }

    public boolean method_29504() { return method_6032() <= 0.0F; }

    @Override
    public boolean method_5805() { return !method_31481() && method_6032() > 0.0F; }

    public class_1309 method_6065() { return attacker; }

    public void method_6015(class_1309 attacker) { this.attacker = attacker; }

    /**
     * damage (server side): armourless, as the game counts it otherwise: resistance, the 10-tick invulnerability after
     * a hit (only a bigger hit counts, by the difference), absorption first, knockback from the attacker, a totem in
     * either hand saving from death, then death.
     */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (method_29504() || amount <= 0.0F) return false;
        boolean kill = source.bypassesInvulnerability();
        class_1293 resistance = method_6112(class_1294.field_5907);
        if (resistance != null && !kill) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.method_5578() + 1));
        boolean fresh = field_6008 <= 10 || kill;
        if (!fresh) {
            if (amount <= field_6253) return false;
            applyDamage(amount - field_6253);
        } else {
            applyDamage(amount);
            field_6008 = 20;
            field_6254 = field_6235 = 10;
        }
        field_6253 = amount;
        if (source.method_5529() instanceof class_1309 living) method_6015(living);
        if (fresh) {
            world.sendEntityDamage(this, source);
            class_1297 by = source.method_5529();
            if (by != null && !kill) method_6005(0.4, by.method_23317() - method_23317(), by.method_23321() - method_23321());
        }
        if (method_29504() && (kill || !tryUseTotem())) method_6078(source);
        return true;
    }

    private void applyDamage(float amount) {
        float left = Math.max(amount - absorption, 0.0F);
        method_6073(absorption - (amount - left));
        if (left > 0.0F) method_6033(health - left);
    }

    private boolean tryUseTotem() {
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = method_5998(hand);
            if (!stack.method_31574(class_1802.field_8288)) continue;
            stack.method_7934(1);
            method_6033(1.0F);
            method_6012();
            method_6092(new class_1293(class_1294.field_5924, 900, 1));
            method_6092(new class_1293(class_1294.field_5898, 100, 1));
            method_6092(new class_1293(class_1294.field_5918, 800, 0));
            method_37908().method_8421(this, (byte) 35);
            return true;
        }
        return false;
    }

    /** takeKnockback: pushed away from (x, z), the direction toward the one who hit. */
    public void method_6005(double strength, double x, double z) {
        // No knockback resistance is taken off here; the game first scales the strength down by
        // that attribute.
        double len = Math.sqrt(x * x + z * z);
        if (strength <= 0 || len < 1.0E-5) return;
        class_243 v = method_18798();
        method_18800(v.field_1352 / 2 - x / len * strength, method_24828() ? Math.min(0.4, v.field_1351 / 2 + strength) : v.field_1351,
                v.field_1350 / 2 - z / len * strength);
        velocityModified = true;
    }

    /** onDeath: the world hears of it once (status 3). */
    public void method_6078(class_1282 source) {
        // No loot or experience drops here, unlike the game, which drops them on death.
        if (dead) return;
        dead = true;
        method_37908().method_8421(this, (byte) 3);
    }

    /** updatePostDeath: after 20 ticks of dying the server takes the body away. */
    protected void method_6108() {
        if (++field_6213 >= 20 && !method_37908().method_8608() && !method_31481()) method_31745(class_5529.field_26998);
    }

    /** Brings a dead entity back (the player's respawn). */
    public void revive() {
        dead = false;
        field_6213 = 0;
        method_6033(method_6063());
    }

    public boolean method_6059(class_6880<class_1291> effect) { return activeStatusEffects.containsKey(effect); }

    public class_1293 method_6112(class_6880<class_1291> effect) { return activeStatusEffects.get(effect); }

    public Collection<class_1293> method_6026() { return activeStatusEffects.values(); }

    /** addStatusEffect: instant health heals at once; otherwise a stronger or longer effect replaces the one held. */
    public boolean method_6092(class_1293 effect) {
        class_6880<class_1291> type = effect.method_5579();
        // Undead, such as the zombie, are healed too in this stub, where the game hurts them;
        // instant damage isn't handled, so it is kept as a lasting effect.
        if (type == class_1294.field_5915) {
            method_6025(4 << effect.method_5578());
            return true;
        }
        class_1293 old = activeStatusEffects.get(type);
        // A weaker effect is refused here; the game keeps a weaker but longer one hidden, to take
        // over when the stronger one ends.
        if (old != null && (effect.method_5578() < old.method_5578() || effect.method_5578() == old.method_5578() && effect.method_5584() <= old.method_5584()
                && old.method_5584() != -1)) return false;
        method_37222(effect, null);
        if (type == class_1294.field_5898) method_6073(Math.max(absorption, 4 * (effect.method_5578() + 1)));
        if (type == class_1294.field_5905) method_5648(true);
        method_37908().onEffectChanged(this, type, effect);
        return true;
    }

    /** setStatusEffect: puts the effect as it is (what the client does with the server's word). */
    public void method_37222(class_1293 effect, class_1297 source) { activeStatusEffects.put(effect.method_5579(), effect); }

    public boolean method_6016(class_6880<class_1291> effect) {
        class_1293 removed = activeStatusEffects.remove(effect);
        if (removed != null) onEffectRemoved(removed);
        return removed != null;
    }

    /** clearStatusEffects */
    public boolean method_6012() {
        List<class_6880<class_1291>> types = List.copyOf(activeStatusEffects.keySet());
        types.forEach(this::method_6016);
        return !types.isEmpty();
    }

    private void onEffectRemoved(class_1293 effect) {
        if (method_37908().method_8608()) return;
        if (effect.method_5579() == class_1294.field_5898) method_6073(absorption - 4 * (effect.method_5578() + 1));
        if (effect.method_5579() == class_1294.field_5905) method_5648(false);
        method_37908().onEffectChanged(this, effect.method_5579(), null);
    }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }

    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }

    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }

    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? method_6047() : method_6079(); }

    public class_1306 method_6068() { return class_1306.field_6183; }

    public void method_6104(class_1268 hand) {
        field_6252 = true;
        field_6279 = -1;
        field_6266 = hand;
    }

    /** setCurrentHand: starts using the stack in that hand for its use time. */
    public void method_6019(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (stack.method_7960() || method_6115()) return;
        activeHand = hand;
        activeItemStack = stack;
        itemUseTimeLeft = stack.method_7909().method_7881(stack, this);
    }

    private void tickActiveItem() {
        if (!method_6115()) return;
        class_1799 inHand = method_5998(activeHand);
        if (!inHand.method_31574(activeItemStack.method_7909())) {
            method_6021();
            return;
        }
        activeItemStack = inHand;
        if (--itemUseTimeLeft == 0 && !method_37908().method_8608()) method_6040();
    }

    /** consumeItem (server side): the use is finished (the food eaten, the potion drunk); the client hears status 9. */
    protected void method_6040() {
        class_1799 result = activeItemStack.method_7909().method_7861(activeItemStack, method_37908(), this);
        if (result != activeItemStack) method_6122(activeHand, result);
        method_6021();
        method_37908().method_8421(this, (byte) 9);
    }

    /** stopUsingItem: let go of the use key before the use finished. */
    public void method_6075() { method_6021(); }

    public void method_6021() {
        activeItemStack = class_1799.field_8037;
        itemUseTimeLeft = 0;
    }

    public boolean method_6115() { return !activeItemStack.method_7960(); }

    public class_1799 method_6030() { return activeItemStack; }

    public class_1268 method_6058() { return activeHand; }

    public int method_6014() { return itemUseTimeLeft; }

    public int method_6048() { return method_6115() ? activeItemStack.method_7909().method_7881(activeItemStack, this) - itemUseTimeLeft : 0; }

    /**
     * Counts as blocking from the first tick of use here; the game counts a raised shield only
     * after 5 ticks.
     */
    public boolean method_6039() { return method_6115() && activeItemStack.method_31574(class_1802.field_8255); }

    public boolean method_6128() { return gliding; }

    public void setGliding(boolean gliding) { this.gliding = gliding; }

    public boolean method_6113() { return sleeping; }

    public void setSleeping(boolean sleeping) { this.sleeping = sleeping; }

    public boolean method_6101() {
        class_1937 world = method_37908();
        return world != null && world.method_8320(method_24515()).method_26204() instanceof class_2541;
    }

    @Override
    public void writeTracked(Map<String, Object> data) {
        super.writeTracked(data);
        data.put("health", health);
        data.put("absorption", absorption);
        data.put("living_flags", (byte) ((method_6115() ? 1 : 0) | (activeHand == class_1268.field_5810 ? 2 : 0)));
    }

    @Override
    public void readTracked(Map<String, Object> data) {
        super.readTracked(data);
        if (data.containsKey("health")) method_6033((Float) data.get("health"));
        if (data.containsKey("absorption")) method_6073((Float) data.get("absorption"));
        // onTrackedDataSet: a hand in use (bit 1; bit 2 the off hand) starts the use here for the item's use time, none ends it.
        if (data.get("living_flags") instanceof Byte flags) {
            if ((flags & 1) == 0) method_6021();
            else method_6019((flags & 2) != 0 ? class_1268.field_5810 : class_1268.field_5808);
        }
    }

    @Override
    public float method_43078() { return field_6283; }

    @Override
    public void method_5636(float bodyYaw) { this.field_6283 = bodyYaw; }

    @Override
    public float method_5791() { return field_6241; }

    @Override
    public void method_5847(float headYaw) { this.field_6241 = headYaw; }
}
