// Stand-in for Minecraft's command packet (class_7472, ChatCommandSignedC2SPacket): a command sent without its leading slash.
// Server-bound: the stand-in server reads it from the connection's outbound sink.
package net.minecraft;

public record class_7472(String comp_808) implements class_2596<class_2547> {
    @Override
    public void method_11054(class_2547 listener) {
    }
}
