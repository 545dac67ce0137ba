// Stand-in for Minecraft's Camera (class_4184), so the mod runs here; only the members the mod uses.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4184 {
    private boolean ready;
    private class_1922 area;
    private class_1297 focusedEntity;
    private class_243 pos = class_243.field_1353;
    private final Vector3f horizontalPlane = new Vector3f(0.0F, 0.0F, -1.0F);
    private final Vector3f verticalPlane = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Quaternionf rotation = new Quaternionf();
    private float pitch;
    private float yaw;
    private boolean thirdPerson;

    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.ready = true;
        this.area = area;
        this.focusedEntity = focusedEntity;
        this.thirdPerson = thirdPerson;
        method_19325(focusedEntity.method_5705(tickDelta), focusedEntity.method_5695(tickDelta));
        // Adds the eye height directly, without the game's eased eye-height change, and the
        // third-person distance below is a flat 4 with no scaling by entity size.
        method_19327(class_3532.method_16436(tickDelta, focusedEntity.field_6014, focusedEntity.method_23317()),
                class_3532.method_16436(tickDelta, focusedEntity.field_6036, focusedEntity.method_23318()) + focusedEntity.method_18381(),
                class_3532.method_16436(tickDelta, focusedEntity.field_5969, focusedEntity.method_23321()));
        if (thirdPerson) {
            if (inverseView) method_19325(yaw + 180.0F, -pitch);
            method_19324(-method_19318(4.0F), 0.0F, 0.0F);
        }
    }

    protected void method_19325(float yaw, float pitch) {
        this.pitch = pitch;
        this.yaw = yaw;
        rotation.rotationYXZ((float) Math.PI - yaw * (float) (Math.PI / 180.0), -pitch * (float) (Math.PI / 180.0), 0.0F);
        horizontalPlane.set(0.0F, 0.0F, -1.0F).rotate(rotation);
        verticalPlane.set(0.0F, 1.0F, 0.0F).rotate(rotation);
    }

    /** Shortens the third-person distance so the camera stays out of blocks (eight rays, as the game casts). */
    protected float method_19318(float desiredCameraDistance) {
        for (int i = 0; i < 8; i++) {
            float dx = ((i & 1) * 2 - 1) * 0.1F, dy = ((i >> 1 & 1) * 2 - 1) * 0.1F, dz = ((i >> 2 & 1) * 2 - 1) * 0.1F;
            class_243 from = pos.method_1031(dx, dy, dz);
            class_243 to = from.method_1031(-horizontalPlane.x() * desiredCameraDistance, -horizontalPlane.y() * desiredCameraDistance,
                    -horizontalPlane.z() * desiredCameraDistance);
            class_239 hit = area.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, focusedEntity));
            if (hit.method_17783() != class_239.class_240.field_1333) {
                float d = (float) hit.method_17784().method_1025(pos);
                if (d < desiredCameraDistance * desiredCameraDistance) desiredCameraDistance = (float) Math.sqrt(d);
            }
        }
        return desiredCameraDistance;
    }

    protected void method_19324(float f, float g, float h) {
        Vector3f v = new Vector3f(h, g, -f).rotate(rotation);
        method_19327(pos.field_1352 + v.x(), pos.field_1351 + v.y(), pos.field_1350 + v.z());
    }

    protected void method_19327(double x, double y, double z) { this.pos = new class_243(x, y, z); }

    public class_243 method_19326() { return pos; }

    public class_2338 method_19328() { return class_2338.method_49638(pos); }

    public float method_19329() { return pitch; }

    public float method_19330() { return yaw; }

    public Quaternionf method_23767() { return rotation; }

    public class_1297 method_19331() { return focusedEntity; }

    public boolean method_19332() { return ready; }

    public boolean method_19333() { return thirdPerson; }

    /** The fluid the camera is in: that of the block at its position (a fluid block is full here). */
    public class_5636 method_19334() {
        if (!ready) return class_5636.field_27888;
        class_2248 block = area.method_8320(method_19328()).method_26204();
        if (block == class_2246.field_10382) return class_5636.field_27886;
        if (block == class_2246.field_10164) return class_5636.field_27885;
        return class_5636.field_27888;
    }
}
