/*
 * Keeps the module always enabled and uses its toggle to open or close one of two settings
 * screens, ScreenClickGUI or ScreenClickGUINew, picked by the guiStyle mode. The single static
 * instance holds the style and scale settings. Changing the style runs onStyleChange, and changing
 * the scale asks RenderService to update its scale. initWidgetScales adds one scale slider for
 * each widget WidgetManager holds at the moment it is called. Both setEnabled and toggle switch
 * the module back on, so turning it off only closes the screen.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.client.services.RenderService;
import code.miaware.client.ui.clickgui.ScreenClickGUI;
import code.miaware.client.ui.clickgui.ScreenClickGUINew;
import code.miaware.client.ui.widget.WidgetManager;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.lwjgl.glfw.GLFW;

@ModuleRegister(name = "ClickGUI", category = Category.RENDER, bind = GLFW.GLFW_KEY_RIGHT_SHIFT, description = "Открывает графический интерфейс настроек клиента")
public class ClickGUIModule extends Module {
    @Getter
    private static final ClickGUIModule instance = new ClickGUIModule();

    /**
     * Changing style closes any GUI screen held in field_1755, so the next toggle opens the screen
     * of the new style.
     */
    public final ModeSetting guiStyle = new ModeSetting("GUI Style")
            .value("Classic")
            .values("Classic", "New")
            .onAction(this::onStyleChange);

    public final SliderSetting uiScale = new SliderSetting("ClickGUI Scale")
            .value(1.2f).range(0.95f, 2.4f).step(0.05f)
            .onAction(() -> RenderService.getInstance().updateScale());

    /**
     * Filled only by initWidgetScales; each call builds fresh sliders for every widget and appends
     * them.
     */
    private final List<SliderSetting> widgetScaleSettings = new ArrayList<>();

    private void onStyleChange() {
        // Закрываем GUI при смене стиля
        if (mc != null && (mc.field_1755 instanceof ScreenClickGUI || mc.field_1755 instanceof ScreenClickGUINew)) {
            mc.method_1507(null);
        }
    }

    public boolean isNewStyle() {
        return guiStyle.is("New");
    }

    public ClickGUIModule() {
        addSettings(guiStyle, uiScale);
        // Passing true for both arguments switches the module on as soon as it is built.
        super.setEnabled(true, true); // Всегда включен
    }

    public void initWidgetScales() {
        WidgetManager.getInstance().getWidgets().forEach(widget -> {
            // A widget named "Target Info" gets no slider and keeps its current scale.
            if (!widget.getName().equals("Target Info")) {
                SliderSetting scaleSetting = new SliderSetting("Размер " + widget.getName())
                        .value(1.0f)
                        .range(0.5f, 2.0f)
                        .step(0.05f);
                // The action reads the slider's value each time it changes; the next line applies
                // the 1.0 default at once, so widget and slider agree before any change.
                scaleSetting.onAction(() -> widget.setWidgetScale(scaleSetting.getValue()));
                widget.setWidgetScale(scaleSetting.getValue());
                widgetScaleSettings.add(scaleSetting);
            }
        });
        // Each slider is registered with its own addSettings call after the loop, in widget order.
        widgetScaleSettings.forEach(this::addSettings);
    }

    public static float getUiScale() {
        return getInstance().uiScale.getValue();
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onEvent() {
    }

    @Override
    public void onDisable() {
        if (mc != null && mc.field_1755 instanceof ScreenClickGUI gui) {
            gui.method_25419();
        }
    }

    @Override
    public void toggle() {
        if (mc == null)
            return;

        // Всегда включен, просто переключаем GUI
        if (!isEnabled()) {
            super.setEnabled(true, true);
        }

        // A GUI counts as open only when it sits in field_1755 and its own isOpen reports true;
        // one that sits there but reports closed falls to the else branch and is set again.
        boolean isGuiOpen = (mc.field_1755 instanceof ScreenClickGUI gui && gui.isOpen())
                || (mc.field_1755 instanceof ScreenClickGUINew guiNew && guiNew.isOpen());

        if (isGuiOpen) {
            mc.method_1507(null);
        } else if (mc.field_1755 == null || mc.field_1755 instanceof ScreenClickGUI
                || mc.field_1755 instanceof ScreenClickGUINew) {
            if (isNewStyle()) {
                mc.method_1507(ScreenClickGUINew.getInstance());
            } else {
                mc.method_1507(ScreenClickGUI.getInstance());
            }
        }
    }

    @Override
    public void setEnabled(boolean newState, boolean config) {
        // Turning off closes whichever GUI screen is present, then switches the module back on, so
        // it never stays disabled through this path.
        if (!newState) {
            if (mc != null) {
                if (mc.field_1755 instanceof ScreenClickGUI gui) {
                    gui.method_25419();
                } else if (mc.field_1755 instanceof ScreenClickGUINew guiNew) {
                    guiNew.method_25419();
                }
            }
            if (!isEnabled()) {
                super.setEnabled(true, true);
            }
            return;
        }

        if (!isEnabled()) {
            super.setEnabled(true, true);
        }
    }
}
