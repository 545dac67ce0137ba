// Stand-in for Minecraft's HeldItemRenderer (class_759), so the mod runs here; draws no pixels, keeps the game's steps:
// each hand in turn (an empty off hand is skipped) inside a matrix push; a bare arm counts as one box, an item is moved to
// its hand's place and drawn through renderItem as a model whose origin is its corner.
package net.minecraft;

import standin.game.Recorder;

public class class_759 {
    public void method_22976(float tickDelta, class_4587 matrices, class_4597.class_4598 vertexConsumers, class_746 player, int light) {
        float pitch = player.method_5695(tickDelta);
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = player.method_5998(hand);
            if (hand == class_1268.field_5810 && stack.method_7960()) continue;
            // Swing and equip progress are always 0 here, so the hands never swing or lower; the
            // game takes both from the player and its equip animation.
            method_3228(player, tickDelta, pitch, hand, 0.0F, stack, 0.0F, matrices, vertexConsumers, light);
        }
        vertexConsumers.method_22993();
    }

    public void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item,
                            float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        boolean right = (hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928()) == class_1306.field_6183;
        if (item.method_7960()) {
            if (!player.method_5767()) Recorder.vertices(24);
        } else {
            matrices.method_46416((right ? 1 : -1) * 0.56F, -0.52F + equipProgress * -0.6F, -0.72F);
            method_3233(player, item, right ? class_811.field_4322 : class_811.field_4321, !right, matrices, vertexConsumers, light);
        }
        matrices.method_22909();
    }

    public void method_3233(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
                            class_4597 vertexConsumers, int light) {
        if (stack.method_7960()) return;
        matrices.method_22903();
        matrices.method_46416(-0.5F, -0.5F, -0.5F);
        Recorder.model(matrices.method_23760().method_23761(), -1, class_4608.field_21444);
        Recorder.vertices(24);
        matrices.method_22909();
    }
}
