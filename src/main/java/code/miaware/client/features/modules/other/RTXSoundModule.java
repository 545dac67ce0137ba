/*
 * Registers a client-only sound module whose three settings live on one static instance built at
 * class load. While the module is enabled, each tick asks MiaWare's sound RTX object to update its
 * mixer. Enabling the module does the same once right away, and disabling it sets that object's
 * state to false. Every call is guarded against a null sound RTX object, because the module never
 * creates that object itself.
 */
package code.miaware.client.features.modules.other;

import code.miaware.MiaWare;
import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ModeSetting;

import lombok.Getter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Getter
@ModuleRegister(name = "RTX Sounds", category = Category.OTHER, description = "Улучшает качество звука с 3D-эффектами и тональной компенсацией")
@Environment(EnvType.CLIENT)
public class RTXSoundModule extends Module {
    private static final RTXSoundModule instance = new RTXSoundModule();

    public final ModeSetting performancePriority = new ModeSetting("Качество звука")
            .value("Производительность")
            .values("Производительность", "Качество");

    public final BooleanSetting stereo = new BooleanSetting("3D стерео")
            .value(true);

    public final BooleanSetting tone = new BooleanSetting("Тон")
            .value(true);

    private RTXSoundModule() {
        addSettings(performancePriority, stereo, tone);
    }

    @Override
    public void onEvent() {
        // The enabled state is re-checked on each tick, so the mixer is only updated while the
        // module is on.
        EventListener tickEvent = TickEvent.getInstance().subscribe(new Listener<>(event -> {
            if (!isEnabled()) return;

            if (MiaWare.getSoundRTX() != null) {
                MiaWare.getSoundRTX().updateMixer();
            }
        }));

        addEvents(tickEvent);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        // This updates the mixer at once instead of waiting for the next tick, but only when
        // mc.field_1724 is set.
        if (mc.field_1724 != null && MiaWare.getSoundRTX() != null) {
            MiaWare.getSoundRTX().updateMixer();
        }
    }

    @Override
    public void onDisable() {
        super.onDisable();
        if (MiaWare.getSoundRTX() != null) {
            MiaWare.getSoundRTX().setState(false);
        }
    }

    public void updateMixer() {
    }

    public static RTXSoundModule getInstance() {
        return instance;
    }
}
