/*
 * Draws two textured chain rings around the current target that spin and wobble, and turns them
 * red when the target is hit. onUpdate advances the shared phase movingValue and the impact fade
 * once per update. onRender3D reads both values to place and tint the rings, so nothing changes
 * while there is no target or canDraw refuses. Each render sets blend, cull and depth state and
 * resets it when it is done.
 */
package code.miaware.client.features.modules.render.targetesp.modes;

import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.ThemeGradientAnimator;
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
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.opengl.GL11;

public class TargetEspChain extends TargetEspMode {
   /**
    * Phase in degrees that drives both the tilt wobble and the spin of the rings.
    */
   private float movingValue = 0.0F;
   /**
    * Share of red, from 0 to 1, mixed into the ring colour; hits raise it and
    * updateImpactAnimation fades it back out.
    */
   private float impactProgress = 0.0F;
   /**
    * Hurt counter seen on the previous update, used to tell a fresh hit from one that is still
    * running.
    */
   private int prevHurtTime = 0;

   public void onUpdate() {
      if (this.currentTarget == null || !this.canDraw()) return;
      TargetEspModule module = TargetEspModule.getInstance();
      // A chain speed of 4 adds 2 per update, so one full wobble cycle takes 180 updates.
      this.movingValue += module.chainSpeed.getValue() * 0.5F;
      if (this.movingValue > 360.0F) {
         this.movingValue -= 360.0F;
      }
      // Runs once per update, so the speed of the impact fade follows the update rate rather than
      // the frame rate.
      this.updateImpactAnimation();
   }

   public void onRender3D(Render3DEvent.Render3DEventData event) {
      if (this.currentTarget == null || !this.canDraw()) return;
      class_4587 ms = event.matrixStack();
      class_243 cam = this.mc.field_1773.method_19418().method_19326();
      // Interpolates between the previous and current tick positions with partialTicks, so the
      // rings move smoothly between updates.
      class_243 targetPos = new class_243(
         class_3532.method_16436(event.partialTicks(), this.currentTarget.field_6038, this.currentTarget.method_23317()),
         class_3532.method_16436(event.partialTicks(), this.currentTarget.field_5971, this.currentTarget.method_23318()),
         class_3532.method_16436(event.partialTicks(), this.currentTarget.field_5989, this.currentTarget.method_23321())
      );
      double entX = targetPos.field_1352 - cam.field_1352;
      // Lowering by 0.5 here and then raising by half the target height at the translate centres a
      // ring 0.4 above the feet of a target 1.8 tall.
      double entY = targetPos.field_1351 - cam.field_1351 - 0.5;
      double entZ = targetPos.field_1350 - cam.field_1350;
      // tiltX is 20*(1+sin) while sin <= 0 and capped at 20 otherwise. tiltZ reduces to
      // 20*sin, so it ranges over -20..20. At movingValue 270 this gives 0 and -20.
      float tiltX = (float)(20.0 * Math.min(1.0 + Math.sin(Math.toRadians(this.movingValue)), 1.0));
      float tiltZ = (float)(20.0 * (Math.min(1.0 + Math.sin(Math.toRadians(this.movingValue)), 2.0) - 1.0));
      // Base radius: a target 0.6 wide at full size animation gives 0.9, which each chain then
      // scales.
      float width = this.currentTarget.method_17681() * 1.5F * (float)this.sizeAnimation.getValue();
      float alphaVal = (float)this.showAnimation.getValue();
      RenderSystem.enableBlend();
      // GL_SRC_ALPHA/GL_ONE is an additive blend. Culling is off so the band shows from inside
      // and outside.
      RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
      GL11.glDisable(GL11.GL_CULL_FACE);
      RenderSystem.depthMask(true);
      Color themeColor = ThemeGradientAnimator.getAnimatedColor((int)(255.0F * alphaVal));
      // Each channel moves from the theme colour toward pure red by impactProgress; at 0.5, a blue
      // of 200 becomes 100. The theme alpha is kept.
      Color blendedColorObj = this.impactProgress > 0.0F
         ? new Color(
            class_3532.method_48781(this.impactProgress, themeColor.getRed(), 255),
            class_3532.method_48781(this.impactProgress, themeColor.getGreen(), 0),
            class_3532.method_48781(this.impactProgress, themeColor.getBlue(), 0),
            themeColor.getAlpha()
         )
         : themeColor;
      class_2960 chainTexture = class_2960.method_60655("k3dvisuals", "textures/world/chain.png");
      int linksStep = 18;
      int totalAngle = 720;
      float chainSize = 4.0F;
      float down = 1.0F;
      for (int chain = 0; chain < 2; chain++) {
         // Radius factor is 0.7 for the first chain and 0.75 for the second, so the two rings do
         // not overlap exactly.
         float val = 1.2F - 0.5F * (chain == 0 ? 1.0F : 0.9F);
         // This per-chain push, matched by the pop after drawing, keeps one chain's translate and
         // tilts from adding to the other chain's.
         ms.method_22903();
         ms.method_22904(entX, entY + this.currentTarget.method_17682() / 2.0F, entZ);
         float x = 0.0F;
         float y = 0.0F;
         float z = 0.0F;
         // The second chain uses negated tilts, so the two rings lean in opposite directions.
         ms.method_22907(new Quaternionf().rotateZ((float)Math.toRadians((double)(chain == 0 ? tiltX : -tiltX))));
         ms.method_22907(new Quaternionf().rotateX((float)Math.toRadians((double)(chain == 0 ? tiltZ : -tiltZ))));
         Matrix4f matrix = ms.method_23760().method_23761();
         RenderSystem.setShaderTexture(0, chainTexture);
         RenderSystem.setShader(class_10142.field_53880);
         int alphaInt = class_3532.method_15340((int)(alphaVal * 255.0F), 0, 255);
         Color colorWithAlpha = ColorUtil.setAlpha(blendedColorObj, alphaInt);
         class_289 tessellator = class_289.method_1348();
         class_287 builder = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575);
         // Steps of 9 degrees over 720 degrees give 80 quads; the second 360 degrees retrace the
         // first circle.
         int angleStep = linksStep / 2;
         for (int i = 0; i < totalAngle; i += angleStep) {
            // Each quad runs from the previous angle to the current one, and the first quad starts
            // at -9 degrees. Adding movingValue*0.5 spins the ring at half the phase rate. The
            // tilt/100 term shifts the centre slightly along with the wobble.
            float prevVertexX = (float)(
               (double)(x + (chain == 0 ? tiltX : -tiltX) / 100.0F)
                  + Math.sin(Math.toRadians((double)((float)(i - angleStep) + this.movingValue * 0.5F))) * (double)width * (double)val
            );
            float prevVertexZ = (float)(
               (double)(z + (chain == 0 ? -tiltZ : tiltZ) / 100.0F)
                  + Math.cos(Math.toRadians((double)((float)(i - angleStep) + this.movingValue * 0.5F))) * (double)width * (double)val
            );
            float vertexX = (float)(
               (double)(x + (chain == 0 ? tiltX : -tiltX) / 100.0F) + Math.sin(Math.toRadians((double)((float)i + this.movingValue * 0.5F))) * (double)width * (double)val
            );
            float vertexZ = (float)(
               (double)(z + (chain == 0 ? -tiltZ : tiltZ) / 100.0F)
                  + Math.cos(Math.toRadians((double)((float)i + this.movingValue * 0.5F))) * (double)width * (double)val
            );
            int r = colorWithAlpha.getRed();
            int g = colorWithAlpha.getGreen();
            int b = colorWithAlpha.getBlue();
            int alpha = colorWithAlpha.getAlpha();
            // U is the angle divided by 360 times chainSize, so 9 degrees move U by 0.1 and each
            // full turn repeats the texture 4 times. V runs from 0 to 0.99 across the band height
            // set by down.
            builder.method_22918(matrix, prevVertexX, y, prevVertexZ).method_22913(0.0027777778F * (float)(i - angleStep) * chainSize, 0.0F).method_1336(r, g, b, alpha);
            builder.method_22918(matrix, vertexX, y, vertexZ).method_22913(0.0027777778F * (float)i * chainSize, 0.0F).method_1336(r, g, b, alpha);
            builder.method_22918(matrix, vertexX, y + down, vertexZ).method_22913(0.0027777778F * (float)i * chainSize, 0.99F).method_1336(r, g, b, alpha);
            builder.method_22918(matrix, prevVertexX, y + down, prevVertexZ).method_22913(0.0027777778F * (float)(i - angleStep) * chainSize, 0.99F).method_1336(r, g, b, alpha);
         }
         // Draws all 80 quads of this chain in one call.
         class_286.method_43433(builder.method_60800());
         ms.method_22909();
      }
      // Puts blend, depth test and culling back after both chains so later renderers do not
      // inherit the additive setup.
      RenderSystem.defaultBlendFunc();
      RenderSystem.disableBlend();
      RenderSystem.enableDepthTest();
      GL11.glEnable(GL11.GL_CULL_FACE);
   }

   /**
    * Moves impactProgress one step per update based on the target's hurt counter. When the setting
    * is off or there is no target, it resets both fields so that a later hit starts from zero.
    */
   private void updateImpactAnimation() {
      TargetEspModule module = TargetEspModule.getInstance();
      if (!module.chainRedOnImpact.getValue() || this.currentTarget == null) {
         this.impactProgress = 0.0F;
         this.prevHurtTime = 0;
         return;
      }
      int currentHurtTime = this.currentTarget.field_6235;
      // A rising counter, or a counter leaving zero, counts as a new hit and adds 0.3. A hit that
      // keeps its counter running then gives 0.3, 0.405 and 0.51 over three updates, capped at 1.
      if (currentHurtTime > this.prevHurtTime || currentHurtTime > 0 && this.prevHurtTime == 0) {
         this.impactProgress = Math.min(1.0F, this.impactProgress + 0.3F);
      } else if (currentHurtTime > 0) {
         this.impactProgress = Math.min(1.0F, this.impactProgress + 0.105000004F);
      } else {
         // Fading by 0.0544 per update takes 19 updates to go from 1 down to 0.
         this.impactProgress = Math.max(0.0F, this.impactProgress - 0.0544F);
      }
      this.prevHurtTime = currentHurtTime;
   }
}
