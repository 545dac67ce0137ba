/*
 * In "Команда" mode, watches outgoing class_2797 and class_7472 packets for text starting with
 * /tp, /spawn, /home, /warp, /tpa or /back, and records that a teleport is pending. When an
 * incoming class_2797-unrelated class_2708 packet follows within 5000 ms, it sends "fix all"
 * through method_45730 and clears the pending flag. In "Пузырьки" mode, an update listener instead
 * caps mc.field_1752 at the slider value while the main-hand item is class_1802.field_8287. The
 * listener calls share three fields: waitingForTeleport, lastCommandTime and lastFixTime.
 */
package code.miaware.client.features.modules.combat;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.PacketEvent;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.system.interfaces.QuickImports;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2596;
import net.minecraft.class_2708;
import net.minecraft.class_2797;
import net.minecraft.class_7472;

@ModuleRegister(
        name = "AutoFix",
        category = Category.COMBAT,
        description = "Автоматически чинит предметы"
)
public class AutoFixModule extends code.miaware.api.module.Module implements QuickImports {
    private static final AutoFixModule instance = new AutoFixModule();

    private static final String FIX_COMMAND = "/fix all";

    private final ModeSetting mode = new ModeSetting("Режим")
            .values("Команда", "Пузырьки")
            .value("Команда");

    /**
     * The slider only appears in "Пузырьки" mode, because only the update listener reads it.
     */
    private final SliderSetting throwDelay = new SliderSetting("Задержка")
            .value(2.0F).range(0.0F, 10.0F).step(1.0F)
            .setVisible(() -> mode.is("Пузырьки"));

    private boolean waitingForTeleport = false;
    private long lastCommandTime = 0;
    private long lastFixTime = 0;

    public AutoFixModule() {
        addSettings(mode, throwDelay);
    }

    public String getSuffix() {
        return mode.getValue();
    }

    @Override
    public void onEvent() {
        EventListener packetEvent = PacketEvent.getInstance().subscribe(new Listener<>(event -> {
            // Detection and sending both run only in command mode, so switching modes stops the
            // teleport watcher.
            if (!isEnabled() || !mode.is("Команда")) return;
            if (mc.field_1724 == null) return;

            long currentTime = System.currentTimeMillis();

            // Перехватываем исходящие команды телепортации
            if (event.isSend()) {
                class_2596 packet = event.packet();

                if (packet instanceof class_2797 || packet instanceof class_7472) {
                    // The slash is added to the class_7472 text so both packet types are tested
                    // against the same slash-prefixed list.
                    String message = packet instanceof class_7472 commandPacket ? "/" + commandPacket.comp_808() : ((class_2797) packet).comp_945();
                    if (message.startsWith("/tp") || message.startsWith("/spawn") ||
                            message.startsWith("/home") || message.startsWith("/warp") ||
                            message.startsWith("/tpa") || message.startsWith("/back")) {

                        waitingForTeleport = true;
                        lastCommandTime = currentTime;
                        System.out.println("[AutoFix] Обнаружена команда телепортации: " + message);
                    }
                }
            }

            if (event.isReceive() && event.packet() instanceof class_2708) {

                // For example, a command sent at t=0 is answered by a class_2708 at t=4999 but not
                // at t=5000. Once the window has passed, the flag stays set but does nothing until
                // a new command restamps lastCommandTime.
                if (waitingForTeleport && (currentTime - lastCommandTime < 5000)) {
                    // lastFixTime starts at 0, so the first check always passes. After that, a
                    // second send within 1000 ms is dropped.
                    if (currentTime - lastFixTime > 1000 && mc.field_1724.field_3944 != null) {
                        String fixCmd = "fix all";
                        mc.field_1724.field_3944.method_45730(fixCmd);
                        lastFixTime = currentTime;
                        System.out.println("[AutoFix] Телепортация завершена! Отправлена команда: " + fixCmd);
                    }
                    // The flag is cleared even when the cooldown or a null field_3944 blocked the
                    // send, so each detected command gets at most one attempt.
                    waitingForTeleport = false;
                }
            }
        }));

        EventListener updateEvent = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
            if (!isEnabled()) return;
            if (mc.field_1724 == null || mc.field_1687 == null) return;

            if (mode.is("Пузырьки")) {
                class_1799 mainHandItem = mc.field_1724.method_6047();
                if (mainHandItem.method_7909() == class_1802.field_8287) {
                    // The slider steps by 1 over 0 to 10, so intValue yields a whole number with
                    // nothing lost.
                    int delay = throwDelay.getValue().intValue();
                    // This only lowers the value and never raises it. With delay 2, a value of 4
                    // becomes 2 and a value of 1 is left alone.
                    if (mc.field_1752 > delay) {
                        mc.field_1752 = delay;
                    }
                }
            }
        }));

        addEvents(packetEvent, updateEvent);
    }

    @Override
    public void onDisable() {
        super.onDisable();
        // Clearing the flag stops a class_2708 that arrives after re-enabling from acting on a
        // command seen before disabling, even inside the 5000 ms window.
        waitingForTeleport = false;
    }

    public static AutoFixModule getInstance() {
        return instance;
    }
}
