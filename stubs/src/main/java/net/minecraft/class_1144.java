// Stand-in for Minecraft's SoundManager (class_1144), so the mod runs here; only the members the mod uses.
// Nothing is heard: each sound played is printed ("[sound] <id> <volume> <pitch>") and kept, with the volume and pitch
// the sound system would use (the instance's getVolume/getPitch).
package net.minecraft;

import standin.game.Recorder;

public class class_1144 {
    public void method_4873(class_1113 sound) {
        String id = sound.method_4775().toString();
        float volume = sound.method_4781(), pitch = sound.method_4782();
        Recorder.sound(id, volume, pitch);
        System.out.println("[sound] " + id + " " + volume + " " + pitch);
    }
}
