// Stand-in for Minecraft's ChatMessageC2SPacket (class_2797): a chat line the player sends (the server broadcasts it).
package net.minecraft;

public record class_2797(String comp_945) implements class_2596<class_2547> {
    /**
     * Does nothing here, whereas Minecraft's packet passes itself to its handler on the listener.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() { return "ChatMessageC2SPacket message=" + comp_945; }
}
