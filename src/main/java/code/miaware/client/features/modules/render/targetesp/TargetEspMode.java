package code.miaware.client.features.modules.render.targetesp;

import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1309;
import net.minecraft.class_287;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Base of the Target ESP modes. TargetTracker writes the target; the animations and the
 * interpolated position are kept here.
 */
public abstract class TargetEspMode implements QuickImports {
    public static class_1309 currentTarget;
    // The last target, put back while the show animation fades out after TargetTracker drops it;
    // held says currentTarget is that copy, put back since the module's last tick.
    private static class_1309 lostTarget;
    private static boolean held;
    private static double targetX, targetY, targetZ;

    public final AnimationUtil showAnimation = new AnimationUtil();
    public final AnimationUtil sizeAnimation = new AnimationUtil();
    public double prevSizeAnimation;

    public static void resetState() {
        currentTarget = lostTarget = null;
        held = false;
        targetX = targetY = targetZ = 0;
    }

    /**
     * The target's position at this frame's partial ticks; called every frame before drawing.
     */
    public static void updatePositions() {
        holdLostTarget();
        if (currentTarget == null) return;
        float delta = mc.method_61966().method_60637(false);
        targetX = class_3532.method_16436(delta, currentTarget.field_6014, currentTarget.method_23317());
        targetY = class_3532.method_16436(delta, currentTarget.field_6036, currentTarget.method_23318());
        targetZ = class_3532.method_16436(delta, currentTarget.field_5969, currentTarget.method_23321());
    }

    public boolean canDraw() {
        return showAnimation.getValue() > 0;
    }

    public double getTargetX() {
        return targetX;
    }

    public double getTargetY() {
        return targetY;
    }

    public double getTargetZ() {
        return targetZ;
    }

    public void updateTarget() {
        holdLostTarget();
        held = false;
    }

    // Done on ticks and frames, so the fade-out shows whichever of the tracker's and the module's
    // tick listeners runs first.
    private static void holdLostTarget() {
        if (currentTarget == null && lostTarget != null) {
            currentTarget = lostTarget;
            held = true;
        }
    }

    /**
     * Called each tick, before updateTarget. The show animation runs to 1 while there is a target
     * and to 0 after; the size runs to size with it, to out while fading, and restarts from in.
     *
     * @param easing an Easing name, or "None" for linear
     */
    public void updateAnimation(long duration, String easing, float size, float in, float out) {
        Easing ease = easing.equals("None") ? Easing.LINEAR : Easing.valueOf(easing);
        // A target put back by holdLostTarget is not a new one.
        boolean target = currentTarget != null && !(held && currentTarget == lostTarget);
        if (target) {
            lostTarget = currentTarget;
            held = false;
        }
        showAnimation.run(target ? 1 : 0, duration, ease);
        if (!target && showAnimation.getValue() == 0) sizeAnimation.setValue(in);
        else sizeAnimation.run(target ? size : out, duration, ease);
        prevSizeAnimation = sizeAnimation.getValue();
        showAnimation.update();
        sizeAnimation.update();
        if (!target && showAnimation.getValue() == 0) {
            currentTarget = lostTarget = null;
            held = false;
        }
    }

    public abstract void onUpdate();

    public abstract void onRender3D(Render3DEvent.Render3DEventData event);

    /**
     * Additive blending without depth writes, as the glowing modes draw.
     */
    protected static void beginGlow() {
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
    }

    protected static void endGlow() {
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    /**
     * A camera-facing square of half-size s at camera-relative (x, y, z), turned by roll degrees,
     * into a POSITION_TEX_COLOR quad buffer.
     */
    protected void billboard(class_287 buffer, class_4587 ms, double x, double y, double z, float s, float roll, int argb) {
        ms.method_22903();
        ms.method_22904(x, y, z);
        ms.method_22907(mc.field_1773.method_19418().method_23767());
        ms.method_22907(class_7833.field_40718.rotationDegrees(roll));
        Matrix4f m = ms.method_23760().method_23761();
        buffer.method_22918(m, -s, -s, 0).method_22913(0, 1).method_39415(argb);
        buffer.method_22918(m, s, -s, 0).method_22913(1, 1).method_39415(argb);
        buffer.method_22918(m, s, s, 0).method_22913(1, 0).method_39415(argb);
        buffer.method_22918(m, -s, s, 0).method_22913(0, 0).method_39415(argb);
        ms.method_22909();
    }
}
