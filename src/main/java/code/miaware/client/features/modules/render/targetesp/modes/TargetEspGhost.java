/*
 * Draws three glowing sprites that face the camera, circle the current target and bob up and down.
 * onUpdate advances a rotation angle by 3 degrees and keeps the previous value. onRender3D
 * interpolates between the two for smooth motion, then places each sprite through renderGhost.
 * Rendering uses additive blending with depth testing off, and a finally block restores the state.
 */
package code.miaware.client.features.modules.render.targetesp.modes;

import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.system.files.FileUtil;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.math.MathUtil;
import code.miaware.client.features.modules.render.targetesp.TargetEspMode;
import code.miaware.client.features.modules.render.targetesp.TargetEspModule;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.class_10142;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

public class TargetEspGhost extends TargetEspMode {
   /**
    * Orbit angle in degrees that grows by 3 each update; prevRotation holds the value from before
    * the last step so render can interpolate.
    */
   private float rotation;
   private float prevRotation;
   /**
    * Read only by blendImpactColor.
    */
   private float impactProgress;
   private int prevHurtTime;

   public void onUpdate() {
      if (this.currentTarget == null || !this.canDraw()) return;
      TargetEspModule.getInstance();
      this.prevRotation = this.rotation;
      this.rotation += 3.0F;
      this.updateImpactAnimation();
   }

   public void onRender3D(Render3DEvent.Render3DEventData event) {
      if (this.currentTarget == null || !this.canDraw()) return;
      class_4587 stack = event.matrixStack();
      TargetEspModule.getInstance();
      RenderSystem.enableBlend();
      // Additive blending with depth test and depth writes off lets the glows add up and show
      // through blocks and through the target.
      RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
      RenderSystem.disableCull();
      RenderSystem.disableDepthTest();
      RenderSystem.depthMask(false);
      int count = 3;
      float show = (float)this.showAnimation.getValue();
      float sizeAnim = MathUtil.interpolate(this.prevSizeAnimation, this.sizeAnimation.getValue());
      // For a target 0.6 wide at full size, the orbit radius is 0.51 and each sprite's half-size
      // is 0.23.
      float orbit = (this.currentTarget.method_17681() * 0.55F + 0.18F) * sizeAnim;
      float size = 0.23F * sizeAnim;
      float verticalAmplitude = this.currentTarget.method_17682() * 0.18F + 0.06F;
      float rotationValue = MathUtil.interpolate(this.prevRotation, this.rotation);
      try {
         for (int i = 0; i < count; i++) {
            // Sprites sit 120 degrees apart; Math.max keeps the divisor at least 1.
            float angle = rotationValue + 360.0F / Math.max(1, count) * i;
            double x = this.getTargetX() + Math.cos(Math.toRadians((double)angle)) * orbit - this.mc.method_1561().field_4686.method_19326().field_1352;
            // The 1.35 factor gives 1.35 bobs per orbit, so a sprite is at a different height each
            // time it passes the same spot. The bob centres at 0.55 of the target height.
            double y = this.getTargetY()
               + this.currentTarget.method_17682() * 0.55
               + Math.sin(Math.toRadians((double)(angle * 1.35F))) * verticalAmplitude
               - this.mc.method_1561().field_4686.method_19326().field_1351;
            // Subtracting the same point the chain mode uses as its camera makes the position
            // camera-relative.
            double z = this.getTargetZ() + Math.sin(Math.toRadians((double)angle)) * orbit - this.mc.method_1561().field_4686.method_19326().field_1350;
            // i*60 feeds both the gradient lookup and the sprite roll, giving each sprite its own
            // colour and spin offset.
            this.renderGhost(stack, x, y, z, size, show, i * 60);
         }
      } finally {
         RenderSystem.depthMask(true);
         RenderSystem.enableDepthTest();
         RenderSystem.enableCull();
         RenderSystem.disableBlend();
         RenderSystem.defaultBlendFunc();
         RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
      }
   }

   private void renderGhost(class_4587 stack, double x, double y, double z, float size, float show, int index) {
      stack.method_22903();
      stack.method_22904(x, y, z);
      // Turning by the camera rotation makes the quad face the viewer. The roll that follows spins
      // it in the view plane by index*7 degrees: 0, 420 and 840.
      stack.method_22907(this.mc.field_1773.method_19418().method_23767());
      stack.method_22907(class_7833.field_40718.rotationDegrees((float)index * 7.0F));
      Matrix4f matrix = stack.method_23760().method_23761();
      RenderSystem.setShaderTexture(0, FileUtil.getImage("particles/glow"));
      RenderSystem.setShader(class_10142.field_53880);
      // Alpha reaches 175 at full show animation, so the glow stays partly see-through.
      Color color = this.blendImpactColor(ColorUtil.setAlpha(UIColors.gradient(index), (int)(175.0F * show)));
      class_289 tessellator = class_289.method_1348();
      class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575);
      // A square from -size to size in the facing plane, with UVs covering the whole texture once.
      buffer.method_22918(matrix, -size, -size, 0.0F).method_22913(0.0F, 0.0F).method_39415(color.getRGB());
      buffer.method_22918(matrix, -size, size, 0.0F).method_22913(0.0F, 1.0F).method_39415(color.getRGB());
      buffer.method_22918(matrix, size, size, 0.0F).method_22913(1.0F, 1.0F).method_39415(color.getRGB());
      buffer.method_22918(matrix, size, -size, 0.0F).method_22913(1.0F, 0.0F).method_39415(color.getRGB());
      class_286.method_43433(buffer.method_60800());
      stack.method_22909();
   }

   private void updateImpactAnimation() {
      // Sets both fields to zero on each update.
      this.impactProgress = 0.0F;
      this.prevHurtTime = 0;
   }

   private Color blendImpactColor(Color color) {
      if (this.impactProgress <= 0.0F) {
         return color;
      }
      // Mixes the colour with a fixed pink-red, with a weight capped at 1, and keeps the input
      // alpha.
      return ColorUtil.interpolate(new Color(255, 86, 104, color.getAlpha()), color, Math.min(1.0F, this.impactProgress));
   }
}
