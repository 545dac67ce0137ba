// Stand-in for Minecraft's PlayerEntity (class_1657), so the mod runs here; only the members the mod uses.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final class_1661 field_7514 = new class_1661(this);
    private final class_1656 field_7503 = new class_1656();
    private final class_1702 field_7493 = new class_1702();
    private final class_1796 field_7484 = new class_1796();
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

    public float method_7279() { return 20.0F / 4.0F; }

    public void method_7350() { field_6273 = 0; }

    public void method_7346() { field_7512 = field_7498; }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    public boolean method_7290(boolean entireStack) { return !field_7514.method_7375(entireStack).method_7960(); }
}
