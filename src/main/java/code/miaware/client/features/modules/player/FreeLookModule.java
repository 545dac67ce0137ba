/*
 * Holds free look while the bound key is down. A press with the handler inactive activates
 * FreeLookHandler; if autoThirdPerson is on, it also saves the perspective from field_1690 and
 * switches to class_5498.field_26665. The release deactivates it and restores that perspective.
 * onDisable does the same restore if free look is still active, and the getters expose the
 * handler's angles, with isFreeLookActive also requiring the module to be enabled.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.KeyEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.module.setting.BooleanSetting;

import lombok.Getter;

import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFW;

@ModuleRegister(name = "Free Look", category = Category.PLAYER, description = "Позволяет смотреть что происходит вокруг вас")
public class FreeLookModule extends Module {
    @Getter
    private static final FreeLookModule instance = new FreeLookModule();

    private final BindSetting key = new BindSetting("Кнопка").value(-1);
    private final BooleanSetting autoThirdPerson = new BooleanSetting("Авто 3-е лицо").value(true);

    /**
     * Saved at press time and read back on release or disable. The initial value is used only if
     * autoThirdPerson was off at the press but is on at the release.
     */
    private class_5498 prevPerspective = class_5498.field_26664;

    public FreeLookModule() {
        addSettings(key, autoThirdPerson);
    }

    @Override
    public void onEvent() {
        final EventListener keyEvent = KeyEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1755 != null) return;
            if (event.key() != key.getValue()) return;

            // The isActive checks make repeated press events harmless and ignore a release that
            // did not start free look.
            if (event.action() == GLFW.GLFW_PRESS && !FreeLookHandler.isActive()) {
                FreeLookHandler.setActive(true);
                if (autoThirdPerson.getValue()) {
                    prevPerspective = mc.field_1690.method_31044();
                    mc.field_1690.method_31043(class_5498.field_26665);
                }
            } else if (event.action() == GLFW.GLFW_RELEASE && FreeLookHandler.isActive()) {
                FreeLookHandler.setActive(false);
                if (autoThirdPerson.getValue()) {
                    mc.field_1690.method_31043(prevPerspective);
                }
            }
        }));

        addEvents(keyEvent);
    }

    @Override
    public void onDisable() {
        super.onDisable();
        if (FreeLookHandler.isActive()) {
            FreeLookHandler.setActive(false);
            // The perspective is restored only when a player exists, but the handler is
            // deactivated either way.
            if (autoThirdPerson.getValue() && mc.field_1724 != null) {
                mc.field_1690.method_31043(prevPerspective);
            }
        }
    }

    public boolean isFreeLookActive() {
        return FreeLookHandler.isActive() && isEnabled();
    }

    public float getSavedYaw() {
        return FreeLookHandler.getFreeYaw();
    }

    public float getSavedPitch() {
        return FreeLookHandler.getFreePitch();
    }
}
