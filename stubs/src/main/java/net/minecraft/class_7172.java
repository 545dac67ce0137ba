// Stand-in for Minecraft's SimpleOption (class_7172), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_7172<T> {
    private final String key;
    private T value;

    public class_7172(String key, T defaultValue) {
        this.key = key;
        this.value = defaultValue;
    }

    public T method_41753() { return value; }

    /**
     * Stores any value in this stub; Minecraft validates it, falling back to the default, and runs
     * the change callback when it changes.
     */
    public void method_41748(T value) { this.value = value; }

    @Override
    public String toString() { return key + ": " + value; }
}
