/*
 * Gives every part of the Classic click GUI empty defaults for init and for each input callback,
 * so a subclass overrides only the events it handles; charTyped returns false, which reports a
 * character as not taken.
 */
package code.miaware.client.ui.clickgui.components;

import code.miaware.client.ui.UIComponent;

/**
 * A part of the Classic click GUI screen (panels, search, scale and language buttons): input it
 * does not handle is ignored.
 */
public abstract class ClickGuiComponent extends UIComponent {
    public void init() {
    }

    public boolean charTyped(char chr, int modifiers) {
        return false;
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
    }
}
