/*
 * Gathers HUD settings: layout style, gradient animation, per-widget toggles, a theme editor
 * switch and glass/blur parameters. The static getters read the singleton and clamp the raw slider
 * values before other code uses them. init must run after WidgetManager already lists its widgets,
 * because it builds one toggle per widget from that list. Settings are registered only inside
 * init.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.MultiBooleanSetting;
import code.miaware.api.module.setting.RunSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.utils.color.ThemeGradientAnimator;
import code.miaware.api.utils.render.KawaseBlurProgram;
import code.miaware.client.ui.InterfaceStyle;
import code.miaware.client.ui.theme.ThemeEditor;
import code.miaware.client.ui.widget.WidgetManager;

import lombok.Getter;

@ModuleRegister(name = "Interface", category = Category.RENDER, description = "Настройки отображения HUD элементов на экране")
public class InterfaceModule extends Module {
    @Getter
    private static final InterfaceModule instance = new InterfaceModule();

    public final ModeSetting style = new ModeSetting("Стиль").value("1").values("1", "2");
    public final BooleanSetting gradientAnimation = new BooleanSetting("Переливание").value(true);
    public final MultiBooleanSetting widgets = new MultiBooleanSetting("Widgets");
    /**
     * Each press flips the editor's open state, so the same button opens and closes it.
     */
    private final RunSetting themes = new RunSetting("Theme editor").value(() -> {
        ThemeEditor.getInstance().setOpen(!ThemeEditor.getInstance().isOpen());
    });
    public final SliderSetting glassy = new SliderSetting("Glass")
            .value(0.35f)
            .range(0.0f, 0.7f)
            .step(0.05f);
    /**
     * Changing the pass count rebuilds the blur program through KawaseBlurProgram::recreate.
     */
    public final SliderSetting passes = new SliderSetting("Blur Passes")
            .value(3f)
            .range(1f, 4f)
            .step(1f)
            .onAction(KawaseBlurProgram::recreate);
    public final SliderSetting offset = new SliderSetting("Blur Offset")
            .value(10f)
            .range(4f, 16f)
            .step(1f);

    /**
     * Inverts the slider and keeps a floor of 0.32: the default 0.35 gives 0.65, while the maximum
     * 0.7 would give 0.3 and is raised to 0.32.
     */
    public static float getGlassy() {
        return Math.max(0.32f, 1.0f - getInstance().glassy.getValue());
    }

    public static int getPasses() {
        // intValue truncates first, then the result is clamped to 1–4 even if the slider holds an
        // out-of-range value.
        return Math.max(1, Math.min(4, getInstance().passes.getValue().intValue()));
    }

    public static float getOffset() {
        return Math.max(4.0f, Math.min(16.0f, getInstance().offset.getValue()));
    }

    public static InterfaceStyle getStyle() {
        InterfaceModule mod = getInstance();
        // Every value other than "2" maps to STYLE_1.
        return switch (mod.style.getValue()) {
            case "2" -> InterfaceStyle.STYLE_2;
            default  -> InterfaceStyle.STYLE_1;
        };
    }

    public void init() {
        // Forwards each change of the toggle to ThemeGradientAnimator.
        gradientAnimation.onAction(() -> ThemeGradientAnimator.setEnabled(gradientAnimation.getValue()));

        // One toggle per widget, except the always-shown Logo and ServerInfo
        widgets.value(WidgetManager.getInstance().getWidgets().stream()
                .filter(widget -> {
                    String name = widget.getName();
                    return !name.equals("Logo") && !name.equals("ServerInfo");
                })
                .map(widget -> {
                    // Each toggle starts from the widget's current state and writes back to it
                    // whenever it changes.
                    BooleanSetting setting = new BooleanSetting(widget.getName()).value(widget.isEnabled());
                    setting.onAction(() -> widget.setEnabled(setting.getValue()));
                    return setting;
                })
                .toList());
        // Registration happens after the widget toggles are filled, so the widgets setting already
        // holds its children.
        addSettings(style, gradientAnimation, widgets, themes, glassy, passes, offset);
    }

    @Override
    public void onEvent() {
    }
}
