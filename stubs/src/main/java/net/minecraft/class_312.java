// Stand-in for Minecraft's Mouse (class_312), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_312 {
    private final class_310 field_1779;
    private double field_1795;
    private double field_1794;

    public class_312(class_310 client) {
        this.field_1779 = client;
    }

    public double method_1603() { return field_1795; }

    public double method_1604() { return field_1794; }

    public void method_1600(long window, double x, double y) {
        if (window != field_1779.method_22683().method_4490()) return;
        this.field_1795 = x;
        this.field_1794 = y;
    }

    public void method_1598(long window, double horizontal, double vertical) {
        if (window != field_1779.method_22683().method_4490()) return;
        class_1041 w = field_1779.method_22683();
        if (field_1779.field_1755 != null) {
            double x = field_1795 * w.method_4486() / w.method_4480();
            double y = field_1794 * w.method_4502() / w.method_4507();
            field_1779.field_1755.method_25401(x, y, horizontal, vertical);
        } else if (field_1779.field_1724 != null && vertical != 0) {
            class_1661 inventory = field_1779.field_1724.method_31548();
            inventory.field_7545 = Math.floorMod(inventory.field_7545 - (int) Math.signum(vertical), 9);
        }
    }
}
