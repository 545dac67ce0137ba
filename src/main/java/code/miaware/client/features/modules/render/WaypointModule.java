/*
 * Draws a floating label for every waypoint held by WaypointManager during 3D rendering, showing
 * the distance from mc.field_1724 above the waypoint name. Each label is placed at the block
 * center and pulled in to 500 units from the camera when the waypoint is farther away. It is then
 * turned by the camera rotation, sized from a distance table, and drawn with depth testing off
 * over a two-layer panel. The module switches itself on in its constructor, and each render state
 * changed for a label is restored before the next label.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.system.client.WaypointManager;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.render.RenderUtil;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import lombok.Getter;

import net.minecraft.class_243;
import net.minecraft.class_327;
import net.minecraft.class_4587;

import org.joml.Vector3i;

@ModuleRegister(name = "Waypoints", category = Category.RENDER, description = "Текстовые метки для waypoints в мире")
public class WaypointModule extends code.miaware.api.module.Module implements QuickImports {
    @Getter
    private static final WaypointModule instance = new WaypointModule();

    /**
     * Enabled from construction.
     */
    public WaypointModule() {
        setEnabled(true);
    }

    @Override
    public void onEvent() {
        EventListener render3DEvent = Render3DEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1687 == null || mc.field_1724 == null) {
                return;
            }

            // An empty list returns before the matrix stack and camera position are read.
            if (WaypointManager.getInstance().getWaypoints().isEmpty()) {
                return;
            }

            class_4587 matrices = event.matrixStack();
            class_243 cameraPos = event.cameraPos();

            for (WaypointManager.Waypoint waypoint : WaypointManager.getInstance().getWaypoints()) {
                renderWaypointWidget(waypoint, matrices, cameraPos);
            }
        }));

        addEvents(render3DEvent);
    }
    private void renderWaypointWidget(WaypointManager.Waypoint waypoint, class_4587 matrices, class_243 cameraPos) {
        Vector3i pos = waypoint.getPosition();

        // Adding 0.5 on x and z centers the label over the block; y stays at the block's base.
        double waypointX = pos.x + 0.5;
        double waypointY = pos.y;
        double waypointZ = pos.z + 0.5;

        // Straight-line distance to mc.field_1724, not to the camera; it drives the clamp, the
        // size table and the shown text, so a clamped label still reports the true distance.
        double distance = Math.sqrt(
                Math.pow(waypointX - mc.field_1724.method_23317(), 2) +
                        Math.pow(waypointY - mc.field_1724.method_23318(), 2) +
                        Math.pow(waypointZ - mc.field_1724.method_23321(), 2)
        );

        final double MAX_RENDER_DISTANCE = 500.0;
        double renderX, renderY, renderZ;

        // Far waypoints are drawn on a sphere of MAX_RENDER_DISTANCE around the camera
        if (distance > MAX_RENDER_DISTANCE) {
            double dx = waypointX - cameraPos.field_1352;
            double dy = waypointY - cameraPos.field_1351;
            double dz = waypointZ - cameraPos.field_1350;

            // Scaling the camera-to-waypoint vector to length 500 keeps its direction. Example: a
            // waypoint 2000 units along x from the camera has dx 2000 and len 2000, and is drawn
            // at camera x plus 500.
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            dx = dx / len * MAX_RENDER_DISTANCE;
            dy = dy / len * MAX_RENDER_DISTANCE;
            dz = dz / len * MAX_RENDER_DISTANCE;

            renderX = cameraPos.field_1352 + dx;
            renderY = cameraPos.field_1351 + dy;
            renderZ = cameraPos.field_1350 + dz;
        } else {
            renderX = waypointX;
            renderY = waypointY;
            renderZ = waypointZ;
        }

        matrices.method_22903();

        // The translation is relative to cameraPos, so the stack is expected to be in
        // camera-relative space.
        matrices.method_22904(
                renderX - cameraPos.field_1352,
                renderY - cameraPos.field_1351,
                renderZ - cameraPos.field_1350
        );

        matrices.method_22907(mc.field_1773.method_19418().method_23767());

        // This mirror on x is cancelled by the negative x in the later scale, leaving net factors
        // of +scale on x, -scale on y and scale on z.
        matrices.method_22905(-1.0f, 1.0f, 1.0f);

        float baseScale = 0.06f;
        float scale;

        // Scale grows with distance so far labels stay readable. Examples: 0.12 at 30 units, 0.06
        // * 50 / 25 = 0.12 at 50, about 0.133 at 100, 1.4 at 700, and a fixed 1.5 beyond 1000.
        if (distance > 1000) {
            scale = baseScale * 25f;
        } else if (distance > 600) {
            scale = baseScale * ((float) distance / 30f);
        } else if (distance > 300) {
            scale = baseScale * ((float) distance / 35f);
        } else if (distance > 150) {
            scale = baseScale * ((float) distance / 40f);
        } else if (distance > 80) {
            scale = baseScale * ((float) distance / 45f);
        } else if (distance > 40) {
            scale = baseScale * ((float) distance / 25f);
        } else if (distance > 20) {
            scale = baseScale * 2.0f;
        } else {
            scale = baseScale * 2.5f;
        }

        matrices.method_22905(-scale, -scale, scale);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth test, culling and depth writes are off so the label shows through terrain and from
        // either side; each is switched back on below.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        String distanceText = String.format("%.0fm", distance);
        String nameText = waypoint.getName();

        float padding = 4f;
        float lineHeight = 10f;

        float distanceTextWidth = mc.field_1772.method_1727(distanceText);
        float nameTextWidth = mc.field_1772.method_1727(nameText);
        float maxWidth = Math.max(distanceTextWidth, nameTextWidth);

        // The panel fits the wider line plus 4 units of padding on each side, and two 10-unit
        // lines. Example: text widths 20 and 50 give a 58 by 28 panel with its corner at (-29,
        // -14), centered on the translated origin.
        float panelWidth = maxWidth + padding * 2;
        float panelHeight = lineHeight * 2f + padding * 2f;

        float x = -panelWidth / 2f;
        float y = -panelHeight / 2f;

        // The outer rect is one unit larger on every side and drawn first, so the blurred fill on
        // top leaves it showing as a border.
        RenderUtil.RECT.draw(matrices, x - 1f, y - 1f, panelWidth + 2f, panelHeight + 2f, 3f, new Color(80, 80, 90, 200));
        RenderUtil.BLUR_RECT.draw(matrices, x, y, panelWidth, panelHeight, 2f, new Color(30, 30, 36, 230));

        float textX = x + padding;
        float textY = y + padding;

        mc.field_1772.method_27521(
                distanceText,
                textX,
                textY,
                new Color(80, 255, 80, 255).getRGB(),
                false,
                matrices.method_23760().method_23761(),
                mc.method_22940().method_23000(),
                class_327.class_6415.field_33993,
                0,
                15728880
        );

        // The second line starts one lineHeight below the first.
        textY += lineHeight;

        mc.field_1772.method_27521(
                nameText,
                textX,
                textY,
                new Color(255, 255, 255, 255).getRGB(),
                false,
                matrices.method_23760().method_23761(),
                mc.method_22940().method_23000(),
                class_327.class_6415.field_33993,
                0,
                15728880
        );

        // Runs while depth test and culling are still off; keep it ahead of the restore calls
        // below.
        mc.method_22940().method_23000().method_22993();

        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();

        // Matches method_22903 above, so each waypoint's transforms stay local to it.
        matrices.method_22909();
    }
}
