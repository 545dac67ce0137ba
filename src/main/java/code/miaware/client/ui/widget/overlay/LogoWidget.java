package code.miaware.client.ui.widget.overlay;

import code.miaware.api.utils.color.ThemeGradientAnimator;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.widget.Widget;
import code.miaware.client.ui.widget.WidgetManager;

import java.awt.Color;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * A square logo box placed left of the watermark and sized to the watermark's height. It takes no
 * draggable area.
 */
public class LogoWidget extends Widget {

    private static final class_2960 K_LOGO = class_2960.method_60655("k3dvisuals", "images/interface/k_logo.png");

    public LogoWidget() {
        super(3f, 3f);
        // Enabled by default when constructed.
        setEnabled(true);
    }

    @Override
    public String getName() {
        return "Logo";
    }

    @Override
    protected boolean hasSettingsMenu() {
        return false;
    }

    @Override
    protected String getSettingsMenuTitle() {
        return "Logo";
    }

    @Override
    public void render(class_4587 matrixStack) {
        if (!super.isEnabled()) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        if (mc.field_1724 == null) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        renderLogo(matrixStack);
    }
    
    private void renderLogo(class_4587 matrixStack) {
        // Find WatermarkWidget to sync scale and position
        WatermarkWidget watermark = null;
        // Uses the first WatermarkWidget found and copies its scale so the two sizes match.
        for (Widget widget : WidgetManager.getInstance().getWidgets()) {
            if (widget instanceof WatermarkWidget) {
                watermark = (WatermarkWidget) widget;
                break;
            }
        }
        
        if (watermark != null) {
            setWidgetScale(watermark.getWidgetScale());
        }
        
        // Calculate watermark height (background height)
        float watermarkHeight = scaled(6.65f) + scaled(3.85f) * 2;
        
        // Calculate square box size (same as watermark height)
        float boxSize = watermarkHeight;
        float padding = scaled(3.0f);  // Padding for logo inside box
        float logoSize = boxSize - padding * 2;  // Logo size with padding
        
        float x, y;
        // With no watermark, or a disabled one, the box goes to a fixed top-left spot.
        if (watermark != null && watermark.isEnabled()) {
            // Position to the left of watermark with a gap, same Y coordinate
            float gap = scaled(4.0f);
            // The box's right edge sits one gap to the left of the watermark's x.
            x = watermark.getDraggable().getX() - boxSize - gap;
            y = watermark.getDraggable().getY();
        } else {
            x = scaled(3);
            y = scaled(3);
        }
        
        // Draw background box
        boolean isStrict = InterfaceModule.getStyle().isStrict();
        float round = isStrict ? 0f : scaled(4.35f);
        float outlineWidth = scaled(0.45f);
        
        // Outline (extends beyond box border)
        RenderUtil.RECT.draw(matrixStack, x - outlineWidth, y - outlineWidth, 
            boxSize + outlineWidth * 2, boxSize + outlineWidth * 2, 
            round + outlineWidth, new Color(80, 80, 90, Math.min(255, 200)));
        
        // Background: fully opaque
        RenderUtil.BLUR_RECT.draw(matrixStack, x, y, boxSize, boxSize, 
            round, new Color(30, 30, 36, Math.min(255, (int)(255 * 1.0f))));
        
        // Draw K logo with padding
        float logoX = x + padding;
        float logoY = y + padding;
        
        // Tint logo with the animated theme color
        Color logoColor = ThemeGradientAnimator.getAnimatedColor();
        
        // If loading or drawing the texture throws, a bold "K" is drawn instead, offset by a
        // quarter of the logo size and half its height.
        try {
            // Load K logo texture
            var texture = mc.method_1531().method_4619(K_LOGO);
            int textureId = texture.method_4624();
            
            // Draw K logo image directly with dynamic size and accent color
            RenderUtil.TEXTURE_RECT.draw(matrixStack, logoX, logoY, logoSize, logoSize, 
                scaled(1.5f), logoColor, 0f, 0f, 1f, 1f, textureId);
        } catch (Exception e) {
            // Fallback: draw "K" in bold font if texture fails to load
            Fonts.SF_BOLD.drawText(matrixStack, "K", logoX + logoSize / 4f, logoY + logoSize / 4f, 
                logoSize / 2f, logoColor);
        }
        
        // Logo takes no draggable area
        getDraggable().setWidth(0f);
        getDraggable().setHeight(0f);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        render(context.method_51448());
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // No interaction
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        // No interaction
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
        // No interaction
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // No scrolling support
    }

    @Override
    public void renderEditorOverlay(class_4587 matrixStack) {
        // No editor overlay for logo
    }
}
