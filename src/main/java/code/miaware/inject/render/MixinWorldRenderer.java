/*
 * At the end of world rendering, runs three passes in a fixed order: the sky shader, then
 * SaturationRenderer with six grading values read from the module each frame, then Render3DEvent.
 * Listeners' drawing therefore comes after the grading.
 */
package code.miaware.inject.render;

import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.utils.render.SaturationRenderer;
import code.miaware.client.features.modules.render.SaturationModule;
import code.miaware.client.util.render.SkyShaderRenderer;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_9779;
import net.minecraft.class_9922;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After the world is drawn: the sky shader fills what no block or entity covers, the colour
 * grading goes over the scene, then Render3DEvent is posted with the camera's rotation in the
 * matrices.
 */
@Mixin(class_761.class)
public class MixinWorldRenderer {
    @Inject(method = "render", at = @At("TAIL"))
    private void onRender(class_9922 allocator, class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera,
                          class_757 gameRenderer, class_765 lightmap, Matrix4f positionMatrix, Matrix4f projectionMatrix,
                          CallbackInfo ci) {
        SkyShaderRenderer.render();
        SaturationModule s = SaturationModule.getInstance();
        // The grading is called every frame with the module's values; there is no enabled check
        // here.
        SaturationRenderer.render(s.getIntensity(), s.getBrightness(), s.getContrast(), s.getRedTint(), s.getGreenTint(), s.getBlueTint());
        // A new matrix stack is built each frame, so listeners start from the position matrix and
        // cannot disturb the game's own stack.
        class_4587 matrices = new class_4587();
        matrices.method_34425(positionMatrix);
        // The camera's method_19326 value and the frame's tick progress travel with the matrices.
        Render3DEvent.getInstance().call(new Render3DEvent.Render3DEventData(matrices, camera.method_19326(),
                tickCounter.method_60637(false)));
    }
}
