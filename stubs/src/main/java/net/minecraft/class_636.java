// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): what the player does with the world and its
// screens goes to the server as packets, and the client predicts the result meanwhile.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_636 {
    private final class_310 field_3712;
    private final class_634 field_3720;
    private int field_3721;
    private int sequence;

    public class_636(class_310 client, class_634 networkHandler) {
        this.field_3712 = client;
        this.field_3720 = networkHandler;
    }

    /** tick: tells the server the held hotbar slot when it changed. */
    public void method_2927() { syncSelectedSlot(); }

    private void syncSelectedSlot() {
        int slot = field_3712.field_1724.method_31548().field_7545;
        if (slot != field_3721) {
            field_3721 = slot;
            field_3720.method_52787(new class_2868(slot));
        }
    }

    /** attackEntity: the server does the damage; here only the attack cooldown restarts. */
    public void method_2918(class_1657 player, class_1297 target) {
        syncSelectedSlot();
        field_3720.method_52787(new class_2824(target.method_5628(), player.method_5715()));
        // The attack is not predicted in this stub; Minecraft also runs the player's attack on the
        // target on the client, and skips that and the cooldown reset for a spectator.
        player.method_7350();
    }

    /** clickSlot: the click is applied here at once and sent with the slots it changed; the server corrects what differs. */
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        class_1703 handler = player.field_7512;
        if (syncId != handler.field_7763) return;
        List<class_1799> before = new ArrayList<>();
        for (class_1735 slot : handler.field_7761) before.add(slot.method_7677().method_7972());
        handler.method_7593(slotId, button, actionType, player);
        Map<Integer, class_1799> modified = new HashMap<>();
        for (int i = 0; i < before.size(); i++) {
            class_1799 now = handler.method_7611(i).method_7677();
            if (!class_1799.method_7973(before.get(i), now)) modified.put(i, now);
        }
        field_3720.method_52787(new class_2813(syncId, slotId, button, actionType, handler.method_34255(), modified));
    }

    /** interactBlock: a chest opens (the server sends the screen) unless sneaking with something in hand. */
    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hitResult) {
        syncSelectedSlot();
        field_3720.method_52787(new class_2885(hand, hitResult, ++sequence));
        boolean handsFull = !player.method_6047().method_7960() || !player.method_6079().method_7960();
        boolean chest = player.field_17892.method_8320(hitResult.method_17777()).method_26204() instanceof class_2281;
        // Only chests are predicted in this stub; for any other block this returns PASS, without
        // the local use of the block or the held item that Minecraft runs.
        return chest && !(player.method_5715() && handsFull) ? class_1269.field_5812 : class_1269.field_5811;
    }

    /** interactItem: sent to the server, and the item's use predicted here (unless it is cooling down). */
    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        syncSelectedSlot();
        field_3720.method_52787(new class_2886(hand, ++sequence, player.method_36454(), player.method_36455()));
        class_1799 stack = player.method_5998(hand);
        if (player.method_7357().method_7904(stack)) return class_1269.field_5811;
        return stack.method_7909().method_7836(player.method_37908(), player, hand);
    }

    /** stopUsingItem: the use key was let go before the use finished. */
    public void method_2897(class_1657 player) {
        syncSelectedSlot();
        field_3720.method_52787(new class_2846(class_2846.class_2847.RELEASE_USE_ITEM));
        player.method_6075();
    }
}
