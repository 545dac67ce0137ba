// Stand-in for Minecraft's HeldItemFeatureRenderer (class_989): the item in a player's main hand, drawn at the hand of
// the posed right arm (the shoulder pivot, the arm's rotation, then down the arm), as the game draws it in third person.
package net.minecraft;

public class class_989<S extends class_10055, M extends class_572<S>> extends class_3887<S, M> {
    private final class_759 heldItemRenderer;

    public class_989(class_3883<S, M> context, class_759 heldItemRenderer) {
        super(context);
        this.heldItemRenderer = heldItemRenderer;
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, S state, float limbAngle, float limbDistance) {
        // Only the main-hand item is drawn, at the right arm; the game also draws the off-hand
        // item and follows the player's left-handedness.
        if (state.mainHandStack.method_7960()) return;
        class_630 arm = method_17165().field_3401;
        matrices.method_22903();
        matrices.method_46416(-5.0F / 16.0F, 2.0F / 16.0F, 0.0F);
        matrices.method_22907(new org.joml.Quaternionf().rotationZYX(arm.field_3674, arm.field_3675, arm.field_3654));
        matrices.method_46416(-1.0F / 16.0F, 10.0F / 16.0F, -2.0F / 16.0F);
        heldItemRenderer.method_3233(null, state.mainHandStack, class_811.field_4320, false, matrices, vertexConsumers, light);
        matrices.method_22909();
    }
}
