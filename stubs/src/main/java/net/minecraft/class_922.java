// Stand-in for Minecraft's LivingEntityRenderer (class_922), so the mod runs here; only the members the mod and the game use.
// Fills a render state from the entity, then draws it as the game does: the model (a box's vertices, no pixels) and the
// features inside the model's matrix push (the model posed first), then the name label above, facing the camera.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public abstract class class_922<T extends class_1309, S extends class_10042, M extends class_583<? super S>> implements class_3883<S, M> {
    protected final class_898 field_4676;
    private final class_327 field_27761;
    protected M field_4737;
    protected final List<class_3887<S, M>> field_4738 = new ArrayList<>();

    protected class_922(class_5617.class_5618 context, M model, float shadowRadius) {
        this.field_4676 = context.dispatcher;
        this.field_27761 = context.textRenderer;
        this.field_4737 = model;
    }

    protected final boolean method_4046(class_3887<S, M> feature) { return field_4738.add(feature); }

    @Override
    public M method_4038() { return field_4737; }

    public abstract S method_55269();

    public final S method_62425(T entity, float tickDelta) {
        S state = method_55269();
        method_62354(entity, state, tickDelta);
        return state;
    }

    public void method_62354(T entity, S state, float tickDelta) {
        class_310 client = class_310.method_1551();
        state.field_53325 = class_3532.method_16436(tickDelta, entity.field_6038, entity.method_23317());
        state.field_53326 = class_3532.method_16436(tickDelta, entity.field_5971, entity.method_23318());
        state.field_53327 = class_3532.method_16436(tickDelta, entity.field_5989, entity.method_23321());
        state.field_53330 = entity.method_17682();
        state.field_53446 = entity.method_43078();
        state.field_53460 = entity.field_6235 > 0;
        boolean label = entity != client.field_1724 && (entity instanceof class_1657 || entity.method_5807()
                || entity.method_5797() != null && entity == client.field_1692);
        state.field_53337 = label ? entity.method_5477() : null;
        state.field_53338 = label ? new class_243(0.0, state.field_53330 + 0.5, 0.0) : null;
    }

    /**
     * This is always true here; the game hides the model of an invisible entity.
     */
    protected boolean method_4056(S state) { return true; }

    public void method_4054(S state, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - state.field_53446));
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        matrices.method_46416(0.0F, -1.501F, 0.0F);
        field_4737.method_2819(state);
        // The model gets a null vertex consumer here; the game passes the buffer for the entity's
        // render layer.
        if (method_4056(state)) field_4737.method_62100(matrices, null, light, method_23622(state, 0.0F), -1);
        for (class_3887<S, M> feature : field_4738) feature.method_4199(matrices, vertexConsumers, light, state, 0.0F, 0.0F);
        matrices.method_22909();
        if (state.field_53337 != null) method_3926(state, state.field_53337, matrices, vertexConsumers, light);
    }

    public static int method_23622(class_10042 state, float whiteOverlayProgress) {
        return class_4608.method_23625(class_4608.method_23210(whiteOverlayProgress), class_4608.method_23212(state.field_53460));
    }

    protected void method_3926(S state, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_243 pos = state.field_53338;
        if (pos == null) return;
        matrices.method_22903();
        matrices.method_22904(pos.field_1352, pos.field_1351 + 0.5, pos.field_1350);
        matrices.method_22907(field_4676.field_4686.method_23767());
        matrices.method_22905(0.025F, -0.025F, 0.025F);
        Matrix4f matrix = matrices.method_23760().method_23761();
        // The label is drawn once, white, on a fixed quarter-opacity background; the game reads
        // that opacity from the options, draws a faint pass, and adds a white pass unless the
        // entity sneaks.
        field_27761.method_27522(text, -field_27761.method_27525(text) / 2.0F, 0.0F, -1, false, matrix, vertexConsumers,
                class_327.class_6415.field_33993, 0x40000000, light);
        matrices.method_22909();
    }
}
