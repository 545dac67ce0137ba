/*
 * The click GUI screen, a single shared instance whose components and search text persist between
 * openings. method_25426 starts the fade-in, and each method_25394 advances the animation, lays
 * out the parts, dims the screen and draws the components, descriptions and theme editor. Input
 * goes to the open theme editor first, then the search popup, then the rest. method_25419 only
 * starts the fade-out and saves the config; method_25394 closes the screen for real once alpha
 * drops to 0.01 or below.
 */
package code.miaware.client.ui.clickgui;

import code.miaware.api.system.configs.ConfigManager;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.features.modules.render.ClickGUIModule;
import code.miaware.client.services.RenderService;
import code.miaware.client.ui.clickgui.components.ClickGuiComponent;
import code.miaware.client.ui.clickgui.components.PanelsLayer;
import code.miaware.client.ui.clickgui.components.language.LanguageComponent;
import code.miaware.client.ui.clickgui.components.scale.ScaleComponent;
import code.miaware.client.ui.clickgui.components.search.SearchComponent;
import code.miaware.client.ui.clickgui.module.ModuleComponent;
import code.miaware.client.ui.theme.ThemeEditor;

import java.awt.Color;
import java.util.List;

import lombok.Getter;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * The "Classic" click GUI: one panel per category, and along the bottom the search field (with
 * the theme popup), the scale menu and the language flag; the theme editor is drawn over it when
 * open. It fades in on opening and out on closing; isOpen() is false from the start of closing.
 */
public class ScreenClickGUI extends class_437 {
    @Getter
    private static final ScreenClickGUI instance = new ScreenClickGUI();

    @Getter
    private final AnimationUtil openAnimation = new AnimationUtil();
    private final PanelsLayer panels = new PanelsLayer();
    /**
     * Built with a callback that does nothing.
     */
    @Getter
    private final SearchComponent search = new SearchComponent(() -> {});
    private final ScaleComponent scale = new ScaleComponent();
    private final LanguageComponent language = new LanguageComponent();
    /**
     * This order fixes the drawing order: panels first, so the bottom bar is drawn over them.
     * Keys, releases and init also follow it.
     */
    private final List<ClickGuiComponent> components = List.of(panels, search, scale, language);
    /**
     * Set from the start of the fade-out until the next fade-in.
     */
    private boolean closing;
    @Getter
    private long openedAt;

    private ScreenClickGUI() {
        super(class_2561.method_43470("ClickGUI"));
    }

    public boolean isOpen() {
        return !closing;
    }

    /** Whether a module's name, as written or as shown, contains the search text. */
    public boolean matchesSearch(String name) {
        // The query is trimmed and lowercased, so a blank query matches every module.
        String query = search.getSearchSource().getText().toString().trim().toLowerCase();
        return query.isEmpty() || name.toLowerCase().contains(query)
                || LocalizationManager.getInstance().translateFeature(name).toLowerCase().contains(query);
    }

    @Override
    protected void method_25426() {
        // Reopened while fading out, it fades back in from where it is; otherwise from nothing.
        if (!closing) {
            openAnimation.setValue(0);
            openedAt = System.currentTimeMillis();
        }
        closing = false;
        openAnimation.run(1, 400, Easing.EXPO_OUT);
        // Layout runs before the components' init, so they see their final bounds.
        layout();
        // Shown as a percentage: a UI scale of 1.25 selects 125.
        scale.setSelectedScale(Math.round(ClickGUIModule.getUiScale() * 100));
        components.forEach(ClickGuiComponent::init);
        ThemeEditor.getInstance().init();
    }

    /** Places the parts for the current window and UI scale; redone each frame, as the scale can change. */
    private void layout() {
        RenderService ui = RenderService.getInstance();
        // The bottom row's top edge is 32 scaled units above the screen's bottom, and the row is
        // 22 high.
        float width = this.field_22789, bar = ui.scaled(22f), bottom = this.field_22790 - ui.scaled(32f);
        panels.setX(0);
        panels.setY(ui.scaled(22f));
        panels.setWidth(width);
        // Panels fill from 22 units below the top to 30 units above the bottom row, but are never
        // shorter than 60. A 300-high screen at scale 1 gives a bottom of 268 and a height of 238.
        panels.setHeight(Math.max(ui.scaled(60f), bottom - ui.scaled(30f)));
        float searchWidth = ui.scaled(150f);
        // The search field is centered horizontally.
        search.setX(width / 2f - searchWidth / 2f);
        search.setY(bottom);
        search.setWidth(searchWidth);
        search.setHeight(bar);
        // The scale button is a square the height of the bar, 4 units right of the search field.
        scale.setX(search.getX() + searchWidth + ui.scaled(4f));
        scale.setY(bottom);
        scale.setWidth(bar);
        scale.setHeight(bar);
        language.setX(scale.getX() + bar + ui.scaled(4f));
        // Centers the 15-high flag on the 22-high bar.
        language.setY(bottom + bar / 2f - ui.scaled(7.5f));
        language.setWidth(ui.scaled(22f));
        language.setHeight(ui.scaled(15f));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The animation is advanced here, once per drawn frame.
        openAnimation.update();
        float alpha = (float) openAnimation.getValue();
        if (closing && alpha <= 0.01f) {
            // Calls the superclass close, because this class's method_25419 would return at once
            // now that closing is set.
            super.method_25419();
            return;
        }
        layout();
        // The backdrop darkens up to alpha 90 and fades with the screen.
        RenderUtil.RECT.draw(context.method_51448(), 0, 0, this.field_22789, this.field_22790, 0, new Color(0, 0, 0, (int) (90 * alpha)));
        // Reset before the components draw and drawn after them, so the description sits above
        // every panel.
        DescriptionRenderer.reset();
        for (ClickGuiComponent component : components) {
            // Every component gets the current fade alpha before it draws.
            component.setAlpha(alpha);
            component.render(context, mouseX, mouseY, delta);
        }
        DescriptionRenderer.render(context.method_51448(), mouseX, mouseY, this.field_22789, this.field_22790);
        if (ThemeEditor.getInstance().isOpen()) ThemeEditor.getInstance().render(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While the theme editor is open it takes every key, Escape included.
        if (ThemeEditor.getInstance().isOpen()) {
            ThemeEditor.getInstance().keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        // When bind reports the key as used, nothing else receives it.
        if (ModuleComponent.bind(keyCode)) return true;
        boolean typing = search.getSearchSource().isSelected();
        // Escape closes the screen only while the search field is not selected. While typing,
        // Escape goes to the components like any other key.
        if (!typing && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
        } else {
            components.forEach(component -> component.keyPressed(keyCode, scanCode, modifiers));
        }
        // Every key is reported as handled.
        return true;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Search gets each character first; the panels get it only if search did not use it.
        return search.charTyped(chr, modifiers) || panels.charTyped(chr, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (ThemeEditor.getInstance().isOpen()) {
            ThemeEditor.getInstance().mouseClicked(mouseX, mouseY, button);
            return true;
        }
        // The theme popup takes every click while it is open, including the one that closes it.
        boolean popup = search.isPopupOpen();
        // The popup state is read before and after search handles the click. If the popup was
        // open, or this click opened it, the click stops here.
        search.mouseClicked(mouseX, mouseY, button);
        if (popup || search.isPopupOpen()) return true;
        scale.mouseClicked(mouseX, mouseY, button);
        language.mouseClicked(mouseX, mouseY, button);
        panels.mouseClicked(mouseX, mouseY, button);
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Unlike clicks, a release reaches the theme editor and every component, so a drag that
        // started anywhere can end.
        if (ThemeEditor.getInstance().isOpen()) ThemeEditor.getInstance().mouseReleased(mouseX, mouseY, button);
        components.forEach(component -> component.mouseReleased(mouseX, mouseY, button));
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolling goes to the popup while it is open and to the panels otherwise.
        if (search.isPopupOpen()) search.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        else panels.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        return true;
    }

    /**
     * Starts the closing fade and saves the "ClickGUI" config; the screen goes once faded.
     */
    @Override
    public void method_25419() {
        // Stops a second close from restarting the fade or saving twice.
        if (closing) return;
        closing = true;
        // A 250 ms fade-out, shorter than the 400 ms fade-in.
        openAnimation.run(0, 250, Easing.EXPO_IN);
        ConfigManager.getInstance().save("ClickGUI");
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
