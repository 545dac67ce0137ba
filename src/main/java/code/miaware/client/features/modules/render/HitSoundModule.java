/*
 * Plays a chosen sound when the player attacks. onEvent subscribes a listener to AttackEvent and
 * hands it to addEvents. Each attack then passes through onAttack's filters, which check enabled
 * state, player presence, target type and an optional crit condition. playHitSound then maps the
 * selected mode to a sound and plays it at the slider volume scaled to 0–1.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.player.world.AttackEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.utils.other.SoundUtil;

import lombok.Getter;

import net.minecraft.class_1109;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3414;

@ModuleRegister(name = "Hit Sound", category = Category.RENDER, description = "Воспроизводит звук при ударе")
public class HitSoundModule extends Module {
    @Getter
    private static final HitSoundModule instance = new HitSoundModule();

    public final ModeSetting soundMode = new ModeSetting("Sound").value("UwU")
            .values("UwU", "Bonk 1", "Bonk 2", "Signal", "Screenshot", "Screenshot 2", "Oplata", "Aura");
    public final BooleanSetting onlyCrits = new BooleanSetting("Только криты").value(false);
    /**
     * Volume is kept on a 0–100 scale and divided by 100 when played, so the default 50 becomes
     * 0.5F.
     */
    public final SliderSetting volume = new SliderSetting("Volume").value(50.0F).range(0.0F, 100.0F).step(1.0F);

    public HitSoundModule() {
        addSettings(soundMode, onlyCrits, volume);
    }

    @Override
    public void onEvent() {
        // The subscription is stored through addEvents so the base class can manage the listener.
        EventListener attackEvent = AttackEvent.getInstance().subscribe(new Listener<>(event -> {
            onAttack(event);
        }));
        addEvents(attackEvent);
    }

    private void onAttack(AttackEvent.AttackEventData event) {
        // The listener can still receive events while the module is off, so the enabled check is
        // repeated here.
        if (!isEnabled()) return;
        if (mc.field_1724 == null) return;

        class_1297 target = event.entity();
        // Targets that are not class_1309 instances produce no sound.
        if (!(target instanceof class_1309)) return;

        // When only crits are wanted, all six player conditions must hold at once, otherwise the
        // attack is silent.
        if (onlyCrits.getValue()) {
            // Falling, airborne, not climbing, not in water, not riding and not sprinting
            boolean isCrit = mc.field_1724.field_6017 > 0.0F
                    && !mc.field_1724.method_24828()
                    && !mc.field_1724.method_6101()
                    && !mc.field_1724.method_5799()
                    && !mc.field_1724.method_5765()
                    && !mc.field_1724.method_5624();
            if (!isCrit) return;
        }

        playHitSound();
    }

    private void playHitSound() {
        class_3414 sound = getSelectedSound();
        // A null sound is skipped rather than passed to the sound manager.
        if (sound == null) return;

        float vol = volume.getValue() / 100.0F;
        // Builds a sound instance with a fixed 1.0F and the scaled volume, then queues it through
        // the client's sound manager.
        mc.method_1483().method_4873(class_1109.method_4757(sound, 1.0F, vol));
    }

    private class_3414 getSelectedSound() {
        return switch (soundMode.getValue()) {
            case "UwU" -> SoundUtil.HITSOUND_UWU_EVENT;
            case "Bonk 1" -> SoundUtil.HITSOUND_BONK1_EVENT;
            case "Bonk 2" -> SoundUtil.HITSOUND_BONK2_EVENT;
            case "Signal" -> SoundUtil.HITSOUND_SIGNAL_EVENT;
            case "Screenshot" -> SoundUtil.HITSOUND_SCREENSHOT_EVENT;
            case "Screenshot 2" -> SoundUtil.HITSOUND_SCREENSHOT2_EVENT;
            case "Oplata" -> SoundUtil.HITSOUND_OPLATA_EVENT;
            case "Aura" -> SoundUtil.HITSOUND_AURA_EVENT;
            // An unknown mode string still plays the UwU sound, so a stale saved value never
            // leaves the module silent.
            default -> SoundUtil.HITSOUND_UWU_EVENT;
        };
    }
}
