/*
 * At the end of a container screen's render, the Shulker Viewer renderer receives the screen, the
 * mouse position, the slot under the cursor and the screen's size, so its preview panel is drawn
 * over everything else.
 */
package code.miaware.inject.render;

import code.miaware.client.features.modules.render.shulkerview.ShulkerViewerRenderer;

import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws Shulker Viewer's content panel for the shulker under the cursor in a container screen.
 */
@Mixin(class_465.class)
public class MixinHandledScreenShulker {
    /**
     * Shadowed so the hovered slot can be read directly. It is null when the cursor is over no
     * slot.
     */
    @Shadow protected class_1735 field_2787; // focusedSlot

    @Inject(method = "render", at = @At("TAIL"))
    private void renderShulkerPreview(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        class_465<?> screen = (class_465<?>) (Object) this;
        // field_22789 and field_22790 give the renderer the screen's bounds for placing the panel.
        ShulkerViewerRenderer.getInstance().renderHoveredShulkerPreview(screen, context, mouseX, mouseY, field_2787,
                screen.field_22789, screen.field_22790);
    }
}
