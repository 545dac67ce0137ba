// Stand-in for Minecraft's GameRenderer (class_757), so the mod runs here; only the members the mod and the game use.
// A frame: the world (camera, projection, world renderer with its entities, then the hand), then the HUD, then the
// current screen. The crosshair target is the nearest entity or block the player looks at, as the game finds it.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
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
        if (client.field_1687 != null && client.field_1724 != null) method_3188(tickCounter);
        RenderSystem.clear(256);
        int mouseX = (int) client.field_1729.guiX();
        int mouseY = (int) client.field_1729.guiY();
        class_332 context = new class_332(client, client.method_22940().method_23000());
        if (client.field_1687 != null && client.field_1724 != null) client.field_1705.method_1753(context, tickCounter);
        context.method_51452();
        if (client.field_1755 != null) client.field_1755.method_25394(context, mouseX, mouseY, tickCounter.method_60636());
        context.method_51452();
    }

    public void method_3188(class_9779 tickCounter) {
        class_310 client = field_4015;
        float tickDelta = tickCounter.method_60637(true);
        class_5498 perspective = client.field_1690.method_31044();
        field_18765.method_19321(client.field_1687, client.field_1724, !perspective.method_31034(), perspective.method_31035(), tickDelta);
        client.method_1561().method_3941(client.field_1687, field_18765, client.field_1692);
        Matrix4f projection = method_22973(method_3196(field_18765, tickDelta, true));
        Matrix4f position = new Matrix4f().rotation(field_18765.method_23767().conjugate(new Quaternionf()));
        client.field_1769.method_22710(allocator, tickCounter, false, field_18765, this, field_4026, position, projection);
        RenderSystem.clear(256);
        method_3172(field_18765, tickDelta, position);
    }

    private void method_3172(class_4184 camera, float tickDelta, Matrix4f matrix) {
        // Only third person hides the hands here; the game also skips them while the HUD is
        // hidden, while the player sleeps and in spectator mode.
        if (camera.method_19333()) return;
        // The light is always full brightness here and the matrix argument is ignored; the game
        // asks the dispatcher for the player's light and moves the hands with view bobbing.
        field_4012.method_22976(tickDelta, new class_4587(), field_4015.method_22940().method_23000(), field_4015.field_1724, 15728880);
    }

    public float method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        // Only the FOV option is read here; the game also scales it by the player's FOV effect and
        // narrows it when the player is dead or under water or lava.
        return changingFov ? field_4015.field_1690.method_41808().method_41753().floatValue() : 70.0F;
    }

    public Matrix4f method_22973(float fovDegrees) {
        class_1041 window = field_4015.method_22683();
        float far = field_4015.field_1690.method_42503().method_41753() * 16 * 4.0F;
        return new Matrix4f().perspective(fovDegrees * (float) (Math.PI / 180.0), (float) window.method_4489() / window.method_4506(), 0.05F, far);
    }

    /** Finds what the player looks at within reach (3 blocks for entities, 4.5 for blocks), blocks hiding entities. */
    public void method_3190(float tickDelta) {
        class_310 client = field_4015;
        client.field_1692 = null;
        client.field_1765 = null;
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) return;
        class_243 eye = player.method_33571(), look = player.method_5828(tickDelta);
        class_243 end = eye.method_1031(look.field_1352 * 4.5, look.field_1351 * 4.5, look.field_1350 * 4.5);
        class_239 block = client.field_1687.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        // These fixed reaches ignore the player's interaction range attributes, and entity boxes
        // are not widened by their targeting margin, both of which the game applies.
        double reach = Math.min(3.0, block.method_17783() == class_239.class_240.field_1333 ? 3.0 : block.method_17784().method_1022(eye));
        class_1297 nearest = null;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity == player || !entity.method_5805()) continue;
            double d = entryDistance(entity.method_5829(), eye, look);
            if (d >= 0 && d <= reach) {
                reach = d;
                nearest = entity;
            }
        }
        if (nearest != null) {
            client.field_1765 = new class_3966(nearest);
            client.field_1692 = nearest;
        } else {
            client.field_1765 = block;
        }
    }

    /** Distance along the ray to where it enters the box, 0 from inside, -1 when it misses (the slab method). */
    private static double entryDistance(class_238 box, class_243 from, class_243 dir) {
        double near = 0, far = Double.MAX_VALUE;
        double[] o = {from.field_1352, from.field_1351, from.field_1350}, d = {dir.field_1352, dir.field_1351, dir.field_1350};
        double[] min = {box.field_1323, box.field_1322, box.field_1321}, max = {box.field_1320, box.field_1325, box.field_1324};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) {
                if (o[i] < min[i] || o[i] > max[i]) return -1;
                continue;
            }
            double t1 = (min[i] - o[i]) / d[i], t2 = (max[i] - o[i]) / d[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far ? near : -1;
    }
}
