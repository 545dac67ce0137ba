// Stand-in for Minecraft's SoundInstance (class_1113), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();

    class_3419 method_4774();

    /** Whether the sound is placed relative to the listener (the interface's) rather than in the world. */
    boolean method_4787();

    float method_4781();

    float method_4782();

    double method_4784();

    double method_4779();

    double method_4778();
}
