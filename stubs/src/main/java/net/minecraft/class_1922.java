// Stand-in for Minecraft's BlockView (class_1922), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    class_2586 method_8321(class_2338 pos);

    /** Walks the blocks the segment passes through, in order, and stops at the first non-empty shape. */
    default class_3965 method_17742(class_3959 context) {
        class_243 start = context.method_17750(), end = context.method_17747();
        double dx = end.field_1352 - start.field_1352, dy = end.field_1351 - start.field_1351, dz = end.field_1350 - start.field_1350;
        int x = (int) Math.floor(start.field_1352), y = (int) Math.floor(start.field_1351), z = (int) Math.floor(start.field_1350);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1.0 - (start.field_1352 - x) : start.field_1352 - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1.0 - (start.field_1351 - y) : start.field_1351 - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1.0 - (start.field_1350 - z) : start.field_1350 - z);
        double t = 0.0;
        class_2350 face = null;
        while (t <= 1.0) {
            class_2338 pos = new class_2338(x, y, z);
            // Stops where the segment enters the cell of any non-empty shape; Minecraft traces the
            // shape itself, so it hits partial blocks at their surface and passes those the
            // segment misses.
            if (!context.method_17748(method_8320(pos), this, pos).method_1110()) {
                class_243 hit = new class_243(start.field_1352 + dx * t, start.field_1351 + dy * t, start.field_1350 + dz * t);
                return new class_3965(hit, face != null ? face : facing(-dx, -dy, -dz), pos, face == null);
            }
            if (tx <= ty && tx <= tz) {
                t = tx; tx += tdx; x += sx; face = sx > 0 ? class_2350.field_11039 : class_2350.field_11034;
            } else if (ty <= tz) {
                t = ty; ty += tdy; y += sy; face = sy > 0 ? class_2350.field_11033 : class_2350.field_11036;
            } else {
                t = tz; tz += tdz; z += sz; face = sz > 0 ? class_2350.field_11043 : class_2350.field_11035;
            }
        }
        // A miss faces along start-to-end here; Minecraft takes the facing from end back to start.
        return class_3965.method_17778(end, facing(dx, dy, dz), class_2338.method_49638(end));
    }

    private static class_2350 facing(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x >= 0 ? class_2350.field_11034 : class_2350.field_11039;
        if (ay >= az) return y >= 0 ? class_2350.field_11036 : class_2350.field_11033;
        return z >= 0 ? class_2350.field_11035 : class_2350.field_11043;
    }
}
