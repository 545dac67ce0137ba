// Stand-in for Minecraft's UpdateSelectedSlotC2SPacket (class_2868): the hotbar slot the player holds.
package net.minecraft;

public class class_2868 implements class_2596<class_2547> {
    private final int field_13057;

    public class_2868(int selectedSlot) {
        this.field_13057 = selectedSlot;
    }

    public int method_12442() { return field_13057; }

    /**
     * Does nothing here, whereas Minecraft's packet passes itself to its handler on the listener.
     */
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() { return "UpdateSelectedSlotC2SPacket slot=" + field_13057; }
}
