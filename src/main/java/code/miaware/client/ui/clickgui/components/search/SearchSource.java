/*
 * Holds the text of a search field in a StringBuilder and edits it from key codes and typed
 * characters, running the runnable after each change so the owner can react. The allSelected flag
 * marks the whole text as selected, so the next typed character, paste or backspace replaces or
 * clears all of it. Ctrl-style shortcuts are recognised when ScreenClickGUI.method_25441() holds.
 */
package code.miaware.client.ui.clickgui.components.search;

import code.miaware.client.ui.clickgui.ScreenClickGUI;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.lwjgl.glfw.GLFW;

@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
public class SearchSource {
    @Getter final String defaultText;
    @Getter final Runnable runnable;
    @Getter final StringBuilder text = new StringBuilder();
    @Getter boolean selected;
    /**
     * Set only by the A shortcut; cleared by the edits that replace or clear the text.
     */
    @Getter boolean allSelected = false;

    public void toggle() {
        selected = !selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void keyPressed(int key) {
        // The F shortcut toggles focus before the focus check below, so it also works while the
        // field is unfocused.
        if (key == GLFW.GLFW_KEY_F && ScreenClickGUI.method_25441()) {
            toggle();
        }

        if (!selected) return;

        if (key == GLFW.GLFW_KEY_A && ScreenClickGUI.method_25441()) {
            if (!text.isEmpty()) {
                // Selecting all also copies the text to the clipboard; with empty text nothing
                // changes.
                allSelected = true;
                GLFW.glfwSetClipboardString(0, text.toString());
            }
            return;
        }
        if (key == GLFW.GLFW_KEY_C && ScreenClickGUI.method_25441()) {
            if (!text.isEmpty()) {
                GLFW.glfwSetClipboardString(0, text.toString());
            }
            return;
        }
        if (key == GLFW.GLFW_KEY_V && ScreenClickGUI.method_25441()) {
            String clipboard = GLFW.glfwGetClipboardString(0);
            if (clipboard != null && !clipboard.isEmpty()) {
                if (allSelected) {
                    text.setLength(0);
                    allSelected = false;
                }
                text.append(clipboard);
                runnable.run();
            }
            return;
        }
        if (key == GLFW.GLFW_KEY_X && ScreenClickGUI.method_25441()) {
            if (!text.isEmpty()) {
                GLFW.glfwSetClipboardString(0, text.toString());
                text.setLength(0);
                allSelected = false;
                runnable.run();
            }
            return;
        }

        // With empty text, backspace and other keys do nothing and the runnable is not run.
        if (text.isEmpty()) return;

        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            if (allSelected) {
                text.setLength(0);
                allSelected = false;
            } else {
                text.delete(text.length() - 1, text.length());
            }
            runnable.run();
        }
    }

    public void charTyped(char chr) {
        if (!selected) return;
        // Control characters are dropped; only printable input changes the text.
        if (!java.lang.Character.isISOControl(chr)) {
            if (allSelected) {
                text.setLength(0);
                allSelected = false;
            }
            text.append(chr);

            runnable.run();
        }
    }
    
    /**
     * Runs the runnable even when the text was already empty.
     */
    public void clear() {
        text.setLength(0);
        runnable.run();
    }
}
