/*
 * Replaces the standard hotbar with a theme-tinted one on every RenderHotbarEvent. Each frame it
 * cancels the event and computes the bar's position from the window size. It then draws, in order,
 * a translucent background, slot separators, an animated selection highlight and an optional
 * offhand box inside a pushed matrix. Item stacks are drawn last, with blending enabled.
 * selectedSlotX carries over between frames so the highlight can slide.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.RenderHotbarEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import lombok.Getter;

import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_332;
import net.minecraft.class_4587;

@ModuleRegister(name = "Hotbar", category = Category.RENDER, description = "Кастомный хотбар с цветом темы")
public class HotbarModule extends Module implements QuickImports {
    @Getter
    private static final HotbarModule instance = new HotbarModule();

    /**
     * Starts at 0, so on the first frame the highlight slides in from the screen's left edge.
     */
    private float selectedSlotX = 0f;
    private float targetSlotX = 0f;
    /**
     * Fraction of the remaining gap covered per frame: a 40 px gap closes by 12, then 8.4, then
     * 5.9 px. The speed therefore depends on frame rate.
     */
    private static final float ANIMATION_SPEED = 0.3f;

    @Override
    public void onEvent() {
        EventListener hotbarEvent = RenderHotbarEvent.getInstance().subscribe(new Listener<>(this::onRenderHotbar));
        addEvents(hotbarEvent);
    }

    private void onRenderHotbar(RenderHotbarEvent.RenderHotbarEventData event) {
        if (mc.field_1724 == null) return;

        // Cancelling happens only after the null check, so with no player the event is left
        // uncancelled.
        RenderHotbarEvent.getInstance().setCancel(true);

        class_332 context = event.context();
        class_4587 matrices = event.matrixStack();
        float partialTicks = event.partialTicks();

        class_1657 player = mc.field_1724;
        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        int centerX = screenWidth / 2;
        // The bar is 22 px tall and sits flush with the bottom of the screen.
        int hotbarY = screenHeight - 22;

        Color themeColor = UIColors.primary();
        // Background alpha is 128 and the highlight uses 180, so the selected slot reads darker
        // than the rest.
        int bgColor = new Color(themeColor.getRed(), themeColor.getGreen(), themeColor.getBlue(), 128).getRGB();
        int selectedColor = new Color(themeColor.getRed(), themeColor.getGreen(), themeColor.getBlue(), 180).getRGB();
        int separatorColor = new Color(0, 0, 0, 100).getRGB();

        int selectedSlot = player.method_31548().field_7545;
        // The bar is 182 px wide and centred, so its left edge is centerX - 91 and each slot is 20
        // px. On a 400 px screen, slot 3 starts at 200 - 91 + 60 = 169.
        targetSlotX = centerX - 91 + selectedSlot * 20;

        // Ease the highlight towards the selected slot
        selectedSlotX = selectedSlotX + (targetSlotX - selectedSlotX) * ANIMATION_SPEED;

        // Push and pop bracket only the rectangle drawing, so item rendering below uses the
        // untouched matrix.
        matrices.method_22903();
        RenderUtil.RECT.draw(matrices, centerX - 91, hotbarY, 182, 22, 2f, new Color(bgColor, true));

        // Starting at 1 and stopping before 9 gives 8 separators between 9 slots, with none on the
        // outer edges.
        for (int i = 1; i < 9; i++) {
            float separatorX = centerX - 91 + i * 20;
            RenderUtil.RECT.draw(matrices, separatorX, hotbarY + 2, 1, 18, 0, new Color(separatorColor, true));
        }

        RenderUtil.RECT.draw(matrices, selectedSlotX + 1, hotbarY + 1, 20, 20, 2f, new Color(selectedColor, true));

        class_1799 offhandStack = player.method_6079();
        if (!offhandStack.method_7960()) {
            class_1306 mainArm = player.method_6068();
            // The 22 px box goes 29 px left of the bar (22 wide plus a 7 px gap) when the main arm
            // is field_6183, otherwise 7 px past the right edge.
            int offhandX = mainArm == class_1306.field_6183 ? centerX - 91 - 29 : centerX + 91 + 7;
            RenderUtil.RECT.draw(matrices, offhandX, hotbarY, 22, 22, 2f, new Color(bgColor, true));
        }

        matrices.method_22909();

        RenderSystem.enableBlend();
        for (int slot = 0; slot < 9; slot++) {
            // Equals centerX - 88 + slot * 20, placing each item 3 px inside its 20 px slot. Slot
            // 0 is at centerX - 88.
            int itemX = centerX - 90 + slot * 20 + 2;
            int itemY = hotbarY + 3;

            class_1799 stack = player.method_31548().field_7547.get(slot);
            context.method_51427(stack, itemX, itemY);
            context.method_51431(mc.field_1772, stack, itemX, itemY);
        }

        if (!offhandStack.method_7960()) {
            class_1306 mainArm = player.method_6068();
            // These offsets are 3 px further in than the box's, centring the item in the 22 px box
            // drawn above.
            int offhandX = mainArm == class_1306.field_6183 ? centerX - 91 - 26 : centerX + 91 + 10;
            int offhandY = hotbarY + 3;

            context.method_51427(offhandStack, offhandX, offhandY);
            context.method_51431(mc.field_1772, offhandStack, offhandX, offhandY);
        }
        RenderSystem.disableBlend();
    }
}
