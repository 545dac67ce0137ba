/*
 * Projects a world position to screen pixel coordinates for 2D overlays. The point is made
 * relative to the camera, rotated into camera space by the inverse of the camera's rotation, and
 * rejected if it is behind the camera. It is then scaled by a perspective factor built from the
 * window height and the zoomed field of view.
 */
package code.miaware.client.features.modules.render.shulkerview;

import code.miaware.client.features.modules.render.ZoomModule;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

public final class ProjectionUtil1214 {

    private ProjectionUtil1214() {
    }

    // 将世界坐标投影到屏幕坐标，位于相机后方或结果无效时返回 null
    @Nullable
    public static Vector2f worldToScreen(double x, double y, double z) {
        class_310 mc = class_310.method_1551();
        class_4184 camera = mc.field_1773.method_19418();
        if (camera == null) return null;

        class_243 camPos = camera.method_19326();
        Vector3f pos = new Vector3f(
                (float) (x - camPos.field_1352),
                (float) (y - camPos.field_1351),
                (float) (z - camPos.field_1350)
        );

        // 用相机旋转的共轭将坐标转换到相机空间
        Quaternionf rotation = new Quaternionf(camera.method_23767()).conjugate();
        pos.rotate(rotation);

        // Camera space looks down negative z, so a z of zero or more means the point is on or
        // behind the camera plane.
        if (pos.z() >= 0) return null;

        // Half the window size moves the origin from the screen centre to the top-left corner.
        float halfW = mc.method_22683().method_4486() * 0.5f;
        float halfH = mc.method_22683().method_4502() * 0.5f;
        // The world is drawn with the option FOV divided by the zoom, so the projection is too.
        double fov = mc.field_1690.method_41808().method_41753() / ZoomModule.getInstance().getCurrentZoom();

        // 计算投影缩放因子
        float scale = (float) (halfH / (-pos.z() * Math.tan(Math.toRadians(fov * 0.5))));

        float screenX = pos.x() * scale + halfW;
        // Screen y grows downwards while camera y grows upwards, hence the subtraction.
        float screenY = halfH - pos.y() * scale;

        if (!Float.isFinite(screenX) || !Float.isFinite(screenY)) return null;

        return new Vector2f(screenX, screenY);
    }
}
