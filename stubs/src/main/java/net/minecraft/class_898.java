// Stand-in for Minecraft's EntityRenderDispatcher (class_898), so the mod runs here; only the members the mod and the game use.
// Players go to the player renderer, other living entities to one plain living renderer; other entities draw only their hitbox.
package net.minecraft;

public class class_898 {
    public class_4184 field_4686;
    private boolean renderHitboxes;
    private final class_1007 playerRenderer;
    private final class_922<class_1309, class_10042, class_583<class_10042>> livingRenderer;

    public class_898(class_310 client) {
        class_5617.class_5618 context = new class_5617.class_5618(this, client.field_1772);
        this.playerRenderer = new class_1007(context, false);
        this.livingRenderer = new class_922<>(context, new class_583<>() { }, 0.5F) {
            @Override
            public class_10042 method_55269() { return new class_10042(); }
        };
    }

    /**
     * Only the camera is kept here; the game's dispatcher also keeps the world, the target and the
     * camera's rotation.
     */
    public void method_3941(class_1937 world, class_4184 camera, class_1297 target) { this.field_4686 = camera; }

    public void method_3955(boolean value) { this.renderHitboxes = value; }

    public boolean method_3958() { return renderHitboxes; }

    @SuppressWarnings("unchecked")
    public <E extends class_1297> class_922<? super E, ?, ?> method_3953(E entity) {
        if (entity instanceof class_742) return (class_922<? super E, ?, ?>) (Object) playerRenderer;
        return entity instanceof class_1309 ? (class_922<? super E, ?, ?>) (Object) livingRenderer : null;
    }

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float tickDelta, class_4587 matrices,
                                                  class_4597 vertexConsumers, int light) {
        class_922<? super E, ?, ?> renderer = method_3953(entity);
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        if (renderer != null) render(renderer, entity, tickDelta, matrices, vertexConsumers, light);
        if (renderHitboxes && !entity.method_5767()) method_3956(matrices, vertexConsumers.getBuffer(class_1921.method_23594()), entity, tickDelta, 1.0F, 1.0F, 1.0F);
        matrices.method_22909();
    }

    /** renderHitbox: the bounding box in the given colour and, for a living entity, its eye height in red. */
    private static void method_3956(class_4587 matrices, class_4588 vertices, class_1297 entity, float tickDelta, float red, float green, float blue) {
        class_238 box = entity.method_5829().method_989(-entity.method_23317(), -entity.method_23318(), -entity.method_23321());
        class_9974.method_62295(matrices, vertices, box, red, green, blue, 1.0F);
        if (entity instanceof class_1309) {
            double eye = entity.method_18381();
            // The game also draws the look direction as a blue line and a box for each part of a
            // multi-part entity; this stub draws neither.
            class_9974.method_62292(matrices, vertices, box.field_1323, eye - 0.01, box.field_1321, box.field_1320, eye + 0.01, box.field_1324, 1.0F, 0.0F, 0.0F, 1.0F);
        }
    }

    private static <E extends class_1297, S extends class_10042> void render(class_922<? super E, S, ?> renderer, E entity, float tickDelta,
                                                                            class_4587 matrices, class_4597 vertexConsumers, int light) {
        renderer.method_4054(renderer.method_62425(entity, tickDelta), matrices, vertexConsumers, light);
    }
}
