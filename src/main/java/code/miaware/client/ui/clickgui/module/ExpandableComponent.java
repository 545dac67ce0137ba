/*
 * Nests an abstract base for settings that expand. It keeps an open flag and a 0-to-1 progress
 * that eases toward that flag over 300 ms. toggleOpen only flips the flag; the progress moves only
 * when updateOpen runs each frame, and getValue and isNotOver read it.
 */
package code.miaware.client.ui.clickgui.module;

import code.miaware.api.module.setting.Setting;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;

import lombok.Getter;

/**
 * Holds the base of the settings that open below their header (modes, multi-toggles).
 */
public interface ExpandableComponent {
    @Getter
    abstract class ExpandableSettingComponent extends SettingComponent {
        private final AnimationUtil anim = new AnimationUtil();
        private boolean open;

        public ExpandableSettingComponent(Setting<?> setting) {
            super(setting);
        }

        /** Steps the open animation; called once a frame. */
        public void updateOpen() {
            anim.update();
            // The target is set again every call: 1 while open, 0 while closed, so flipping the
            // flag changes direction on the next frame.
            anim.run(open ? 1 : 0, 300, Easing.EXPO_OUT);
        }

        /** Open progress, 0 closed to 1 open. */
        public float getValue() {
            return (float) anim.getValue();
        }

        public void toggleOpen() {
            open = !open;
        }

        /** True until the body has fully opened; clicks on it are ignored meanwhile. */
        public boolean isNotOver() {
            return getValue() < 1f;
        }
    }
}
