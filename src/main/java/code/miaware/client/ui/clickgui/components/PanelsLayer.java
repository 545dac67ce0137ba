/*
 * Creates one Panel per Category value, in enum order, and places them in a horizontal row; each
 * frame it animates them into place and passes input on to them. init puts the panels left-aligned
 * from the layer's origin and marks them initialized. render works out a centered row and a
 * staggered drop-in driven by the click GUI's open animation, then eases each panel toward its
 * slot unless the panel is being dragged. mouseReleased sorts the list by x, so a dropped panel
 * takes the slot nearest where it was released.
 */
package code.miaware.client.ui.clickgui.components;

import code.miaware.api.module.Category;
import code.miaware.client.ui.UIComponent;
import code.miaware.client.ui.clickgui.Panel;
import code.miaware.client.ui.clickgui.ScreenClickGUI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.Getter;

import net.minecraft.class_332;
import net.minecraft.class_3532;

public class PanelsLayer extends ClickGuiComponent {
    @Getter
    private final List<Panel> panels = new ArrayList<>();

    public PanelsLayer() {
        for (Category category : Category.values())
            panels.add(new Panel(category));
    }

    @Override
    public void init() {
        float panelGap = scaled(5.0F);
        float panelWidth = scaled(125.0F);
        float panelHeight = getHeight();
        for (int i = 0; i < panels.size(); i++) {
            Panel panel = panels.get(i);
            // Row starts at the layer's own x rather than centered; at scale 1 the panel at index
            // 2 sits 2 * 130 = 260 right of getX().
            float targetX = getX() + i * (panelWidth + panelGap);
            panel.setWidth(panelWidth);
            panel.setViewportHeight(panelHeight);
            panel.setHomeY(getY());
            panel.setX(targetX);
            panel.setY(getY());
            panel.setInitialized(true);
        }
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        float panelGap = scaled(5.0F);
        float panelWidth = scaled(125.0F);
        float panelHeight = getHeight();
        float openProgress = (float) ScreenClickGUI.getInstance().getOpenAnimation().getValue();
        // Middle index of the row, fractional for even counts: four panels give 1.5.
        float center = Math.max(0.0F, (panels.size() - 1) / 2.0F);
        // Four panels at scale 1 span 4 * 125 + 3 * 5 = 515, which firstX then centers inside the
        // layer.
        float totalWidth = panels.size() * panelWidth + Math.max(0, panels.size() - 1) * panelGap;
        float firstX = getX() + (getWidth() - totalWidth) / 2.0F;
        for (int i = 0; i < panels.size(); i++) {
            Panel panel = panels.get(i);
            float targetX = firstX + i * (panelWidth + panelGap);
            // 0 for the middle, rising to 1 at either end; a lone panel gives center 0, and the
            // guard avoids dividing by zero.
            float distance = center <= 0.0F ? 0.0F : Math.abs(i - center) / center;
            // Outer panels start up to 0.08 later and the rescale still lets them finish at full
            // progress (edge: (1 - 0.08) / 0.92 = 1); the result is clamped to 0..1.
            float delayed = class_3532.method_15363((openProgress - distance * 0.08F) / Math.max(0.45F, 1.0F - distance * 0.08F), 0.0F, 1.0F);
            // Smoothstep 3t² - 2t³: t = 0.5 gives 0.5, and the ends ease in and out.
            float eased = delayed * delayed * (3.0F - 2.0F * delayed);
            // Fully closed, an edge panel sits (24 + 18) - (10 + 6) = 26 scaled units above
            // getY(); both offsets reach 0 when open.
            float animatedY = getY() - scaled(24.0F + 18.0F * distance) * (1.0F - eased) + scaled(10.0F + 6.0F * distance) * (1.0F - openProgress);
            panel.setAlpha(getAlpha());
            panel.setWidth(panelWidth);
            panel.setViewportHeight(panelHeight);
            panel.setHomeY(animatedY);
            // First frame snaps the panel into place instead of easing in from its default
            // position.
            if (!panel.isInitialized()) {
                panel.setX(targetX);
                panel.setY(animatedY);
                panel.setInitialized(true);
            } else if (!panel.isDragging()) {
                // Each frame closes 24% of the remaining x gap and 18% of the y gap, e.g. a 100
                // gap becomes 76; the speed depends on frame rate.
                panel.setX(class_3532.method_16439(0.24F, panel.getX(), targetX));
                panel.setY(class_3532.method_16439(0.18F, panel.getY(), animatedY));
            }
            panel.render(context, mouseX, mouseY, delta);
        }
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        for (Panel panel : panels)
            panel.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        for (Panel panel : panels)
            panel.mouseReleased(mouseX, mouseY, button);
        // Re-ordering by x changes each panel's index and so the targetX render gives it next
        // frame.
        panels.sort(Comparator.comparingDouble(UIComponent::getX));
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (Panel panel : panels)
            panel.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
        for (Panel panel : panels)
            panel.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        // The first panel that takes the character stops delivery to the rest.
        for (Panel panel : panels)
            if (panel.charTyped(chr, modifiers))
                return true;
        return false;
    }

    public void initModules() {
    }
}
