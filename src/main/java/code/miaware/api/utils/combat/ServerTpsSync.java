package code.miaware.api.utils.combat;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.PacketEvent;

import lombok.Getter;

import net.minecraft.class_2761;
import net.minecraft.class_3532;

public class ServerTpsSync {
    @Getter
    private static final ServerTpsSync instance = new ServerTpsSync();

    private final EventListener packetListener;
    private long lastWorldTimePacketAt = -1L;
    private float currentTps = 20.0f;

    private ServerTpsSync() {
        packetListener = PacketEvent.getInstance().subscribe(new Listener<>(event -> {
            if (event.packetType() != PacketEvent.PacketEventData.PacketType.RECEIVE) return;
            if (!(event.packet() instanceof class_2761)) return;

            long now = System.currentTimeMillis();
            if (lastWorldTimePacketAt > 0L) {
                long diff = now - lastWorldTimePacketAt;
                if (diff > 0L) {
                    float measuredTps = class_3532.method_15363(20000f / diff, 0.1f, 20.0f);
                    currentTps = class_3532.method_16439(0.35f, currentTps, measuredTps);
                }
            }

            lastWorldTimePacketAt = now;
        }));
    }

    public float getCurrentTps() {
        return class_3532.method_15363(currentTps, 0.1f, 20.0f);
    }

    public long getAdjustedCooldown(long baseCooldown) {
        float tps = getCurrentTps();
        if (tps >= 19.85f) return baseCooldown;

        float multiplier = 20.0f / tps;
        long adjusted = (long) (baseCooldown * multiplier);
        return Math.min(adjusted, 3000L);
    }
}
