/*
 * Shows previews of shulker contents while a chosen key is held. When its events are set up, the
 * module subscribes to the 2D render event. On each event it polls the key through GLFW and, if
 * the key is held, asks the shared ShulkerViewerRenderer to draw previews with that event's
 * context and partial ticks. shouldRenderScreenPreview and getScaleValue expose the same key state
 * and the scale slider to other callers.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.Render2DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.client.features.modules.render.shulkerview.ShulkerViewerRenderer;

import lombok.Getter;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

@ModuleRegister(name = "Shulker Viewer", category = Category.RENDER, description = "Показывает содержимое шалкеров при наведении и зажатии клавиши")
public class ShulkerViewerModule extends Module {

    @Getter private static final ShulkerViewerModule instance = new ShulkerViewerModule();

    /**
     * Stores a GLFW key code, left Alt by default, which is checked by polling rather than through
     * key events.
     */
    private final BindSetting viewKey = new BindSetting("View Key").value(GLFW.GLFW_KEY_LEFT_ALT);
    private final SliderSetting scale = new SliderSetting("Scale").value(0.5F).range(0.25F, 1.0F).step(0.05F);

    public ShulkerViewerModule() {
        addSettings(viewKey, scale);
    }

    @Override
    public void onEvent() {
        EventListener render2DEvent = Render2DEvent.getInstance().subscribe(new Listener<>(event -> {
            if (!isKeyPressed()) return;

            ShulkerViewerRenderer.getInstance().renderWorldShulkerPreviews(event.context(), event.partialTicks());
        }));

        addEvents(render2DEvent);
    }

    /**
     * Polls the live key state on the window handle, so the result reflects the key at the moment
     * of the call. Returns false while mc.method_22683() is null.
     */
    public boolean isKeyPressed() {
        class_310 mc = class_310.method_1551();
        if (mc.method_22683() == null) return false;
        long handle = mc.method_22683().method_4490();
        int keyCode = viewKey.getValue();
        return GLFW.glfwGetKey(handle, keyCode) == GLFW.GLFW_PRESS;
    }

    /**
     * Unlike isKeyPressed, this also requires the module to be enabled.
     */
    public boolean shouldRenderScreenPreview() {
        return isEnabled() && isKeyPressed();
    }

    public float getScaleValue() {
        return scale.getValue();
    }
}
