/*
 * Serves as the base for each setting shown in an open module row. It keeps the setting and a
 * visibility animation seeded from isVisible, so settings start shown or hidden without a fade.
 * The module row calls updateVisible each frame, easing the animation over 200 ms. updateHeight
 * applies the UI scale to heights given unscaled.
 */
package code.miaware.client.ui.clickgui.module;

import code.miaware.api.module.setting.Setting;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.client.ui.UIComponent;

import lombok.Getter;

/**
 * One setting of an open module row. Its visible animation follows Setting.isVisible().
 */
@Getter
public abstract class SettingComponent extends UIComponent {
    private final Setting<?> setting;
    private final AnimationUtil visibleAnimation = new AnimationUtil();

    public SettingComponent(Setting<?> setting) {
        this.setting = setting;
        visibleAnimation.setValue(setting.isVisible() ? 1 : 0);
    }

    /** Sets the height from an unscaled value. */
    public void updateHeight(float height) {
        setHeight(scaled(height));
    }

    void updateVisible() {
        visibleAnimation.update();
        visibleAnimation.run(setting.isVisible() ? 1 : 0, 200, Easing.CUBIC_OUT);
    }
}
