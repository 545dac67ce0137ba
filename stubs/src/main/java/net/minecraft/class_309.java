// Stand-in for Minecraft's Keyboard (class_309), so the mod runs here; only the members the mod and the game use.
// GLFW key and char events arrive at onKey/onChar: to the open screen, else to the key bindings (Esc opens the game menu).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_309 {
    private final class_310 field_1678;

    public class_309(class_310 client) {
        this.field_1678 = client;
    }

    public void method_1472(long window) {
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> method_1466(w, key, scancode, action, mods));
        GLFW.glfwSetCharModsCallback(window, (w, codePoint, mods) -> method_1457(w, codePoint, mods));
    }

    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        if (window != field_1678.method_22683().method_4490()) return;
        class_437 screen = field_1678.field_1755;
        class_3675.class_306 inputKey = class_3675.method_15985(key, scancode);
        if (action == GLFW.GLFW_RELEASE) class_304.method_1416(inputKey, false);
        if (screen != null) {
            if (action != GLFW.GLFW_RELEASE) screen.method_25404(key, scancode, modifiers);
            else screen.method_16803(key, scancode, modifiers);
            return;
        }
        // No function keys are handled here, whereas Minecraft's keyboard also takes F3 debug
        // combinations, F2 screenshots and F11 fullscreen.
        if (action != GLFW.GLFW_PRESS) return;
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            field_1678.method_20539(false);
            return;
        }
        class_304.method_1416(inputKey, true);
        class_304.method_1420(inputKey);
    }

    public void method_1457(long window, int codePoint, int modifiers) {
        if (window != field_1678.method_22683().method_4490()) return;
        class_437 screen = field_1678.field_1755;
        if (screen == null) return;
        for (char c : Character.toChars(codePoint)) screen.method_25400(c, modifiers);
    }

    public String method_1460() {
        String s = GLFW.glfwGetClipboardString(field_1678.method_22683().method_4490());
        return s != null ? s : "";
    }

    public void method_1455(String text) { GLFW.glfwSetClipboardString(field_1678.method_22683().method_4490(), text); }
}
