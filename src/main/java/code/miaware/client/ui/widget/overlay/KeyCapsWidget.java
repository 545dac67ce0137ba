/*
 * Draws five key caps labelled W, A, S, D and SPACE for bindings read from mc.field_1690, and
 * lights each cap whose binding is currently held. Both render entry points end in the
 * context-based render. That method reads the binding states, lays the caps on a three-by-three
 * grid anchored at the draggable's position, draws each cap through renderKey and writes the
 * grid's size back to the draggable. When the widget is disabled or mc.field_1724 is null, nothing
 * is drawn and the draggable is sized to zero. renderStyle3 and renderKeyStyle3 repeat the same
 * layout with translucent colors and no outline.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.widget.Widget;

import java.awt.Color;

import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public class KeyCapsWidget extends Widget {
    /**
     * Spacing between caps before scaling, used for both rows and columns in render; renderStyle3
     * uses a literal 3 instead.
     */
    private static final float KEY_GAP = 3.0f;
    
    public KeyCapsWidget() {
        super(3f, 3f);
    }

    @Override
    public String getName() {
        return "KeyCaps";
    }



    /**
     * Wraps mc and mc.method_22940().method_23000() in a new class_332 and delegates with zero
     * mouse position and delta, so this entry point shares the same drawing and sizing path as the
     * context render.
     */
    @Override
    public void render(class_4587 matrixStack) {
        // Fallback for non-context rendering
        render(new class_332(mc, mc.method_22940().method_23000()), 0, 0, 0.0f);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Zero width and height are written rather than left as they were, so a hidden widget
        // keeps no size from its last drawn frame.
        if (!super.isEnabled()) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        // Binding state is only read once mc.field_1724 exists; before that the widget is sized to
        // zero the same way as when disabled.
        if (mc.field_1724 == null) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        class_4587 matrices = context.method_51448();

        float x = getDraggable().getX();
        float y = getDraggable().getY();

        // Every size passes through scaled, so the whole cluster grows with the widget scale;
        // strict style sets the corner radius to 0.
        float keySize = scaled(18f);
        float gap = scaled(KEY_GAP);
        float round = InterfaceModule.getStyle().isStrict() ? 0f : scaled(4f);

        // Detect which keys are pressed
        boolean wPressed = isKeyPressed(mc.field_1690.field_1894);
        boolean aPressed = isKeyPressed(mc.field_1690.field_1913);
        boolean sPressed = isKeyPressed(mc.field_1690.field_1881);
        boolean dPressed = isKeyPressed(mc.field_1690.field_1849);
        boolean spacePressed = isKeyPressed(mc.field_1690.field_1903);

        // Draw keys
        // Layout: W at top center, A S D below, SPACE below A S D

        // W key (top center)
        float wX = x + keySize + gap;
        float wY = y;
        renderKey(matrices, wX, wY, keySize, keySize, "W", wPressed, round);

        // A key (left)
        float aX = x;
        // Each row and column step is keySize + gap; where scaled returns its argument that is 18
        // + 3 = 21, so the second row starts at y + 21, the third at y + 42, and the D cap at x +
        // 42.
        float aY = y + keySize + gap;
        renderKey(matrices, aX, aY, keySize, keySize, "A", aPressed, round);

        // S key (center)
        float sX = x + keySize + gap;
        float sY = y + keySize + gap;
        renderKey(matrices, sX, sY, keySize, keySize, "S", sPressed, round);

        // D key (right)
        float dX = x + (keySize + gap) * 2;
        float dY = y + keySize + gap;
        renderKey(matrices, dX, dY, keySize, keySize, "D", dPressed, round);

        // SPACE key (bottom, under A S D)
        float spaceWidth = keySize * 3 + gap * 2;
        // The space bar spans three caps plus the two gaps between them, 18 * 3 + 3 * 2 = 60 at
        // unit scale, so its edges line up with the outer edges of A and D.
        float spaceX = x;
        float spaceY = y + (keySize + gap) * 2;
        renderKey(matrices, spaceX, spaceY, spaceWidth, keySize, "SPACE", spacePressed, round);

        // Calculate total size
        float totalWidth = keySize * 3 + gap * 2;
        // Width and height are equal because the grid has three caps and two gaps in both
        // directions, giving 60 by 60 at unit scale, which is written back so the draggable's
        // bounds match what was just drawn.
        float totalHeight = keySize * 3 + gap * 2;
        getDraggable().setWidth(totalWidth);
        getDraggable().setHeight(totalHeight);
    }
    
    /**
     * Same grid as render, but with a fixed gap and corner radius of 3 whatever the style, and
     * each cap drawn through renderKeyStyle3.
     */
    private void renderStyle3(class_332 context, int mouseX, int mouseY, float delta) {
        class_4587 matrices = context.method_51448();
        
        float x = getDraggable().getX();
        float y = getDraggable().getY();
        
        float keySize = scaled(18f);
        float gap = scaled(3f);
        float round = scaled(3f);
        
        // Detect which keys are pressed
        boolean wPressed = isKeyPressed(mc.field_1690.field_1894);
        boolean aPressed = isKeyPressed(mc.field_1690.field_1913);
        boolean sPressed = isKeyPressed(mc.field_1690.field_1881);
        boolean dPressed = isKeyPressed(mc.field_1690.field_1849);
        boolean spacePressed = isKeyPressed(mc.field_1690.field_1903);
        
        // W key (top center)
        float wX = x + keySize + gap;
        float wY = y;
        renderKeyStyle3(matrices, wX, wY, keySize, keySize, "W", wPressed, round);
        
        // A key (left)
        float aX = x;
        float aY = y + keySize + gap;
        renderKeyStyle3(matrices, aX, aY, keySize, keySize, "A", aPressed, round);
        
        // S key (center)
        float sX = x + keySize + gap;
        float sY = y + keySize + gap;
        renderKeyStyle3(matrices, sX, sY, keySize, keySize, "S", sPressed, round);
        
        // D key (right)
        float dX = x + (keySize + gap) * 2;
        float dY = y + keySize + gap;
        renderKeyStyle3(matrices, dX, dY, keySize, keySize, "D", dPressed, round);
        
        // SPACE key (bottom, under A S D)
        float spaceWidth = keySize * 3 + gap * 2;
        float spaceX = x;
        float spaceY = y + (keySize + gap) * 2;
        renderKeyStyle3(matrices, spaceX, spaceY, spaceWidth, keySize, "SPACE", spacePressed, round);
        
        // Calculate total size
        float totalWidth = keySize * 3 + gap * 2;
        float totalHeight = keySize * 3 + gap * 2;
        getDraggable().setWidth(totalWidth);
        getDraggable().setHeight(totalHeight);
    }
    
    private void renderKeyStyle3(class_4587 matrices, float x, float y, float width, float height,
                                 String label, boolean pressed, float round) {
        // Pressed state changes only the shade and opacity of the fill and label; this style draws
        // no outline.
        Color bgColor = pressed ? new Color(40, 40, 50, 200) : new Color(20, 20, 30, 160);
        
        RenderUtil.BLUR_RECT.draw(matrices, x, y, width, height, round, bgColor);
        
        // Here the SPACE label is slightly smaller than single letters, the reverse of renderKey.
        float fontSize = scaled(label.equals("SPACE") ? 5.5f : 6f);
        float textX = x + width / 2f;
        float textY = y + height / 2f - fontSize / 2f;
        
        Color textColor = pressed ? new Color(220, 220, 230, 255) : new Color(160, 160, 170, 255);
        getSemiBoldFont().drawCenteredText(matrices, label, textX, textY, fontSize, textColor);
    }

    /**
     * Draws one cap as outline, then fill, then centred label; the order matters because the fill
     * must cover all of the outline except its rim.
     */
    private void renderKey(class_4587 matrices, float x, float y, float width, float height,
                          String label, boolean pressed, float round) {
        // Outline (slightly larger than bg)
        float outlineWidth = scaled(0.5f);
        // The outline rectangle is grown by outlineWidth on every side and its radius by the same
        // amount, so a rim 0.5 wide with a matching curve shows around the fill.
        Color outlineColor = new Color(80, 80, 90, 200);
        RenderUtil.RECT.draw(matrices, x - outlineWidth, y - outlineWidth,
            width + outlineWidth * 2, height + outlineWidth * 2,
            round + outlineWidth, outlineColor);

        // Background
        Color bgColor = pressed ? new Color(42, 41, 48, 255) : new Color(30, 30, 36, 255);
        // Only the fill reflects the pressed state; the label color below is the same either way.
        RenderUtil.BLUR_RECT.draw(matrices, x, y, width, height, round, bgColor);

        // Label
        float fontSize = scaled(label.equals("SPACE") ? 6.5f : 5.5f);
        // textX is the cap's horizontal centre for drawCenteredText, and textY subtracts half the
        // font size from the vertical centre; for example, an 18-high cap at y with size 5.5 puts
        // the text at y + 6.25.
        float textX = x + width / 2f;
        float textY = y + height / 2f - fontSize / 2f;
        Color textColor = UIColors.textColor(255);
        getSemiBoldFont().drawCenteredText(matrices, label, textX, textY, fontSize, textColor);
    }
    
    private boolean isKeyPressed(class_304 keyBinding) {
        // Current held state of the binding
        return keyBinding.method_1434();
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
}
