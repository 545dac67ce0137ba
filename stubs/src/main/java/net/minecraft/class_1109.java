// Stand-in for Minecraft's PositionedSoundInstance (class_1109), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_1109 extends class_1102 {
    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, double x, double y, double z) {
        super(sound.comp_3319(), category);
        this.field_5442 = volume;
        this.field_5441 = pitch;
        this.field_5439 = x;
        this.field_5450 = y;
        this.field_5449 = z;
    }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        class_1109 master = new class_1109(sound, class_3419.field_15250, volume, pitch, 0.0, 0.0, 0.0);
        master.relative = true;
        return master;
    }
}
