// Stand-in for Minecraft's VoxelShape (class_265), so the mod runs here; only the members the mod uses.
// Here a shape is one box (or none), which is what full blocks and air are in the game.
package net.minecraft;

public final class class_265 {
    private final class_238 box;

    public class_265(class_238 box) {
        this.box = box;
    }

    public boolean method_1110() { return box == null; }

    public class_238 method_1107() {
        if (box == null) throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }

    public class_265 method_1096(double x, double y, double z) { return box == null ? this : new class_265(box.method_989(x, y, z)); }
}
