/*
 * Adds a PlayerHealthFeatureRenderer to the player renderer's feature list at the end of each
 * constructor call, so every player renderer the game builds draws the hearts. The class extends
 * the renderer's superclass only so that the protected method_4046 and this can be used.
 */
package code.miaware.inject.render;

import code.miaware.client.features.modules.render.PlayerHealthFeatureRenderer;

import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the PlayerHealth hearts to the player renderer's features when the game builds it.
 */
@Mixin(class_1007.class)
public abstract class MixinPlayerEntityRendererHealth extends class_922<class_742, class_10055, class_591> {
    /**
     * Present only to satisfy the superclass; the mixin class itself is never constructed.
     */
    protected MixinPlayerEntityRendererHealth(class_5617.class_5618 context, class_591 model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void addHealthFeature(class_5617.class_5618 context, boolean slim, CallbackInfo ci) {
        // Runs at TAIL, after the game has added its own features, so the hearts come last.
        method_4046(new PlayerHealthFeatureRenderer(this));
    }
}
