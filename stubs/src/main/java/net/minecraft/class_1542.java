// Stand-in for Minecraft's ItemEntity (class_1542): a stack lying in the world; it falls, and the player picks it up.
package net.minecraft;

import java.util.Map;

public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;
    public int pickupDelay;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        this.stack = stack;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!isControlledHere()) return;
        // No age is counted, so items never despawn here; the game removes them after 6000 ticks.
        if (pickupDelay > 0) pickupDelay--;
        class_243 v = method_18798();
        method_18800(v.field_1352, v.field_1351 - 0.04, v.field_1350);
        move(method_18798());
        // Ground friction is fixed at 0.6 here; the game takes the slipperiness of the block
        // below.
        double f = method_24828() ? 0.6 * 0.98 : 0.98;
        v = method_18798();
        method_18800(v.field_1352 * f, v.field_1351 * 0.98, v.field_1350 * f);
    }

    /** onPlayerCollision (server side): as much of the stack as fits goes into the player's inventory. */
    public void method_5694(class_1657 player) {
        if (method_37908().method_8608() || pickupDelay > 0 || method_31481()) return;
        player.method_31548().method_7394(stack);
        if (stack.method_7960()) method_31745(class_5529.field_26999);
    }

    public class_1799 method_6983() { return stack; }

    public void method_6979(class_1799 stack) { this.stack = stack; }

    @Override
    public void writeTracked(Map<String, Object> data) {
        super.writeTracked(data);
        data.put("item", stack);
    }

    @Override
    public void readTracked(Map<String, Object> data) {
        super.readTracked(data);
        if (data.containsKey("item")) stack = (class_1799) data.get("item");
    }
}
