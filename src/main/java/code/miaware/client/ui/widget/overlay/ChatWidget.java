/*
 * Keeps a rolling list of recent chat lines and draws the newest few as a HUD panel that fades in
 * and out. addMessage filters text through shouldAcceptMessage, passes it through
 * ReplaceUtil.protectedString and appends it with its arrival time. The tick listener registered
 * in the constructor drops lines older than MESSAGE_LIFETIME and eases visibility toward 1 or 0.
 * Each frame, render reads messages and visibility, sizes the panel to the widest trimmed line,
 * fades each line by its age, and writes the final width and height back to the draggable.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.TickEvent;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.math.MathUtil;
import code.miaware.api.utils.other.ReplaceUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.ScissorUtil;
import code.miaware.api.utils.render.fonts.Font;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.api.utils.render.fonts.Icons;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.widget.Widget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_4587;

public class ChatWidget extends Widget {

    /**
     * Hard cap on stored messages; when the list is full, addMessage evicts the oldest entry.
     */
    private static final int MAX_MESSAGES = 40;
    /**
     * Only the newest six stored messages are drawn; older ones stay in the list until they expire
     * or are evicted.
     */
    private static final int MAX_VISIBLE = 6;
    /**
     * Age in milliseconds (6500) after which a message is removed; computeMessageAlpha fades each
     * line over the last part of this window.
     */
    private static final long MESSAGE_LIFETIME = 5200 + 1300;
    private final List<ChatMessage> messages = new ArrayList<>();
    /**
     * Panel opacity from 0 to 1, changed only on ticks and read by both render overloads; below
     * 0.02 nothing is drawn.
     */
    private float visibility;

    public ChatWidget() {
        super(10, 100);
        // Subscribing in the constructor ties expiry and fading to client ticks, so messages keep
        // ageing while the widget is not drawn.
        TickEvent.getInstance().subscribe(new Listener<>(event -> onClientTick()));
    }

    @Override
    public String getName() {
        return "Chat Widget";
    }

    private void onClientTick() {
        long currentTime = System.currentTimeMillis();
        // Expiry runs before the enabled check, so stale messages are dropped even while the
        // widget or InterfaceModule is off.
        messages.removeIf(msg -> (currentTime - msg.timestamp) > MESSAGE_LIFETIME);

        if (!isEnabled() || !InterfaceModule.getInstance().isEnabled()) {
            // Visibility jumps straight to 0 instead of easing out, so re-enabling always fades in
            // from empty.
            visibility = 0;
            return;
        }

        boolean inChat = mc.field_1755 instanceof class_408;
        // Target stays 1 in chat even with no messages, so the "Chat preview" placeholder drawn by
        // render remains visible.
        float target = messages.isEmpty() && !inChat ? 0 : 1;
        visibility = MathUtil.interpolate(visibility, target, 0.14f);
    }

    /**
     * Rejects null, blank and command-like text (leading "/" or "."), join and leave notices, and
     * command usage or error lines; phrase checks use a lowercase copy of the trimmed text.
     */
    public boolean shouldAcceptMessage(String rawMessage) {
        if (rawMessage == null) {
            return false;
        }
        String message = rawMessage.trim();
        if (message.isEmpty()) {
            return false;
        }

        String lower = message.toLowerCase();
        if (message.startsWith("/") || message.startsWith(".")) {
            return false; // commands
        }
        if (lower.contains("joined the game") || lower.contains("left the game")) {
            return false;
        }
        if (lower.startsWith("usage:") || lower.contains("unknown command") || lower.contains("unknown or incomplete command")) {
            return false;
        }
        if (lower.contains("<--[here]")) {
            return false; // command syntax error messages
        }

        return true;
    }

    public void addMessage(String rawMessage) {
        if (!shouldAcceptMessage(rawMessage)) return;

        // The text is trimmed again here because shouldAcceptMessage trimmed only its own copy.
        String message = ReplaceUtil.protectedString(rawMessage.trim());
        long currentTime = System.currentTimeMillis();
        // Pruning before the capacity check lets expired entries free slots first, so a live
        // message is evicted only when all 40 are still within their lifetime.
        messages.removeIf(msg -> (currentTime - msg.timestamp) > MESSAGE_LIFETIME);

        if (messages.size() >= MAX_MESSAGES) {
            messages.removeFirst();
        }

        messages.add(new ChatMessage(message, currentTime));
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        if (!isEnabled() || !InterfaceModule.getInstance().isEnabled() || visibility < 0.02f) return;
        // Delegates to the class_4587 overload, using the matrix stack taken from the context.
        render(context.method_51448());
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
    }

    @Override
    public void render(class_4587 matrixStack) {
        if (!isEnabled() || !InterfaceModule.getInstance().isEnabled() || visibility < 0.02f) return;
        boolean inChat = mc.field_1755 instanceof class_408;

        // Collapsing the draggable to zero size keeps a hidden, empty panel from taking drags.
        if (messages.isEmpty() && !inChat) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        float x = getDraggable().getX();
        float y = getDraggable().getY();
        float padding = scaled(4f);
        float textSize = hudTextSize();
        float lineHeight = textSize + scaled(2f);
        float iconSize = textSize;
        float maxWidth = scaled(170f);
        // Width of the text column. For example, with scaled as identity and textSize 8, it is 170
        // - 8 - 8 - 4 = 150.
        float availableTextWidth = maxWidth - padding * 2 - iconSize - scaled(4f);

        List<ChatMessage> visible = new ArrayList<>();
        // Picks the last six entries; with 10 messages, start is 4 and indices 4 to 9 are drawn.
        int start = Math.max(0, messages.size() - MAX_VISIBLE);
        for (int i = start; i < messages.size(); i++) {
            visible.add(messages.get(i));
        }

        if (visible.isEmpty() && inChat) {
            // The placeholder exists only for this frame and is never added to messages.
            visible.add(new ChatMessage(LocalizationManager.getInstance().translate("Chat preview"), System.currentTimeMillis()));
        }

        // Panel width starts at 72 scaled units and grows to the widest trimmed line plus both
        // paddings, the icon and a gap. Trimming keeps this width at or below maxWidth.
        float totalWidth = scaled(72f);
        Font font = getSemiBoldFont();
        for (ChatMessage message : visible) {
            String trimmed = trimToWidth(message.message, textSize, availableTextWidth);
            totalWidth = Math.max(totalWidth, padding * 2 + iconSize + scaled(4f) + font.getWidth(trimmed, textSize));
        }

        // For example, 3 lines with lineHeight 10 and padding 4 give a height of 8 + 30 = 38.
        float totalHeight = padding * 2 + visible.size() * lineHeight;
        float round = scaled(4f);
        float outlineWidth = scaled(0.5f);

        // Body alpha peaks at 220 when fully visible; the outline is further capped at 150.
        int alpha = Math.min(255, (int) (220 * visibility));
        // The outline is a rectangle enlarged by outlineWidth on each side and drawn under the
        // blurred body, so only a thin rim shows.
        RenderUtil.RECT.draw(matrixStack, x - outlineWidth, y - outlineWidth, totalWidth + outlineWidth * 2, totalHeight + outlineWidth * 2, round + outlineWidth, ClickGuiPalette.widgetOutline(Math.min(150, alpha)));
        RenderUtil.BLUR_RECT.draw(matrixStack, x, y, totalWidth, totalHeight, round, ClickGuiPalette.widgetBody(alpha));

        String icon = String.valueOf(Icons.SIGNAL.getLetter());
        Fonts.ICONS.drawText(matrixStack, icon, x + padding, y + padding, iconSize, UIColors.primary());

        long currentTime = System.currentTimeMillis();
        float textX = x + padding + iconSize + scaled(4f);
        float textY = y + padding;

        for (ChatMessage message : visible) {
            String trimmed = trimToWidth(message.message, textSize, availableTextWidth);
            // In chat, every line uses the panel visibility alone; outside chat, the age-based
            // fade is multiplied in.
            float localAlpha = inChat ? visibility : (computeMessageAlpha(currentTime - message.timestamp) * visibility);
            Color color = new Color(UIColors.textColor().getRed() / 255f, UIColors.textColor().getGreen() / 255f, UIColors.textColor().getBlue() / 255f, localAlpha);

            // Each line is clipped to the text column, with one scaled unit of slack above and
            // below the line height.
            ScissorUtil.start(matrixStack, textX, textY - scaled(1f), availableTextWidth, lineHeight + scaled(2f));
            font.drawText(matrixStack, trimmed, textX, textY, textSize, color);
            ScissorUtil.stop(matrixStack);
            textY += lineHeight;
        }

        // The size is stored after drawing so the draggable area matches the panel just drawn.
        getDraggable().setWidth(totalWidth);
        getDraggable().setHeight(totalHeight);
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
    }

    /**
     * Full opacity up to 4420 ms, then a linear drop to 0 at 6500 ms; at age 5460 this gives 1 -
     * 1040/2080 = 0.5.
     */
    private float computeMessageAlpha(long age) {
        float fadeStart = 4420f;
        if (age <= fadeStart) return 1f;
        return Math.max(0f, 1f - ((age - fadeStart) / (MESSAGE_LIFETIME - fadeStart)));
    }

    /**
     * Removes one character at a time from the end, measuring the text plus "..." on each pass. If
     * nothing fits, the result is "..." alone, even when that is wider than maxWidth.
     */
    private String trimToWidth(String text, float size, float maxWidth) {
        if (getSemiBoldFont().getWidth(text, size) <= maxWidth) return text;
        String ellipsis = "...";
        String current = text;
        while (!current.isEmpty() && getSemiBoldFont().getWidth(current + ellipsis, size) > maxWidth) {
            current = current.substring(0, current.length() - 1);
        }
        return current.isEmpty() ? ellipsis : (current + ellipsis);
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
    }

    /**
     * Pairs a message with its arrival time in milliseconds, which drives both expiry and fading.
     */
    private static class ChatMessage {

        final String message;
        final long timestamp;

        ChatMessage(String message, long timestamp) {
            this.message = message;
            this.timestamp = timestamp;
        }
    }
}
