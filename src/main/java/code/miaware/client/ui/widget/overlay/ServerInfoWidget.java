/*
 * Draws a HUD strip of optional entries: a server label and the current server TPS, separated by
 * vertical dividers. The strip stays attached below the first enabled WatermarkWidget found in
 * WidgetManager. Each render copies that watermark's widget scale. It then either shifts this box
 * by the watermark's movement since the previous frame while the watermark is being dragged, or
 * re-centres it under the watermark through followWatermark. The entry list is rebuilt by
 * buildEntries for every width measurement and every draw, so toggle and TPS changes appear on the
 * next frame. Right clicks inside the box are forwarded to the watermark's settings handler.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.utils.color.ThemeGradientAnimator;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.combat.ServerTpsSync;
import code.miaware.api.utils.math.MathUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Font;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.widget.HudSettingsPopup;
import code.miaware.client.ui.widget.Widget;
import code.miaware.client.ui.widget.WidgetManager;

import java.awt.Color;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_642;

public class ServerInfoWidget extends Widget {
    /** Show real server TPS. */
    private boolean showTps = true;

    /** Show server address or Singleplayer (danq icon). */
    private boolean showServer = true;

    public boolean isShowTps() {
        return showTps;
    }

    public void setShowTps(boolean showTps) {
        this.showTps = showTps;
    }

    public boolean isShowServer() {
        return showServer;
    }

    public void setShowServer(boolean showServer) {
        this.showServer = showServer;
    }

    /**
     * Watermark position recorded at the end of the previous render, used to compute the drag
     * delta. Both start at 0 and are updated only on frames where an enabled watermark is found.
     */
    private float lastWatermarkX = 0;
    private float lastWatermarkY = 0;
    /**
     * Fallback labels returned by resolveServerLabel and normalizeAddress.
     */
    private static final String SINGLEPLAYER_LABEL = "Singleplayer";
    private static final String UNKNOWN_SERVER = "Unknown";

    public ServerInfoWidget() {
        super(3.0f, 30.0f);
        this.setEnabled(true);
    }

    @Override
    public String getName() {
        return "ServerInfo";
    }

    @Override
    protected boolean hasSettingsMenu() {
        return false;
    }

    @Override
    protected String getSettingsMenuTitle() {
        return "Server Info";
    }

    @Override
    protected List<HudSettingsPopup.ToggleEntry> getSettingsMenuEntries() {
        // The toggles read and write this instance's two flags through lambdas, so a change in the
        // popup affects the very next buildEntries call.
        return List.of(
                HudSettingsPopup.ToggleEntry.of("Show TPS",
                        "Real server TPS sync",
                        () -> showTps,
                        value -> showTps = value),
                HudSettingsPopup.ToggleEntry.of("Show server",
                        "Server IP or singleplayer label",
                        () -> showServer,
                        value -> showServer = value)
        );
    }

    @Override
    public void render(class_4587 matrixStack) {
        // Besides zeroing the size, both early exits close any open settings menu so it is not
        // left on screen.
        if (!super.isEnabled()) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            closeSettingsMenu();
            return;
        }

        if (mc.field_1724 == null) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            closeSettingsMenu();
            return;
        }

        // Only an enabled watermark is used. With none, this widget keeps its own position and
        // scale.
        WatermarkWidget watermark = null;
        for (Widget w : WidgetManager.getInstance().getWidgets()) {
            if (w instanceof WatermarkWidget && w.isEnabled()) {
                watermark = (WatermarkWidget) w;
                break;
            }
        }

        if (watermark != null) {
            // Copies the watermark's scale, so the scaled() sizes below match the watermark.
            setWidgetScale(watermark.getWidgetScale());
        }

        float renderX = (float) getDraggable().getX();
        float renderY = (float) getDraggable().getY();

        if (watermark != null) {
            // While the watermark is dragged, this box moves by the same delta instead of
            // re-centring. For example, a watermark going from x 100 to 112 moves this box 12 to
            // the right.
            if (watermark.getDraggable().isDragging()) {
                float deltaX = (float) watermark.getDraggable().getX() - lastWatermarkX;
                float deltaY = (float) watermark.getDraggable().getY() - lastWatermarkY;
                renderX = (float) getDraggable().getX() + deltaX;
                renderY = (float) getDraggable().getY() + deltaY;
                getDraggable().setX(renderX);
                getDraggable().setY(renderY);
            } else {
                // When the watermark is not being dragged, the box is re-centred under it on every
                // frame.
                followWatermark();
                renderX = (float) getDraggable().getX();
                renderY = (float) getDraggable().getY();
            }

            // Recorded after this frame's move, ready for the next frame's delta.
            lastWatermarkX = (float) watermark.getDraggable().getX();
            lastWatermarkY = (float) watermark.getDraggable().getY();
        }

        updateSettingsMenuState();
        renderServerInfo(matrixStack, renderX, renderY);
    }

    /**
     * Takes the first WatermarkWidget in the list whether enabled or not, and returns without
     * moving anything if that one is disabled.
     */
    private void followWatermark() {
        WatermarkWidget watermark = null;
        for (Widget w : WidgetManager.getInstance().getWidgets()) {
            if (w instanceof WatermarkWidget) {
                watermark = (WatermarkWidget) w;
                break;
            }
        }

        if (watermark == null || !watermark.isEnabled()) {
            return;
        }

        // A block of width 6.65 + 2·3.85 = 14.35 (scale 1) is treated as sitting gap to the left
        // of the watermark's x, and is included in the width to centre under.
        float logoSize = scaled(6.65f) + scaled(3.85f) * 2;
        float gap = scaled(4.0f);
        float verticalGap = scaled(3.0f);

        float topBlockWidth = logoSize + gap + watermark.getDraggable().getWidth();
        float topBlockStartX = (float) watermark.getDraggable().getX() - logoSize - gap;
        float ourWidth = calculateOurWidth();
        // Centres this box under the block, then shifts it 2.5 right. With the watermark at x 30
        // and width 60 at scale 1, the block starts at 11.65 and is 78.35 wide, so a box 50 wide
        // gets x = 11.65 + 14.175 + 2.5 = 28.325.
        float x = topBlockStartX + (topBlockWidth - ourWidth) / 2f + scaled(2.5f);
        // Places the box 3 below the watermark's bottom edge.
        float y = (float) watermark.getDraggable().getY() + (float) watermark.getDraggable().getHeight() + verticalGap;
        getDraggable().setX(x);
        getDraggable().setY(y);
    }

    /**
     * Repeats renderServerInfo's width sum with the same padding, gaps and sizes. The two must
     * change together, or followWatermark centres using a width that differs from the drawn one.
     * Returns 0 when there are no entries.
     */
    private float calculateOurWidth() {
        float padding = scaled(3.85f);
        float gapBetween = scaled(3.75f);
        float dividerWidth = scaled(1.0f);
        float fontSize = scaled(6.65f);
        float iconSize = scaled(6.05f);

        List<Entry> entries = buildEntries();
        if (entries.isEmpty()) {
            return 0f;
        }

        float width = padding * 2;
        for (int i = 0; i < entries.size(); i++) {
            width += measureEntryWidth(entries.get(i), fontSize, iconSize);
            if (i < entries.size() - 1) {
                // Separators go only between entries, so n entries add n − 1 sets of gap + divider
                // + gap.
                width += gapBetween + dividerWidth + gapBetween;
            }
        }

        return width;
    }

    private void renderServerInfo(class_4587 matrixStack, float x, float y) {
        float padding = scaled(3.85f);
        float gapBetween = scaled(3.75f);
        float dividerWidth = scaled(1.0f);
        float fontSize = scaled(6.65f);
        float iconSize = scaled(6.05f);
        boolean isStrict = InterfaceModule.getStyle().isStrict();

        float round = isStrict ? 0 : scaled(4.35f);
        List<Entry> entries = buildEntries();
        // With both toggles off, or TPS off and a blank server label, nothing is drawn, the size
        // is zeroed and the settings menu is not rendered on this frame.
        if (entries.isEmpty()) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        float width = padding * 2;
        // Height uses the medium font's line height against the 6.05 icon size, plus padding above
        // and below.
        float height = Math.max(iconSize, getMediumFont().getHeight(fontSize)) + padding * 2.0f;
        for (int i = 0; i < entries.size(); i++) {
            width += measureEntryWidth(entries.get(i), fontSize, iconSize);
            if (i < entries.size() - 1) {
                width += gapBetween + dividerWidth + gapBetween;
            }
        }
        // The border rect is drawn 0.45 out on every side before the blurred body, so only a thin
        // ring of it remains visible.
        RenderUtil.RECT.draw(matrixStack,
                x - scaled(0.45f),
                y - scaled(0.45f),
                width + scaled(0.9f),
                height + scaled(0.9f),
                round + scaled(0.45f),
                new Color(80, 80, 90, Math.min(255, 200)));

        RenderUtil.BLUR_RECT.draw(matrixStack,
                x,
                y,
                width,
                height,
                round,
                new Color(30, 30, 36, Math.min(255, 255)));

        float currentX = x + padding;
        // Vertically centres the medium font's line, nudged up by 0.15.
        float textY = y + (height - getMediumFont().getHeight(fontSize)) / 2f - scaled(0.15f);

        float dividerHeight = height - padding * 1.55f;
        // drawEntry returns the x just past the text it drew. Each divider then starts one gap
        // later, and the next entry one gap after the divider.
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            currentX = drawEntry(matrixStack, entry, currentX, textY, fontSize, iconSize);
            if (i < entries.size() - 1) {
                currentX += gapBetween;
                RenderUtil.RECT.draw(
                        matrixStack,
                        currentX,
                        y + (height - dividerHeight) / 2f,
                        dividerWidth,
                        dividerHeight,
                        scaled(0.55f),
                        new Color(60, 60, 70, 255)
                );
                currentX += dividerWidth + gapBetween;
            }
        }

        // The settings menu is anchored to this frame's box before being rendered. The size stored
        // next is what mouseClicked tests against.
        setSettingsMenuAnchor(x, y, width, height);
        renderSettingsMenu(matrixStack);
        getDraggable().setWidth(width);
        getDraggable().setHeight(height);
    }

    /**
     * The server entry comes first and the TPS entry second, and a blank server label is dropped.
     * TPS passes through MathUtil.formatStepValue with step 0.1 and gets " tps" appended. A new
     * list is returned on each call.
     */
    private List<Entry> buildEntries() {
        List<Entry> entries = new ArrayList<>();
        if (showServer) {
            String server = resolveServerLabel();
            if (!server.isBlank()) {
                entries.add(Entry.danq("Q", server));
            }
        }
        if (showTps) {
            String tps = MathUtil.formatStepValue(ServerTpsSync.getInstance().getCurrentTps(), 0.1f);
            entries.add(Entry.nurik("T", tps + " tps"));
        }
        return entries;
    }

    /**
     * Draws the optional icon, a 2.5 gap, then the text, and returns the x after the text. The
     * icon is vertically centred against the semibold text line, offset by −0.5 for "Q" in
     * Fonts.ICON_DANQ and by +0.15 otherwise.
     */
    private float drawEntry(class_4587 matrixStack, Entry entry, float startX, float textY, float fontSize, float iconSize) {
        float x = startX;

        if (entry.icon != null) {
            String iconLetter = entry.icon;
            float iconYOffset = entry.icon.equals("Q") && entry.iconFont == Fonts.ICON_DANQ ? scaled(-0.5f) : scaled(0.15f);
            float iconY = textY + (getSemiBoldFont().getHeight(fontSize) - entry.iconFont.getHeight(iconSize)) / 2f + iconYOffset;
            entry.iconFont.drawText(matrixStack, iconLetter, x, iconY, iconSize, entry.iconColor);
            x += entry.iconFont.getWidth(iconLetter, iconSize) + scaled(2.5f);
        }

        getSemiBoldFont().drawText(matrixStack, entry.text, x, textY, fontSize, entry.textColor);
        x += getSemiBoldFont().getWidth(entry.text, fontSize);
        return x;
    }

    /**
     * Adds up the same widths drawEntry advances by, without drawing: icon width plus 2.5 when an
     * icon is present, then the text width.
     */
    private float measureEntryWidth(Entry entry, float fontSize, float iconSize) {
        float width = 0f;
        if (entry.icon != null) {
            width += entry.iconFont.getWidth(entry.icon, iconSize) + scaled(2.5f);
        }
        width += getSemiBoldFont().getWidth(entry.text, fontSize);
        return width;
    }

    /**
     * Multiplayer uses the current server entry's address, falling back to the
     * connection's socket address.
     */
    private String resolveServerLabel() {
        // When mc.method_1542() is true, the singleplayer label is returned without looking at any
        // connection.
        if (this.mc.method_1542()) {
            return SINGLEPLAYER_LABEL;
        }

        // Each lookup sits in its own catch of Throwable, so any exception falls through to the
        // next source or to Unknown instead of reaching render.
        try {
            class_642 serverInfo = this.mc.method_1558();
            // A non-blank field_3761 on the method_1558() result is normalised and used. Otherwise
            // the socket address is tried.
            if (serverInfo != null && serverInfo.field_3761 != null && !serverInfo.field_3761.isBlank()) {
                return normalizeAddress(serverInfo.field_3761);
            }
        } catch (Throwable ignored) {
        }

        try {
            if (this.mc.method_1562() == null || this.mc.method_1562().method_48296() == null) {
                return UNKNOWN_SERVER;
            }

            SocketAddress address = this.mc.method_1562().method_48296().method_10755();
            if (address instanceof InetSocketAddress inetSocketAddress) {
                // getHostString returns the host name or address literal without a reverse lookup
                // and with no port. A blank or null result becomes Unknown.
                String host = inetSocketAddress.getHostString();
                return host != null && !host.isBlank() ? host : UNKNOWN_SERVER;
            }
            if (address == null) {
                return UNKNOWN_SERVER;
            }
            // Any other SocketAddress type is reduced from its toString() form.
            return normalizeAddress(address.toString());
        } catch (Throwable ignored) {
            return UNKNOWN_SERVER;
        }
    }

    /**
     * Strips "<unresolved>", keeps the part before a '/' (or after it when the left side is
     * blank), and removes the port. For example, "host/ip:port" becomes "host", "/ip:port" becomes
     * "ip", and "[v6]:port" becomes "[v6]". A null or blank input returns Unknown.
     */
    private String normalizeAddress(String address) {
        if (address == null || address.isBlank()) {
            return UNKNOWN_SERVER;
        }

        String normalized = address.trim().replace("<unresolved>", "").trim();
        if (normalized.contains("/")) {
            String[] split = normalized.split("/", 2);
            String left = split.length > 0 ? split[0].trim() : "";
            String right = split.length > 1 ? split[1].trim() : "";
            normalized = !left.isBlank() ? left : right;
        }

        // A bracketed IPv6 host followed by a port keeps its brackets and drops everything after
        // ']'.
        if (normalized.startsWith("[") && normalized.contains("]:")) {
            int end = normalized.indexOf(']');
            if (end > 0) {
                return normalized.substring(0, end + 1);
            }
        }

        // Exactly one colon is taken as host:port and cut at the colon. With zero or several
        // colons, as in an unbracketed IPv6 literal, the string is kept whole. A string starting
        // with ':' is also left as is, since colonIndex is then 0.
        long colonCount = normalized.chars().filter(ch -> ch == ':').count();
        if (colonCount == 1) {
            int colonIndex = normalized.lastIndexOf(':');
            if (colonIndex > 0) {
                normalized = normalized.substring(0, colonIndex);
            }
        }

        // Any result that ends up blank becomes Unknown.
        return normalized.isBlank() ? UNKNOWN_SERVER : normalized;
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws through the matrix stack from context.method_51448(), the same path as the other
        // render method.
        render(context.method_51448());
    }

    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // Only the right button is handled, and only when an enabled watermark exists and the
        // click lies inside this box's last stored bounds. Every other click is ignored here.
        if (button == 1) {
            WatermarkWidget watermark = null;
            for (Widget widget : WidgetManager.getInstance().getWidgets()) {
                if (widget instanceof WatermarkWidget && widget.isEnabled()) {
                    watermark = (WatermarkWidget) widget;
                    break;
                }
            }
            if (watermark != null) {
                float ourX = (float) getDraggable().getX();
                float ourY = (float) getDraggable().getY();
                float ourWidth = (float) getDraggable().getWidth();
                float ourHeight = (float) getDraggable().getHeight();
                if (mouseX >= ourX && mouseX <= ourX + ourWidth
                        && mouseY >= ourY && mouseY <= ourY + ourHeight) {
                    watermark.handleServerInfoSettingsClick(mouseX, mouseY, button);
                    return;
                }
            }
            return;
        }

    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        // All releases go to the settings menu's release handler.
        handleSettingsMenuRelease(mouseX, mouseY, button);
    }

    @Override
    public void keyPressed(int keyCode, int scanCode, int modifiers) {
    }

    @Override
    public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
    }

    @Override
    public void renderEditorOverlay(class_4587 matrixStack) {
    }

    /**
     * Holds one strip item: an optional icon glyph with its font and colour, and the text with its
     * colour. Colours are read when the entry is built. Since entries are rebuilt for every draw,
     * the icon takes ThemeGradientAnimator.getAnimatedColor() fresh each frame.
     */
    private static final class Entry {
        private final String icon;
        private final Font iconFont;
        private final String text;
        private final Color textColor;
        private final Color iconColor;

        private Entry(String icon, Font iconFont, String text, Color textColor, Color iconColor) {
            this.icon = icon;
            this.iconFont = iconFont;
            this.text = text;
            this.textColor = textColor;
            this.iconColor = iconColor;
        }

        /**
         * nurik and danq differ only in the icon font, Fonts.ICONS_NURIK versus Fonts.ICON_DANQ.
         * drawEntry applies a special vertical offset for the danq font.
         */
        private static Entry nurik(String glyph, String text) {
            return new Entry(glyph, Fonts.ICONS_NURIK, text, UIColors.textColor(), ThemeGradientAnimator.getAnimatedColor());
        }

        private static Entry danq(String glyph, String text) {
            return new Entry(glyph, Fonts.ICON_DANQ, text, UIColors.textColor(), ThemeGradientAnimator.getAnimatedColor());
        }
    }
}
