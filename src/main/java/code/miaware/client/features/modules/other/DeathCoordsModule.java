/*
 * Detects on each client tick the moment mc.field_1724 stops reporting alive and announces the
 * block position. It posts to its own chat, sends a gps command and can message online friends.
 * onDeath fills queuedMessage and the pendingFriends queue, and flushFriendQueue empties that
 * queue on later ticks, one friend per delay interval. wasAlive makes detection fire on the change
 * of state only; onDisable and the tick path for a null field reset the shared state.
 */
package code.miaware.client.features.modules.other;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.system.configs.FriendManager;
import code.miaware.api.utils.other.TextUtil;
import code.miaware.api.utils.player.PlayerUtil;

import java.util.ArrayDeque;
import java.util.Locale;
import java.util.Queue;

import lombok.Getter;

import net.minecraft.class_2338;
import net.minecraft.class_640;

@ModuleRegister(
        name = "Death Coords",
        category = Category.OTHER,
        description = "Сохраняет координаты места смерти"
)
public class DeathCoordsModule extends Module {
    @Getter
    private static final DeathCoordsModule instance = new DeathCoordsModule();
    private final BooleanSetting selfChat = new BooleanSetting("Self chat").value(true);
    private final BooleanSetting autoGPS = new BooleanSetting("Авто GPS").value(true);
    private final BooleanSetting sendFriends = new BooleanSetting("Send friends").value(false);
    /**
     * Seconds between friend messages, 3 to 15, turned into milliseconds when the next send is
     * scheduled.
     */
    private final SliderSetting delaySeconds = new SliderSetting("Friend delay").value(7f).range(3f, 15f).step(1f).setVisible(sendFriends::getValue);
    private final Queue<String> pendingFriends = new ArrayDeque<>();
    /**
     * Alive state from the previous tick; it starts true, so the first tick that sees not-alive
     * counts as a death.
     */
    private boolean wasAlive = true;
    /**
     * Wall-clock milliseconds before which no friend message is sent.
     */
    private long nextFriendMessageAt;
    private String queuedMessage = "";

    public DeathCoordsModule() {
        addSettings(selfChat, autoGPS, sendFriends, delaySeconds);
    }

    @Override
    public void onDisable() {
        pendingFriends.clear();
        queuedMessage = "";
        wasAlive = true;
        nextFriendMessageAt = 0L;
    }

    @Override
    public void onEvent() {
        EventListener tickEvent = TickEvent.getInstance().subscribe(new Listener<>(event -> {
            // With mc.field_1724 null, any pending friend sends are dropped and wasAlive is reset.
            if (mc.field_1724 == null) {
                pendingFriends.clear();
                queuedMessage = "";
                wasAlive = true;
                return;
            }
            boolean alive = mc.field_1724.method_5805();
            // Only the change from alive to dead fires, so staying dead for many ticks announces
            // once.
            if (wasAlive && !alive) onDeath(mc.field_1724.method_24515());
            wasAlive = alive;
            // On the death tick this returns at once, because onDeath has just pushed
            // nextFriendMessageAt into the future.
            flushFriendQueue();
        }));
        addEvents(tickEvent);
    }

    private void onDeath(class_2338 pos) {
        // A position of (100, 64, -20) gives "100 64 -20".
        String coords = pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260();
        queuedMessage = "Мои координаты смерти: " + coords;
        if (selfChat.getValue()) TextUtil.sendMessage(queuedMessage);
        if (autoGPS.getValue() && mc.field_1724 != null) {
            mc.field_1724.field_3944.method_45730("gps " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
        }
        // Clearing first means a new death replaces friends still waiting from the last one, even
        // when sendFriends is off.
        pendingFriends.clear();
        if (!sendFriends.getValue()) return;
        for (String friend : FriendManager.getInstance().getData()) {
            if (isFriendOnline(friend)) pendingFriends.offer(friend);
        }
        // The first message waits a full delay too; with the default of 7 that is 7000 ms after
        // death.
        nextFriendMessageAt = System.currentTimeMillis() + (long) (delaySeconds.getValue() * 1000F);
    }

    // sends the death message to at most one online friend per delay interval
    private void flushFriendQueue() {
        if (!sendFriends.getValue() || pendingFriends.isEmpty() || queuedMessage.isBlank() || mc.field_1724 == null) return;
        long now = System.currentTimeMillis();
        if (now < nextFriendMessageAt) return;
        // Friends who have gone offline are polled and dropped in the same tick until one online
        // friend is messaged; the timer then restarts from now.
        while (!pendingFriends.isEmpty()) {
            String friend = pendingFriends.poll();
            if (isFriendOnline(friend)) {
                mc.field_1724.field_3944.method_45730("msg " + friend + " " + queuedMessage);
                nextFriendMessageAt = now + (long) (delaySeconds.getValue() * 1000F);
                return;
            }
        }
    }

    private boolean isFriendOnline(String friendName) {
        // Matching ignores case and compares against sanitized names from
        // mc.method_1562().method_2880(); null or blank names never match.
        if (mc.method_1562() == null || friendName == null || friendName.isBlank()) return false;
        String target = friendName.toLowerCase(Locale.ROOT);
        for (class_640 entry : mc.method_1562().method_2880()) {
            String name = PlayerUtil.sanitizeDisplayText(entry.method_2966().getName()).toLowerCase(Locale.ROOT);
            if (target.equals(name)) return true;
        }
        return false;
    }
}
