/*
 * Tracks the living entity under the crosshair, keeps it for 1.5 s after the crosshair leaves it,
 * and draws its name, its health (with distance) and an animated health bar. updateTarget() runs
 * on every frame before drawing, and the result drives the show fade. Both the box and the bar
 * fill are eased by their own animations, and the drawn size is written back to the draggable.
 * Input is ignored.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.widget.Widget;

import java.awt.Color;

import net.minecraft.class_1309;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_4587;

/**
 * The living entity the player aims at (kept 1.5 s after looking away): its name, health,
 * distance and a health bar. In HUD layout mode with no target it previews the player.
 */
public class TargetInfoWidget extends Widget {
    private final AnimationUtil showAnimation = new AnimationUtil();
    private final AnimationUtil healthAnimation = new AnimationUtil();
    /**
     * Survives across frames, so the box stays up briefly after the crosshair moves away.
     */
    private class_1309 target;
    /**
     * Time in milliseconds when the crosshair last hit the target; it is compared against 1500.
     */
    private long seenAt;

    public TargetInfoWidget() {
        super(3f, 250f);
        setEnabled(true);
    }

    @Override
    public String getName() {
        return "Target Info";
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        render(context.method_51448());
    }

    @Override
    public void render(class_4587 matrices) {
        class_1309 shown = updateTarget();
        // In layout mode with no target the player previews the box. When there is no player
        // either, shown stays null and the box hides.
        if (shown == null && hudLayoutMode()) shown = mc.field_1724;
        showAnimation.update();
        showAnimation.run(shown == null ? 0 : 1, 220, Easing.QUINT_OUT);
        float anim = (float) showAnimation.getValue();
        if (shown == null || anim <= 0.01f) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }
        float x = getDraggable().getX(), y = getDraggable().getY(), pad = scaled(4f), size = hudTextSize();
        String name = shown.method_5477().getString();
        // When previewing the player, the distance is omitted. For any other entity there is
        // always a player, because updateTarget() drops the target when there is none.
        String info = String.format("%.1f HP", shown.method_6032())
                + (shown == mc.field_1724 ? "" : String.format("  %.1fm", mc.field_1724.method_5739(shown)));
        // At least 90 units wide (scaled), otherwise the wider of the name and the info line plus
        // padding on both sides.
        float width = Math.max(scaled(90f), Math.max(getSemiBoldFont().getWidth(name, hudHeaderSize()), getMediumFont().getWidth(info, size)) + pad * 2);
        // Three paddings plus the header text, the info text and the 3-unit bar.
        float height = pad * 3 + hudHeaderSize() + size + scaled(3f);
        int alpha = (int) (255 * anim);
        float round = InterfaceModule.getStyle().isStrict() ? 0f : scaled(4.35f);
        RenderUtil.RECT.draw(matrices, x - 0.45f, y - 0.45f, width + 0.9f, height + 0.9f, round + 0.45f, new Color(80, 80, 90, (int) (200 * anim)));
        RenderUtil.BLUR_RECT.draw(matrices, x, y, width, height, round, new Color(30, 30, 36, alpha));
        getSemiBoldFont().drawText(matrices, name, x + pad, y + pad, hudHeaderSize(), UIColors.textColor(alpha));
        getMediumFont().drawText(matrices, info, x + pad, y + pad + hudHeaderSize() + scaled(2f), size, UIColors.inactiveTextColor(alpha));

        healthAnimation.update();
        // The health fraction is capped at 1, and the divisor is at least 1, so a maximum health
        // of zero cannot divide by zero. For example, 10 out of 20 eases the bar to half width
        // over 300.
        healthAnimation.run(Math.min(1f, shown.method_6032() / Math.max(1f, shown.method_6063())), 300, Easing.CUBIC_OUT);
        float barY = y + height - pad - scaled(3f), barWidth = width - pad * 2;
        RenderUtil.RECT.draw(matrices, x + pad, barY, barWidth, scaled(3f), scaled(1.5f), new Color(50, 50, 58, alpha));
        RenderUtil.RECT.draw(matrices, x + pad, barY, barWidth * (float) healthAnimation.getValue(), scaled(3f), scaled(1.5f), UIColors.primary(alpha));
        getDraggable().setWidth(width);
        getDraggable().setHeight(height);
    }

    private class_1309 updateTarget() {
        long now = System.currentTimeMillis();
        // Only a living entity other than the player, and only while it is alive, becomes the
        // target. Every such hit refreshes the timestamp.
        if (mc.field_1765 instanceof class_3966 hit && hit.method_17782() instanceof class_1309 living
                && living != mc.field_1724 && living.method_5805()) {
            target = living;
            seenAt = now;
        }
        // The target is dropped 1500 ms after the last hit, when it dies, or when there is no
        // player.
        if (target != null && (mc.field_1724 == null || now - seenAt > 1500 || !target.method_5805())) target = null;
        return target;
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
    }
}
