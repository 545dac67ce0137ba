/*
 * Plays SoundUtil.KILLSOUND_RAMPAGE_EVENT through mc.method_1483() on every EntityKillEvent while
 * mc.field_1724 and mc.field_1687 are set, scaled by the volume slider.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.player.world.EntityKillEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.utils.other.SoundUtil;

import lombok.Getter;

import net.minecraft.class_1109;

@ModuleRegister(
        name = "Kill Sound",
        category = Category.RENDER,
        description = "Воспроизводит звук при убийстве"
)
public class KillSoundModule extends Module {
    @Getter
    private static final KillSoundModule instance = new KillSoundModule();

    /**
     * Range 0 to 200 in steps of 5, read as a percentage below.
     */
    public final SliderSetting volume = new SliderSetting("Громкость")
            .value(100.0F).range(0.0F, 200.0F).step(5.0F);

    public KillSoundModule() {
        this.addSettings(volume);
    }

    @Override
    public void onEvent() {
        EventListener killEvent = EntityKillEvent.getInstance().subscribe(new Listener<>(event -> {
            // The sound is skipped when either mc field is null.
            if (mc.field_1724 == null || mc.field_1687 == null) return;

            event.killedEntity();

            // Dividing by 100 maps the slider to 0.0 to 2.0: the default 100 gives 1.0 and 150
            // gives 1.5.
            float vol = volume.getValue() / 100.0f;

            // The scaled value is passed as the second float to class_1109.method_4757, after a
            // fixed 1.0F.
            mc.method_1483().method_4873(class_1109.method_4757(SoundUtil.KILLSOUND_RAMPAGE_EVENT, 1.0F, vol));
        }));

        // The listener is handed to addEvents together with this module.
        addEvents(killEvent);
    }
}
