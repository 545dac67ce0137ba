// Stand-in for Minecraft's PotionEntity (class_1686): a thrown splash potion; where it lands it gives its effects around.
package net.minecraft;

import java.util.Map;

public class class_1686 extends class_1297 implements class_3856 {
    private class_1799 item = new class_1799(class_1802.field_8436);

    public class_1686(class_1299<? extends class_1686> type, class_1937 world) {
        super(type, world);
    }

    public void method_16940(class_1799 item) { this.item = item.method_7972(); }

    @Override
    public class_1799 method_7495() { return item; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!isControlledHere()) return;
        class_243 v = method_18798();
        method_18800(v.field_1352 * 0.99, v.field_1351 * 0.99 - 0.05, v.field_1350 * 0.99);
        move(method_18798());
        // This stub splashes only on touching the ground or a wall; the game also splashes when
        // the potion hits an entity.
        if (method_24828() || field_5976) splash();
    }

    /** Living entities within 4 blocks get the potion's effects, weaker with distance. */
    private void splash() {
        class_1844 contents = item.method_57824(class_9334.field_49651);
        class_238 box = method_5829();
        box = new class_238(box.field_1323 - 4, box.field_1322 - 2, box.field_1321 - 4, box.field_1320 + 4, box.field_1325 + 2, box.field_1324 + 4);
        for (class_1309 living : method_37908().method_8390(class_1309.class, box, class_1309::method_5805)) {
            double d = Math.sqrt(method_5858(living));
            if (contents == null || d >= 4.0) continue;
            double factor = 1.0 - d / 4.0;
            for (class_1293 e : contents.method_57397()) {
                // Only instant health acts at once here; other instant effects, such as instant
                // damage, become timed effects, while the game applies every instant effect at
                // once.
                if (e.method_5579() == class_1294.field_5915) living.method_6025((float) ((4 << e.method_5578()) * factor));
                else living.method_6092(new class_1293(e.method_5579(), (int) (e.method_5584() * factor + 0.5), e.method_5578()));
            }
        }
        method_31745(class_5529.field_26999);
    }

    @Override
    public void writeTracked(Map<String, Object> data) {
        super.writeTracked(data);
        data.put("item", item);
    }

    @Override
    public void readTracked(Map<String, Object> data) {
        super.readTracked(data);
        if (data.containsKey("item")) item = (class_1799) data.get("item");
    }
}
