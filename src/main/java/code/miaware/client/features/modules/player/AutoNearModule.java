/*
 * Sends the "near" command once, shortly after the player's position jumps more than 50 blocks
 * between two ticks. The tick listener compares the current position with lastX, lastY and lastZ.
 * A jump arms a countdown by setting ticksSinceTeleport to 1 and clearing commandSent. When the
 * countdown ends it sends the command and disarms. onEnable seeds the last position when the
 * player exists, so enabling far from the stale values does not count as a jump.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;

import lombok.Getter;

@ModuleRegister(name = "Auto Near", category = Category.PLAYER, description = "Автоматически прописывает /near при телепортации")
public class AutoNearModule extends code.miaware.api.module.Module {

    @Getter
    private static final AutoNearModule instance = new AutoNearModule();

    private double lastX = 0, lastY = 0, lastZ = 0;
    private int ticksSinceTeleport = 0;
    private boolean commandSent = true;
    private static final int DELAY_TICKS = 20; // 1 секунда задержка (20 тиков)
    private static final double TELEPORT_DISTANCE = 50.0; // Порог для детекта телепортации

    @Override
    public void onEnable() {
        if (mc.field_1724 != null) {
            lastX = mc.field_1724.method_23317();
            lastY = mc.field_1724.method_23318();
            lastZ = mc.field_1724.method_23321();
        }
        ticksSinceTeleport = 0;
        commandSent = true; // Нет ожидающей отправки команды
    }

    @Override
    public void onEvent() {
        EventListener tickEvent = TickEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null || mc.field_1687 == null) return;

            double currentX = mc.field_1724.method_23317();
            double currentY = mc.field_1724.method_23318();
            double currentZ = mc.field_1724.method_23321();

            // Вычисляем расстояние перемещения
            double distance = Math.sqrt(Math.pow(currentX - lastX, 2) + Math.pow(currentY - lastY, 2) + Math.pow(currentZ - lastZ, 2));

            // Если расстояние больше порога - это телепортация
            if (distance > TELEPORT_DISTANCE) {
                // Телепортация обнаружена - начинаем отсчет
                ticksSinceTeleport = 1;
                commandSent = false;
            }

            // The stored position updates every tick, so only a single-tick jump counts, never a
            // long walk.
            lastX = currentX;
            lastY = currentY;
            lastZ = currentZ;

            // Если уже телепортировались и пора отправить команду
            if (!commandSent && ticksSinceTeleport > 0) {
                // On the detection tick the counter goes from 1 to 2. It then reaches 20, and the
                // command is sent, 18 ticks later. A new jump before that resets the counter to 1
                // and restarts the wait.
                ticksSinceTeleport++;
                if (ticksSinceTeleport >= DELAY_TICKS) {
                    mc.field_1724.field_3944.method_45730("near");
                    commandSent = true;
                    ticksSinceTeleport = 0;
                }
            }
        }));

        addEvents(tickEvent);
    }

    public void onChatMessage(String message) {
    }
}
