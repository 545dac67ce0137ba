// Stand-in for Minecraft's ScreenHandlerSlotUpdateS2CPacket (class_2653), sent by the stand-in server to the client.
package net.minecraft;

/**
 * Has no revision number, unlike Minecraft's.
 */
public record class_2653(int syncId, int slot, class_1799 stack) implements class_2596<class_2602> {
    public class_2653 {
        stack = stack.method_7972();
    }

    @Override
    public void method_11054(class_2602 listener) { listener.onScreenHandlerSlotUpdate(this); }
}
