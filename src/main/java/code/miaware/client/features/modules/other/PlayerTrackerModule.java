/*
 * Reports other players' totem pops, finished golden apple and healing potion uses, and healing
 * splash hits as tagged chat lines to the local player. A received-packet listener handles
 * class_2663 with status 35. A tick listener follows each other player's item use through
 * activeUseItem and useStartTick, keyed by UUID, and reports the use once it ends after enough
 * ticks. trackThrownPotions keeps healing splash potions by entity id in trackedPotions along with
 * their last position and, once one vanishes, reports the players near that spot; onDisable
 * empties all three maps.
 */
package code.miaware.client.features.modules.other;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.PacketEvent;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.system.interfaces.QuickImports;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.Getter;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1686;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2663;
import net.minecraft.class_9334;

@ModuleRegister(
        name = "Player Tracker",
        category = Category.OTHER, description = "Отслеживает действия других игроков"
)
public class PlayerTrackerModule extends Module implements QuickImports {

    @Getter
    private static final PlayerTrackerModule instance = new PlayerTrackerModule();

    private final BooleanSetting trackTotem = new BooleanSetting("Тотем")
            .value(true);
    private final BooleanSetting trackGoldenApple = new BooleanSetting("Золотое яблоко")
            .value(true);
    private final BooleanSetting trackEnchantedApple = new BooleanSetting("Зачарованное яблоко")
            .value(true);
    private final BooleanSetting trackHealingPotion = new BooleanSetting("Зелье исцеления")
            .value(true);

    /**
     * Copy of the item a player held when the use began, kept until the use ends so it can still
     * be checked after the hand changes.
     */
    private final Map<UUID, class_1799> activeUseItem = new HashMap<>();
    /**
     * The player's field_6012 value at the start of the use, paired by UUID with the entry in
     * activeUseItem.
     */
    private final Map<UUID, Integer> useStartTick = new HashMap<>();
    /**
     * Healing splash potions in flight, keyed by entity id, updated each tick and removed once the
     * entity is gone.
     */
    private final Map<Integer, PotionData> trackedPotions = new HashMap<>();

    public PlayerTrackerModule() {
        addSettings(trackTotem, trackGoldenApple, trackEnchantedApple, trackHealingPotion);
    }

    @Override
    public void onEvent() {
        EventListener packetListener = PacketEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1687 == null || mc.field_1724 == null) return;
            // Only received packets are examined.
            if (!event.isReceive()) return;

            class_2596<?> packetValue = event.packet();
            if (packetValue instanceof class_2663 packet) {
                // Entity status 35 is the totem pop
                if (packet.method_11470() != 35 || !trackTotem.getValue()) return;

                // Resolves the packet's entity in the current world; anything that is not a
                // player, and the local player itself, is skipped.
                class_1297 entity = packet.method_11469(mc.field_1687);
                if (!(entity instanceof class_1657 player)) return;
                if (player.method_5667().equals(mc.field_1724.method_5667())) return;

                String playerName = player.method_5477().getString();
                sendMessage("§f" + playerName + " §eиспользовал §6✦ Тотем бессмертия");
            }
        }));

        EventListener tickListener = TickEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null || mc.field_1687 == null) return;

            // The scan runs only if at least one consumable setting is on; each setting is checked
            // again when the message is chosen.
            if (trackGoldenApple.getValue() || trackEnchantedApple.getValue() || trackHealingPotion.getValue()) {
                for (class_1657 player : mc.field_1687.method_18456()) {
                    if (player.method_5667().equals(mc.field_1724.method_5667())) continue;

                    UUID playerId = player.method_5667();

                    if (player.method_6115()) {
                        // Only the first tick of a use is recorded; later ticks of the same use
                        // keep the original item and start tick.
                        if (!activeUseItem.containsKey(playerId)) {
                            activeUseItem.put(playerId, player.method_6030().method_7972());
                            useStartTick.put(playerId, player.field_6012);
                        }
                    } else {
                        // Both entries are removed on every tick without a use, so each use is
                        // reported at most once.
                        class_1799 usedItem = activeUseItem.remove(playerId);
                        Integer startTick = useStartTick.remove(playerId);

                        if (usedItem != null && !usedItem.method_7960() && startTick != null) {
                            // Worked example: a use that starts at field_6012 100 and ends at 131
                            // lasts 31 and is reported; one that ends at 120 lasts 20 and is
                            // dropped.
                            int useDuration = player.field_6012 - startTick;
                            // Only count uses that lasted long enough to be finished
                            if (useDuration >= 31) {
                                String playerName = player.method_5477().getString();

                                // Checks run in order with the enchanted apple first; a field_8574
                                // item is reported only if it carries the effect that
                                // isHealingPotion looks for.
                                if (usedItem.method_31574(class_1802.field_8367) && trackEnchantedApple.getValue()) {
                                    sendMessage("§f" + playerName + " §eсъел §5✦ §6Зачарованное золотое яблоко");
                                } else if (usedItem.method_31574(class_1802.field_8463) && trackGoldenApple.getValue()) {
                                    sendMessage("§f" + playerName + " §eсъел §6✹ Золотое яблоко");
                                } else if (usedItem.method_31574(class_1802.field_8574) && trackHealingPotion.getValue()) {
                                    if (isHealingPotion(usedItem)) {
                                        String potionName = getPotionName(usedItem);
                                        sendMessage("§f" + playerName + " §eвыпил §d♥ " + potionName);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (trackHealingPotion.getValue()) {
                // Splash tracking runs every tick while the potion setting is on, independent of
                // the use scan.
                trackThrownPotions();
            }
        }));

        addEvents(packetListener, tickListener);
    }

    private void trackThrownPotions() {
        Set<Integer> currentPotions = new HashSet<>();

        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (entity instanceof class_1686 potion) {
                int entityId = potion.method_5628();
                // Every splash potion id is marked as present, healing or not, but only healing
                // ones enter trackedPotions.
                currentPotions.add(entityId);

                class_1799 stack = potion.method_7495();

                if (!isHealingPotion(stack)) continue;

                // The first sighting copies the stack; later ticks only update the last position,
                // which is later used as the break point.
                if (!trackedPotions.containsKey(entityId)) {
                    trackedPotions.put(entityId, new PotionData(stack.method_7972(),
                            potion.method_23317(), potion.method_23318(), potion.method_23321()));
                } else {
                    PotionData data = trackedPotions.get(entityId);
                    data.lastX = potion.method_23317();
                    data.lastY = potion.method_23318();
                    data.lastZ = potion.method_23321();
                }
            }
        }

        // Potions that disappeared since the last tick are treated as broken
        Set<Integer> removedPotions = new HashSet<>(trackedPotions.keySet());
        // Ids that were tracked last tick but are absent now form the broken set.
        removedPotions.removeAll(currentPotions);

        for (int entityId : removedPotions) {
            PotionData data = trackedPotions.remove(entityId);
            if (data == null) continue;

            // The box spans 4 blocks on either side horizontally and 2 blocks vertically around
            // the last position.
            class_238 hitBox = new class_238(data.lastX - 4, data.lastY - 2, data.lastZ - 4,
                    data.lastX + 4, data.lastY + 2, data.lastZ + 4);

            List<class_1309> hit = mc.field_1687.method_8390(class_1309.class, hitBox, e -> true);

            for (class_1309 living : hit) {
                if (living instanceof class_1657 player && !player.method_5667().equals(mc.field_1724.method_5667())) {
                    double dx = player.method_23317() - data.lastX;
                    double dz = player.method_23321() - data.lastZ;
                    double distance = Math.sqrt(dx * dx + dz * dz);

                    // The horizontal radius check trims the box corners: a player at dx 3, dz 3 is
                    // inside the box, but sqrt(18) ≈ 4.24 exceeds 4, so that player is not
                    // reported.
                    if (distance <= 4) {
                        String playerName = player.method_5477().getString();
                        String potionName = getPotionName(data.stack);
                        sendMessage("§f" + playerName + " §eполучил §d♥ " + potionName);
                    }
                }
            }
        }
    }

    private boolean isHealingPotion(class_1799 stack) {
        if (stack.method_7960()) return false;
        // Accepts only the three listed item types, then requires the potion contents component to
        // list class_1294.field_5915 among its effects; an empty stack or a missing component
        // gives false.
        if (!stack.method_31574(class_1802.field_8574) && !stack.method_31574(class_1802.field_8436) && !stack.method_31574(class_1802.field_8150)) {
            return false;
        }

        class_1844 potionContents = stack.method_57824(class_9334.field_49651);
        if (potionContents == null) return false;

        for (class_1293 effect : potionContents.method_57397()) {
            if (effect.method_5579() == class_1294.field_5915) {
                return true;
            }
        }
        return false;
    }

    /**
     * Names the potion by the amplifier of the first matching effect: 0 gives the base name and 1
     * or more gives the II name. Without the component the base name is used, and without that
     * effect the stack's own method_7964 name is used.
     */
    private String getPotionName(class_1799 stack) {
        class_1844 potionContents = stack.method_57824(class_9334.field_49651);
        if (potionContents == null) return "Зелье исцеления";

        for (class_1293 effect : potionContents.method_57397()) {
            if (effect.method_5579() == class_1294.field_5915) {
                int amplifier = effect.method_5578();
                if (amplifier >= 1) {
                    return "Зелье исцеления II";
                }
                return "Зелье исцеления";
            }
        }
        return stack.method_7964().getString();
    }

    @Override
    public void onDisable() {
        activeUseItem.clear();
        useStartTick.clear();
        trackedPotions.clear();
        // The maps are cleared before the base class's onDisable runs.
        super.onDisable();
    }

    private void sendMessage(String message) {
        if (mc.field_1724 == null) return;
        // Every message carries the same colored tag prefix, and false is passed as the second
        // argument to method_7353.
        mc.field_1724.method_7353(class_2561.method_43470("§8[§5Player Tracker§8] §r" + message), false);
    }

    /**
     * Mutable record of one splash potion: the copied stack names it after the entity is gone, and
     * the last coordinates give the break point.
     */
    private static class PotionData {
        class_1799 stack;
        double lastX, lastY, lastZ;

        PotionData(class_1799 stack, double x, double y, double z) {
            this.stack = stack;
            this.lastX = x;
            this.lastY = y;
            this.lastZ = z;
        }
    }
}
