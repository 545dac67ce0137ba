/*
 * label is a fixed string. getDisplayLabel() translates the constant's name instead (for example
 * "COMBAT"), so translation keys follow the enum names, not the labels.
 */
package code.miaware.api.module;

import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.render.fonts.Icons;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * The click GUI shows one panel per category, in this order.
 */
@Getter
@RequiredArgsConstructor
public enum Category {
    COMBAT("Combat", Icons.COMBAT_ICON),
    MOVEMENT("Movement", Icons.MOVEMENT_ICON),
    RENDER("Render", Icons.RENDER_ICON),
    PLAYER("Player", Icons.PLAYER_ICON),
    OTHER("Other", Icons.OTHER_ICON);

    private final String label;
    private final Icons icon;

    public String getDisplayLabel() {
        return LocalizationManager.getInstance().translate(name());
    }
}
