/*
 * Holds a HUD element's position and size. onClick starts a drag, update moves the element each
 * frame while dragging, and release ends the drag. The manager calls update and release, and the
 * widget sets width and height.
 */
package code.miaware.api.system.draggable;

import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_3532;
import net.minecraft.class_408;

/**
 * A HUD element's place and size in GUI coordinates. Its widget reports the size each frame; in
 * the chat screen (HUD layout mode) the left button drags it, inside the screen.
 */
public class Draggable implements QuickImports {
    @Getter
    private final String name;
    @Getter
    @Setter
    private float x, y, width, height;
    @Getter
    private boolean dragging;
    /**
     * The cursor's offset from the corner at the click, kept so the element does not jump to put
     * its corner under the cursor.
     */
    private float dragX, dragY;

    Draggable(String name, float x, float y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public boolean isHovering() {
        float mouseX = mouseX(), mouseY = mouseY();
        // Edges count as inside.
        return width > 0 && height > 0 && mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * Starts a drag on a left click over it, unless something is dragged already.
     */
    public void onClick(int button) {
        // Only the left button (0) starts a drag.
        if (button != 0 || !isHovering() || DraggableManager.getInstance().isDragging()) return;
        dragging = true;
        dragX = mouseX() - x;
        dragY = mouseY() - y;
    }

    /**
     * Called every frame from DraggableManager's render listener.
     */
    void update() {
        if (!dragging) return;
        // A drag ends by itself as soon as the current screen is not a class_408, even without a
        // release.
        if (!(mc.field_1755 instanceof class_408)) {
            dragging = false;
            return;
        }
        // Lower bound 0; the upper bound is the method_4486 extent (method_4502 for y) minus the
        // element's size, floored at 0. An extent of 480 and a width of 100 give 0..380.
        x = class_3532.method_15363(mouseX() - dragX, 0f, Math.max(0f, mc.method_22683().method_4486() - width));
        y = class_3532.method_15363(mouseY() - dragY, 0f, Math.max(0f, mc.method_22683().method_4502() - height));
    }

    void release() {
        // Called on every draggable; only the one being dragged changes.
        dragging = false;
    }

    /** The cursor in GUI coordinates, as the game gives it to screens. */
    private static float mouseX() {
        // Scales the raw cursor by method_4486 over method_4480: a cursor at 960 with 480/1920
        // gives 240.
        return (float) (mc.field_1729.method_1603() * mc.method_22683().method_4486() / mc.method_22683().method_4480());
    }

    private static float mouseY() {
        return (float) (mc.field_1729.method_1604() * mc.method_22683().method_4502() / mc.method_22683().method_4507());
    }
}
