/*
 * Single-line text input bound to a string setting. A click inside the component enters typing
 * mode. Characters arrive through charTyped, and Backspace, Enter and Escape arrive through
 * keyPressed. While editing, changes go into a local draft. The draft is written to the setting
 * only on Enter or on a left click outside the component, and Escape discards it.
 */
package code.miaware.client.ui.clickgui.module.settings;

import code.miaware.api.module.setting.StringSetting;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.clickgui.module.SettingComponent;

import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

/**
 * Editable text field for a string setting.
 */
public class StringComponent extends SettingComponent {
    private final StringSetting setting;
    /**
     * True while the field is being edited. The key and character handlers do nothing unless it is
     * set.
     */
    private boolean typing;
    /**
     * Edited text that has not yet been committed. It is reloaded from the setting when editing
     * starts, on Escape and after each commit.
     */
    private String draft;

    public StringComponent(StringSetting setting) {
        super(setting);
        this.setting = setting;
        this.draft = setting.getValue();
        updateHeight(18f);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        updateHeight(18f);
        class_4587 matrices = context.method_51448();
        int alpha = (int) (getAlpha() * 255);
        float fontSize = scaled(6.8f);
        float fieldHeight = scaled(10.5f);
        float fieldY = getY() + getHeight() - fieldHeight - scaled(1.5f);
        boolean isStrict = InterfaceModule.getStyle().isStrict();
        float round = isStrict ? 0f : scaled(2.4f);
        // While editing, the draft is shown, even if it differs from the stored value.
        String shown = typing ? draft : setting.getValue();

        // Blank text falls back to the translated placeholder, or to the "Soon..." key when no
        // placeholder is set. While typing an empty draft, the placeholder is shown with the
        // caret.
        if (shown == null || shown.isBlank()) {
            shown = LocalizationManager.getInstance()
                    .translate(setting.getPlaceholder().isBlank() ? "Soon..." : setting.getPlaceholder());
        }

        // Blinking caret while editing
        if (typing && System.currentTimeMillis() % 900 > 450) {
            shown += " |";
        }

        Fonts.PS_MEDIUM.drawText(matrices, setting.getDisplayName(), getX() + scaled(1), getY() - scaled(1.5f),
                fontSize, ClickGuiPalette.text(alpha));

        Color inputOutline = new Color(55, 54, 61, alpha);
        RenderUtil.RECT.draw(matrices, getX(), fieldY, getWidth(), fieldHeight, round, inputOutline);

        Color inputFill = new Color(44, 43, 50, alpha);
        RenderUtil.BLUR_RECT.draw(matrices, getX() + scaled(0.5f), fieldY + scaled(0.5f),
                getWidth() - scaled(1f), fieldHeight - scaled(1f), round, inputFill);

        // Muted colour marks placeholder text, but only when not editing; a typed draft always
        // uses the normal text colour.
        Color textColor = setting.getValue().isBlank() && !typing
                ? ClickGuiPalette.mutedText(alpha)
                : ClickGuiPalette.text(alpha);
        Fonts.PS_MEDIUM.drawText(matrices, shown, getX() + scaled(3), fieldY + fieldHeight / 2f - fontSize / 2f - scaled(0.5f),
                fontSize, textColor);
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return;
        }

        // A left click anywhere on the component, label included, starts editing and reloads the
        // draft from the stored value. Clicking again while already editing therefore discards
        // uncommitted text.
        if (MouseUtil.isHovered(mouseX, mouseY, getX(), getY(), getWidth(), getHeight())) {
            typing = true;
            draft = setting.getValue();
        } else if (typing) {
            commit();
            typing = false;
        }
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!typing) {
            return;
        }

        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            draft = setting.getValue();
            typing = false;
            return;
        }

        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            commit();
            typing = false;
            return;
        }

        // Removes one character per press and does nothing on an empty draft.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !draft.isEmpty()) {
            draft = draft.substring(0, draft.length() - 1);
        }
    }

    /**
     * Returns true when the character is consumed while editing, including when it is dropped
     * because the draft is at maximum length. Returns false when not editing or for control
     * characters.
     */
    public boolean charTyped(char chr, int modifiers) {
        if (!typing) {
            return false;
        }

        if (Character.isISOControl(chr)) {
            return false;
        }

        if (draft.length() >= setting.getMaxLength()) {
            return true;
        }

        draft += chr;
        return true;
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
    }

    private void commit() {
        setting.setValue(draft);
        // Reads the value back after setting it, so the draft matches what the setting actually
        // stored.
        draft = setting.getValue();
    }
}
