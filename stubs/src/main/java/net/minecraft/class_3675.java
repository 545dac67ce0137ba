// Stand-in for Minecraft's InputUtil (class_3675), so the mod runs here; only the members the mod uses.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public final class class_3675 {
    private class_3675() {
    }

    /** Asks GLFW for the key's state on the window; there is no key state without a window (handle 0). */
    public static boolean method_15987(long handle, int code) {
        return handle != 0L && GLFW.glfwGetKey(handle, code) == GLFW.GLFW_PRESS;
    }

    public static class_306 method_15985(int keyCode, int scanCode) {
        return keyCode == -1 ? class_307.field_1671.method_1447(scanCode) : class_307.field_1668.method_1447(keyCode);
    }

    /** The key a name from class_304.method_1428 stands for. */
    public static class_306 method_15981(String name) {
        // Splits the type:code form that class_306.toString writes; the game looks up names such
        // as key.keyboard.a, and a malformed name here throws.
        String[] parts = name.split(":");
        return class_307.valueOf(parts[0]).method_1447(Integer.parseInt(parts[1]));
    }

    public static final class class_306 {
        private final class_307 type;
        private final int code;

        private class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
        }

        public class_307 method_1442() { return type; }

        public int method_1444() { return code; }

        @Override
        public boolean equals(Object o) { return o instanceof class_306 k && k.type == type && k.code == code; }

        @Override
        public int hashCode() { return 31 * type.hashCode() + code; }

        @Override
        public String toString() { return type + ":" + code; }
    }

    public enum class_307 {
        field_1668,
        field_1671,
        field_1672;

        public class_306 method_1447(int code) { return new class_306(this, code); }
    }
}
