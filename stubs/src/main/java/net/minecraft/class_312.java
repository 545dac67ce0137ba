// Stand-in for Minecraft's Mouse (class_312), so the mod runs here; only the members the mod and the game use.
// GLFW button, cursor and scroll events go to the open screen in GUI coordinates, else to the key bindings and the
// hotbar. The cursor is never grabbed (so xdotool can point at screens); with no screen open its moves turn the player
// each frame (updateMouse), the first move after a screen closed only placing it, as the game re-centres a grabbed cursor.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_312 {
    private final class_310 field_1779;
    private double field_1795;
    private double field_1794;
    private int activeButton = -1;
    private double field_1789;
    private double field_1787;
    private boolean placed;

    public class_312(class_310 client) {
        this.field_1779 = client;
    }

    public void method_1607(long window) {
        GLFW.glfwSetCursorPosCallback(window, (w, x, y) -> method_1600(w, x, y));
        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, mods) -> method_1601(w, button, action, mods));
        GLFW.glfwSetScrollCallback(window, (w, h, v) -> method_1598(w, h, v));
    }

    public double method_1603() { return field_1795; }

    public double method_1604() { return field_1794; }

    /** The cursor in GUI (scaled) coordinates, as screens get it. */
    public double guiX() { return field_1795 * field_1779.method_22683().method_4486() / field_1779.method_22683().method_4480(); }

    public double guiY() { return field_1794 * field_1779.method_22683().method_4502() / field_1779.method_22683().method_4507(); }

    public void method_1601(long window, int button, int action, int mods) {
        if (window != field_1779.method_22683().method_4490()) return;
        boolean pressed = action == GLFW.GLFW_PRESS;
        class_437 screen = field_1779.field_1755;
        if (screen == null) {
            class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(button);
            class_304.method_1416(key, pressed);
            if (pressed) class_304.method_1420(key);
            return;
        }
        if (pressed) {
            activeButton = button;
            screen.method_25402(guiX(), guiY(), button);
        } else {
            activeButton = -1;
            screen.method_25406(guiX(), guiY(), button);
        }
    }

    public void method_1600(long window, double x, double y) {
        if (window != field_1779.method_22683().method_4490()) return;
        class_1041 w = field_1779.method_22683();
        double oldX = field_1795, oldY = field_1794;
        double dx = (x - field_1795) * w.method_4486() / w.method_4480(), dy = (y - field_1794) * w.method_4502() / w.method_4507();
        this.field_1795 = x;
        this.field_1794 = y;
        class_437 screen = field_1779.field_1755;
        if (screen == null) {
            if (placed) {
                field_1789 += x - oldX;
                field_1787 += y - oldY;
            }
            placed = true;
            return;
        }
        placed = false;
        screen.method_16014(guiX(), guiY());
        if (activeButton != -1) screen.method_25403(guiX(), guiY(), activeButton, dx, dy);
    }

    /** updateMouse: the cursor's moves since the last frame turn the player, at the default sensitivity (0.15 degrees a pixel). */
    public void method_1606(double timeDelta) {
        // timeDelta is never read here, while the game uses it to smooth the camera in cinematic
        // mode, which this stub does not have.
        double dx = field_1789, dy = field_1787;
        field_1789 = 0.0;
        field_1787 = 0.0;
        if (field_1779.field_1755 == null && field_1779.field_1724 != null && (dx != 0.0 || dy != 0.0)) field_1779.field_1724.method_5872(dx, dy);
    }

    public void method_1598(long window, double horizontal, double vertical) {
        if (window != field_1779.method_22683().method_4490()) return;
        if (field_1779.field_1755 != null) {
            field_1779.field_1755.method_25401(guiX(), guiY(), horizontal, vertical);
        } else if (field_1779.field_1724 != null && vertical != 0) {
            // A spectator's scroll changes the hotbar slot here too, while the game uses it for
            // the spectator menu or flying speed instead.
            class_1661 inventory = field_1779.field_1724.method_31548();
            inventory.field_7545 = Math.floorMod(inventory.field_7545 - (int) Math.signum(vertical), 9);
        }
    }
}
