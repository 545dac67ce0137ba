/*
 * Listens to packets and, when a received class_7439 carries text containing both "АнтиРелог" and
 * "PVP режим закончился", sends "fix all" through method_45730 on mc.method_1562(). The listener
 * is built in onEvent and handed to addEvents, so the module base decides when it is active.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.PacketEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

import net.minecraft.class_2596;
import net.minecraft.class_7439;

@ModuleRegister(name = "PVPFix", category = Category.PLAYER, description = "Автоматически чинит вещи после завершения PVP")
public class PVPFix extends code.miaware.api.module.Module implements QuickImports {
    @Getter
    private static final PVPFix instance = new PVPFix();

    @Override
    public void onEvent() {
        EventListener packetListener = PacketEvent.getInstance().subscribe(new Listener<>(data -> {
            // Packets that arrive while field_1724 or field_1687 is null are dropped, so no
            // command can be sent before both exist.
            if (mc.field_1724 == null || mc.field_1687 == null) return;

            if (data.isReceive()) {
                class_2596<?> packet = data.packet();
                if (packet instanceof class_7439 chatPacket) {
                    String raw = chatPacket.comp_763().getString();
                    // Both fragments must appear in the same message; text with only one of them
                    // is ignored, and every matching message sends the command again.
                    if (raw.contains("АнтиРелог") && raw.contains("PVP режим закончился")) {
                        mc.method_1562().method_45730("fix all");
                    }
                }
            }
        }));

        addEvents(packetListener);
    }
}
