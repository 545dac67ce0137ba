// Stand-in for Minecraft's HeldItemRenderer (class_759), so the mod runs here; draws nothing, keeps the game's matrix steps.
package net.minecraft;

public class class_759 {
    public void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item,
                            float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        matrices.method_22909();
    }
}
