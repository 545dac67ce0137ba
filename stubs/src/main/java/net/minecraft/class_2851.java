// Stand-in for Minecraft's PlayerInputC2SPacket (class_2851): the movement keys held, sent when they change.
package net.minecraft;

public record class_2851(class_10185 input) implements class_2596<class_2547> {
    /**
     * Does nothing here, whereas Minecraft's packet passes itself to its handler on the listener.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() {
        return "PlayerInputC2SPacket forward=" + input.comp_3159() + " backward=" + input.comp_3160() + " left=" + input.comp_3161()
                + " right=" + input.comp_3162() + " jump=" + input.comp_3163() + " sneak=" + input.comp_3164() + " sprint=" + input.comp_3165();
    }
}
