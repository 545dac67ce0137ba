/*
 * Draws a theme list panel and handles its clicks and keys, all kept in one singleton. The
 * constructor builds the list from the five built-ins followed by ThemeManager's custom themes,
 * then restores the last selected theme. render() positions the panel and each ThemeSelectable row
 * on every frame, and mouseClicked() hit-tests against those positions, so a click only lands
 * after at least one render. Every change of selection or colour goes straight to ThemeManager.
 */
package code.miaware.client.ui.theme;

import code.miaware.api.system.configs.ThemeManager;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.math.MouseUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.ui.theme.basic.TurquoiseTheme;
import code.miaware.client.ui.theme.basic.UnderworldTheme;
import code.miaware.client.ui.theme.basic.VampireTheme;
import code.miaware.client.ui.theme.basic.VioletTheme;
import code.miaware.client.ui.theme.basic.WitchcraftTheme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

/**
 * The theme editor: an overlay, drawn over the screen that hosts it, that lists the five built-in
 * themes and the custom ones. Clicking a theme selects it; "+" copies the current theme as a new
 * custom theme, whose colours a click (left +15°, right -15°) turns in hue. Delete removes the
 * current custom theme, Escape closes the editor. The choice is kept by {@link ThemeManager}.
 */
public class ThemeEditor implements QuickImports {
    /**
     * Built eagerly, so ThemeManager is asked for custom themes and for the last selection as soon
     * as this class loads.
     */
    @Getter
    private static final ThemeEditor instance = new ThemeEditor();
    /**
     * WIDTH is the panel width and ROW the height of each row (title, theme or colour); PAD is the
     * inner margin.
     */
    private static final float WIDTH = 200, ROW = 16, PAD = 6;

    @Getter
    private final List<ThemeSelectable> themeSelectables = new ArrayList<>();
    // Set by SearchComponent through reflection, so the name must stay.
    @Getter
    private Theme currentTheme;
    @Getter
    @Setter
    private boolean open;
    private final AnimationUtil openAnimation = new AnimationUtil();
    /**
     * Recomputed by render() on every frame and read by mouseClicked() for its hit boxes.
     */
    private float panelX, panelY;

    private ThemeEditor() {
        for (Theme theme : List.of(new TurquoiseTheme(), new UnderworldTheme(), new VampireTheme(), new VioletTheme(), new WitchcraftTheme())) {
            themeSelectables.add(new ThemeSelectable(theme));
        }
        ThemeManager manager = ThemeManager.getInstance();
        manager.loadCustomThemes().forEach(theme -> themeSelectables.add(new ThemeSelectable(theme)));
        // Falls back to the first built-in. The loop then takes the last theme whose name matches
        // the saved one, so with duplicate names the later entry wins.
        currentTheme = themeSelectables.get(0).getTheme();
        for (ThemeSelectable selectable : themeSelectables) {
            if (selectable.getTheme().getName().equals(manager.getLastSelected())) currentTheme = selectable.getTheme();
        }
    }

    /**
     * Called when the hosting screen opens: the overlay shows at once in its current state.
     */
    public void init() {
        // Sets the animation value directly instead of easing it, so reopening the host screen
        // shows no fade.
        openAnimation.setValue(open ? 1 : 0);
    }

    public void setCurrentTheme(Theme theme) {
        currentTheme = theme;
        ThemeManager.getInstance().saveLastSelected(theme);
    }

    private boolean hasTheme(String name) {
        return themeSelectables.stream().anyMatch(selectable -> selectable.getTheme().getName().equals(name));
    }

    private boolean isCustom(Theme theme) {
        // Built-ins come through ADefaultTheme subclasses, so only a theme whose exact class is
        // Theme counts as custom.
        return theme.getClass() == Theme.class;
    }

    /**
     * Saves the current theme as the last selected and, when custom, its colours.
     *
     * @param asNew first copy the current theme into a new custom theme and select that
     */
    public void save(boolean asNew) {
        if (asNew) {
            List<Theme.ElementColor> colors = new ArrayList<>();
            // Each ElementColor is copied rather than shared, so turning the copy's colours leaves
            // the source theme unchanged.
            currentTheme.getElementColors().forEach(c -> colors.add(new Theme.ElementColor(c.getName(), c.getColor())));
            // Strips a trailing " #N", so copying "Vampire #2" gives the base "Vampire". The loop
            // then tries " #1", " #2" and so on until it finds the first name not yet in the list.
            String base = currentTheme.getName().replaceAll(" #\\d+$", "");
            int number = 1;
            while (hasTheme(base + " #" + number)) number++;
            Theme copy = new Theme(base + " #" + number, colors);
            themeSelectables.add(new ThemeSelectable(copy));
            currentTheme = copy;
        }
        if (isCustom(currentTheme)) ThemeManager.getInstance().saveCustom(currentTheme);
        ThemeManager.getInstance().saveLastSelected(currentTheme);
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        openAnimation.update();
        // Eases toward 1 while open and toward 0 after closing, so Escape fades the panel out
        // instead of hiding it at once.
        openAnimation.run(open ? 1 : 0, 200, Easing.CUBIC_OUT);
        float alpha = (float) openAnimation.getValue();
        // Stops drawing once the panel is almost fully faded. Because panelX, panelY and the row
        // bounds are then not refreshed, clicks are handled only while open is set.
        if (alpha < 0.01f) return;
        class_4587 ms = context.method_51448();
        int a = (int) (255 * alpha);
        boolean custom = isCustom(currentTheme);
        // With the five built-ins and a built-in theme selected, rows is 5, so the panel is 16 × 6
        // + 12 = 108 high. The extra row is for the title.
        int rows = themeSelectables.size() + (custom ? currentTheme.getElementColors().size() : 0);
        // The panel's left edge is the value of that call minus WIDTH minus 10.
        panelX = mc.method_22683().method_4486() - WIDTH - 10;
        panelY = 10;
        RenderUtil.BLUR_RECT.draw(ms, panelX, panelY, WIDTH, ROW * (rows + 1) + PAD * 2, 6, ColorUtil.setAlpha(UIColors.blur(), (int) (200 * alpha)));
        Fonts.SF_BOLD.drawText(ms, "Theme editor", panelX + PAD, panelY + PAD + 4, 8, UIColors.textColor(a));
        Fonts.SF_BOLD.drawText(ms, "+", panelX + WIDTH - PAD - 8, panelY + PAD + 4, 9, UIColors.primary(a));

        float y = panelY + PAD + ROW;
        for (ThemeSelectable selectable : themeSelectables) {
            // Each row is 2 shorter than ROW, which leaves a gap between rows. This call also
            // records the row's bounds for isHovered().
            selectable.render(ms, panelX + PAD, y, WIDTH - PAD * 2, ROW - 2, selectable.getTheme() == currentTheme, alpha);
            y += ROW;
        }
        // Colour rows are listed, and can be clicked, only for a custom theme.
        if (!custom) return;
        for (Theme.ElementColor color : currentTheme.getElementColors()) {
            Color c = color.getColor();
            Fonts.SF_REGULAR.drawText(ms, color.getName(), panelX + PAD + 4, y + 4, 6.5f, UIColors.inactiveTextColor(a));
            // Shows only RGB as hex, so alpha is not displayed even though it is preserved when
            // the colour is turned.
            Fonts.SF_REGULAR.drawText(ms, String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue()),
                    panelX + WIDTH - PAD - 70, y + 4, 6.5f, UIColors.textColor(a));
            RenderUtil.RECT.draw(ms, panelX + WIDTH - PAD - 16, y + 2, 12, 10, 2, ColorUtil.setAlpha(c, a));
            y += ROW;
        }
    }

    public void mouseClicked(double mouseX, double mouseY, int button) {
        if (!open) return;
        // The hit box is 12 wide and ends at the right padding, so it covers the "+" glyph drawn
        // at WIDTH - PAD - 8.
        if (button == 0 && MouseUtil.isHovered(mouseX, mouseY, panelX + WIDTH - PAD - 12, panelY + PAD, 12, ROW)) {
            save(true);
            return;
        }
        for (ThemeSelectable selectable : themeSelectables) {
            if (button == 0 && selectable.isHovered(mouseX, mouseY)) {
                setCurrentTheme(selectable.getTheme());
                return;
            }
        }
        // Only the left and right buttons turn colours. A right click on a theme row falls through
        // to here and can hit nothing, because the colour rows start below every theme row.
        if (!isCustom(currentTheme) || button > 1) return;
        // Must match where render() starts the colour rows: the title row plus one ROW per theme.
        // Each colour row spans the full panel width.
        float y = panelY + PAD + ROW * (themeSelectables.size() + 1);
        for (Theme.ElementColor color : currentTheme.getElementColors()) {
            if (MouseUtil.isHovered(mouseX, mouseY, panelX, y, WIDTH, ROW)) {
                Color c = color.getColor();
                float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
                // A step of 1/24 of the hue circle is 15°. For example, hue 0.5 becomes about
                // 0.542 on a left click. Hues outside 0..1 wrap, because only the fractional part
                // of the hue is used.
                Color turned = Color.getHSBColor(hsb[0] + (button == 0 ? 1 : -1) / 24f, hsb[1], hsb[2]);
                // getHSBColor always returns an opaque colour, so the original alpha is put back
                // here.
                color.setColor(ColorUtil.setAlpha(turned, c.getAlpha()));
                save(false);
                return;
            }
            y += ROW;
        }
    }

    /**
     * Nothing in the editor is dragged, so a release changes nothing.
     */
    public void mouseReleased(double mouseX, double mouseY, int button) {
    }

    public void keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!open) return;
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Only closes. The next render() fades the panel out.
            open = false;
        } else if (keyCode == GLFW.GLFW_KEY_DELETE && isCustom(currentTheme)) {
            // Deleting is allowed only for custom themes, and the five built-ins always sit at the
            // start of the list, so index 0 still exists afterwards. The entry is removed by
            // identity, so another custom theme with the same name stays in the list.
            ThemeManager.getInstance().remove(currentTheme.getName());
            themeSelectables.removeIf(selectable -> selectable.getTheme() == currentTheme);
            setCurrentTheme(themeSelectables.get(0).getTheme());
        }
    }
}
