// Stand-in for Minecraft's SoundManager (class_1144), so the mod runs here; only the members the mod uses.
// Nothing is heard: each sound played is kept with the volume and pitch the sound system would use.
package net.minecraft;

import standin.game.Recorder;

public class class_1144 {
    public void method_4873(class_1113 sound) {
        Recorder.sound(sound.method_4775().toString(), sound.method_4781(), sound.method_4782());
    }
}
