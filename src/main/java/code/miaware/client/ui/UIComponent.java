/*
 * Base type for the GUI's components. It stores position, size and alpha, with getters and setters
 * generated for all of them. Every fixed spacing goes through scaled, so insets and gaps follow
 * RenderService's UI scale. Subclasses supply drawing and handle keys, clicks, releases and
 * scrolling, which the caller forwards to them.
 */
package code.miaware.client.ui;

import code.miaware.client.services.RenderService;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_332;

/**
 * The base of the click GUI's tree: a rectangle in GUI coordinates with an alpha, drawn and fed
 * input by its parent.
 */
@Getter
@Setter
public abstract class UIComponent {
    /**
     * Set from outside, for example by a parent's layout. The component does not check them.
     */
    private float x, y, width, height;
    /**
     * Starts fully opaque.
     */
    private float alpha = 1f;

    public float scaled(float value) {
        // All sizes pass through RenderService, so a change of UI scale resizes every component
        // that uses this.
        return RenderService.getInstance().scaled(value);
    }

    /** The inset of text and children from a component's edge. */
    public float offset() {
        // At scale 1 this is 5 GUI units, at scale 2 it is 10.
        return scaled(5f);
    }

    /** The space between stacked components. */
    public float gap() {
        return scaled(3f);
    }

    public abstract void render(class_332 context, int mouseX, int mouseY, float delta);

    public abstract void keyPressed(int keyCode, int scanCode, int modifiers);

    public abstract void mouseClicked(double mouseX, double mouseY, int button);

    public abstract void mouseReleased(double mouseX, double mouseY, int button);

    public abstract void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount);
}
