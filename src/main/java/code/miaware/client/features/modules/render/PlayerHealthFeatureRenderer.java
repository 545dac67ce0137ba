/*
 * Draws a row of heart glyphs under a rendered entity when PlayerHealthModule is enabled, shaded
 * by the entity's current health. method_4199 looks up the entity from the render state's id and
 * filters it out through several checks. It then moves and rotates the matrices so the row faces
 * the camera, using getYaw for the yaw part. Each heart slot gets a dim empty glyph, with a glyph
 * in the module's color drawn over it whose alpha drops for a partial heart.
 */
package code.miaware.client.features.modules.render;

import net.minecraft.class_10055;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_7833;

public class PlayerHealthFeatureRenderer extends class_3887<class_10055, class_591> {
    private static final String HEART = "\u2764";
    private static final class_2561 HEART_TEXT = class_2561.method_43470(HEART);
    private static final int EMPTY_HEART_COLOR = 0x66000000;
    private static final float HEART_SCALE = 0.025f;
    private static final float HEART_GAP = 2.0f;
    private static final float BELOW_ARMOR_OFFSET = 9.0f;

    public PlayerHealthFeatureRenderer(class_3883<class_10055, class_591> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_10055 renderState, float limbAngle, float limbDistance) {
        PlayerHealthModule module = PlayerHealthModule.getInstance();
        if (module == null || !module.isEnabled()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return;

        class_1297 entity = mc.field_1687.method_8469(renderState.field_53528);
        if (!(entity instanceof class_1309)) return;

        class_1309 livingEntity = (class_1309) entity;
        // Every early return, including this one, comes before the matrices push, so the later pop
        // is never skipped.
        if (!livingEntity.method_5805() || livingEntity.method_5767() || (mc.field_1724 != null && livingEntity.method_5756(mc.field_1724))) return;

        float maxHealth = livingEntity.method_6063();
        // A zero or negative maximum would leave nothing to divide into hearts, so drawing stops
        // here.
        if (maxHealth <= 0) return;

        // Health is clamped into [0, maxHealth] and halved, so 15 of 20 gives 7.5 hearts across 10
        // slots. The slot count is ceil(maxHealth/2) limited to 1..20, so a maximum of 41 still
        // shows 20 slots.
        float health = class_3532.method_15363(livingEntity.method_6032(), 0.0f, maxHealth);
        float hearts = health / 2f;
        int maxHearts = class_3532.method_15340(class_3532.method_15386(maxHealth / 2f), 1, 20);

        float y = 0;
        if (renderState.field_53338 != null) {
            y = (float) -(renderState.field_53338.field_1351);
        } else {
            y = -renderState.field_53330;
        }

        matrices.method_22903();
        matrices.method_46416(0f, y, 0.02f);

        matrices.method_22907(class_7833.field_40716.rotationDegrees(-renderState.field_53446));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-getYaw(mc.field_1773.method_19418().method_19330())));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-mc.field_1773.method_19418().method_19329()));

        matrices.method_22905(HEART_SCALE, HEART_SCALE, HEART_SCALE);

        class_327 textRenderer = mc.field_1772;
        int fillColor = module.getColor().getValue().getRGB();
        // The top byte of the ARGB color is the full-heart alpha that partial hearts are scaled
        // from.
        int baseAlpha = (fillColor >>> 24) & 0xFF;

        float heartWidth = textRenderer.method_27525(HEART_TEXT);
        float heartStep = heartWidth + HEART_GAP;
        // The width covers the glyphs plus only the gaps between them. With a glyph width of 7 and
        // 10 hearts that is 70 + 18 = 88, so startX = -44 centres the row.
        float totalWidth = maxHearts > 0 ? maxHearts * heartWidth + (maxHearts - 1) * HEART_GAP : 0.0f;
        float startX = -totalWidth * 0.5f;

        for (int i = 0; i < maxHearts; i++) {
            float drawX = startX + i * heartStep;

            textRenderer.method_27522(
                    HEART_TEXT,
                    drawX,
                    BELOW_ARMOR_OFFSET,
                    EMPTY_HEART_COLOR,
                    false,
                    matrices.method_23760().method_23761(),
                    vertexConsumers,
                    class_327.class_6415.field_33993,
                    0,
                    light
            );

            // With 7.5 hearts, slots 0 to 6 get the full color, slot 7 gets reduced alpha, and
            // later slots keep only the empty glyph.
            float remaining = hearts - i;
            if (remaining <= 0.0f) continue;

            int color = fillColor;
            if (remaining < 1.0f) {
                // The alpha is scaled by the fraction but never drops below 1. For example, 255 at
                // 0.5 rounds 127.5 to 128, and the new value replaces only the top byte, so the
                // RGB stays the same.
                int scaledAlpha = Math.max(1, Math.round(baseAlpha * remaining));
                color = (fillColor & 0x00FFFFFF) | (scaledAlpha << 24);
            }

            textRenderer.method_27522(
                    HEART_TEXT,
                    drawX,
                    BELOW_ARMOR_OFFSET,
                    color,
                    false,
                    matrices.method_23760().method_23761(),
                    vertexConsumers,
                    class_327.class_6415.field_33993,
                    0,
                    light
            );
        }

        matrices.method_22909();
    }

    /**
     * Converts a yaw in degrees to its negation plus 180, wrapped once into [-180, 180]. For
     * example, 30 becomes 150, and -90 becomes 270 and wraps to -90.
     */
    private static float getYaw(double yaw) {
        yaw = -Math.toRadians(yaw);
        yaw += Math.PI;

        if (yaw > Math.PI)
            yaw -= Math.PI * 2;
        if (yaw < -Math.PI)
            yaw += Math.PI * 2;

        return (float) Math.toDegrees(yaw);
    }
}
