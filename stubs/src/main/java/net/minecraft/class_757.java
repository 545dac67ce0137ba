// Stand-in for Minecraft's GameRenderer (class_757), so the mod runs here; only the members the mod uses.
// A frame: the world (camera, projection, world renderer, hand), then the HUD, then the current screen.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_757 {
    private final class_310 field_4015;
    private final class_4184 field_18765 = new class_4184();
    private final class_759 field_4012 = new class_759();
    private final class_765 field_4026 = new class_765();
    private final class_9922 allocator = new class_9922() { };

    public class_757(class_310 client) {
        this.field_4015 = client;
    }

    public class_4184 method_19418() { return field_18765; }

    public void method_3192(class_9779 tickCounter, boolean tick) {
        class_310 client = field_4015;
        if (client.field_1687 != null) method_3188(tickCounter);
        class_1041 window = client.method_22683();
        int mouseX = (int) (client.field_1729.method_1603() * window.method_4486() / window.method_4480());
        int mouseY = (int) (client.field_1729.method_1604() * window.method_4502() / window.method_4507());
        class_332 context = new class_332(client, client.method_22940().method_23000());
        if (client.field_1687 != null && client.field_1724 != null) client.field_1705.method_1753(context, tickCounter);
        if (client.field_1755 != null) client.field_1755.method_25394(context, mouseX, mouseY, tickCounter.method_60636());
        context.method_51452();
    }

    public void method_3188(class_9779 tickCounter) {
        class_310 client = field_4015;
        if (client.field_1724 == null) return;
        float tickDelta = tickCounter.method_60637(true);
        class_5498 perspective = client.field_1690.method_31044();
        field_18765.method_19321(client.field_1687, client.field_1724, !perspective.method_31034(), perspective.method_31035(), tickDelta);
        client.method_1561().method_3941(client.field_1687, field_18765, client.field_1692);
        Matrix4f projection = method_22973(method_3196(field_18765, tickDelta, true));
        Matrix4f position = new Matrix4f().rotation(field_18765.method_23767().conjugate(new Quaternionf()));
        client.field_1769.method_22710(allocator, tickCounter, false, field_18765, this, field_4026, position, projection);
        method_3172(field_18765, tickDelta, position);
    }

    private void method_3172(class_4184 camera, float tickDelta, Matrix4f matrix) {
        class_746 player = field_4015.field_1724;
        if (camera.method_19333() || player == null) return;
        class_4587 matrices = new class_4587();
        for (class_1268 hand : class_1268.values()) {
            field_4012.method_3228(player, tickDelta, player.method_36455(), hand, 0.0F, player.method_5998(hand), 0.0F, matrices,
                    field_4015.method_22940().method_23000(), 15728880);
        }
    }

    public float method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return changingFov ? field_4015.field_1690.method_41808().method_41753().floatValue() : 70.0F;
    }

    public Matrix4f method_22973(float fovDegrees) {
        class_1041 window = field_4015.method_22683();
        float far = field_4015.field_1690.method_42503().method_41753() * 16 * 4.0F;
        return new Matrix4f().perspective(fovDegrees * (float) (Math.PI / 180.0), (float) window.method_4489() / window.method_4506(), 0.05F, far);
    }
}
