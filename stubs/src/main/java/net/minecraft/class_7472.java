// Stand-in for Minecraft's CommandExecutionC2SPacket (class_7472): a command without its leading slash, for the server to run.
package net.minecraft;

public record class_7472(String comp_808) implements class_2596<class_2547> {
    /**
     * Does nothing here; in the game this passes the packet to the listener's command handler.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() { return "CommandExecutionC2SPacket command=" + comp_808; }
}
