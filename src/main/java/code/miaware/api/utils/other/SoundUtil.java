/*
 * Builds each sound event once, when the class loads, from an identifier in the miaware namespace.
 * playGuiSound() hands them to the client's sound system as sounds that are not placed in the
 * world.
 */
package code.miaware.api.utils.other;

import code.miaware.api.system.interfaces.QuickImports;

import lombok.experimental.UtilityClass;

import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_3414;

/**
 * The client's own sounds, miaware:&lt;name&gt; in assets/miaware/sounds.json.
 */
@UtilityClass
public class SoundUtil implements QuickImports {
    /**
     * Each string must match a sound entry under the miaware namespace in the resources for that
     * event to be heard, so renaming one here means renaming it there too.
     */
    public final class_3414 HITSOUND_UWU_EVENT = of("hitsound_uwu");
    public final class_3414 HITSOUND_BONK1_EVENT = of("hitsound_bonk1");
    public final class_3414 HITSOUND_BONK2_EVENT = of("hitsound_bonk2");
    public final class_3414 HITSOUND_SIGNAL_EVENT = of("hitsound_signal");
    public final class_3414 HITSOUND_SCREENSHOT_EVENT = of("hitsound_screenshot");
    public final class_3414 HITSOUND_SCREENSHOT2_EVENT = of("hitsound_screenshot2");
    public final class_3414 HITSOUND_OPLATA_EVENT = of("hitsound_oplata");
    public final class_3414 HITSOUND_AURA_EVENT = of("hitsound_aura");
    public final class_3414 KILLSOUND_RAMPAGE_EVENT = of("killsound_rampage");
    public final class_3414 IRC_RECEIVE_EVENT = of("irc_receive");
    public final class_3414 IRC_SEND_EVENT = of("irc_send");
    public final class_3414 GUI_OPEN_EVENT = of("gui_open");

    private class_3414 of(String name) {
        return class_3414.method_47908(class_2960.method_60655("miaware", name));
    }

    /**
     * Plays the sound as the interface does: not placed in the world, at pitch and volume 1.
     */
    public void playGuiSound(class_3414 sound) {
        // Volume and pitch are both 1, so the sound plays at its natural speed and level wherever
        // the player stands.
        mc.method_1483().method_4873(class_1109.method_4757(sound, 1.0f, 1.0f));
    }
}
