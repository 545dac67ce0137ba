// Stand-in for Minecraft's ChestBlock (class_2281), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.Map;

public class class_2281 extends class_2248 {
    public static final class_2754<class_2350> field_10768 = new class_2754<>("facing");
    public static final class_2754<class_2745> field_10770 = new class_2754<>("type");

    public class_2281() {
        // Has no waterlogged property, which Minecraft's chest also has.
        super(Map.of(field_10768, class_2350.field_11043, field_10770, class_2745.field_12569));
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2595(pos, state); }
}
