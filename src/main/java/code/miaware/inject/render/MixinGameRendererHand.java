/*
 * Brackets renderHand with two framebuffer copies while ShaderHand is enabled: one of the scene
 * just before the hand is drawn, one just after. The module receives both, then draws its hand
 * shader over the window-sized area using the matrix renderHand received. The copies live in
 * fields and are reused from frame to frame, and are made anew only when the main framebuffer's
 * size changes. The HEAD copy must be taken before the TAIL copy in the same frame for the pair to
 * match.
 */
package code.miaware.inject.render;

import code.miaware.client.features.modules.render.ShaderHandModule;

import net.minecraft.class_1041;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_6367;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wraps the first-person hand: the main framebuffer is snapshotted before and after the hand is
 * drawn, and ShaderHand blends the two.
 */
@Mixin(class_757.class)
public class MixinGameRendererHand {
    @Unique
    private class_276 k3d$beforeHandFbo;
    @Unique
    private class_276 k3d$withHandFbo;

    @Inject(method = "renderHand", at = @At("HEAD"))
    private void captureBeforeHand(class_4184 camera, float tickDelta, Matrix4f matrix, CallbackInfo ci) {
        if (ShaderHandModule.getInstance().isEnabled()) k3d$beforeHandFbo = k3d$snapshot(k3d$beforeHandFbo);
    }

    @Inject(method = "renderHand", at = @At("TAIL"))
    private void applyHandShader(class_4184 camera, float tickDelta, Matrix4f matrix, CallbackInfo ci) {
        ShaderHandModule module = ShaderHandModule.getInstance();
        if (!module.isEnabled()) return;
        k3d$withHandFbo = k3d$snapshot(k3d$withHandFbo);
        // The pre-hand copy is passed first and the with-hand copy second.
        module.onShader(k3d$beforeHandFbo, k3d$withHandFbo);
        class_1041 window = class_310.method_1551().method_22683();
        // The shader pass takes the window's method_4489 and method_4506 dimensions along with the
        // projection matrix.
        module.renderHandShader(window.method_4489(), window.method_4506(), matrix);
    }

    /**
     * Copies the main framebuffer into copy, made anew when missing or of another size, and binds
     * the main one again.
     */
    @Unique
    private static class_276 k3d$snapshot(class_276 copy) {
        class_276 main = class_310.method_1551().method_1522();
        // A resize makes field_1482 or field_1481 differ between the two buffers, which forces a
        // new copy.
        if (copy == null || copy.field_1482 != main.field_1482 || copy.field_1481 != main.field_1481) {
            // The outdated copy is released before it is replaced, so resizing does not leave old
            // buffers behind.
            if (copy != null) copy.method_1238();
            copy = new class_6367(main.field_1482, main.field_1481, true);
        }
        main.method_35610();
        // The copy is bound first, then the main buffer is copied across at the copy's size. The
        // check above guarantees the two sizes match.
        copy.method_1235(false);
        main.method_1237(copy.field_1482, copy.field_1481);
        main.method_1242();
        // Without this rebinding, later drawing in the frame, including the hand after the HEAD
        // snapshot, would land in the copy.
        main.method_1235(true);
        return copy;
    }
}
