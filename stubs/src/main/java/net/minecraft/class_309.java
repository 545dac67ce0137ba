// Stand-in for Minecraft's Keyboard (class_309), so the mod runs here; only the members the mod uses.
// GLFW key and char events arrive at onKey/onChar, as the game's callbacks deliver them.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_309 {
    private final class_310 field_1678;
    private String clipboard = "";

    public class_309(class_310 client) {
        this.field_1678 = client;
    }

    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        if (window != field_1678.method_22683().method_4490()) return;
        class_437 screen = field_1678.field_1755;
        class_3675.class_306 inputKey = class_3675.method_15985(key, scancode);
        if (action == GLFW.GLFW_RELEASE) class_304.method_1416(inputKey, false);
        if (screen != null) {
            if (action != GLFW.GLFW_RELEASE) screen.method_25404(key, scancode, modifiers);
            return;
        }
        if (action != GLFW.GLFW_RELEASE) {
            class_304.method_1416(inputKey, true);
            class_304.method_1420(inputKey);
        }
    }

    public void method_1457(long window, int codePoint, int modifiers) {
        if (window != field_1678.method_22683().method_4490()) return;
        class_437 screen = field_1678.field_1755;
        if (screen == null) return;
        for (char c : Character.toChars(codePoint)) screen.method_25400(c, modifiers);
    }

    public String method_1460() {
        long handle = field_1678.method_22683().method_4490();
        if (handle == 0L) return clipboard;
        String s = GLFW.glfwGetClipboardString(handle);
        return s != null ? s : "";
    }

    public void method_1455(String text) {
        long handle = field_1678.method_22683().method_4490();
        if (handle == 0L) clipboard = text;
        else GLFW.glfwSetClipboardString(handle, text);
    }
}
