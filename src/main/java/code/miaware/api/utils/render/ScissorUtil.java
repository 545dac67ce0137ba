/*
 * Pushes and pops nested scissor rectangles given in scaled GUI coordinates, converting them to
 * the window's bottom-left-origin pixel space. start saves the current GL scissor state on a
 * deque, clips the new box to any box already active and pushes the matrix stack. stop must be
 * called once per start to pop both and restore the saved state.
 */
package code.miaware.api.utils.render;

import code.miaware.api.system.interfaces.QuickImports;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

import lombok.experimental.UtilityClass;

import net.minecraft.class_4587;

import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryStack;

@UtilityClass
public class ScissorUtil implements QuickImports {

    private record SavedScissor(boolean enabled, int x, int y, int w, int h) {}
    private final Deque<SavedScissor> STACK = new ArrayDeque<>();

    public void start(class_4587 matrixStack, float x, float y, float width, float height) {
        float scale = (float) mc.method_22683().method_4495();
        // Example: scale 2, scaled height 270, y 10 and height 20 give adjustedY 260, scaledY 520,
        // a scaled height of 40 and glY 480, which is the box's bottom edge in pixels.
        float adjustedY = mc.method_22683().method_4502() - y;
        float scaledX = x * scale;
        float scaledY = adjustedY * scale;
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;

        int glX = (int) scaledX;
        int glY = (int) (scaledY - scaledHeight);
        int glW = Math.max(0, (int) scaledWidth);
        int glH = Math.max(0, (int) scaledHeight);

        boolean wasOn = GL11.glGetBoolean(GL11.GL_SCISSOR_TEST);
        int px = 0, py = 0, pw = 0, ph = 0;
        if (wasOn) {
            try (MemoryStack ms = MemoryStack.stackPush()) {
                IntBuffer buf = ms.callocInt(4);
                GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, buf);
                px = buf.get(0);
                py = buf.get(1);
                pw = buf.get(2);
                ph = buf.get(3);
            }
        }
        STACK.push(new SavedScissor(wasOn, px, py, pw, ph));

        // Intersect with the scissor box that was already active
        int ix = glX, iy = glY, iw = glW, ih = glH;
        // Example: a new box spanning x 0–100 inside an old one spanning 50–200 yields x 50 and
        // width 50; boxes that do not overlap get a width or height of 0, which clips everything.
        if (wasOn) {
            int x1 = Math.max(glX, px);
            int y1 = Math.max(glY, py);
            int x2 = Math.min(glX + glW, px + pw);
            int y2 = Math.min(glY + glH, py + ph);
            iw = Math.max(0, x2 - x1);
            ih = Math.max(0, y2 - y1);
            ix = x1;
            iy = y1;
        }

        matrixStack.method_22903();
        RenderSystem.enableScissor(ix, iy, iw, ih);
    }

    public void stop(class_4587 matrixStack) {
        matrixStack.method_22909();
        // Popping an empty deque throws, which is what a stop without a matching start runs into.
        SavedScissor prev = STACK.pop();
        if (!prev.enabled) {
            RenderSystem.disableScissor();
        } else {
            RenderSystem.enableScissor(prev.x, prev.y, prev.w, prev.h);
        }
    }
}
