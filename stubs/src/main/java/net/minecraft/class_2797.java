// Stand-in for Minecraft's ChatMessageC2SPacket (class_2797), so the mod runs here; only the members the mod uses.
// Server-bound: the stand-in server reads it from the connection's outbound sink.
package net.minecraft;

public record class_2797(String comp_945) implements class_2596<class_2547> {
    @Override
    public void method_11054(class_2547 listener) {
    }
}
