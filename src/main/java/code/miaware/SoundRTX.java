/*
 * RTXSoundModule writes the four flags, through updateMixer() while it is on and setState(false)
 * when it is switched off. Sound code asks mixVolume() and mixPitch() for each sound's values.
 * Both return their input unchanged unless placed() passes. Distances are measured from the
 * position method_33571() gives for field_1724 to the sound's coordinates, as built by at().
 */
package code.miaware;

import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.client.features.modules.other.RTXSoundModule;

import net.minecraft.class_1113;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3959;

/**
 * The mod's sound mixer (RTX Sounds). RTXSoundModule switches it on with its settings each tick
 * (updateMixer) and off when disabled (setState). While on, a sound placed in the world (not
 * relative to the listener) is mixed for the player's ears: "3D стерео" fades it with distance, to
 * silence at 16 blocks per unit of volume; "Тон" lowers its pitch by up to a tenth over 16 blocks;
 * "Качество" also halves it when a block stands between it and the player, a ray per sound that
 * "Производительность" saves.
 */
public class SoundRTX implements QuickImports {
    /**
     * The settings copied by the last updateMixer(). A false state makes placed() fail, so both
     * mix methods pass their values straight through.
     */
    private boolean state, stereo, tone, quality;

    public void updateMixer() {
        RTXSoundModule module = RTXSoundModule.getInstance();
        boolean stereo = module.stereo.getValue(), tone = module.tone.getValue(), quality = module.performancePriority.is("Качество");
        // Prints only when the mixer was off or a setting differs from the last copy, so a call
        // every tick logs once per change.
        if (!state || stereo != this.stereo || tone != this.tone || quality != this.quality) {
            System.out.println("[SoundRTX] on: stereo=" + stereo + " tone=" + tone + " quality=" + quality);
        }
        this.stereo = stereo;
        this.tone = tone;
        this.quality = quality;
        state = true;
    }

    public void setState(boolean state) {
        if (this.state != state) System.out.println("[SoundRTX] " + (state ? "on" : "off"));
        this.state = state;
    }

    public float mixVolume(class_1113 sound, float volume) {
        if (!placed(sound)) return volume;
        // The fade range grows with loudness but never drops below 16. At volume 2 the range is
        // 32, so a sound 8 blocks away gets 1 - 8/32 = 0.75 and comes out at 1.5.
        if (stereo) volume *= fade(sound, 16.0 * Math.max(1.0F, volume));
        // Applied after the fade, so the example above drops from 1.5 to 0.75 when occluded()
        // holds.
        if (quality && occluded(sound)) volume *= 0.5F;
        return volume;
    }

    public float mixPitch(class_1113 sound, float pitch) {
        // The pitch factor runs from 1.0 at the listener down to 0.9 at 16 blocks and beyond. A
        // pitch of 1.0 heard 8 blocks away becomes 1.0 × (0.9 + 0.1 × 0.5) = 0.95.
        return placed(sound) && tone ? pitch * (0.9F + 0.1F * fade(sound, 16.0)) : pitch;
    }

    private boolean placed(class_1113 sound) {
        // The null checks matter because fade() and occluded() dereference both fields without
        // checking them again.
        return state && !sound.method_4787() && mc.field_1724 != null && mc.field_1687 != null;
    }

    private float fade(class_1113 sound, double range) {
        // The result is clamped at 0, so a sound beyond the range is silenced instead of getting a
        // negative factor.
        return (float) Math.max(0.0, 1.0 - mc.field_1724.method_33571().method_1022(at(sound)) / range);
    }

    private boolean occluded(class_1113 sound) {
        class_243 ears = mc.field_1724.method_33571();
        class_239 hit = mc.field_1687.method_17742(new class_3959(ears, at(sound), class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, mc.field_1724));
        // The sound counts as occluded only when the hit is of type field_1332 and lies more than
        // one block nearer than the sound. A sound 10 blocks away with a hit at 9.5 passes
        // unchanged, while a hit at 5 halves it.
        return hit.method_17783() == class_239.class_240.field_1332 && ears.method_1022(hit.method_17784()) < ears.method_1022(at(sound)) - 1.0;
    }

    private class_243 at(class_1113 sound) {
        return new class_243(sound.method_4784(), sound.method_4779(), sound.method_4778());
    }
}
