/*
 * Captures the screen just before and just after a living-entity render call for one chosen player
 * other than the local one, then passes both captures to PlayerShaderRenderer to draw a tint over
 * the player. The HEAD hook fills the before buffer, and the TAIL hook fills the after buffer and
 * then draws. Both hooks run the same chain of checks, so they act on the same render calls. The
 * capture buffers are instance fields, rebuilt when the window size changes, and the draw step
 * reads the before capture taken at HEAD of the same call.
 */
package code.miaware.inject.render;

import code.miaware.client.features.modules.render.CustomPlayerModule;
import code.miaware.client.util.render.PlayerShaderRenderer;

import net.minecraft.class_10042;
import net.minecraft.class_10055;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_6367;
import net.minecraft.class_922;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_922.class)
public class MixinLivingEntityRendererPlayerShader {
    @Unique
    private class_276 k3d$beforePlayerFbo;
    @Unique
    private class_276 k3d$afterPlayerFbo;

    @Inject(method = "render(Lnet/minecraft/client/render/entity/state/LivingEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"))
    private void captureBeforePlayer(class_10042 state, class_4587 matrixStack, class_4597 vertexConsumerProvider, int light, CallbackInfo ci) {
        // Only this state type carries the entity id read below, so other living entities pass
        // through untouched.
        if (!(state instanceof class_10055)) return;
        
        // A disabled module or shader mode "None" skips all work, and the TAIL hook repeats this
        // check so that it pairs with HEAD.
        if (!CustomPlayerModule.getInstance().isEnabled()) return;
        if (CustomPlayerModule.getInstance().getShaderMode().equals("None")) return;
        
        class_310 mc = class_310.method_1551();
        // Both the world and the local player are needed, for the id lookup and for the self
        // check.
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        // Resolve the rendered player from the world by entity id
        class_10055 playerState = (class_10055) state;
        class_1297 entity = mc.field_1687.method_8469(playerState.field_53528);
        if (!(entity instanceof class_1657 playerEntity)) return;
        // The local player is never captured.
        if (playerEntity.equals(mc.field_1724)) return;
        
        class_1657 targetPlayer = CustomPlayerModule.getInstance().getShaderTarget();
        // Only the single player returned by getShaderTarget gets the effect, and a null target
        // disables it.
        if (targetPlayer == null || !targetPlayer.equals(playerEntity)) return;

        float shaderAlpha = CustomPlayerModule.getInstance().getShaderAlpha();
        // An alpha of 0.01 or less skips the capture, since the tint would be scaled to nearly
        // nothing.
        if (shaderAlpha <= 0.01f) return;

        int width = mc.method_22683().method_4489();
        int height = mc.method_22683().method_4506();

        // The buffer is rebuilt when it is missing or its size differs from the window, for
        // example after a resize from 1920x1080 to 1280x720; the old one gets method_1238 first.
        if (k3d$beforePlayerFbo == null || k3d$beforePlayerFbo.field_1482 != width || k3d$beforePlayerFbo.field_1481 != height) {
            if (k3d$beforePlayerFbo != null) k3d$beforePlayerFbo.method_1238();
            k3d$beforePlayerFbo = new class_6367(width, height, true);
        }

        // Copy the main framebuffer into the capture buffer, then rebind the main one
        class_276 mainFbo = mc.method_1522();
        mainFbo.method_35610();
        k3d$beforePlayerFbo.method_1235(false);
        mainFbo.method_1237(width, height);
        mainFbo.method_1242();
        // Rebinding the main buffer sends the player model drawn after this hook to the screen,
        // not into the capture.
        mainFbo.method_1235(true);
    }

    @Inject(method = "render(Lnet/minecraft/client/render/entity/state/LivingEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("TAIL"))
    private void captureAfterPlayer(class_10042 state, class_4587 matrixStack, class_4597 vertexConsumerProvider, int light, CallbackInfo ci) {
        if (!(state instanceof class_10055)) return;
        
        if (!CustomPlayerModule.getInstance().isEnabled()) return;
        if (CustomPlayerModule.getInstance().getShaderMode().equals("None")) return;
        
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        // Resolve the rendered player from the world by entity id
        class_10055 playerState = (class_10055) state;
        class_1297 entity = mc.field_1687.method_8469(playerState.field_53528);
        if (!(entity instanceof class_1657 playerEntity)) return;
        if (playerEntity.equals(mc.field_1724)) return;
        
        class_1657 targetPlayer = CustomPlayerModule.getInstance().getShaderTarget();
        if (targetPlayer == null || !targetPlayer.equals(playerEntity)) return;

        float shaderAlpha = CustomPlayerModule.getInstance().getShaderAlpha();
        if (shaderAlpha <= 0.01f) return;

        int width = mc.method_22683().method_4489();
        int height = mc.method_22683().method_4506();

        // Same sizing rule as the before buffer, so both captures share the window's dimensions.
        if (k3d$afterPlayerFbo == null || k3d$afterPlayerFbo.field_1482 != width || k3d$afterPlayerFbo.field_1481 != height) {
            if (k3d$afterPlayerFbo != null) k3d$afterPlayerFbo.method_1238();
            k3d$afterPlayerFbo = new class_6367(width, height, true);
        }

        // Copy the main framebuffer into the capture buffer, then rebind the main one
        class_276 mainFbo = mc.method_1522();
        mainFbo.method_35610();
        k3d$afterPlayerFbo.method_1235(false);
        mainFbo.method_1237(width, height);
        mainFbo.method_1242();
        mainFbo.method_1235(true);

        // Drawing right after the capture pairs this after image with the before image taken at
        // HEAD of the same call.
        k3d$applyPlayerShader(width, height, shaderAlpha);
    }

    @Unique
    private void k3d$applyPlayerShader(int width, int height, float fadeAlpha) {
        if (k3d$beforePlayerFbo == null || k3d$afterPlayerFbo == null) return;
        // Either buffer returning 0 from method_30277 aborts the draw, so no pass runs with an
        // unusable capture.
        if (k3d$beforePlayerFbo.method_30277() == 0 || k3d$afterPlayerFbo.method_30277() == 0) return;

        class_310 mc = class_310.method_1551();
        class_276 mainFbo = mc.method_1522();
        // The shader output is written into the main buffer.
        mainFbo.method_1235(true);

        CustomPlayerModule module = CustomPlayerModule.getInstance();
        float[] tintColor = module.getEffectColorArray();
        // Only alpha is faded, with RGB unchanged: tint alpha 0.8 with fadeAlpha 0.5 gives 0.4.
        // The color array must hold at least four values.
        float[] fadedTintColor = new float[]{
                tintColor[0], tintColor[1], tintColor[2],
                tintColor[3] * fadeAlpha
        };
        
        // The argument order is the after capture first, then the before capture.
        PlayerShaderRenderer renderer = new PlayerShaderRenderer(
                k3d$afterPlayerFbo,
                k3d$beforePlayerFbo,
                fadedTintColor,
                width, height
        );

        // An identity matrix is passed, so the renderer receives no extra transform.
        Matrix4f matrix = new Matrix4f();
        renderer.render(matrix);
    }
}
