// Stand-in for Minecraft's LivingEntity (class_1309), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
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
    private float health;
    private float maxHealth = 20.0F;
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
        method_6007();
        field_6273++;
        if (field_6235 > 0) field_6235--;
        if (method_29504()) field_6213++;
        Iterator<class_1293> it = activeStatusEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().method_5585(this, () -> { })) it.remove();
        }
        field_6220 = field_6283;
        field_6259 = field_6241;
    }

    public void method_6007() {
    }

    public void method_6043() {
        class_243 v = method_18798();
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

    public boolean method_29504() { return method_6032() <= 0.0F; }

    @Override
    public boolean method_5805() { return !method_31481() && method_6032() > 0.0F; }

    public class_1309 method_6065() { return attacker; }

    public void method_6015(class_1309 attacker) { this.attacker = attacker; }

    public boolean method_6059(class_6880<class_1291> effect) { return activeStatusEffects.containsKey(effect); }

    public class_1293 method_6112(class_6880<class_1291> effect) { return activeStatusEffects.get(effect); }

    public Collection<class_1293> method_6026() { return activeStatusEffects.values(); }

    public boolean method_6092(class_1293 effect) {
        activeStatusEffects.put(effect.method_5579(), effect);
        return true;
    }

    public boolean method_6016(class_6880<class_1291> effect) { return activeStatusEffects.remove(effect) != null; }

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

    public void method_6019(class_1268 hand) {
        activeHand = hand;
        activeItemStack = method_5998(hand);
    }

    public void method_6021() { activeItemStack = class_1799.field_8037; }

    public boolean method_6115() { return !activeItemStack.method_7960(); }

    public class_1799 method_6030() { return activeItemStack; }

    public class_1268 method_6058() { return activeHand; }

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
    public float method_43078() { return field_6283; }

    @Override
    public void method_5636(float bodyYaw) { this.field_6283 = bodyYaw; }

    @Override
    public float method_5791() { return field_6241; }

    @Override
    public void method_5847(float headYaw) { this.field_6241 = headYaw; }
}
