// Stand-in for Minecraft's ClientPlayPacketListener (class_2602): what the client does with each packet the server sends.
package net.minecraft;

public interface class_2602 extends class_2547 {
    void method_11120(class_2678 packet);

    void method_11148(class_2663 packet);

    void method_43596(class_7439 packet);

    void method_49034(class_8143 packet);

    void method_11079(class_2761 packet);

    void method_11132(class_2708 packet);

    void onEntitySpawn(class_2604 packet);

    void onEntitiesDestroy(class_2716 packet);

    void onEntityPosition(class_2777 packet);

    void onEntityVelocityUpdate(class_2743 packet);

    void onEntityTrackerUpdate(class_2739 packet);

    void onEntityEquipmentUpdate(class_2744 packet);

    void onEntityStatusEffect(class_2783 packet);

    void onRemoveEntityStatusEffect(class_2718 packet);

    void onHealthUpdate(class_2749 packet);

    void onScreenHandlerSlotUpdate(class_2653 packet);

    void onInventory(class_2649 packet);

    void onOpenScreen(class_3944 packet);

    void onCloseScreen(class_2645 packet);

    void onCooldownUpdate(class_2748 packet);

    void onBlockUpdate(class_2626 packet);

    void onPlayerList(class_2703 packet);

    void onPlayerRemove(class_7828 packet);

    void onChatMessage(class_7438 packet);
}
