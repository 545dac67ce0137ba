// Stand-in for Minecraft's PotionEntity (class_1686), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_1686 extends class_1297 implements class_3856 {
    private class_1799 item = new class_1799(class_1802.field_8436);

    public class_1686(class_1299<? extends class_1686> type, class_1937 world) {
        super(type, world);
    }

    public void method_16940(class_1799 item) { this.item = item.method_7972(); }

    @Override
    public class_1799 method_7495() { return item; }
}
