/*
 * Draws a chosen picture in the bottom-right corner of the screen during 2D rendering. It slides
 * the picture in and fades it up when mc.field_1755 becomes non-null, and slides it back out when
 * it becomes null again. The listener registered in onEvent tracks that state across frames in
 * wasGuiOpen, drives the shared animation value, and passes it to renderWaifu. renderWaifu turns
 * that value into both a horizontal offset and an alpha. The mode setting picks one of eight
 * textures under the miaware namespace, and the two sliders set the size and a horizontal shift.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.Render2DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;

import com.mojang.blaze3d.systems.RenderSystem;

import lombok.Getter;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;

@ModuleRegister(name = "Waifu", category = Category.RENDER, description = "Показывает тянку")
public class WaifuModule extends code.miaware.api.module.Module {
    /**
     * Single shared instance, created when the class loads.
     */
    @Getter
    private static final WaifuModule instance = new WaifuModule();

    private final ModeSetting waifu = new ModeSetting("Тянка")
            .value("Тянка 1")
            .values("Тянка 1", "Тянка 2", "Тянка 3", "Тянка 4", "Тянка 5", "Тянка 6", "Тянка 7", "Тянка 8");

    private final SliderSetting scale = new SliderSetting("Размер")
            .value(0.3f)
            .range(0.2f, 1.5f)
            .step(0.05f);

    private final SliderSetting positionX = new SliderSetting("Перемещение")
            .value(1f)
            .range(-500f, 20f)
            .step(5f);

    private final AnimationUtil animation = new AnimationUtil();
    /**
     * Open state from the previous frame; comparing against it makes run fire only on the frame
     * where the state flips, not on every frame the screen stays open or closed.
     */
    private boolean wasGuiOpen = false;

    public WaifuModule() {
        addSettings(waifu, scale, positionX);
    }

    @Override
    public void onEvent() {
        EventListener render2DEvent = Render2DEvent.getInstance().subscribe(new Listener<>(event -> {
            // Nothing is animated or drawn until both of these are non-null.
            if (mc.field_1724 == null || mc.field_1687 == null) return;

            boolean isGuiOpen = mc.field_1755 != null;

            // Slide in when a screen opens, slide out when it closes
            if (isGuiOpen && !wasGuiOpen) {
                animation.run(1.0, 500L, Easing.CUBIC_OUT);
            }
            else if (!isGuiOpen && wasGuiOpen) {
                animation.run(0.0, 300L, Easing.CUBIC_IN);
            }

            wasGuiOpen = isGuiOpen;

            // update runs every frame, including frames with no transition, so the value keeps
            // moving toward the last target set by run.
            animation.update();

            // Below 0.01 the picture would be nearly transparent and shifted almost its full
            // width, so drawing is skipped.
            if (animation.getValue() <= 0.01) {
                return;
            }

            renderWaifu(event.context(), event.matrixStack(), animation.getValue());
        }));

        addEvents(render2DEvent);
    }

    private void renderWaifu(class_332 context, class_4587 matrices, double animationValue) {
        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        // Base size is 200 by 300 times the slider; at the default 0.3 that gives 60 by 90.
        int waifuWidth = (int) (200 * scale.getValue());
        int waifuHeight = (int) (300 * scale.getValue());

        // The right edge sits 10 units in from the screen edge, then positionX is added, so
        // negative slider values move the picture left. Example: width 480, height 270, scale 0.3
        // and positionX 1 give x = 411 and y = 170.
        int x = screenWidth - waifuWidth - 10 + positionX.getValue().intValue();
        int y = screenHeight - waifuHeight - 10;

        // At animation value 1 there is no offset; at 0.5 a 60-wide picture is pushed 30 units
        // right, and at 0 by its full width.
        float offset = (float) ((1.0 - animationValue) * waifuWidth);
        x += (int) offset;

        matrices.method_22903();

        float alpha = (float) animationValue;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Shader color is global state, so this alpha affects only this draw because it is reset
        // to opaque white straight after.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);

        class_2960 texture = getWaifuTexture();
        context.method_25290(class_1921::method_62277, texture, x, y, 0.0f, 0.0f, waifuWidth, waifuHeight, waifuWidth, waifuHeight);

        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();

        matrices.method_22909();
    }

    /**
     * Labels two through eight map to waifu2 through waifu8; any other value, including the first
     * label, falls through to waifu1.png.
     */
    private class_2960 getWaifuTexture() {
        return switch (waifu.getValue()) {
            case "Тянка 2" -> class_2960.method_60655("miaware", "textures/waifu/waifu2.png");
            case "Тянка 3" -> class_2960.method_60655("miaware", "textures/waifu/waifu3.png");
            case "Тянка 4" -> class_2960.method_60655("miaware", "textures/waifu/waifu4.png");
            case "Тянка 5" -> class_2960.method_60655("miaware", "textures/waifu/waifu5.png");
            case "Тянка 6" -> class_2960.method_60655("miaware", "textures/waifu/waifu6.png");
            case "Тянка 7" -> class_2960.method_60655("miaware", "textures/waifu/waifu7.png");
            case "Тянка 8" -> class_2960.method_60655("miaware", "textures/waifu/waifu8.png");
            default -> class_2960.method_60655("miaware", "textures/waifu/waifu1.png");
        };
    }
}
