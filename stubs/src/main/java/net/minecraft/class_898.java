// Stand-in for Minecraft's EntityRenderDispatcher (class_898), so the mod runs here; only the members the mod and the game use.
// Players go to the player renderer, other living entities to one plain living renderer; other entities draw nothing.
package net.minecraft;

import standin.game.Recorder;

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
        if (renderer == null) return;
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        render(renderer, entity, tickDelta, matrices, vertexConsumers, light);
        if (renderHitboxes) Recorder.vertices(24); // the hitbox's 12 edges as lines
        matrices.method_22909();
    }

    private static <E extends class_1297, S extends class_10042> void render(class_922<? super E, S, ?> renderer, E entity, float tickDelta,
                                                                            class_4587 matrices, class_4597 vertexConsumers, int light) {
        renderer.method_4054(renderer.method_62425(entity, tickDelta), matrices, vertexConsumers, light);
    }
}
