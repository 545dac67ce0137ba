// Stand-in for Minecraft's Entity (class_1297): position, rotation, velocity, moving with block collisions, and the state clients are kept in step with.
package net.minecraft;

import java.util.List;
import java.util.Map;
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
    public int field_6008;
    public boolean velocityModified;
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
    private double lerpX, lerpY, lerpZ;
    private float lerpYaw, lerpPitch;
    private int lerpSteps;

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
        if (field_6008 > 0) field_6008--;
        if (lerpSteps > 0) {
            method_5814(method_23317() + (lerpX - method_23317()) / lerpSteps, method_23318() + (lerpY - method_23318()) / lerpSteps,
                    method_23321() + (lerpZ - method_23321()) / lerpSteps);
            method_36456(field_6031 + class_3532.method_15393(lerpYaw - field_6031) / lerpSteps);
            method_36457(field_5965 + (lerpPitch - field_5965) / lerpSteps);
            lerpSteps--;
        }
    }

    /** Whether this side moves the entity (the server, or the client for its own player); elsewhere it follows the server. */
    public boolean isControlledHere() { return !field_6002.method_8608(); }

    /** updateTrackedPositionAndAngles: the client moves the entity toward where the server says it is, over some ticks. */
    public void method_5759(double x, double y, double z, float yaw, float pitch, int steps) {
        // Every entity eases toward the target here, over steps ticks of method_5670; the game's
        // base entity jumps there at once and leaves easing to subclasses such as living entities.
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYaw = yaw;
        lerpPitch = pitch;
        lerpSteps = steps;
    }

    /** Moves by the given amount, stopped by the blocks in the way; sets onGround, collisions and fall distance. */
    public void move(class_243 movement) {
        class_238 box = method_5829();
        List<class_238> blocks = field_6002.blockBoxes(new class_238(
                Math.min(box.field_1323, box.field_1323 + movement.field_1352), Math.min(box.field_1322, box.field_1322 + movement.field_1351),
                Math.min(box.field_1321, box.field_1321 + movement.field_1350), Math.max(box.field_1320, box.field_1320 + movement.field_1352),
                Math.max(box.field_1325, box.field_1325 + movement.field_1351), Math.max(box.field_1324, box.field_1324 + movement.field_1350)));
        double[] d = {movement.field_1352, movement.field_1351, movement.field_1350};
        double[] lo = {box.field_1323, box.field_1322, box.field_1321}, hi = {box.field_1320, box.field_1325, box.field_1324};
        // Always clips Y, then X, then Z, with no stepping up; the game clips Y first, then the
        // larger of X and Z, and lets entities with a step height climb.
        for (int axis : new int[]{1, 0, 2}) {
            for (class_238 b : blocks) d[axis] = clip(b, lo, hi, axis, d[axis]);
            lo[axis] += d[axis];
            hi[axis] += d[axis];
        }
        method_5814(method_23317() + d[0], method_23318() + d[1], method_23321() + d[2]);
        field_5976 = d[0] != movement.field_1352 || d[2] != movement.field_1350;
        boolean vertical = d[1] != movement.field_1351;
        method_24830(vertical && movement.field_1351 < 0);
        class_243 v = method_18798();
        method_18800(d[0] != movement.field_1352 ? 0 : v.field_1352, vertical ? 0 : v.field_1351, d[2] != movement.field_1350 ? 0 : v.field_1350);
        // Landing only zeroes the fall distance here; the game's first passes it to the block
        // landed on, which is where fall damage starts.
        if (method_24828()) field_6017 = 0;
        else if (d[1] < 0) field_6017 -= (float) d[1];
    }

    private static double clip(class_238 b, double[] lo, double[] hi, int axis, double d) {
        double[] bl = {b.field_1323, b.field_1322, b.field_1321}, bh = {b.field_1320, b.field_1325, b.field_1324};
        for (int a = 0; a < 3; a++) if (a != axis && (hi[a] <= bl[a] + 1.0E-7 || lo[a] >= bh[a] - 1.0E-7)) return d;
        if (d > 0 && hi[axis] <= bl[axis] + 1.0E-7) return Math.min(d, bl[axis] - hi[axis]);
        if (d < 0 && lo[axis] >= bh[axis] - 1.0E-7) return Math.max(d, bh[axis] - lo[axis]);
        return d;
    }

    /** requestTeleport: puts the entity at a position (the server also tells the client where its own player went). */
    public void requestTeleport(double x, double y, double z) {
        method_60949(new class_243(x, y, z), field_6031, field_5965);
    }

    /** The state the server keeps clients in step with (the game's data tracker), by name. */
    public void writeTracked(Map<String, Object> data) {
        data.put("sneaking", sneaking);
        data.put("sprinting", sprinting);
        data.put("invisible", invisible);
        data.put("custom_name", customName);
    }

    public void readTracked(Map<String, Object> data) {
        if (data.containsKey("sneaking")) sneaking = (Boolean) data.get("sneaking");
        if (data.containsKey("sprinting")) sprinting = (Boolean) data.get("sprinting");
        if (data.containsKey("invisible")) invisible = (Boolean) data.get("invisible");
        if (data.containsKey("custom_name")) customName = (class_2561) data.get("custom_name");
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

    public double method_23320() { return method_23318() + method_18381(); }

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

    /** changeLookDirection: a mouse move turns the entity, 0.15 degrees a unit, its previous angles with it. */
    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        float yaw = (float) cursorDeltaX * 0.15F, pitch = (float) cursorDeltaY * 0.15F;
        method_36456(field_6031 + yaw);
        method_36457(field_5965 + pitch);
        field_5982 += yaw;
        field_6004 = Math.clamp(field_6004 + pitch, -90.0F, 90.0F);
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

    /**
     * Ignores the player: an invisible entity is hidden from everyone here, while the game still
     * shows it to spectators and to teammates when their team shows friendly invisibles.
     */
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
