/*
 * Draws the dropdown click GUI and adds two buttons along its top, each 100 by 20 at y 15, with
 * the first at x 50 and the second at x 155. Clicks on these buttons are sent to other screens,
 * and every other click goes to the base class. The first button selects tab 0 of the cloud config
 * screen and switches to it. The second sets the search component's opened-from-new-GUI flag,
 * opens the Classic GUI's search popup and switches to that screen. Closing or leaving this screen
 * saves the "ClickGUI" config.
 */
package code.miaware.client.ui.clickgui;

import code.miaware.api.system.configs.ConfigManager;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.ui.clickgui.components.search.SearchComponent;

import java.awt.Color;

import lombok.Getter;

import net.minecraft.class_332;

/**
 * The "New" click GUI style: DropdownClickGui's category tabs, kept as one instance, with two
 * buttons above them: the cloud configs and the theme list (the Classic GUI's theme popup, which
 * comes back here when it closes).
 */
public class ScreenClickGUINew extends DropdownClickGui implements QuickImports {
    @Getter
    private static final ScreenClickGUINew instance = new ScreenClickGUINew();
    private static final String[] BUTTONS = {"Cloud Config", "Theme"};

    /**
     * True only while this instance is the client's current screen.
     */
    public boolean isOpen() {
        return mc.field_1755 == this;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        for (int i = 0; i < BUTTONS.length; i++) {
            // Buttons are 105 apart (100 wide plus a 5 gap), so index 0 sits at x 50 and index 1
            // at x 155, the same boxes that method_25402 tests.
            float x = 50 + i * 105;
            Color color = MouseUtil.isHovered(mouseX, mouseY, x, 15, 100, 20) ? new Color(45, 45, 50, 255) : new Color(35, 35, 40, 200);
            RenderUtil.RECT.draw(context.method_51448(), x, 15, 100, 20, 6, color);
            // The text is centred at x + 50, the middle of the button; y 21.5 is the box's middle
            // (15 + 10) less half the 7-point text.
            Fonts.SF_SEMIBOLD.drawCenteredText(context.method_51448(), LocalizationManager.getInstance().translate(BUTTONS[i]),
                    x + 50, 21.5f, 7, Color.WHITE);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A left click on either button returns true, so the dropdown never receives it; other
        // buttons and misses fall through to super.
        if (button == 0 && MouseUtil.isHovered(mouseX, mouseY, 50, 15, 100, 20)) {
            ScreenCloudConfig.getInstance().setSelectedTab(0);
            mc.method_1507(ScreenCloudConfig.getInstance());
            return true;
        }
        if (button == 0 && MouseUtil.isHovered(mouseX, mouseY, 155, 15, 100, 20)) {
            // The flag is set before the screen changes, so the search component sees it when the
            // Classic GUI opens with the popup already showing.
            SearchComponent.setOpenedFromNewGui(true);
            ScreenClickGUI.getInstance().getSearch().setPopupOpen(true);
            mc.method_1507(ScreenClickGUI.getInstance());
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /** Saves the "ClickGUI" config when it closes or hands over to another screen. */
    @Override
    public void method_25432() {
        ConfigManager.getInstance().save("ClickGUI");
    }
}
