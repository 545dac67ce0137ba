// Stand-in for Minecraft's MessageType (class_2556), so the mod runs here; only the members the mod uses.
package net.minecraft;

public final class class_2556 {
    private class_2556() {
    }

    /** Who a chat message is from, and how the game decorates it: "<name> message". */
    public static final class class_7602 {
        private final class_2561 name;

        public class_7602(class_2561 name) {
            this.name = name;
        }

        /**
         * Builds literal text, unlike Minecraft's, which uses the message type's translatable
         * decoration.
         */
        public class_2561 method_44837(class_2561 content) {
            return class_2561.method_43470("<").method_10852(name).method_27693("> ").method_10852(content);
        }
    }
}
