/*
 * Hooks the client's packet and chat handling. On joining a game it runs server detection and logs
 * the result. Every outgoing chat message goes first to AutoNear and then to the command manager,
 * which receives the callback and so can cancel the send. Two packet hooks turn the death of a
 * living entity, whose last attacker has the local player's UUID, into an EntityKillEvent. Both
 * kill paths read the player and world from SharedClass and return early when either is null.
 */
package code.miaware.inject.client;

import code.miaware.api.command.CommandManager;
import code.miaware.api.event.events.player.world.EntityKillEvent;
import code.miaware.api.system.backend.SharedClass;
import code.miaware.api.utils.server.ServerDetector;
import code.miaware.client.features.modules.player.AutoNearModule;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2663;
import net.minecraft.class_2678;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8143;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin для обработки игровых пакетов и отправки команд в чат.
 * Перехватывает:
 * - отправка сообщений для команд
 * - отслеживание убийств сущностей
 * - Обработку входа в игру (детектирование сервера через ServerDetector)
 */
@Mixin(class_634.class)
public class MixinClientPlayNetworkHandler {
    
    /**
     * Runs at RETURN, so detection happens after the join packet has been fully handled.
     */
    @Inject(method = "onGameJoin", at = @At("RETURN"))
    private void onGameJoin(class_2678 packet, CallbackInfo ci) {
        //Проверяем текущий сервер при подключении
        ServerDetector.detectServer();
        System.out.println("[ServerDetector] Подключение к серверу: " + ServerDetector.getCurrentServer());
    }
    
    /**
     * Injected at HEAD, before the message is sent; AutoNear sees every message, including ones
     * the command manager then cancels through ci.
     */
    @Inject(method = "sendChatMessage", at = @At("HEAD"), cancellable = true)
    private void sendChatMessage(String content, CallbackInfo ci) {
        //AutoNear
        AutoNearModule.getInstance().onChatMessage(content);
        //Команды
        CommandManager.getInstance().executeCommands(content, ci);
    }

    @Inject(method = "onEntityStatus", at = @At("HEAD"))
    private void onEntityStatus(class_2663 packet, CallbackInfo ci) {
        // Returns unless class_310.method_1551().method_18854() is true, and then also returns
        // when the player or world is missing.
        if (!class_310.method_1551().method_18854()) return;
        // Проверка на null для предотвращения краша
        if (SharedClass.player() == null || SharedClass.world() == null) return;
        // Only status code 3 is treated as a death; all other status codes pass through untouched.
        if (packet.method_11470() == 3) { // 3 = Death animation
            class_1297 entity = packet.method_11469(SharedClass.world());
            System.out.println("[EntityKillEvent] Entity status 3 (death) received for entity: " + 
                (entity != null ? entity.method_5864() : "null"));
            
            if (entity instanceof class_1309 livingEntity) {
                System.out.println("[EntityKillEvent] Entity is LivingEntity, checking attacker...");
                if (livingEntity.method_6065() != null) {
                    System.out.println("[EntityKillEvent] Attacker: " + livingEntity.method_6065().method_5477().getString() + 
                        " (UUID: " + livingEntity.method_6065().method_5667() + ")");
                    System.out.println("[EntityKillEvent] Player: " + SharedClass.player().method_5477().getString() + 
                        " (UUID: " + SharedClass.player().method_5667() + ")");
                    
                    // A kill counts only when the attacker's UUID equals the local player's; the
                    // comparison is by UUID value, so it matches even when the two entity objects
                    // differ.
                    if (livingEntity.method_6065().method_5667().equals(SharedClass.player().method_5667())) {
                        System.out.println("[EntityKillEvent] KILL CONFIRMED! Triggering event.");
                        EntityKillEvent.getInstance().call(
                                new EntityKillEvent.EntityKillEventData(livingEntity)
                        );
                    }
                } else {
                    System.out.println("[EntityKillEvent] No attacker found");
                }
            }
        }
    }

    /**
     * Runs at RETURN, after the damage packet is handled, so health already reflects the update;
     * the entity is looked up by the packet's id and ignored if absent or not a class_1309.
     */
    @Inject(method = "onEntityDamage", at = @At("RETURN"))
    private void onEntityDamage(class_8143 packet, CallbackInfo ci) {
        if (SharedClass.player() == null || SharedClass.world() == null) return;

        class_1297 entity = SharedClass.world().method_8469(packet.comp_1267());
        if (entity instanceof class_1309 livingEntity) {
            // Если здоровье <= 0 после получения пакета, значит он умер
            if (livingEntity.method_6032() <= 0 || livingEntity.method_29504()) {
                 System.out.println("[EntityKillEvent] Entity died from damage: " + livingEntity.method_5864());
                 // Uses the same attacker test as the status path, and a null attacker
                 // short-circuits before the UUID comparison.
                 if (livingEntity.method_6065() != null && livingEntity.method_6065().method_5667().equals(SharedClass.player().method_5667())) {
                    System.out.println("[EntityKillEvent] KILL via damage packet! Triggering event.");
                    EntityKillEvent.getInstance().call(
                            new EntityKillEvent.EntityKillEventData(livingEntity)
                    );
                 }
            }
        }
    }

}
