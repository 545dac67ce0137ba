/*
 * Draws a 3×9 grid of a shulker box's stored items in two places. One is a panel beside the cursor
 * when hovering such a box in a container screen. The other is floating panels over other players
 * holding one, or over dropped item entities of one, within 48 blocks. Both paths read the
 * contents into a 27-slot list, skip boxes whose slots are all empty, and share renderPanel, which
 * draws an outlined blurred body, gradient slot tiles, faint dividers and the items. The world
 * path places each panel with ProjectionUtil1214 and shrinks it with distance.
 */
package code.miaware.client.features.modules.render.shulkerview;

import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.features.modules.render.OptimizationModule;
import code.miaware.client.features.modules.render.ShulkerViewerModule;
import code.miaware.client.ui.clickgui.ClickGuiPalette;

import java.awt.Color;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.joml.Vector2f;

public final class ShulkerViewerRenderer {

    private static final int COLS = 9;
    private static final int ROWS = 3;
    private static final int SLOT_SIZE = 18;
    private static final int PANEL_PAD = 7;
    private static final int CONTENT_W = COLS * SLOT_SIZE;
    private static final int CONTENT_H = ROWS * SLOT_SIZE;
    /**
     * With the values above, PANEL_W = 162 + 14 = 176 and PANEL_H = 54 + 14 = 68.
     */
    private static final int PANEL_W = CONTENT_W + PANEL_PAD * 2;
    private static final int PANEL_H = CONTENT_H + PANEL_PAD * 2;

    private static final ShulkerViewerRenderer INSTANCE = new ShulkerViewerRenderer();

    private ShulkerViewerRenderer() {
    }

    public static ShulkerViewerRenderer getInstance() {
        return INSTANCE;
    }

    /**
     * Positions the panel 12 pixels below and right of the cursor, moving it so it stays on
     * screen.
     */
    public void renderHoveredShulkerPreview(class_465<?> screen, class_332 context, int mouseX, int mouseY, class_1735 slot, int screenWidth, int screenHeight) {
        ShulkerViewerModule module = ShulkerViewerModule.getInstance();
        if (!module.shouldRenderScreenPreview() || slot == null || !slot.method_7681()) {
            return;
        }

        class_1799 stack = slot.method_7677();
        if (!isShulker(stack)) {
            return;
        }

        class_2371<class_1799> items = getShulkerItems(stack);
        if (isAllEmpty(items)) {
            return;
        }

        int x = mouseX + 12;
        int y = mouseY + 12;

        // Flips the panel to the cursor's left when it would overflow the right edge. For example,
        // with width 400 and mouseX 300, x = 312 and 312 + 176 > 400, so x becomes 300 − 176 − 12
        // = 112.
        if (x + PANEL_W > screenWidth) {
            x = mouseX - PANEL_W - 12;
        }
        if (y + PANEL_H > screenHeight) {
            y = screenHeight - PANEL_H - 6;
        }
        // These clamps run last, so on a screen smaller than the panel the 6-pixel top-left margin
        // wins over the bottom and right placement.
        if (x < 6) {
            x = 6;
        }
        if (y < 6) {
            y = 6;
        }

        renderPanel(context, x, y, stack.method_7964(), items, getShulkerColorArgb(stack, 235));
    }

    public void renderWorldShulkerPreviews(class_332 context, float tickDelta) {
        if (OptimizationModule.getInstance().isShulkerViewerDisabled()) {
            return;
        }

        ShulkerViewerModule module = ShulkerViewerModule.getInstance();
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) {
            return;
        }

        // Distances are compared squared, which avoids a square root for entities that are
        // skipped.
        final double maxDistSq = 48.0 * 48.0;

        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (entity == mc.field_1724) {
                continue;
            }

            class_1799 shulkerStack;
            double wx;
            double wy;
            double wz;

            if (entity instanceof class_1657 player) {
                shulkerStack = player.method_6047();
                if (!isShulker(shulkerStack)) {
                    continue;
                }

                // Positions are interpolated between the previous and current tick with tickDelta,
                // so the panel follows the entity smoothly between ticks. The player's panel sits
                // at method_17682() plus 0.5 above its base.
                wx = lerp(entity.field_6014, entity.method_23317(), tickDelta);
                wy = lerp(entity.field_6036, entity.method_23318(), tickDelta) + player.method_17682() + 0.5;
                wz = lerp(entity.field_5969, entity.method_23321(), tickDelta);
            } else if (entity instanceof class_1542 itemEntity) {
                shulkerStack = itemEntity.method_6983();
                if (!isShulker(shulkerStack)) {
                    continue;
                }

                wx = lerp(entity.field_6014, entity.method_23317(), tickDelta);
                wy = lerp(entity.field_6036, entity.method_23318(), tickDelta) + 0.3;
                wz = lerp(entity.field_5969, entity.method_23321(), tickDelta);
            } else {
                continue;
            }

            // The range test uses the same interpolated anchor point that gets projected.
            if (mc.field_1724.method_5649(wx, wy, wz) > maxDistSq) {
                continue;
            }

            class_2371<class_1799> items = getShulkerItems(shulkerStack);
            if (isAllEmpty(items)) {
                continue;
            }

            Vector2f screenPos = ProjectionUtil1214.worldToScreen(wx, wy, wz);
            if (screenPos == null) {
                continue;
            }

            float sw = mc.method_22683().method_4486();
            float sh = mc.method_22683().method_4502();

            // A margin of one full panel past each edge still lets panels that are only partly on
            // screen draw.
            if (screenPos.x < -PANEL_W || screenPos.x > sw + PANEL_W || screenPos.y < -PANEL_H || screenPos.y > sh + PANEL_H) {
                continue;
            }

            // The push here is matched by the pop below, so the translate and scale affect only
            // this panel.
            context.method_51448().method_22903();
            context.method_51448().method_46416(screenPos.x, screenPos.y, 0.0F);

            double distance = Math.sqrt(mc.field_1724.method_5649(wx, wy, wz));
            // The distance factor is clamped to 1. At 24 blocks it is 0.5, giving a multiplier of
            // 0.76. At 48 blocks or more it gives 0.52.
            float distanceFactor = (float) Math.min(1.0, distance / 48.0);
            float scale = module.getScaleValue() * Math.max(0.42F, 1.0F - distanceFactor * 0.48F);

            context.method_51448().method_22905(scale, scale, 1.0F);

            // A negative half-size origin centres the panel on the projected point after
            // translation.
            renderPanel(context, -PANEL_W / 2, -PANEL_H / 2, shulkerStack.method_7964(), items, getShulkerColorArgb(shulkerStack, 210));
            context.method_51448().method_22909();
        }
    }

    /**
     * The outline rectangle is 0.5 larger on every side, and its radius grows by the same amount
     * so the corners stay concentric. It is drawn first, so the blurred body covers all of it but
     * the rim.
     */
    private void renderPanel(class_332 context, int x, int y, class_2561 title, class_2371<class_1799> items, int accent) {
        class_310 mc = class_310.method_1551();

        float round = 5.0f;
        float outlineWidth = 0.5f;

        RenderUtil.RECT.draw(
                context.method_51448(),
                x - outlineWidth,
                y - outlineWidth,
                PANEL_W + outlineWidth * 2,
                PANEL_H + outlineWidth * 2,
                round + outlineWidth,
                ClickGuiPalette.widgetOutline(120)
        );

        RenderUtil.BLUR_RECT.draw(context.method_51448(), x, y, PANEL_W, PANEL_H, round, ClickGuiPalette.widgetBody(166));

        int startX = x + PANEL_PAD;
        int startY = y + PANEL_PAD;

        // Slot i maps to column i % 9 and row i / 9. For example, i = 10 lands at column 1, row 1.
        for (int i = 0; i < COLS * ROWS; i++) {
            int slotX = startX + (i % COLS) * SLOT_SIZE;
            int slotY = startY + (i / COLS) * SLOT_SIZE;

            float slotRound = 3.0f;
            // Each slot's four corner colours are 90 apart on the gradient, and every slot shifts
            // them by 10, so the colours drift across the grid.
            Color slotColor1 = ColorUtil.setAlpha(UIColors.gradient(i * 10), 80);
            Color slotColor2 = ColorUtil.setAlpha(UIColors.gradient(i * 10 + 90), 80);
            Color slotColor3 = ColorUtil.setAlpha(UIColors.gradient(i * 10 + 180), 80);
            Color slotColor4 = ColorUtil.setAlpha(UIColors.gradient(i * 10 + 270), 80);

            RenderUtil.GRADIENT_RECT.draw(
                    context.method_51448(),
                    slotX,
                    slotY,
                    SLOT_SIZE,
                    SLOT_SIZE,
                    slotRound,
                    slotColor1,
                    slotColor2,
                    slotColor3,
                    slotColor4
            );

            // Thin dividers go on the right edge except in the last column, and on the bottom edge
            // except in the last row, so none touch the panel border.
            if (i % COLS < COLS - 1) {
                RenderUtil.RECT.draw(context.method_51448(), slotX + SLOT_SIZE - 0.5f, slotY + 2, 0.5f, SLOT_SIZE - 4, 0.0f, new Color(255, 255, 255, 15));
            }
            if (i / COLS < ROWS - 1) {
                RenderUtil.RECT.draw(context.method_51448(), slotX + 2, slotY + SLOT_SIZE - 0.5f, SLOT_SIZE - 4, 0.5f, 0.0f, new Color(255, 255, 255, 15));
            }

            class_1799 item = items.get(i);
            if (!item.method_7960()) {
                // The item is drawn first, then a second pass at the same spot with the client's
                // field_1772.
                context.method_51427(item, slotX + 1, slotY + 1);
                context.method_51431(mc.field_1772, item, slotX + 1, slotY + 1);
            }
        }
    }

    public static boolean isShulker(class_1799 stack) {
        // 通过物品对应的方块类型判断
        return !stack.method_7960() && class_2248.method_9503(stack.method_7909()) instanceof class_2480;
    }

    /**
     * Always returns 27 slots, starting empty and filled from the container component when
     * present. A stack without that component yields an all-empty list, which callers skip.
     */
    public static class_2371<class_1799> getShulkerItems(class_1799 stack) {
        class_2371<class_1799> items = class_2371.method_10213(COLS * ROWS, class_1799.field_8037);
        class_9288 container = stack.method_57824(class_9334.field_49622);
        if (container != null) {
            container.method_57492(items);
        }
        return items;
    }

    public static int getShulkerColorArgb(class_1799 stack, int alpha) {
        class_2248 block = class_2248.method_9503(stack.method_7909());
        // A dyed box uses its dye's RGB. An undyed box (null colour) or a non-shulker falls back
        // to 0x895F89. The alpha is masked to one byte and moved to the top, so an alpha of 235
        // becomes 0xEB000000.
        if (block instanceof class_2480 shulker) {
            class_1767 color = shulker.method_10528();

            if (color != null) {
                // 使用染料颜色的 RGB 值
                return (alpha & 0xFF) << 24 | (color.method_7787() & 0x00FFFFFF);
            }
        }
        return ((alpha & 0xFF) << 24) | 0x895F89;
    }

    private static boolean isAllEmpty(class_2371<class_1799> items) {
        return items.stream().allMatch(class_1799::method_7960);
    }

    private static int withAlpha(int argb, int alpha) {
        return (alpha & 0xFF) << 24 | (argb & 0x00FFFFFF);
    }

    /**
     * A delta of 0 returns from, and a delta of 1 returns to.
     */
    private static double lerp(double from, double to, float delta) {
        return from + (to - from) * delta;
    }
}
