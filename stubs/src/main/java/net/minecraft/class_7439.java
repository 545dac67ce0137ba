// Stand-in for Minecraft's GameMessageS2CPacket (class_7439), so the mod runs here; only the members the mod uses.
package net.minecraft;

public record class_7439(class_2561 comp_763, boolean comp_764) implements class_2596<class_2602> {
    @Override
    public void method_11054(class_2602 listener) { listener.method_43596(this); }
}
