/*
 * Plays a click sound for each key or mouse-button press that is reported to handleInput.
 * handleInput drops anything that is not a press and honours the menu setting, then picks
 * handleKeyboard or handleMouse by input source. Those methods choose a sound id from the selected
 * pack and call playLayered, which plays it one or more times with falling volume and a jittered
 * pitch. The settings are read again on every press, so changes take effect on the next key.
 * onEvent subscribes to nothing, so sound happens only when handleInput is called.
 */
package code.miaware.client.features.modules.other;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.system.interfaces.QuickImports;

import java.util.concurrent.ThreadLocalRandom;

import lombok.Getter;

import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_3675;

@ModuleRegister(
        name = "CreamyKeys",
        category = Category.OTHER,
        description = "Воспроизводит звуки клавиатуры и мыши"
)
public class CreamyKeysModule extends Module implements QuickImports {
    @Getter
    private static final CreamyKeysModule instance = new CreamyKeysModule();

    private final BooleanSetting keyboardSounds = new BooleanSetting("Звуки клавиатуры").value(true);
    private final BooleanSetting mouseSounds = new BooleanSetting("Звуки мыши").value(true);
    private final BooleanSetting playInMenus = new BooleanSetting("В меню").value(true);

    /**
     * Display names are turned into sound ids in getKeyboardSound; the supplier hides this option
     * while keyboardSounds is off.
     */
    private final ModeSetting keyboardPack = new ModeSetting("Пак клавиатуры")
            .values("Blue ABS", "Blue ABS 2", "Black ABS", "Black PBT", "Brown ABS", "Brown PBT", "Red ABS")
            .value("Brown PBT")
            .setVisible(() -> keyboardSounds.getValue());

    private final ModeSetting mousePack = new ModeSetting("Пак мыши")
            .values("Classic", "Sharp", "Deep", "Click", "Film", "Laser", "Ponk", "Corsair LMB", "Corsair MMB")
            .value("Classic")
            .setVisible(() -> mouseSounds.getValue());

    /**
     * Percent from 0 to 100, divided by 100 before playback, so the default 80 gives a base volume
     * of 0.8.
     */
    private final SliderSetting keyboardVolume = new SliderSetting("Громкость клавиатуры")
            .range(0f, 100f).value(80f).step(1f)
            .setVisible(() -> keyboardSounds.getValue());

    private final SliderSetting mouseVolume = new SliderSetting("Громкость мыши")
            .range(0f, 100f).value(75f).step(1f)
            .setVisible(() -> mouseSounds.getValue());

    /**
     * Number of layered plays, 1 to 5; intValue() turns it into the layer count for playLayered.
     */
    private final SliderSetting keyboardAmplify = new SliderSetting("Усиление клавиатуры")
            .range(1f, 5f).value(1f).step(1f)
            .setVisible(() -> keyboardSounds.getValue());

    private final SliderSetting mouseAmplify = new SliderSetting("Усиление мыши")
            .range(1f, 5f).value(1f).step(1f)
            .setVisible(() -> mouseSounds.getValue());

    public CreamyKeysModule() {
        addSettings(keyboardSounds, mouseSounds, playInMenus, keyboardPack, mousePack, keyboardVolume, mouseVolume, keyboardAmplify, mouseAmplify);
    }

    @Override
    public void onEvent() {
    }

    @Override
    public void onEnable() {
        super.onEnable();
        // The sound on enabling uses a fixed volume of 0.75 and pitch of 1, ignoring the sliders;
        // it is skipped when menu playback is off and either mc.field_1724 or mc.field_1687 is
        // null.
        if (keyboardSounds.getValue() && (playInMenus.getValue() || mc.field_1724 != null && mc.field_1687 != null)) {
            playSound(this.getKeyboardSound(), 0.75F, 1.0F);
        }

    }

    public void handleInput(class_3675.class_307 source, int key, int action) {
        if (this.isEnabled()) {
            // only react to presses
            if (action == 1) {
                boolean inMenu = mc.field_1724 == null || mc.field_1687 == null;
                // Returns when mc.field_1755 is set or the inMenu case holds, unless playInMenus
                // allows sounds there.
                if ((mc.field_1755 != null || inMenu) && !playInMenus.getValue()) {
                    return;
                }

                if (keyboardSounds.getValue() || mouseSounds.getValue()) {
                    // Any other source is ignored; each handler checks its own toggle again,
                    // because the test above only needs one of the two toggles on.
                    if (source == class_3675.class_307.field_1668) {
                        this.handleKeyboard(key);
                    } else if (source == class_3675.class_307.field_1672) {
                        this.handleMouse(key);
                    }
                }

            }
        }
    }

    private void handleKeyboard(int key) {
        // A key code of -1 makes no sound.
        if (keyboardSounds.getValue() && key != -1) {
            playLayered(this.getKeyboardSound(), keyboardVolume.getValue() / 100F, keyboardAmplify.getValue().intValue());
        }
    }

    private void handleMouse(int button) {
        // Only button codes 0 through 7 make a sound; any other code is ignored.
        if (mouseSounds.getValue() && button >= 0 && button <= 7) {
            playLayered(this.getMouseSound(), mouseVolume.getValue() / 100F, mouseAmplify.getValue().intValue());
        }
    }

    private void playLayered(class_3414 soundEvent, float baseVolume, int amplify) {
        // A volume slider at 0 plays nothing at all, not even the first layer.
        if (baseVolume <= 0F) return;
        ThreadLocalRandom random = ThreadLocalRandom.current();
        int layers = Math.max(1, amplify);
        for (int i = 0; i < layers; i++) {
            // Each layer is 16% quieter than the first: base 0.8 with 5 layers gives 0.8, 0.672,
            // 0.544, 0.416 and 0.288, so the 0.35 floor would only apply from a sixth layer.
            float layerVolume = baseVolume * Math.max(0.35F, 1F - (i * 0.16F));
            // The raw pitch is 0.96 to 1.04 for the first layer and rises 0.01 per layer; 0.82 and
            // 1.24 are passed to class_3532.method_15363 as its bounds.
            float pitch = class_3532.method_15363(1f + ((random.nextFloat() - 0.5f) * 0.08f) + (i * 0.01f), 0.82f, 1.24f);
            playSound(soundEvent, layerVolume, pitch);
        }
    }

    private void playSound(class_3414 sound, float volume, float pitch) {
        if (mc.method_1483() != null) {
            // method_4757 takes the pitch before the volume, which is why the arguments are
            // swapped compared with this method's parameters.
            mc.method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
        }

    }

    private class_3414 getKeyboardSound() {
        // Brown PBT and any value not listed fall to the default; the result gets the creamykeys_
        // prefix in the miaware namespace, so Black PBT gives
        // miaware:creamykeys_keyboard_cherrymx_black_pbt.
        String soundName = switch (this.keyboardPack.getValue()) {
            case "Blue ABS" -> "keyboard_cherrymx_blue_abs";
            case "Blue ABS 2" -> "keyboard_cherrymx_blue_abs_2";
            case "Black ABS" -> "keyboard_cherrymx_black_abs";
            case "Black PBT" -> "keyboard_cherrymx_black_pbt";
            case "Brown ABS" -> "keyboard_cherrymx_brown_abs";
            case "Red ABS" -> "keyboard_cherrymx_red_abs";
            default -> "keyboard_cherrymx_brown_pbt";
        };
        return class_3414.method_47908(class_2960.method_60655("miaware", "creamykeys_" + soundName));
    }

    private class_3414 getMouseSound() {
        // Classic and any value not listed map to mouse_hit; the other packs map to mouse_hit1
        // through mouse_hit8 in list order.
        String soundName = switch (this.mousePack.getValue()) {
            case "Sharp" -> "mouse_hit1";
            case "Deep" -> "mouse_hit2";
            case "Click" -> "mouse_hit3";
            case "Film" -> "mouse_hit4";
            case "Laser" -> "mouse_hit5";
            case "Ponk" -> "mouse_hit6";
            case "Corsair LMB" -> "mouse_hit7";
            case "Corsair MMB" -> "mouse_hit8";
            default -> "mouse_hit";
        };
        return class_3414.method_47908(class_2960.method_60655("miaware", "creamykeys_" + soundName));
    }
}
