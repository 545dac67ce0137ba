/*
 * Draws the local player's own name as a camera-facing label above their head during 3D rendering.
 * The render listener applies the perspective check and passes the event's matrix stack and
 * partial ticks to renderNameTag. renderNameTag interpolates the player's position relative to the
 * camera and rotates and scales the matrix. It then draws a dark backing quad followed by the text
 * and restores the render state and matrix.
 */
package code.miaware.client.features.modules.movement;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.system.interfaces.QuickImports;

import com.mojang.blaze3d.systems.RenderSystem;

import lombok.Getter;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

@ModuleRegister(name = "SelfNameTag", category = Category.MOVEMENT, description = "Показывает ваш ник в режиме F5")
public class SelfNameTagModule extends code.miaware.api.module.Module implements QuickImports {
    /**
     * Single shared module object, created when the class loads.
     */
    @Getter
    private static final SelfNameTagModule instance = new SelfNameTagModule();

    @Override
    public void onEvent() {
        // Runs every 3D render pass; the null player check keeps world-less frames from reaching
        // renderNameTag.
        EventListener render3DEvent = Render3DEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null) return;

            // Рисуем ник только когда не в первом лице
            if (!mc.field_1690.method_31044().method_31034()) {
                renderNameTag(event.matrixStack(), event.partialTicks());
            }
        }));
        addEvents(render3DEvent);
    }

    /**
     * Each coordinate is previous + (current − previous) × partialTicks − camera. For example,
     * previous x 10, current x 11 and partialTicks 0.5 give 10.5 before the camera offset is
     * subtracted. The height from method_17682 plus 0.5 lifts the label above the player.
     */
    private void renderNameTag(class_4587 matrices, float partialTicks) {
        if (mc.field_1724 == null || mc.field_1773 == null) return;

        String name = mc.field_1724.method_5477().getString();

        class_327 textRenderer = mc.field_1772;

        class_4184 camera = mc.field_1773.method_19418();
        double camX = camera.method_19326().field_1352;
        double camY = camera.method_19326().field_1351;
        double camZ = camera.method_19326().field_1350;

        double x = mc.field_1724.field_6014 + (mc.field_1724.method_23317() - mc.field_1724.field_6014) * partialTicks - camX;
        double y = mc.field_1724.field_6036 + (mc.field_1724.method_23318() - mc.field_1724.field_6036) * partialTicks + mc.field_1724.method_17682() + 0.5 - camY;
        double z = mc.field_1724.field_5969 + (mc.field_1724.method_23321() - mc.field_1724.field_5969) * partialTicks - camZ;

        matrices.method_22903();
        matrices.method_22904(x, y, z);

        // Both rotations take the camera's two angles, the first one negated, so the label plane
        // turns with the camera.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));

        float scale = 0.025f;
        // Each text unit becomes 0.025 blocks, so a 40-unit-wide name spans one block; the
        // negative X and Y scale flips both text axes.
        matrices.method_22905(-scale, -scale, scale);

        Matrix4f matrix = matrices.method_23760().method_23761();
        int textWidth = textRenderer.method_1727(name);
        // Centres the text on the player: a width of 40 starts drawing at −20.
        float xOffset = -textWidth / 2f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth testing off, the label is drawn over terrain and entities; it is re-enabled
        // after the text is flushed.
        RenderSystem.disableDepthTest();

        // Черный фон
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1576);

        // The backing quad spans 2 units beyond the text width on each side and from y −3 to 10.
        // It is black with an alpha of 100 out of 255.
        float padding = 2;
        buffer.method_22918(matrix, xOffset - padding, -1 - padding, 0).method_1336(0, 0, 0, 100);
        buffer.method_22918(matrix, xOffset - padding, 8 + padding, 0).method_1336(0, 0, 0, 100);
        buffer.method_22918(matrix, xOffset + textWidth + padding, 8 + padding, 0).method_1336(0, 0, 0, 100);
        buffer.method_22918(matrix, xOffset + textWidth + padding, -1 - padding, 0).method_1336(0, 0, 0, 100);

        class_286.method_43433(buffer.method_60800());

        // Текст
        class_4597.class_4598 immediate = mc.method_22940().method_23000();
        textRenderer.method_27521(name, xOffset, 0, 0xFFFFFFFF, false,
                matrix, immediate,
                class_327.class_6415.field_33994, 0,
                15728880);

        // Flushes the queued text now, while depth testing is still off and the pushed matrix is
        // still in effect.
        immediate.method_22993();

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();

        // Pops the matrix pushed at the start, keeping the event's matrix stack balanced for other
        // listeners.
        matrices.method_22909();
    }
}
