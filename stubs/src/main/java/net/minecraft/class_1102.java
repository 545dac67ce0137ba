// Stand-in for Minecraft's AbstractSoundInstance (class_1102), so the mod runs here; only the members the mod uses.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_2960 field_5448;
    protected final class_3419 field_5447;
    protected float field_5442 = 1.0F;
    protected float field_5441 = 1.0F;
    protected double field_5439;
    protected double field_5450;
    protected double field_5449;
    protected boolean relative;

    protected class_1102(class_2960 id, class_3419 category) {
        this.field_5448 = id;
        this.field_5447 = category;
    }

    @Override public class_2960 method_4775() { return field_5448; }

    @Override public class_3419 method_4774() { return field_5447; }

    @Override public boolean method_4787() { return relative; }

    /**
     * Volume and pitch come back as stored; the game's multiply them by those of the sound picked
     * from its set.
     */
    @Override public float method_4781() { return field_5442; }

    @Override public float method_4782() { return field_5441; }

    @Override public double method_4784() { return field_5439; }

    @Override public double method_4779() { return field_5450; }

    @Override public double method_4778() { return field_5449; }

    @Override
    public String toString() { return "SoundInstance[" + field_5448 + "]"; }
}
