/*
 * Keeps a per-text count of chat messages so repeats can be merged. registerNewMessage stores 1
 * for a text, and incrementMessage adds one and returns the new total. The map is emptied on both
 * enable and disable, so counts never carry over a toggle.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

@ModuleRegister(name = "Chat Helper", category = Category.PLAYER, description = "Объединяет одинаковые сообщения в чате")
public class ChatHelperModule extends code.miaware.api.module.Module {

    @Getter
    private static final ChatHelperModule instance = new ChatHelperModule();

    private final Map<String, Integer> messageCount = new HashMap<>();

    @Override
    public void onEnable() {
        messageCount.clear();
    }

    @Override
    public void onDisable() {
        messageCount.clear();
    }

    @Override
    public void onEvent() {
    }

    /**
     * Регистрирует новое сообщение (когда его нет в отслеживании)
     */
    public void registerNewMessage(String messageText) {
        messageCount.put(messageText, 1);
    }

    /**
     * Увеличивает счетчик для существующего сообщения
     * Возвращает новый счетчик
     */
    public int incrementMessage(String messageText) {
        // A text that was never registered counts as already seen once, so its first increment
        // returns 2, the same result as after registerNewMessage.
        int count = messageCount.getOrDefault(messageText, 1) + 1;
        messageCount.put(messageText, count);
        return count;
    }
}
