package code.miaware.api.utils.render.fonts;

/**
 * The client's fonts. Every one draws with the game's own font: text fonts by weight, icon fonts
 * their glyph letters.
 */
public class Fonts {
    public static final Font SF_REGULAR = new Font();
    public static final Font SF_MEDIUM = new Font();
    public static final Font SF_SEMIBOLD = new Font();
    public static final Font SF_BOLD = new Font();
    public static final Font PS_MEDIUM = new Font();
    public static final Font PS_BOLD = new Font();
    public static final Font ICONS = new Font();
    public static final Font ICONS_NURIK = new Font();
    public static final Font ICONS_DESHUX = new Font();
    public static final Font ICON_DANQ = new Font();
    public static final Font ICOLIST = new Font();
    public static final Font NUR = new Font();
    public static final Font ROLE_ICONS_BITMAP = new Font();
    public static final Font CLICKGUI = new Font();
    public static final Font ICOES = new Font();
    public static final Font ICON = new Font();
    public static final Font ICOTEST = new Font();
}
