// Stand-in for Minecraft's ClickEvent (class_2558), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public class_2559 method_10845() { return action; }

    public String method_10844() { return value; }

    @Override
    public String toString() { return "ClickEvent{action=" + action + ", value='" + value + "'}"; }

    public enum class_2559 {
        /**
         * Only open_url here, while Minecraft's ClickEvent.Action also has run_command,
         * suggest_command and others.
         */
        field_11749("open_url");

        private final String name;

        class_2559(String name) { this.name = name; }

        @Override
        public String toString() { return "<action " + name + ">"; }
    }
}
