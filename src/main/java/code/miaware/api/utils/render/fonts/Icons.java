package code.miaware.api.utils.render.fonts;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * A glyph and the icon font that holds it.
 */
@Getter
@RequiredArgsConstructor
public enum Icons {
    COMBAT_ICON("a", Fonts.ICONS),
    MOVEMENT_ICON("b", Fonts.ICONS),
    RENDER_ICON("c", Fonts.ICONS),
    PLAYER_ICON("d", Fonts.ICONS),
    OTHER_ICON("e", Fonts.ICONS),
    OPTIONS("f", Fonts.ICONS),
    SIGNAL("g", Fonts.ICONS),
    SPEED("h", Fonts.ICONS),
    PERFORMANCE("i", Fonts.ICONS),
    WLAN("j", Fonts.ICONS);

    private final String letter;
    private final Font font;
}
