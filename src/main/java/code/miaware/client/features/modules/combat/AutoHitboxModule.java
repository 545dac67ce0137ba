/*
 * Sets the flag through mc.method_1561().method_3955(true) on each tick while mc.field_1724 and
 * mc.field_1687 are present. This re-asserts the flag whenever something else clears it. Disabling
 * sets it to false even if it was already true before the module was enabled.
 */
package code.miaware.client.features.modules.combat;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

@ModuleRegister(name = "AutoHitbox", category = Category.COMBAT, description = "Автоматически включает ванильные хитбоксы (F3+B)")
public class AutoHitboxModule extends code.miaware.api.module.Module implements QuickImports {
    @Getter
    private static final AutoHitboxModule instance = new AutoHitboxModule();

    @Override
    public void onEvent() {
        EventListener tickEvent = TickEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null || mc.field_1687 == null) {
                return;
            }

            // Включаем показ хитбоксов - F3+B
            if (mc.method_1561() != null && !mc.method_1561().method_3958()) {
                mc.method_1561().method_3955(true);
            }
        }));

        addEvents(tickEvent);
    }

    @Override
    public void onDisable() {
        super.onDisable();
        if (mc.method_1561() != null) {
            mc.method_1561().method_3955(false);
        }
    }
}
