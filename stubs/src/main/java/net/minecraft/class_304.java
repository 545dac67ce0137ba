// Stand-in for Minecraft's KeyBinding (class_304), so the mod runs here; only the members the mod and the game use.
// Keyboard and Mouse set the bound key's pressed state and count its presses, as the game's static helpers do.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private static final Map<class_3675.class_306, class_304> field_1658 = new HashMap<>();
    private final String translationKey;
    private final class_3675.class_306 defaultKey;
    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    /**
     * The category is ignored here; Minecraft's binding stores it and also registers itself by
     * translation key.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.defaultKey = this.boundKey = type.method_1447(code);
        field_1658.put(boundKey, this);
    }

    public class_304(String translationKey, int code, String category) {
        this(translationKey, class_3675.class_307.field_1668, code, category);
    }

    public static void method_1420(class_3675.class_306 key) {
        class_304 binding = field_1658.get(key);
        if (binding != null) binding.timesPressed++;
    }

    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        class_304 binding = field_1658.get(key);
        if (binding != null) binding.method_23481(pressed);
    }

    /** Releases every binding, as the game does when a screen opens. */
    public static void method_1424() {
        // Only bindings still in the key map are reset, whereas Minecraft resets every binding.
        for (class_304 binding : field_1658.values()) binding.method_1425();
    }

    public boolean method_1434() { return pressed; }

    public void method_23481(boolean pressed) { this.pressed = pressed; }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public void method_1425() {
        timesPressed = 0;
        pressed = false;
    }

    public boolean method_1417(int keyCode, int scanCode) {
        return keyCode == -1 ? boundKey.equals(class_3675.class_307.field_1671.method_1447(scanCode))
                : boundKey.equals(class_3675.class_307.field_1668.method_1447(keyCode));
    }

    public class_3675.class_306 method_1429() { return defaultKey; }

    /** The bound key's name, which class_3675.method_15981 reads back; the stand-in names a key by its type and code. */
    public String method_1428() { return boundKey.toString(); }

    public String method_1431() { return translationKey; }

    /**
     * The key map is updated at once here; Minecraft's setBoundKey leaves that to
     * updateKeysByCode.
     */
    public void method_1422(class_3675.class_306 key) {
        field_1658.remove(boundKey, this);
        boundKey = key;
        field_1658.put(key, this);
    }

    @Override
    public String toString() { return translationKey + "=" + boundKey; }
}
