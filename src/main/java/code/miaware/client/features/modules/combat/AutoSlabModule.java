/*
 * Sends the configured text through mc.field_1724.field_3944.method_45729 when the bound key is
 * pressed while mc.field_1755 is null. getSuffix shows the same text, shortened for display.
 */
package code.miaware.client.features.modules.combat;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.KeyEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.module.setting.StringSetting;
import code.miaware.api.system.interfaces.QuickImports;

import org.lwjgl.glfw.GLFW;

@ModuleRegister(
        name = "AutoSlab",
        category = Category.COMBAT,
        description = "Отправляет сообщение по нажатию клавиши"
)
public class AutoSlabModule extends code.miaware.api.module.Module implements QuickImports {
    private static final AutoSlabModule instance = new AutoSlabModule();

    private final BindSetting key = new BindSetting("Клавиша");

    private final StringSetting message = new StringSetting("Сообщение")
            .value("");

    public AutoSlabModule() {
        addSettings(key, message);
    }

    public String getSuffix() {
        String msg = message.getValue();
        if (msg == null || msg.isEmpty()) {
            return "";
        }

        // A 20-character message shows its first 15 characters plus "...", 18 characters in all.
        // Text of 15 characters or fewer is shown unchanged.
        return msg.length() > 15 ? msg.substring(0, 15) + "..." : msg;
    }

    @Override
    public void onEvent() {
        EventListener keyEvent = KeyEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1755 != null) return;

            // The bind is compared as an int key code, so any other key is ignored before its
            // action is checked.
            if (event.key() != key.getValue().intValue()) return;

            // Only GLFW_PRESS sends, so holding the key or releasing it never sends the message
            // again.
            if (event.action() == GLFW.GLFW_PRESS) {
                sendMessage();
            }
        }));

        addEvents(keyEvent);
    }

    private void sendMessage() {
        if (mc.field_1724 == null) return;

        String msg = message.getValue();
        // A message made only of spaces still shows in the suffix, because that check is not
        // trimmed, but here it is never sent.
        if (msg == null || msg.trim().isEmpty()) return;

        mc.field_1724.field_3944.method_45729(msg);
    }

    public static AutoSlabModule getInstance() {
        return instance;
    }
}
