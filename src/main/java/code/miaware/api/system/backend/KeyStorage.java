/*
 * Turns a GLFW key code into a short label. Function and keypad keys are computed from their
 * offsets, named keys come from a switch, printable keys become their character, and anything else
 * falls back to the raw code.
 */
package code.miaware.api.system.backend;

import lombok.experimental.UtilityClass;

import org.lwjgl.glfw.GLFW;

/**
 * Short labels of GLFW key codes, as the HUD shows binds: "R", "F5", "LShift".
 */
@UtilityClass
public class KeyStorage {
    public String getBind(int key) {
        // F-key codes are contiguous, so the offset from F1 plus one gives the number: F1 gives
        // "F1" and F12 gives "F12".
        if (key >= GLFW.GLFW_KEY_F1 && key <= GLFW.GLFW_KEY_F25) return "F" + (key - GLFW.GLFW_KEY_F1 + 1);
        // Keypad digits work the same way: KP_0 gives "Num0" and KP_7 gives "Num7".
        if (key >= GLFW.GLFW_KEY_KP_0 && key <= GLFW.GLFW_KEY_KP_9) return "Num" + (key - GLFW.GLFW_KEY_KP_0);
        return switch (key) {
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_ESCAPE -> "Esc";
            case GLFW.GLFW_KEY_ENTER -> "Enter";
            case GLFW.GLFW_KEY_TAB -> "Tab";
            case GLFW.GLFW_KEY_BACKSPACE -> "Back";
            case GLFW.GLFW_KEY_INSERT -> "Ins";
            case GLFW.GLFW_KEY_DELETE -> "Del";
            case GLFW.GLFW_KEY_RIGHT -> "Right";
            case GLFW.GLFW_KEY_LEFT -> "Left";
            case GLFW.GLFW_KEY_DOWN -> "Down";
            case GLFW.GLFW_KEY_UP -> "Up";
            case GLFW.GLFW_KEY_PAGE_UP -> "PgUp";
            case GLFW.GLFW_KEY_PAGE_DOWN -> "PgDn";
            case GLFW.GLFW_KEY_HOME -> "Home";
            case GLFW.GLFW_KEY_END -> "End";
            case GLFW.GLFW_KEY_CAPS_LOCK -> "Caps";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "LShift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "LCtrl";
            case GLFW.GLFW_KEY_LEFT_ALT -> "LAlt";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "RShift";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "RCtrl";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "RAlt";
            // Printable GLFW codes between Space and the grave accent equal their ASCII
            // characters, so GLFW_KEY_R (82) becomes "R". Every other code, including -1 for no
            // bind, falls through to "Key" plus the number, as in "Key-1".
            default -> key > GLFW.GLFW_KEY_SPACE && key <= GLFW.GLFW_KEY_GRAVE_ACCENT ? String.valueOf((char) key) : "Key" + key;
        };
    }
}
