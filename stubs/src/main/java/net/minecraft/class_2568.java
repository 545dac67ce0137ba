// Stand-in for Minecraft's HoverEvent (class_2568), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_2568 {
    private final class_5247<?> action;
    private final Object contents;

    public <T> class_2568(class_5247<T> action, T contents) {
        this.action = action;
        this.contents = contents;
    }

    public class_5247<?> method_10892() { return action; }

    @SuppressWarnings("unchecked")
    public <T> T method_10891(class_5247<T> action) { return this.action == action ? (T) contents : null; }

    @Override
    public String toString() { return "HoverEvent{action=" + action + ", value='" + contents + "'}"; }

    public static final class class_5247<T> {
        /**
         * Only show_text here, while Minecraft's HoverEvent.Action also has show_item and
         * show_entity.
         */
        public static final class_5247<class_2561> field_24342 = new class_5247<>("show_text");
        private final String name;

        private class_5247(String name) { this.name = name; }

        @Override
        public String toString() { return "<action " + name + ">"; }
    }
}
