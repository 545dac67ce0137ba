// Stand-in for Minecraft's HeldItemRenderer (class_759), so the mod runs here; draws no pixels, keeps the game's steps:
// each hand in turn (an empty off hand is skipped), the item or bare arm counted as one box inside a matrix push.
package net.minecraft;

import standin.game.Recorder;

public class class_759 {
    public void method_22976(float tickDelta, class_4587 matrices, class_4597.class_4598 vertexConsumers, class_746 player, int light) {
        float pitch = player.method_5695(tickDelta);
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = player.method_5998(hand);
            if (hand == class_1268.field_5810 && stack.method_7960()) continue;
            method_3228(player, tickDelta, pitch, hand, 0.0F, stack, 0.0F, matrices, vertexConsumers, light);
        }
        vertexConsumers.method_22993();
    }

    public void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item,
                            float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        if (!item.method_7960() || !player.method_5767()) Recorder.vertices(24);
        matrices.method_22909();
    }
}
