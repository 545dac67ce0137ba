/*
 * One-method interface, so anything drawable can be called the same way with the current
 * class_4587.
 */
package code.miaware.api.system.interfaces;

import net.minecraft.class_4587;

/**
 * Something drawn with a matrix stack, such as a HUD widget.
 */
public interface IRenderer {
    void render(class_4587 matrixStack);
}
