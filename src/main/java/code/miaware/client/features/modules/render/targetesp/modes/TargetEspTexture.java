/*
 * Draws one camera-facing marker texture at the target's mid-height, always visible through walls.
 * onUpdate counts ticks for the animation and fades the hit flash, and onPlayerAttackTarget starts
 * that flash. onRender3D picks roll, lift or size changes from the chosen animation and blends the
 * theme color towards red by the flash amount. It draws one sprite with the depth test off, then
 * turns the depth test back on.
 */
package code.miaware.client.features.modules.render.targetesp.modes;

import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.system.files.FileUtil;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.ThemeGradientAnimator;
import code.miaware.api.utils.math.MathUtil;
import code.miaware.client.features.modules.render.targetesp.TargetEspMode;
import code.miaware.client.features.modules.render.targetesp.TargetEspModule;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.class_10142;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;

/**
 * Маркер: a camera-facing marker sprite at the target's mid-height, moved by the marker animation;
 * it flashes red when the player hits the target.
 */
public class TargetEspTexture extends TargetEspMode {
    /**
     * A float tick counter, so the render pass can interpolate between the previous and current
     * tick.
     */
    private float ticks, prevTicks;
    /**
     * The hit flash amount: 1 just after a hit, falling to 0.
     */
    private float impact;

    @Override
    public void onUpdate() {
        // Post-increment: prevTicks takes the old value and ticks goes up by one.
        prevTicks = ticks++;
        // A hit flash fades over 10 ticks.
        impact = Math.max(0, impact - 0.1f);
    }

    public void onPlayerAttackTarget() {
        // Sets the flash to full only when the red-on-impact option is enabled; otherwise a hit
        // changes nothing.
        if (TargetEspModule.getInstance().markerRedOnImpact.getValue()) impact = 1;
    }

    @Override
    public void onRender3D(Render3DEvent.Render3DEventData event) {
        if (currentTarget == null || !canDraw()) return;
        TargetEspModule module = TargetEspModule.getInstance();
        float t = MathUtil.interpolate(prevTicks, ticks);
        // The base size follows the target's width: 0.6 wide gives 0.5 at full scale.
        float size = (currentTarget.method_17681() * 0.5f + 0.2f) * MathUtil.interpolate(prevSizeAnimation, sizeAnimation.getValue());
        float roll = 0, lift = 0;
        // The option is matched by its shown name. Any other name leaves roll and lift at 0, a
        // still marker.
        switch (module.markerAnimation.getValue()) {
            // Turns 6 degrees per tick, one full turn every 60 ticks.
            case "Крутилка" -> roll = t * 6;
            // |sin| makes hops up to 0.3 blocks high, one every π / 0.2 ≈ 15.7 ticks.
            case "Прыжок" -> lift = (float) Math.abs(Math.sin(t * 0.2)) * 0.3f;
            // Материя: the marker breathes and sways.
            case "Материя" -> {
                // Size pulses by ±15%.
                size *= 1 + 0.15f * (float) Math.sin(t * 0.25);
                roll = (float) Math.sin(t * 0.1) * 25;
            }
            default -> {
            }
        }
        int alpha = (int) (255 * showAnimation.getValue());
        // At impact 0 the color is the theme color, at 1 full red, and in between a blend. Both
        // colors carry the same alpha, so the flash does not change the fade.
        Color color = ColorUtil.interpolate(ThemeGradientAnimator.getAnimatedColor(alpha), new Color(255, 40, 40, alpha), impact);
        class_243 cam = event.cameraPos();

        beginGlow();
        // Drawn over everything, as the skull is.
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_10142.field_53880);
        // The texture path ends with the chosen markerTexture value.
        RenderSystem.setShaderTexture(0, FileUtil.getImage("target/marker" + module.markerTexture.getValue()));
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        billboard(buffer, event.matrixStack(), getTargetX() - cam.field_1352,
                getTargetY() + currentTarget.method_17682() / 2 + lift - cam.field_1351, getTargetZ() - cam.field_1350, size, roll, color.getRGB());
        class_286.method_43433(buffer.method_60800());
        // Turns the depth test back on so later 3D drawing is hidden behind blocks again.
        RenderSystem.enableDepthTest();
        endGlow();
    }
}
