// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636), so the mod runs here; only the members the mod uses.
// What the player does changes the client's own state here; sending it to the server is a later stage.
package net.minecraft;

public class class_636 {
    private final class_310 field_3712;

    public class_636(class_310 client) {
        this.field_3712 = client;
    }

    public void method_2918(class_1657 player, class_1297 target) {
        player.method_7350();
    }

    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        class_1703 handler = player.field_7512;
        if (syncId != handler.field_7763) return;
        handler.method_7593(slotId, button, actionType, player);
    }

    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hitResult) {
        return class_1269.field_5811;
    }

    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }
}
