/*
 * Declares what an icon-and-value widget must supply: its text, its icon, and whether it is shown
 * at all.
 */
package code.miaware.client.ui.widget;

import code.miaware.api.utils.render.fonts.Icons;

/**
 * A widget showing one value with an icon, such as FPS or ping.
 */
public abstract class InformationWidget extends Widget {
    protected InformationWidget(float x, float y) {
        super(x, y);
    }

    public abstract String getValue();

    public abstract Icons getIcon();

    public abstract boolean isVisible();
}
