// Stand-in for Minecraft's Entity (class_1297), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 implements class_9015 {
    private static final AtomicInteger CURRENT_ID = new AtomicInteger();
    private final class_1299<?> field_5961;
    private class_1937 field_6002;
    private int field_5986 = CURRENT_ID.incrementAndGet();
    protected UUID field_6021 = UUID.randomUUID();
    private class_243 field_22467 = class_243.field_1353;
    private class_243 field_18276 = class_243.field_1353;
    private float field_6031;
    private float field_5965;
    public float field_5982;
    public float field_6004;
    public double field_6014;
    public double field_6036;
    public double field_5969;
    public double field_6038;
    public double field_5971;
    public double field_5989;
    private boolean field_5952;
    public boolean field_5976;
    public boolean field_5960;
    public int field_6012;
    public float field_6017;
    private class_1297 field_6034;
    private class_5529 removalReason;
    private class_2561 customName;
    private boolean customNameVisible;
    private boolean noGravity;
    private boolean sneaking;
    private boolean sprinting;
    private boolean swimming;
    private boolean invisible;
    protected boolean touchingWater;
    protected boolean submergedInWater;
    protected boolean inLava;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.field_5961 = type;
        this.field_6002 = world;
    }

    public void method_5773() {
        method_5670();
    }

    public void method_5670() {
        field_6014 = field_6038 = method_23317();
        field_6036 = field_5971 = method_23318();
        field_5969 = field_5989 = method_23321();
        field_5982 = field_6031;
        field_6004 = field_5965;
        field_6012++;
    }

    public int method_5628() { return field_5986; }

    public void method_5838(int id) { this.field_5986 = id; }

    public UUID method_5667() { return field_6021; }

    public void method_5826(UUID uuid) { this.field_6021 = uuid; }

    public class_1299<?> method_5864() { return field_5961; }

    public class_1937 method_37908() { return field_6002; }

    public float method_17681() { return field_5961.method_17685(); }

    public float method_17682() { return field_5961.method_17686(); }

    public float method_18381() { return field_5961.eyeHeight(); }

    public class_243 method_19538() { return field_22467; }

    public double method_23317() { return field_22467.field_1352; }

    public double method_23318() { return field_22467.field_1351; }

    public double method_23321() { return field_22467.field_1350; }

    public class_2338 method_24515() { return class_2338.method_49638(field_22467); }

    public class_243 method_33571() { return field_22467.method_1031(0, method_18381(), 0); }

    public void method_5814(double x, double y, double z) { this.field_22467 = new class_243(x, y, z); }

    public class_238 method_5829() {
        double w = method_17681() / 2.0;
        return new class_238(method_23317() - w, method_23318(), method_23321() - w, method_23317() + w, method_23318() + method_17682(), method_23321() + w);
    }

    public class_243 method_18798() { return field_18276; }

    public void method_18799(class_243 velocity) { this.field_18276 = velocity; }

    public void method_18800(double x, double y, double z) { method_18799(new class_243(x, y, z)); }

    public float method_36454() { return field_6031; }

    public float method_36455() { return field_5965; }

    public void method_36456(float yaw) {
        if (Float.isFinite(yaw)) this.field_6031 = yaw;
    }

    public void method_36457(float pitch) {
        if (Float.isFinite(pitch)) this.field_5965 = Math.clamp(pitch % 360.0F, -90.0F, 90.0F);
    }

    public float method_5705(float tickDelta) { return tickDelta == 1.0F ? field_6031 : class_3532.method_16439(tickDelta, field_5982, field_6031); }

    public float method_5695(float tickDelta) { return tickDelta == 1.0F ? field_5965 : class_3532.method_16439(tickDelta, field_6004, field_5965); }

    public void method_60949(class_243 pos, float yaw, float pitch) {
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        method_36456(yaw);
        method_36457(pitch);
        field_6014 = field_6038 = pos.field_1352;
        field_6036 = field_5971 = pos.field_1351;
        field_5969 = field_5989 = pos.field_1350;
        field_5982 = yaw;
        field_6004 = pitch;
    }

    public class_243 method_5828(float tickDelta) {
        float pitch = method_5695(tickDelta) * (float) (Math.PI / 180.0);
        float yaw = -method_5705(tickDelta) * (float) (Math.PI / 180.0);
        float cy = (float) Math.cos(yaw), sy = (float) Math.sin(yaw), cp = (float) Math.cos(pitch), sp = (float) Math.sin(pitch);
        return new class_243(sy * cp, -sp, cy * cp);
    }

    public float method_43078() { return 0.0F; }

    public void method_5636(float bodyYaw) {
    }

    public float method_5791() { return 0.0F; }

    public void method_5847(float headYaw) {
    }

    public boolean method_24828() { return field_5952; }

    public void method_24830(boolean onGround) { this.field_5952 = onGround; }

    public boolean method_31481() { return removalReason != null; }

    public void method_31745(class_5529 reason) {
        if (removalReason == null) removalReason = reason;
    }

    public boolean method_5805() { return !method_31481(); }

    public boolean method_5624() { return sprinting; }

    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }

    public boolean method_5715() { return sneaking; }

    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

    public boolean method_5681() { return swimming; }

    public void method_5796(boolean swimming) { this.swimming = swimming; }

    public boolean method_5767() { return invisible; }

    public void method_5648(boolean invisible) { this.invisible = invisible; }

    public boolean method_5756(class_1657 player) { return method_5767(); }

    public boolean method_5740() { return noGravity; }

    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }

    public boolean method_5765() { return field_6034 != null; }

    public class_1297 method_5854() { return field_6034; }

    public boolean method_5799() { return touchingWater; }

    public boolean method_5869() { return submergedInWater; }

    public boolean method_5771() { return inLava; }

    public double method_5649(double x, double y, double z) {
        double dx = method_23317() - x, dy = method_23318() - y, dz = method_23321() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 v) { return method_5649(v.field_1352, v.field_1351, v.field_1350); }

    public double method_5858(class_1297 e) { return method_5707(e.method_19538()); }

    public float method_5739(class_1297 e) { return (float) Math.sqrt(method_5858(e)); }

    public class_2561 method_5797() { return customName; }

    public void method_5665(class_2561 name) { this.customName = name; }

    public void method_5880(boolean visible) { this.customNameVisible = visible; }

    public boolean method_5807() { return customNameVisible; }

    public class_2561 method_5477() { return customName != null ? customName : field_5961.method_5897(); }

    @Override
    public String method_5820() { return field_6021.toString(); }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + field_5986 + ", x=" + method_23317() + ", y=" + method_23318() + ", z=" + method_23321() + "]";
    }

    public enum class_5529 {
        field_26998,
        field_26999
    }
}
