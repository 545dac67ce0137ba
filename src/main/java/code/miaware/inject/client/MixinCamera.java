/*
 * Adjusts the camera on each update. After the rotation is set, it can be overwritten with
 * FreeLook's saved angles. The rotation arguments can be eased toward their target by the
 * smooth-camera module. The distance passed to the clipping call can be replaced and animated on
 * perspective changes. Submersion results for lava and water can be swapped for
 * class_5636.field_27888. Smoothing state lives in static fields shared by every camera instance,
 * while the perspective animation state belongs to each instance.
 */
package code.miaware.inject.client;

import code.miaware.client.features.modules.player.FreeLookModule;
import code.miaware.client.features.modules.render.BetterMinecraftModule;
import code.miaware.client.features.modules.render.CustomF5Module;
import code.miaware.client.features.modules.render.RemovalsModule;
import code.miaware.client.features.modules.render.SmoothCameraModule;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_5636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Mixin камеры: FreeLook, плавная камера,
 * модификация расстояния F5 камеры и удаление эффекта погружения.
 */
@Mixin(class_4184.class)
public abstract class MixinCamera
{

    /**
     * Smoothed yaw carried between frames; it is static, so every camera instance reads and writes
     * the same value, and smoothPitch works the same way.
     */
    @Unique
    private static float smoothYaw = 0;

    @Unique
    private static float smoothPitch = 0;

    /**
     * Stays false until the first smoothed frame seeds smoothYaw and smoothPitch, and is reset
     * whenever the module is off, so re-enabling starts from the live angles instead of jumping
     * from stale ones.
     */
    @Unique
    private static boolean initialized = false;

    /**
     * Animation progress from 0 to 1 since the last perspective change; once it reaches 1 the
     * distance is no longer altered.
     */
    @Unique
    private float perspectiveTransition = 0f;

    /**
     * Ordinal of the perspective seen on the previous call; it starts at 0, so no animation runs
     * until the ordinal first differs from 0.
     */
    @Unique
    private int lastPerspective = 0;

    @Shadow
    protected abstract float method_19318(float f);

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    /**
     * Runs after the rotation call, so FreeLook's saved yaw and pitch replace whatever update just
     * set and the view stays fixed while the module is active.
     */
    @Inject(method = "update", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/Camera;setRotation(FF)V", shift = At.Shift.AFTER))
    private void onUpdateFreeLook(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta, CallbackInfo ci)
    {
        FreeLookModule freeLook = FreeLookModule.getInstance();

        if (freeLook.isFreeLookActive())
        {
            method_19325(freeLook.getSavedYaw(), freeLook.getSavedPitch());
        }
    }

    /**
     * Rewrites the two arguments of the first rotation call in update, so the camera receives the
     * smoothed angles instead of the target ones.
     */
    @ModifyArgs(method = "update", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/Camera;setRotation(FF)V", ordinal = 0))
    private void applySmoothCamera(Args args)
    {
        SmoothCameraModule smoothCamera = SmoothCameraModule.getInstance();

        if (smoothCamera == null || !smoothCamera.isEnabled())
        {
            initialized = false;
            return;
        }

        float currentYaw = args.get(0);
        float currentPitch = args.get(1);

        if (!initialized)
        {
            // The first frame adopts the target angles exactly, so smoothing begins with no gap to
            // close.
            smoothYaw = currentYaw;
            smoothPitch = currentPitch;
            initialized = true;
            args.set(0, smoothYaw);
            args.set(1, smoothPitch);
            return;
        }

        // The yaw difference passes through class_3532.method_15393 before scaling, while the
        // pitch difference is used as is.
        float deltaYaw = class_3532.method_15393(currentYaw - smoothYaw);
        float deltaPitch = currentPitch - smoothPitch;

        float speed = smoothCamera.speed.getValue();

        // Each frame covers the fraction speed of the remaining gap: with speed 0.5, smoothYaw 0
        // and a steady target of 10, successive frames give 5, then 7.5, then 8.75.
        smoothYaw += deltaYaw * speed;
        smoothPitch += deltaPitch * speed;

        // Pitch is clamped between -90 and 90 after smoothing, so the eased value cannot overshoot
        // those limits.
        smoothPitch = class_3532.method_15363(smoothPitch, -90f, 90f);

        args.set(0, smoothYaw);
        args.set(1, smoothPitch);
    }

    /**
     * Both checks run in order against the current return value, so each one only replaces its own
     * matching submersion type.
     */
    @Inject(method = "getSubmersionType", at = @At("RETURN"), cancellable = true)
    private void onGetSubmersionType(CallbackInfoReturnable<class_5636> cir)
    {
        if (RemovalsModule.getInstance().isClearLava() && cir.getReturnValue() == class_5636.field_27885)
        {
            cir.setReturnValue(class_5636.field_27888);
        }

        if (RemovalsModule.getInstance().isClearWater() && cir.getReturnValue() == class_5636.field_27886)
        {
            cir.setReturnValue(class_5636.field_27888);
        }
    }

    /**
     * Replaces the first argument of the clipping call; CustomF5 sets the base distance, and the
     * F5 animation then scales that value.
     */
    @ModifyArg(method = "update", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/Camera;clipToSpace(F)F"), index = 0)
    private float modifyCameraDistance(float distance)
    {
        CustomF5Module customF5 = CustomF5Module.getInstance();

        if (customF5.isEnabled())
        {
            distance = customF5.getCameraDistance();
        }

        BetterMinecraftModule betterMc = BetterMinecraftModule.getInstance();

        if (betterMc.isEnabled() && betterMc.getF5Animation().getValue())
        {
            class_310 mc = class_310.method_1551();
            int currentPerspective = mc.field_1690.method_31044().ordinal();

            // A perspective change restarts the animation from 0 and records the new ordinal, so
            // the next change is detected against it.
            if (currentPerspective != lastPerspective)
            {
                perspectiveTransition = 0f;
                lastPerspective = currentPerspective;
            }

            if (perspectiveTransition < 1f)
            {
                float delta = mc.method_61966().method_60637(false);
                // Each call adds tickDelta times 0.08, clamped to 1; at a constant delta of 1,
                // twelve calls reach 0.96 and the thirteenth finishes the animation.
                perspectiveTransition = class_3532.method_15363(perspectiveTransition + delta * 0.08f, 0f, 1f);
                float eased;

                // Кубическое ease-in-out
                if (perspectiveTransition < 0.5f)
                {
                    // At progress 0.25 this gives 4 × 0.015625 = 0.0625.
                    eased = 4f * perspectiveTransition * perspectiveTransition * perspectiveTransition;
                }
                else
                {
                    // At progress 0.75, p is -0.25, so eased is 1 - 0.0625 = 0.9375.
                    float p = perspectiveTransition - 1f;
                    eased = 1f + 4f * p * p * p;
                }

                // For ordinal 0 the distance shrinks toward 0 as eased grows; for other ordinals
                // the sine curve grows it from 0 to the full value, which it reaches exactly when
                // eased is 1.
                if (currentPerspective == 0)
                {
                    distance *= (1f - eased);
                }
                else
                {
                    float zoomEffect = (float) Math.sin(eased * Math.PI * 0.5);
                    distance *= zoomEffect;
                }
            }
        }

        return distance;
    }

}
