/*
 * Keeps one shared pair of scale factors, one for HUD and one for UI, and recomputes both on every
 * 2D render event once load() has subscribed the render listener. Callers multiply sizes through
 * scaledHud or scaledUi, and scaled uses the UI factor.
 */
package code.miaware.client.services;

import code.miaware.api.event.Listener;
import code.miaware.api.event.events.other.WindowResizeEvent;
import code.miaware.api.event.events.render.Render2DEvent;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.client.features.modules.render.ClickGUIModule;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_3532;

public class RenderService implements QuickImports {

    private static final RenderService instance = new RenderService();

    /**
     * Guards register() so renderListener is subscribed to Render2DEvent at most once, whether the
     * call comes from load() or from a window-resize event.
     */
    @Getter
    private boolean renderListenerRegistered;

    @Getter
    private final Listener<Render2DEvent.Render2DEventData> renderListener = new Listener<>(event -> {
        updateScale();
    });

    /**
     * Both factors start at 1.0, so scaled values equal their input until the first render event
     * runs updateScale().
     */
    @Getter @Setter
    private float hudScale = 1.0f;
    @Getter @Setter
    private float uiScale = 1.0f;

    public static RenderService getInstance() {
        return instance;
    }

    public void load() {
        register();
        WindowResizeEvent.getInstance().subscribe(new Listener<>(event -> {
            register();
        }));
    }

    private void register() {
        if(renderListenerRegistered) return;

        Render2DEvent.getInstance().subscribe(renderListener);
        renderListenerRegistered = true;
    }

    public float scaled(float value) {
        return scaledUi(value);
    }

    public float scaledHud(float value) {
        return value * hudScale;
    }
    public float scaledUi(float value) {
        return value * uiScale;
    }

    public void updateScale() {
        // Returns early and keeps the previous factors when mc or mc.method_22683() is null.
        if(mc == null || mc.method_22683() == null) return;

        float w = mc.method_22683().method_4486();
        float h = mc.method_22683().method_4502();

        // Each axis is compared with a 1366x768 reference and the smaller factor wins, so a
        // 1920x768 window scales like 1366x768 (the smaller of 1.405 and 1.0 is 1.0).
        float widthFactor = w / 1366f;
        float heightFactor = h / 768f;

        float minFactor = Math.min(widthFactor, heightFactor);

        // Пропорциональное масштабирование
        float blendedFactor = 0.9f + (minFactor - 1f) * 0.18f;

        // At the reference size minFactor is 1, giving 0.9 for the UI and 0.92 for the HUD. At
        // 1920x1080 minFactor is about 1.4055, giving 0.9 + 0.4055*0.18 ≈ 0.973 and 0.92 +
        // 0.4055*0.14 ≈ 0.977, both inside the bounds passed here.
        float dynamicUiFactor = class_3532.method_15363(blendedFactor, 0.84f, 1.12f);
        float dynamicHudFactor = class_3532.method_15363(0.92f + (minFactor - 1f) * 0.14f, 0.86f, 1.08f);

        hudScale = dynamicHudFactor;
        // Only the UI factor is multiplied by the user's ClickGUIModule scale; the HUD factor
        // comes from the window alone.
        uiScale = dynamicUiFactor * ClickGUIModule.getUiScale();
    }

    public float getScale() {
        return uiScale;
    }

    public float getHudScale() {
        return hudScale;
    }

    public float getUiScale() {
        return uiScale;
    }

}
