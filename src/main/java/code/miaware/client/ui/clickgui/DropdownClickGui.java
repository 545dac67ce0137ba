/*
 * Lays out one tab per Category in a row and, when a tab is selected, draws a panel below it that
 * lists that category's modules with on/off switches. Tabs and module buttons are built once in
 * the constructor from ModuleManager. Rendering and click handling both recompute each row's
 * position from the same numbers (30 per row, a 25-high hit area, a 5-unit inset), so a layout
 * change must be made in both renderPanel and mouseClicked. A left click on a tab opens or closes
 * its panel, and a left click in the open panel toggles the module under the cursor.
 */
package code.miaware.client.ui.clickgui;

import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleManager;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Font;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.api.utils.render.fonts.Icons;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class DropdownClickGui extends class_437 {
    
    /**
     * Tabs follow Category.values() order. selectedTab is null when no panel is open, so at most
     * one panel shows at a time.
     */
    private final List<CategoryTab> categoryTabs = new ArrayList<>();
    private CategoryTab selectedTab = null;
    
    private static final float TAB_HEIGHT = 35;
    private static final float TAB_WIDTH = 100;
    private static final float TAB_SPACING = 5;
    private static final float PANEL_WIDTH = 200;
    
    /**
     * Tabs start at x=50, y=50 and step by 105 (100 wide plus a 5 gap), so the five categories sit
     * at x=50, 155, 260, 365 and 470.
     */
    public DropdownClickGui() {
        super(class_2561.method_43470("ClickGui"));
        
        // Создаем табы для каждой категории
        float x = 50;
        for (Category category : Category.values()) {
            CategoryTab tab = new CategoryTab(category, x, 50);
            categoryTabs.add(tab);
            x += TAB_WIDTH + TAB_SPACING;
        }
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        class_4587 matrices = context.method_51448();
        
        // Рендерим табы
        for (CategoryTab tab : categoryTabs) {
            tab.render(matrices, mouseX, mouseY);
        }
        
        // Рендерим выпадающую панель для выбранного таба
        if (selectedTab != null) {
            selectedTab.renderPanel(matrices, mouseX, mouseY);
        }
        
        super.method_25394(context, mouseX, mouseY, delta);
    }
    
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons go straight to the superclass.
        if (button == 0) { // Левая кнопка мыши
            // Проверяем клики по табам
            for (CategoryTab tab : categoryTabs) {
                // Tabs are tested before the panel and return true at once, so a click on a tab
                // never also toggles a module.
                if (tab.isHovered(mouseX, mouseY)) {
                    if (selectedTab == tab) {
                        selectedTab = null;
                    } else {
                        selectedTab = tab;
                    }
                    return true;
                }
            }
            
            // Проверяем клики по модулям в выпадающей панели
            if (selectedTab != null) {
                // The panel click returns nothing, so even after a module toggles, the call still
                // falls through to the superclass.
                selectedTab.mouseClicked(mouseX, mouseY, button);
            }
        }
        
        return super.method_25402(mouseX, mouseY, button);
    }
    
    @Override
    public boolean method_25421() {
        return false; // Не ставит игру на паузу
    }
    
    private class CategoryTab {
        private final Category category;
        private final float x, y;
        private final List<ModuleButton> moduleButtons = new ArrayList<>();
        
        public CategoryTab(Category category, float x, float y) {
            this.category = category;
            this.x = x;
            this.y = y;
            
            // Создаем кнопки для каждого модуля в категории
            List<Module> allModules = ModuleManager.getInstance().getModules();
            for (Module module : allModules) {
                if (module.getCategory() == category) {
                    // Buttons keep ModuleManager's order, and index is the number of buttons
                    // already added, so the first module in a category gets 0.
                    moduleButtons.add(new ModuleButton(module, moduleButtons.size()));
                }
            }
        }
        
        public void render(class_4587 matrices, int mouseX, int mouseY) {
            boolean hovered = isHovered(mouseX, mouseY);
            boolean selected = selectedTab == this;
            
            // Цвет фона таба
            Color bgColor;
            // Selected beats hovered, so a selected tab keeps its opaque colour even under the
            // cursor.
            if (selected) {
                bgColor = new Color(45, 45, 50, 255);
            } else if (hovered) {
                bgColor = new Color(40, 40, 45, 230);
            } else {
                bgColor = new Color(35, 35, 40, 200);
            }
            
            // Рендерим фон таба
            RenderUtil.RECT.draw(matrices, x, y, TAB_WIDTH, TAB_HEIGHT, 8, bgColor);
            
            // Рендерим иконку
            Font iconFont = Fonts.ICONS;
            Icons icon = getCategoryIcon();
            String iconStr = String.valueOf(icon.getLetter());
            float iconSize = 12;
            float iconWidth = iconFont.getWidth(iconStr, iconSize);
            
            Color iconColor = selected ? UIColors.primary() : new Color(180, 180, 190);
            // Icon and label are each centred on the 100-wide tab, the icon at y+8 and the label
            // at y+22.
            iconFont.drawText(matrices, iconStr, x + (TAB_WIDTH - iconWidth) / 2, y + 8, iconSize, iconColor);
            
            // Рендерим название категории
            Font textFont = Fonts.SF_SEMIBOLD;
            String name = category.getLabel();
            float textSize = 7;
            float textWidth = textFont.getWidth(name, textSize);
            
            Color textColor = selected ? Color.WHITE : new Color(180, 180, 190);
            textFont.drawText(matrices, name, x + (TAB_WIDTH - textWidth) / 2, y + 22, textSize, textColor);
        }
        
        public void renderPanel(class_4587 matrices, int mouseX, int mouseY) {
            float panelY = y + TAB_HEIGHT + TAB_SPACING;
            // The height is 30 per module plus 10; for example, 4 modules give 130, and an empty
            // category still gets a 10-high panel.
            float panelHeight = moduleButtons.size() * 30 + 10;
            
            // Рендерим фон выпадающей панели
            Color panelBg = new Color(35, 35, 40, 240);
            RenderUtil.RECT.draw(matrices, x, panelY, PANEL_WIDTH, panelHeight, 8, panelBg);
            
            // Рендерим кнопки модулей
            float moduleY = panelY + 5;
            for (ModuleButton button : moduleButtons) {
                button.render(matrices, x + 5, moduleY, PANEL_WIDTH - 10, mouseX, mouseY);
                moduleY += 30;
            }
        }
        
        /**
         * Row i starts at y + 45 + 30*i, and only its top 25 units react, so clicks in the 5-unit
         * gaps between rows do nothing; only the first matching row is toggled.
         */
        public void mouseClicked(double mouseX, double mouseY, int button) {
            float panelY = y + TAB_HEIGHT + TAB_SPACING;
            float moduleY = panelY + 5;
            
            for (ModuleButton moduleButton : moduleButtons) {
                if (mouseX >= x + 5 && mouseX <= x + PANEL_WIDTH - 5 && 
                    mouseY >= moduleY && mouseY <= moduleY + 25) {
                    moduleButton.onClick(button);
                    return;
                }
                moduleY += 30;
            }
        }
        
        public boolean isHovered(double mouseX, double mouseY) {
            // All comparisons are inclusive, so a click on the tab's edge counts as inside.
            return mouseX >= x && mouseX <= x + TAB_WIDTH && 
                   mouseY >= y && mouseY <= y + TAB_HEIGHT;
        }
        
        private Icons getCategoryIcon() {
            // The switch has no default branch, so adding a Category constant fails to compile
            // until it gets an icon here.
            return switch (category) {
                case COMBAT -> Icons.COMBAT_ICON;
                case MOVEMENT -> Icons.MOVEMENT_ICON;
                case RENDER -> Icons.RENDER_ICON;
                case PLAYER -> Icons.PLAYER_ICON;
                case OTHER -> Icons.OTHER_ICON;
            };
        }
    }
    
    private class ModuleButton {
        private final Module module;
        private final int index;
        
        public ModuleButton(Module module, int index) {
            this.module = module;
            this.index = index;
        }
        
        public void render(class_4587 matrices, float x, float y, float width, int mouseX, int mouseY) {
            // The hover test uses the same 25-high area that mouseClicked tests, so the highlight
            // matches the row a click will toggle.
            boolean hovered = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + 25;
            
            // Рендерим фон кнопки
            if (hovered) {
                Color hoverBg = new Color(45, 45, 50, 150);
                RenderUtil.RECT.draw(matrices, x, y, width, 25, 6, hoverBg);
            }
            
            // Рендерим название модуля
            Font textFont = Fonts.SF_REGULAR;
            String name = module.getName();
            float textSize = 7;
            Color textColor = module.isEnabled() ? Color.WHITE : new Color(150, 150, 160);
            
            textFont.drawText(matrices, name, x + 8, y + 9, textSize, textColor);
            
            // Рендерим переключатель
            float toggleX = x + width - 35;
            float toggleY = y + 7.5f;
            float toggleWidth = 28;
            float toggleHeight = 10;
            
            Color toggleBg = module.isEnabled() ? new Color(138, 103, 255, 255) : new Color(60, 60, 65, 255);
            RenderUtil.RECT.draw(matrices, toggleX, toggleY, toggleWidth, toggleHeight, 5, toggleBg);
            
            // Рендерим круглую часть переключателя
            float circleX = module.isEnabled() ? toggleX + toggleWidth - 8 : toggleX + 2;
            float circleY = toggleY + 1;
            float circleSize = 8;
            Color circleColor = Color.WHITE;
            
            RenderUtil.RECT.draw(matrices, circleX, circleY, circleSize, circleSize, circleSize / 2, circleColor);
        }
        
        public void onClick(int button) {
            if (button == 0) { // Левая кнопка мыши
                module.toggle();
            }
        }
    }
}
