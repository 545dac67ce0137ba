/*
 * Draws a 9 by 3 grid of the player's main inventory slots, indexes 9 to 35, as a blurred panel.
 * updateItems refills a 27-entry list each frame, then render makes three passes over the same
 * grid: slot backgrounds, a placeholder icon in empty slots, and item icons with stack counts.
 * Drawing in separate passes keeps every item above every background, whatever the slot order.
 * When disabled the widget draws nothing and shrinks its draggable area to zero.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.ui.widget.Widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_4587;

public class InvViewWidget extends Widget {
    

    /**
     * Holds the 27 stacks for the current frame in row-major order; index 0 is inventory slot 9.
     */
    private final List<net.minecraft.class_1799> inventoryItems = new ArrayList<>(27);
    
    public InvViewWidget() {
        
        super(100, 100);
    
    }

    @Override
    public String getName() { 
        return "InvView"; 
    }
    
    @Override
    protected boolean hasSettingsMenu() {
        return false;
    }

    @Override
    public void render(class_4587 matrixStack) {
    
        // Builds its own draw context from mc's buffer source and forwards with zero mouse
        // position and delta, so both render entry points draw the same way.
        net.minecraft.class_332 context = new net.minecraft.class_332(
            mc, 
            mc.method_22940().method_23000()
        );
        render(context, 0, 0, 0);
    }

    @Override
    public void render(net.minecraft.class_332 context, int mouseX, int mouseY, float delta) {
        if (!super.isEnabled()) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }
        
        updateItems();
        
        net.minecraft.class_4587 matrices = context.method_51448();
        float x = getDraggable().getX();
        float y = getDraggable().getY();
        
        float itemSize = scaled(16);
        float gap = scaled(2);
        float padding = scaled(4);
        float iconScale = itemSize / 16.0f;
        
        int columns = 9;
        int rows = 3;
        
        // With a scale of 1: 9 * 16 + 8 * 2 + 8 = 168 wide and 3 * 16 + 2 * 2 + 8 = 60 high.
        float panelWidth = columns * itemSize + (columns - 1) * gap + padding * 2;
        float panelHeight = rows * itemSize + (rows - 1) * gap + padding * 2;
        
        java.awt.Color bgColor = new java.awt.Color(30, 30, 36, 255);
        java.awt.Color borderColor = new java.awt.Color(80, 80, 90, 200);
        

        RenderUtil.BLUR_RECT.draw(matrices, x, y, panelWidth, panelHeight, scaled(4), bgColor);
        // The border is 0.5 scaled units larger on every side and is drawn after the background.
        RenderUtil.RECT.draw(matrices, x - scaled(0.5f), y - scaled(0.5f), panelWidth + scaled(1), panelHeight + scaled(1), scaled(4), borderColor);
        
        float currentX = x + padding;
        float currentY = y + padding;
        
        // Slot backgrounds
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                // Row-major index, so row 1, column 0 is index 9, which is inventory slot 18.
                int index = row * columns + col;
                
                // Only indexes present in the list get a slot background; updateItems always
                // supplies 27 entries.
                if (index < inventoryItems.size()) {
                    java.awt.Color slotColor = new java.awt.Color(20, 20, 25, 100);
                    RenderUtil.RECT.draw(matrices, currentX, currentY, itemSize, itemSize, scaled(2), slotColor);
                }
                
                currentX += itemSize + gap;
            }
            currentX = x + padding;
            currentY += itemSize + gap;
        }
        
        currentX = x + padding;
        currentY = y + padding;
        
        // Placeholder icon for empty slots
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int index = row * columns + col;
                
                if (index < inventoryItems.size()) {
                    net.minecraft.class_1799 item = inventoryItems.get(index);
                    
                    if (item.method_7960()) {
                        // The placeholder fills 80% of the slot: a 12.8-unit icon centred with a
                        // 1.6-unit margin in a 16-unit slot.
                        float iconSize = itemSize * 0.8f;
                        float iconX = currentX + (itemSize - iconSize) / 2.0f;
                        float iconY = currentY + (itemSize - iconSize) / 2.0f;
                        
                        java.awt.Color iconColor = UIColors.primary(255);
                        Fonts.ICONS_DESHUX.drawText(
                            matrices, 
                            "I", 
                            iconX, 
                            iconY, 
                            iconSize, 
                            iconColor
                        );
                    }
                }
                
                currentX += itemSize + gap;
            }
            currentX = x + padding;
            currentY += itemSize + gap;
        }
        
        currentX = x + padding;
        currentY = y + padding;
        
        // Items and their stack counts
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int index = row * columns + col;
                
                if (index < inventoryItems.size()) {
                    net.minecraft.class_1799 item = inventoryItems.get(index);
                    

                    if (!item.method_7960()) {
                        matrices.method_22903();
                        matrices.method_46416(currentX, currentY, 0.0f);
                        // Items draw at 16 units, so iconScale maps them onto itemSize.
                        matrices.method_22905(iconScale, iconScale, 1.0f);
                        
                        context.method_51427(item, 0, 0);
                        

                        matrices.method_22909();
                        
                        int count = item.method_7947();
                        // Counts of 1 get no label.
                        if (count > 1) {
                            String countText = String.valueOf(count);
                            float countFontSize = scaled(5);
                            float textWidth = getMediumFont().getWidth(countText, countFontSize);
                            

                            float countX = currentX + itemSize - textWidth - scaled(1);
                            float countY = currentY + itemSize - countFontSize - scaled(1);
                            

                            // A dark copy offset by half a scaled unit is drawn first so the white
                            // text on top has a shadow.
                            getMediumFont().drawText(matrices, countText, countX + scaled(0.5f), countY + scaled(0.5f), countFontSize,
                                new java.awt.Color(0, 0, 0, 180));
                                

                            getMediumFont().drawText(matrices, countText, countX, countY, countFontSize,
                                new java.awt.Color(255, 255, 255, 255));
                        }
                    }
                }
                
                currentX += itemSize + gap;
            }
            currentX = x + padding;
            currentY += itemSize + gap;
        }
        
        getDraggable().setWidth(panelWidth);
        getDraggable().setHeight(panelHeight);
    }
    
    private void updateItems() {
        inventoryItems.clear();
        
        if (mc.field_1724 == null) {

            // With no player the list is filled with the class_1799.field_8037 constant 27 times,
            // so the grid keeps its full size.
            for (int i = 0; i < 27; i++) {
                inventoryItems.add(net.minecraft.class_1799.field_8037);
            }
            return;
        }
        
        // Main inventory slots, excluding the hotbar
        for (int i = 9; i < 36; i++) {
            net.minecraft.class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            inventoryItems.add(stack);
        }
    }

    @Override public void mouseClicked(double mx, double my, int btn) {}
    @Override public void mouseReleased(double mx, double my, int btn) {}
    @Override public void keyPressed(int keyCode, int scanCode, int modifiers) {}
    @Override public void mouseScrolled(double mx, double my, double a, double b) {}
}
