/*
 * Highlights the hotbar slot of the best healing item every 2D render frame. findBestHealingItem
 * scores slots 0–8 through getHealingPriority against the player's missing health, and
 * highlightSlot draws a filled green square with a border over the winning slot. Nothing is drawn
 * below 2 health missing or when no slot scores above 0.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.Render2DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.system.interfaces.QuickImports;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import lombok.Getter;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_9334;

@ModuleRegister(
   name = "HealingHelper",
   category = Category.PLAYER,
   description = "Подсвечивает лучший предмет для хила"
)
public class HealingHelperModule extends code.miaware.api.module.Module implements QuickImports {
   /**
    * Eagerly created single instance exposed through the Lombok getter.
    */
   @Getter
   private static final HealingHelperModule instance = new HealingHelperModule();

   @Override
   public void onEvent() {
      EventListener render = Render2DEvent.getInstance().subscribe(new Listener<>(event -> {
         // The best slot is recomputed every frame, so the highlight follows health changes and
         // hotbar edits immediately.
         if (mc.field_1724 != null && mc.field_1687 != null) {
            int bestSlot = this.findBestHealingItem();
            if (bestSlot == -1) {
               return;
            }

            this.highlightSlot(event.context(), event.matrixStack(), bestSlot);
         }
      }));
      this.addEvents(new EventListener[]{render});
   }

   private int findBestHealingItem() {
      if (mc.field_1724 == null) {
         return -1;
      }

      float currentHealth = mc.field_1724.method_6032();
      float maxHealth = mc.field_1724.method_6063();
      // Missing health is maximum minus current; with 20 and 14 it is 6.
      float missingHealth = maxHealth - currentHealth;

      if (missingHealth < 2.0F) {
         return -1;
      }

      int bestSlot = -1;
      int bestPriority = 0;

      for (int i = 0; i < 9; i++) {
         class_1799 stack = mc.field_1724.method_31548().method_5438(i);
         if (stack.method_7960()) {
            continue;
         }

         int priority = this.getHealingPriority(stack, missingHealth);
         // The strict comparison keeps the lowest slot on ties, and items scoring 0 never win
         // because bestPriority starts at 0.
         if (priority > bestPriority) {
            bestPriority = priority;
            bestSlot = i;
         }
      }

      return bestSlot;
   }

   /**
    * Scores depend on how much health is missing. At 6 missing, a field_8574 stack with a
    * field_5915 effect of amplifier 1 or more scores 500 and one with amplifier 0 scores 800.
    * field_8367 scores 900, field_8463 700 and field_8071 250, so field_8367 wins.
    */
   private int getHealingPriority(class_1799 stack, float missingHealth) {
      if (stack.method_31574(class_1802.field_8574)) {
         class_1844 potionComponent = stack.method_57824(class_9334.field_49651);
         if (potionComponent != null) {
            // A field_8574 stack without a field_5915 effect falls through to the later checks,
            // none of which match it, so it scores 0.
            for (class_1293 effect : potionComponent.method_57397()) {
               if (effect.method_5579() == class_1294.field_5915) {
                  int amplifier = effect.method_5578();
                  // hilochka 2 lvl
                  if (amplifier >= 1) {
                     if (missingHealth >= 7.0F) return 1000;
                     if (missingHealth >= 5.0F) return 500;
                     return 100;
                  }
                  // hilochka 1 lvl
                  if (missingHealth >= 4.0F) return 800;
                  if (missingHealth >= 3.0F) return 400;
                  return 80;
               }
            }
         }
      }

      if (stack.method_31574(class_1802.field_8367)) {
         if (missingHealth >= 6.0F) return 900;
         if (missingHealth >= 4.0F) return 600;
         return 200;
      }

      if (stack.method_31574(class_1802.field_8463)) {
         if (missingHealth >= 5.0F) return 700;
         if (missingHealth >= 3.0F) return 650;
         return 300;
      }

      if (stack.method_31574(class_1802.field_8071)) {
         // Unlike the others, field_8071 scores higher when less health is missing: 950 at 3 or
         // less, 250 above 5.
         if (missingHealth <= 3.0F) return 950;
         if (missingHealth <= 5.0F) return 550;
         return 250;
      }

      return 0;
   }

   private void highlightSlot(class_332 context, class_4587 matrices, int slot) {
      if (mc.method_22683() == null) {
         return;
      }

      int screenWidth = mc.method_22683().method_4486();
      int screenHeight = mc.method_22683().method_4502();

      // Treats the hotbar as 180 pixels wide centred on screen, with 20-pixel slots and a 2-pixel
      // inset. For width 854 and slot 3 that gives 427 - 90 + 60 + 2 = 399.
      int slotX = screenWidth / 2 - 90 + (slot * 20) + 2;
      int slotY = screenHeight - 22 + 3;

      // method_22903 and method_22909 bracket the drawing and must stay paired.
      matrices.method_22903();

      // Blending is enabled so the alpha-180 fill shows the item beneath; it is disabled again
      // afterwards.
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();

      Color green = new Color(0, 255, 0, 180);
      context.method_25294(slotX, slotY, slotX + 16, slotY + 16, green.getRGB());

      Color greenBorder = new Color(0, 255, 0, 255);
      // Four 1-pixel strips frame the 16×16 fill, spanning 18×18 from slotX - 1 to slotX + 17.
      context.method_25294(slotX - 1, slotY - 1, slotX + 17, slotY, greenBorder.getRGB());
      context.method_25294(slotX - 1, slotY + 16, slotX + 17, slotY + 17, greenBorder.getRGB());
      context.method_25294(slotX - 1, slotY - 1, slotX, slotY + 17, greenBorder.getRGB());
      context.method_25294(slotX + 16, slotY - 1, slotX + 17, slotY + 17, greenBorder.getRGB());

      RenderSystem.disableBlend();

      matrices.method_22909();
   }
}
