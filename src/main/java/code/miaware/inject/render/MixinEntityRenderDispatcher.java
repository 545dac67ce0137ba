/*
 * Wraps the box-outline call inside renderHitbox. With HitboxColor off, the call goes through with
 * the game's own colour. With it on, the colour is the module's custom setting or the UI's primary
 * colour. An optional translucent filled box is drawn first in that colour, then the outline with
 * it. Each component is scaled from 0–255 to 0–1.
 */
package code.miaware.inject.render;

import code.miaware.api.utils.color.UIColors;
import code.miaware.client.features.modules.combat.HitboxColorModule;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.class_10142;
import net.minecraft.class_238;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_898;
import net.minecraft.class_9974;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * While HitboxColor is on, an entity's hitbox box is drawn in its colour, over a fill at its fill alpha.
 */
@Mixin(class_898.class)
public class MixinEntityRenderDispatcher {
    @WrapOperation(method = "renderHitbox", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/render/VertexRendering;drawBox(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;Lnet/minecraft/util/math/Box;FFFF)V"))
    private static void k3d$colorHitbox(class_4587 matrices, class_4588 vertices, class_238 box, float red, float green, float blue, float alpha,
                                        Operation<Void> original) {
        HitboxColorModule module = HitboxColorModule.getInstance();
        if (!module.isEnabled()) {
            original.call(matrices, vertices, box, red, green, blue, alpha);
            return;
        }
        // The mode is matched against this exact option label. Any other mode uses
        // UIColors.primary().
        Color color = module.getColorMode().is("Своя") ? module.getColor().getValue() : UIColors.primary();
        if (module.getFill().getValue()) {
            // Blend is enabled only around the fill so its alpha shows through. It is disabled
            // again before the outline is drawn.
            RenderSystem.enableBlend();
            RenderSystem.setShader(class_10142.field_53876);
            // The fill gets a fresh buffer from the shared tessellator and is drawn at once,
            // separate from the vertices consumer the outline writes to.
            class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27380, class_290.field_1576);
            // Fill alpha is a 0–100 setting; for example, 40 becomes 0.4.
            class_9974.method_62300(matrices, buffer, box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324,
                    color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, module.getFillAlpha().getValue() / 100f);
            class_286.method_43433(buffer.method_60800());
            RenderSystem.disableBlend();
        }
        // The outline uses the colour's own alpha, not the fill alpha. The game's original RGBA
        // arguments are discarded.
        original.call(matrices, vertices, box, color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
    }
}
