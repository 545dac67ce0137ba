/*
 * Scales the volume of chosen sounds by three percentage sliders, one each for fireworks, totems
 * and experience. Callers pass a sound id and its volume to modifyVolume. It returns the volume
 * unchanged while the module is off or when no rule matches the id.
 */
package code.miaware.client.features.modules.other;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

@ModuleRegister(name = "Sound Controller", category = Category.OTHER, description = "Контроль громкости определенных звуков")
public class SoundControllerModule extends Module implements QuickImports {

    @Getter
    private static final SoundControllerModule instance = new SoundControllerModule();

    /**
     * Each slider runs from 0 to 100 in whole steps and is read as a percentage, so 100 leaves a
     * sound as it is and 0 mutes it.
     */
    private final SliderSetting fireworkVolume = new SliderSetting("Фейерверки")
            .value(100f).range(0f, 100f).step(1f);

    private final SliderSetting totemVolume = new SliderSetting("Тотемы")
            .value(100f).range(0f, 100f).step(1f);

    private final SliderSetting experienceVolume = new SliderSetting("Опыт")
            .value(100f).range(0f, 100f).step(1f);

    public SoundControllerModule() {
        addSettings(fireworkVolume, totemVolume, experienceVolume);
    }

    @Override
    public void onEvent() {
    }

    public float modifyVolume(String soundId, float originalVolume) {
        if (!isEnabled()) {
            return originalVolume;
        }

        // Matching is by case-insensitive substring, checked in the order firework, totem, then
        // experience or orb. The first match wins, so an id containing both firework and totem
        // uses the firework slider.
        String lowerSoundId = soundId.toLowerCase();
        
        if (lowerSoundId.contains("firework")) {
            // With the slider at 40 and an original volume of 0.5, the result is 0.5 * (40 / 100)
            // = 0.2.
            float newVolume = originalVolume * (fireworkVolume.getValue() / 100f);
            System.out.println("[SoundController] Firework: " + soundId + " | Original: " + originalVolume + " | New: " + newVolume);
            return newVolume;
        }
        
        if (lowerSoundId.contains("totem")) {
            float newVolume = originalVolume * (totemVolume.getValue() / 100f);
            System.out.println("[SoundController] Totem: " + soundId + " | Original: " + originalVolume + " | New: " + newVolume);
            return newVolume;
        }
        
        if (lowerSoundId.contains("experience") || lowerSoundId.contains("orb")) {
            float newVolume = originalVolume * (experienceVolume.getValue() / 100f);
            System.out.println("[SoundController] Experience: " + soundId + " | Original: " + originalVolume + " | New: " + newVolume);
            return newVolume;
        }

        return originalVolume;
    }

}
