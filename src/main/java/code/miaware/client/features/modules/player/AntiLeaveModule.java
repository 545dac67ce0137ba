package code.miaware.client.features.modules.player;

import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

/**
 * AntiLeave - отслеживает PVP режим по сообщениям чата
 * 
 * Логика:
 * - PVP включен: "Вы вошли в PVP режим" или сообщение "АнтиРелог" с "PVP режим" (кроме "PVP режим закончился")
 * - PVP выключен: "PVP режим закончился" или "Можно спокойно выходить"
 */
@ModuleRegister(
    name = "Anti Leave",
    category = Category.PLAYER,
    description = "Предотвращает случайный выход с сервера"
)
public class AntiLeaveModule extends code.miaware.api.module.Module implements QuickImports {

    @Getter
    private static final AntiLeaveModule instance = new AntiLeaveModule();

    /**
     * Set and cleared only by onChatMessage, which returns early while disabled, so the value
     * freezes at whatever it was when the module was turned off.
     */
    private boolean inPvP = false;

    @Override
    public void onEvent() {
    }

    /**
     * Обрабатывает сообщения чата для отслеживания PvP режима
     */
    public void onChatMessage(String message) {
        if (!isEnabled()) return;

        // "Вы вошли в PVP режим!" или сообщение АнтиРелога
        if (message.contains("Вы вошли в PVP режим") || message.contains("АнтиРелог") && message.contains("PVP режим") && !message.contains("PVP режим закончился")) {
            inPvP = true;
            System.out.println("[AntiLeave] PvP режим ВКЛЮЧЕН");
        }
        // "PVP режим закончился!"
        else if (message.contains("PVP режим закончился") || message.contains("Можно спокойно выходить")) {
            inPvP = false;
            System.out.println("[AntiLeave] PvP режим ВЫКЛЮЧЕН");
        }
    }

    /**
     * Проверяет находится ли игрок в PvP режиме
     */
    public boolean isInCombat() {
        return inPvP;
    }

    /**
     * Нужно ли подтверждение для выхода
     * В PvP режиме: требуем подтверждение
     * Иначе: не требуем
     */
    public boolean shouldConfirmDisconnect() {
        // isEnabled is checked again because inPvP keeps its last value after the module is
        // disabled.
        boolean should = isEnabled() && isInCombat();
        System.out.println("[AntiLeave] shouldConfirmDisconnect: " + should + " (enabled=" + isEnabled() + ", inPvP=" + inPvP + ")");
        return should;
    }
}
