// Stand-in for Minecraft's Util (class_156), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.Locale;

public final class class_156 {
    private class_156() {
    }

    public static long method_658() { return System.nanoTime() / 1000000L; }

    public static class_158 method_668() {
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (os.contains("win")) return class_158.field_1133;
        if (os.contains("mac")) return class_158.field_1137;
        if (os.contains("linux") || os.contains("unix")) return class_158.field_1135;
        return class_158.field_1134;
    }

    public enum class_158 {
        field_1135,
        field_1133,
        field_1137,
        field_1134;

        /** Opening a link is left to the host: it is reported on standard output. */
        public void method_670(String url) {
            // The game hands the link to the system to open; this stub opens nothing.
            System.out.println("[open] " + url);
        }
    }
}
