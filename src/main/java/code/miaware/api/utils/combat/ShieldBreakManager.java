package code.miaware.api.utils.combat;

import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.player.InventoryUtil;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_243;

public class ShieldBreakManager implements QuickImports {

    public boolean canBreakShield(class_1657 entity) {
        if (mc.field_1724 == null || mc.field_1761 == null || entity == null) {
            return false;
        }

        if (!entity.method_6039()) {
            return false;
        }

        if (!isLookingAtMe(entity)) {
            return false;
        }

        return InventoryUtil.findAxeInInventory(true) != -1 || InventoryUtil.findAxeInInventory(false) != -1;
    }

    public boolean breakShield(class_1657 entity, boolean packetMode) {
        if (!canBreakShield(entity)) {
            return false;
        }

        int hotBarSlot = InventoryUtil.findAxeInInventory(true);
        int inventorySlot = InventoryUtil.findAxeInInventory(false);

        if (hotBarSlot != -1) {
            return attackWithHotbarAxe(entity, hotBarSlot, packetMode);
        }

        if (inventorySlot != -1) {
            return attackWithInventoryAxe(entity, inventorySlot, packetMode);
        }

        return false;
    }

    private boolean attackWithHotbarAxe(class_1657 entity, int hotBarSlot, boolean packetMode) {
        int previousSlot = mc.field_1724.method_31548().field_7545;
        boolean clientSync = !packetMode;

        InventoryUtil.swapToSlot(hotBarSlot, clientSync);
        mc.field_1761.method_2918(mc.field_1724, entity);
        mc.field_1724.method_6104(class_1268.field_5808);
        InventoryUtil.swapToSlot(previousSlot, clientSync);
        return true;
    }

    private boolean attackWithInventoryAxe(class_1657 entity, int inventorySlot, boolean packetMode) {
        int bestSlot = InventoryUtil.findBestSlotInHotBar();
        if (bestSlot == -1) {
            return false;
        }

        int previousSlot = mc.field_1724.method_31548().field_7545;
        boolean clientSync = !packetMode;

        InventoryUtil.swapSlots(inventorySlot, bestSlot);
        InventoryUtil.swapToSlot(bestSlot, clientSync);
        mc.field_1761.method_2918(mc.field_1724, entity);
        mc.field_1724.method_6104(class_1268.field_5808);
        InventoryUtil.swapToSlot(previousSlot, clientSync);
        InventoryUtil.swapSlots(inventorySlot, bestSlot);
        return true;
    }

    private boolean isLookingAtMe(class_1657 target) {
        if (mc.field_1724 == null) return false;

        class_243 lookVec = target.method_5828(1.0F).method_1029();
        class_243 dirToMe = mc.field_1724.method_33571()
                .method_1020(target.method_33571())
                .method_1029();

        double dot = Math.max(-1.0, Math.min(1.0, lookVec.method_1026(dirToMe)));
        double angle = Math.toDegrees(Math.acos(dot));
        return angle < 100.0;
    }
}
