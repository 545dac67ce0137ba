// Stand-in for Minecraft's ClientCommandC2SPacket (class_2848): the player started or stopped sprinting.
package net.minecraft;

public record class_2848(int entityId, class_2849 mode) implements class_2596<class_2547> {
    @Override
    public void method_11054(class_2547 listener) {
    }

    @Override
    public String toString() { return "ClientCommandC2SPacket mode=" + mode; }

    /**
     * Only the sprint modes; Minecraft's enum has more, such as leaving a bed.
     */
    public enum class_2849 {
        START_SPRINTING,
        STOP_SPRINTING
    }
}
