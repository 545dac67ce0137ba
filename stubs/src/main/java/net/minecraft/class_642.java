// Stand-in for Minecraft's ServerInfo (class_642), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_642 {
    public String field_3752;
    public String field_3761;
    private final class_8678 serverType;

    public class_642(String name, String address, class_8678 serverType) {
        this.field_3752 = name;
        this.field_3761 = address;
        this.serverType = serverType;
    }

    public class_8678 method_55616() { return serverType; }

    public enum class_8678 {
        field_45611
    }
}
