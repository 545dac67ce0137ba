/*
 * Narrows the field of view while a bound key is held, by dividing a base FOV by a zoom factor
 * that getModifiedFov eases toward its target on each call. currentZoom is the shared state:
 * getModifiedFov moves it toward zoomLevel while the key is down and toward 1 otherwise. onEnable
 * and onDisable reset it to 1. While zooming, the scroll listener changes zoomLevel itself and
 * cancels the scroll event.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.MouseScrollEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.SliderSetting;

import lombok.Getter;

import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

@ModuleRegister(name = "Zoom", category = Category.RENDER, description = "Приближение камеры")
public class ZoomModule extends code.miaware.api.module.Module {
    @Getter
    private static final ZoomModule instance = new ZoomModule();

    /**
     * Holds a GLFW key code, read by isZoomKeyPressed.
     */
    private final BindSetting key = new BindSetting("Клавиша");
    public final SliderSetting zoomLevel = new SliderSetting("Уровень зума")
            .value(3.0f).range(1.0f, 10.0f).step(0.5f);
    public final BooleanSetting smoothZoom = new BooleanSetting("Плавность")
            .value(true);
    public final SliderSetting smoothSpeed = new SliderSetting("Скорость плавности")
            .value(10.0f).range(2.0f, 30.0f).step(1.0f);
    public final BooleanSetting scrollZoom = new BooleanSetting("Изменение зума скроллом")
            .value(true);

    @Getter
    private float currentZoom = 1.0f;

    public ZoomModule() {
        addSettings(key, zoomLevel, smoothZoom, smoothSpeed, scrollZoom);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        currentZoom = 1.0f;
    }

    @Override
    public void onDisable() {
        currentZoom = 1.0f;
        super.onDisable();
    }

    @Override
    public void onEvent() {
        EventListener mouseScrollEvent = MouseScrollEvent.getInstance().subscribe(new Listener<>(event -> {
            if (!scrollZoom.getValue()) return;
            if (!isZoomKeyPressed()) return;

            float scrollAmount = (float) event.verticalAmount();
            // Each scroll unit changes the level by 0.5, and scrolling up lowers it. Example:
            // level 3 with a scroll of 1 becomes 2.5. The clamp matches the slider range of 1 to
            // 10, and the result is written back into the setting, so it stays.
            float newZoom = zoomLevel.getValue() - scrollAmount * 0.5f;
            newZoom = class_3532.method_15363(newZoom, 1.0f, 10.0f);
            zoomLevel.value(newZoom);

            // Cancelling stops the scroll from reaching other handlers while it is used for zoom.
            MouseScrollEvent.getInstance().setCancel(true);
        }));
        addEvents(mouseScrollEvent);
    }

    public boolean isZoomKeyPressed() {
        if (!isEnabled() || mc == null || mc.method_22683() == null) return false;
        // Polls the live key state on the window handle, so it reports whether the key is down
        // right now rather than a press event.
        return GLFW.glfwGetKey(mc.method_22683().method_4490(), key.getValue()) == GLFW.GLFW_PRESS;
    }

    public float getModifiedFov(float baseFov) {
        if (!isEnabled() || mc == null || mc.method_22683() == null) {
            // Ease back out to normal FOV after the module is turned off
            if (currentZoom > 1.01f) {
                float delta = mc.method_61966().method_60637(false);
                // Easing exponentially from delta ties the approach rate to elapsed time. Example:
                // delta 1 and speed 10 give smoothing 1 - e^-1.5, about 0.78.
                float smoothing = 1.0f - (float) Math.exp(-delta * smoothSpeed.getValue() * 0.15f);
                currentZoom += (1.0f - currentZoom) * smoothing;
                return baseFov / currentZoom;
            }
            currentZoom = 1.0f;
            return baseFov;
        }

        boolean isKeyPressed = isZoomKeyPressed();
        float targetZoom = isKeyPressed ? zoomLevel.getValue() : 1.0f;

        if (smoothZoom.getValue()) {
            float delta = mc.method_61966().method_60637(false);
            float smoothing = 1.0f - (float) Math.exp(-delta * smoothSpeed.getValue() * 0.15f);
            // Example: moving from 1 toward a target of 3 with smoothing 0.78 makes currentZoom
            // about 2.55, so a base FOV of 70 returns about 27.5.
            currentZoom += (targetZoom - currentZoom) * smoothing;
        } else {
            currentZoom = targetZoom;
        }

        // The 0.01 floor keeps the divisor positive.
        return baseFov / Math.max(0.01f, currentZoom);
    }
}
