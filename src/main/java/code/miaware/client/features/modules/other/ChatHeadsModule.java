package code.miaware.client.features.modules.other;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;

import lombok.Getter;

/**
 * Draws the sender's head before each chat line (ChatHeadsManager), with an optional shadow.
 */
@ModuleRegister(name = "Chat Heads", category = Category.OTHER, description = "Головы игроков в чате")
public class ChatHeadsModule extends Module {
    @Getter
    private static final ChatHeadsModule instance = new ChatHeadsModule();

    @Getter
    private final BooleanSetting shadow = new BooleanSetting("Shadow").value(true);

    public ChatHeadsModule() {
        addSettings(shadow);
    }

    @Override
    public void onEvent() {
    }
}
