/*
 * Holds the single list of HUD widgets and drives them. load() runs once: it registers the
 * built-in widgets, initialises the interface module and subscribes a 2D render listener. On each
 * frame the listener advances the theme gradient; when the interface module is enabled, it also
 * fades, scales and renders every widget in registration order, adding the editor overlay for
 * enabled ones. Click and release events are passed on to enabled widgets in the same order.
 */
package code.miaware.client.ui.widget;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.Render2DEvent;
import code.miaware.api.utils.color.ThemeGradientAnimator;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.widget.overlay.ArmorWidget;
import code.miaware.client.ui.widget.overlay.CooldownsWidget;
import code.miaware.client.ui.widget.overlay.CoordinatesWidget;
import code.miaware.client.ui.widget.overlay.CounterWidget;
import code.miaware.client.ui.widget.overlay.FriendInfoWidget;
import code.miaware.client.ui.widget.overlay.InvViewWidget;
import code.miaware.client.ui.widget.overlay.KeyCapsWidget;
import code.miaware.client.ui.widget.overlay.KeybindsWidget;
import code.miaware.client.ui.widget.overlay.LogoWidget;
import code.miaware.client.ui.widget.overlay.MusicWidget;
import code.miaware.client.ui.widget.overlay.NotificationWidget;
import code.miaware.client.ui.widget.overlay.PotionsWidget;
import code.miaware.client.ui.widget.overlay.RoleWidget;
import code.miaware.client.ui.widget.overlay.ServerInfoWidget;
import code.miaware.client.ui.widget.overlay.TargetInfoWidget;
import code.miaware.client.ui.widget.overlay.WatermarkWidget;
import code.miaware.client.ui.widget.overlay.WaypointsWidget;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.minecraft.class_332;

@Getter
public class WidgetManager {

    @Getter
    private static final WidgetManager instance = new WidgetManager();

    private final List<Widget> widgets = new ArrayList<>();

    /**
     * Guards load() so repeated calls neither register duplicate widgets nor add a second render
     * listener; it is set only after the listener is subscribed.
     */
    private boolean loaded;
    private EventListener renderListener;

    public void load() {
        if (loaded) return;

        // Registration order is also render and input order, so later widgets draw after earlier
        // ones.
        register(
                new WatermarkWidget(),
                new LogoWidget(),
                new RoleWidget(),
                new ServerInfoWidget(),
                new KeybindsWidget(),
                new PotionsWidget(),
                new CooldownsWidget(),
                new ArmorWidget(),
                new InvViewWidget(),
                new TargetInfoWidget(),
                new FriendInfoWidget(),
                new CoordinatesWidget(),
                new KeyCapsWidget(),
                new CounterWidget(),
                new MusicWidget(),
                new WaypointsWidget(),
                new NotificationWidget() {
                    // This anonymous notification widget draws nothing through this entry point
                    // and ignores keys and scrolling. Clicks and releases are passed to
                    // NotificationWidget's own handling.
                    @Override
                    public void render(class_332 context, int mouseX, int mouseY, float delta) {
                    }

                    @Override
                    public void mouseClicked(double mouseX, double mouseY, int button) {
                        super.mouseClicked(mouseX, mouseY, button);
                    }

                    @Override
                    public void mouseReleased(double mouseX, double mouseY, int button) {
                        super.mouseReleased(mouseX, mouseY, button);
                    }

                    @Override
                    public void keyPressed(int keyCode, int scanCode, int modifiers) {
                    }

                    @Override
                    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
                    }
                }
        );

        InterfaceModule.getInstance().init();

        renderListener = Render2DEvent.getInstance().subscribe(new Listener<>(event -> {
            // Runs every frame even when the interface module is off, so the theme gradient keeps
            // advancing.
            ThemeGradientAnimator.update();

            if (InterfaceModule.getInstance().isEnabled()) {
                widgets.forEach(widget -> {
                    // Visibility is stepped for every widget, including disabled ones, so a widget
                    // that has just been disabled still fades out. Widgets below 0.025 are skipped
                    // entirely.
                    float visibility = widget.updateVisibilityAnimation();
                    if (visibility <= 0.025f) return;

                    // Scale each widget around its center while it fades in or out
                    float width = Math.max(1f, widget.getDraggable().getWidth());
                    float height = Math.max(1f, widget.getDraggable().getHeight());
                    float centerX = widget.getDraggable().getX() + width / 2f;
                    float centerY = widget.getDraggable().getY() + height / 2f;
                    // Scale runs from 0.92 to 1.0 as visibility rises; at visibility 0.5 it is
                    // 0.96.
                    float scale = 0.92f + visibility * 0.08f;

                    // Push, translate to the centre, scale, translate back: this scales about the
                    // widget's centre. The pop after rendering keeps the transform from leaking
                    // into the next widget.
                    event.matrixStack().method_22903();
                    event.matrixStack().method_46416(centerX, centerY, 0f);
                    event.matrixStack().method_22905(scale, scale, 1f);
                    event.matrixStack().method_46416(-centerX, -centerY, 0f);
                    widget.render(event);
                    // Disabled widgets still render while fading out, but they get no editor frame
                    // or hint.
                    if (widget.isEnabled()) {
                        widget.renderEditorOverlay(event.matrixStack());
                    }
                    event.matrixStack().method_22909();
                });
            }
        }));

        loaded = true;
    }

    public void register(Widget... widgetArray) {
        widgets.addAll(List.of(widgetArray));
    }

    /**
     * Always reports that the HUD did not handle the click.
     */
    public boolean dispatchHudMouseClick(double mouseX, double mouseY, int button) {
        return false;
    }

    public void dispatchWidgetMouseClick(double mouseX, double mouseY, int button) {
        // Every enabled widget receives the click whatever the cursor position, and none can stop
        // it reaching the rest.
        for (Widget widget : widgets) {
            if (!widget.isEnabled()) continue;
            widget.mouseClicked(mouseX, mouseY, button);
        }
    }

    public void dispatchWidgetMouseRelease(double mouseX, double mouseY, int button) {
        // Releases go to all enabled widgets, matching the click dispatch, so a widget disabled
        // between press and release does not receive the release.
        for (Widget widget : widgets) {
            if (!widget.isEnabled()) continue;
            widget.mouseReleased(mouseX, mouseY, button);
        }
    }
}
