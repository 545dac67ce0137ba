/*
 * Draws a HUD bar showing the player name, frame rate and local time. Each entry is an icon glyph
 * followed by per-character animated text, with thin dividers between entries, on a blurred
 * rounded box. render checks that the widget is enabled and a player exists, keeps the box right
 * of a reserved logo column, then builds the entries, measures them and draws the background,
 * entries and dividers. It writes the measured size back to the draggable so clicks and the editor
 * overlay use it until the next frame. Settings toggles flip the show flags that buildEntries
 * reads, and also reach into sibling logo and server info widgets found through WidgetManager.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.system.backend.ClientInfo;
import code.miaware.api.system.localization.LocalizationManager;
import code.miaware.api.utils.animation.CharacterAnimator;
import code.miaware.api.utils.color.ColorUtil;
import code.miaware.api.utils.color.ThemeGradientAnimator;
import code.miaware.api.utils.color.UIColors;
import code.miaware.api.utils.other.ReplaceUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Font;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.api.utils.render.fonts.Icons;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.clickgui.ClickGuiPalette;
import code.miaware.client.ui.widget.HudSettingsPopup;
import code.miaware.client.ui.widget.Widget;
import code.miaware.client.ui.widget.WidgetManager;

import java.awt.Color;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_642;

public class WatermarkWidget extends Widget {
    private static final String SINGLEPLAYER_LABEL = "Singleplayer";
    private static final String UNKNOWN_SERVER = "Unknown";
    /**
     * Texture that drawEntry draws for a logo entry; if looking it up throws, drawEntry draws a
     * letter instead.
     */
    private static final class_2960 K_LOGO = class_2960.method_60655("k3dvisuals", "images/interface/k_logo.png");

    /**
     * Toggled together with the logo widget's enabled state; buildEntries never reads it, because
     * the separate logo widget does the drawing.
     */
    private boolean showLogo = true;
    private boolean showFps = true;
    private boolean showNickname = true;
    private boolean showTime = true;

    /**
     * One animator per text keeps per-character state across frames; getAnimatorForEntry picks one
     * by the entry's glyph, so an animation can continue while that text changes.
     */
    private final CharacterAnimator nicknameAnimator = new CharacterAnimator(true);
    private final CharacterAnimator fpsAnimator = new CharacterAnimator(false);
    private final CharacterAnimator timeAnimator = new CharacterAnimator(false);
    /**
     * Stays true until the first buildEntries after a player appears; render sets it back when the
     * player is gone, so rejoining restarts the animations from scratch.
     */
    private boolean firstRender = true;

    public WatermarkWidget() {
        // Starts enabled at (3, 3); clampWithLogo then pushes x right to leave the logo column
        // free.
        super(3.0F, 3.0F);
        setEnabled(true);
    }

    @Override
    public String getName() {
        return "Watermark";
    }

    @Override
    protected boolean hasSettingsMenu() {
        return true;
    }

    @Override
    protected String getSettingsMenuTitle() {
        return "k3d visuals Watermark";
    }

    @Override
    protected List<HudSettingsPopup.ToggleEntry> getSettingsMenuEntries() {
        // Only the first enabled server info widget is used; its TPS and server toggles appear
        // only if one exists when the menu entries are built.
        ServerInfoWidget serverInfo = null;
        for (Widget widget : WidgetManager.getInstance().getWidgets()) {
            if (widget instanceof ServerInfoWidget && widget.isEnabled()) {
                serverInfo = (ServerInfoWidget) widget;
                break;
            }
        }
        final ServerInfoWidget finalServerInfo = serverInfo;

        List<HudSettingsPopup.ToggleEntry> entries = new ArrayList<>();
        // Unlike the server info lookup, this ignores enabled state, so the logo toggle stays
        // listed even while the logo widget is off and can switch it back on.
        LogoWidget logo = null;
        for (Widget widget : WidgetManager.getInstance().getWidgets()) {
            if (widget instanceof LogoWidget) {
                logo = (LogoWidget) widget;
                break;
            }
        }
        final LogoWidget finalLogo = logo;

        if (finalLogo != null) {
            entries.add(HudSettingsPopup.ToggleEntry.of(
                    "Показать лого",
                    "Показывать логотип клиента",
                    () -> showLogo,
                    v -> {
                        // Sets both the flag and the logo widget together so the toggle's getter
                        // matches what is shown.
                        showLogo = v;
                        finalLogo.setEnabled(v);
                    }
            ));
        }
        entries.add(HudSettingsPopup.ToggleEntry.of(
                "Показать ник",
                "Показывать ник игрока",
                () -> showNickname,
                v -> showNickname = v
        ));
        entries.add(HudSettingsPopup.ToggleEntry.of(
                "Показать время",
                "Показывать текущее время",
                () -> showTime,
                v -> showTime = v
        ));
        entries.add(HudSettingsPopup.ToggleEntry.of(
                "Show FPS",
                "Real client frame rate",
                () -> showFps,
                value -> showFps = value
        ));
        if (finalServerInfo != null) {
            // Getter and setter delegate to the server info widget, so this state lives there
            // rather than in this widget.
            entries.add(HudSettingsPopup.ToggleEntry.of(
                    "Show TPS",
                    "Real server TPS sync",
                    () -> finalServerInfo.isShowTps(),
                    value -> finalServerInfo.setShowTps(value)
            ));
            entries.add(HudSettingsPopup.ToggleEntry.of(
                    "Show server",
                    "Server IP or singleplayer label",
                    () -> finalServerInfo.isShowServer(),
                    value -> finalServerInfo.setShowServer(value)
            ));
        }
        return entries;
    }

    @Override
    public void render(class_4587 matrixStack) {
        // A zero-size draggable makes hit tests and the editor overlay treat the hidden widget as
        // empty; closing the menu stops a popup from staying anchored to an invisible box.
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
            // No player in the world: besides hiding, re-arm firstRender so the next appearance
            // resets the animators.
            firstRender = true;
            return;
        }

        // Reset must come before renderTextMode, because buildEntries clears firstRender; swapping
        // the order would leave the animators unreset.
        if (firstRender) {
            nicknameAnimator.reset();
            fpsAnimator.reset();
            timeAnimator.reset();
        }

        // Clamping before layout means this frame already draws at the corrected x.
        clampWithLogo();
        updateSettingsMenuState();
        renderTextMode(matrixStack);
    }

    // Keeps room on the left for the logo block drawn next to the watermark.
    private void clampWithLogo() {
        // Uses the same constants as renderTextMode's anchor and mouseClicked's hit box. Taking
        // scaled as identity: 6.65 + 3.85 * 2 = 14.35 for the logo, plus a gap of 4 gives 18.35,
        // so x is kept at or above 3 + 18.35 = 21.35.
        float logoSize = scaled(6.65f) + scaled(3.85f) * 2;
        float gap = scaled(4f);
        float logoTotalWidth = logoSize + gap;

        float minX = scaled(3f);

        if (getDraggable().getX() < minX + logoTotalWidth) {
            getDraggable().setX(minX + logoTotalWidth);
        }
    }

    /**
     * Two passes over one entry list: first measure everything to size the box, then draw the box
     * and walk the entries left to right.
     */
    private void renderTextMode(class_4587 matrixStack) {
        float x = getDraggable().getX();
        float y = getDraggable().getY();
        float padding = scaled(3.85f);
        float gapBetween = scaled(3.75f);
        float dividerWidth = scaled(1f);
        float fontSize = scaled(6.65f);
        float iconSize = scaled(6.05f);
        boolean isStrict = InterfaceModule.getStyle().isStrict();
        // Strict interface style gives square corners; otherwise every rounded piece uses this
        // radius.
        float round = isStrict ? 0f : scaled(4.35f);

        List<Entry> entries = buildEntries();

        // Width starts with both paddings, adds each entry's measured width and adds gap + divider
        // + gap between neighbours. For two entries of 30 and 20 at unit scale: 7.7 + 30 + 20 +
        // 8.5 = 66.2.
        float width = padding * 2;
        // Height fits whichever is taller, the icon or a text line, plus top and bottom padding.
        float height = Math.max(iconSize, getMediumFont().getHeight(fontSize)) + padding * 2;

        for (int i = 0; i < entries.size(); i++) {
            width += measureEntryWidth(entries.get(i), fontSize, iconSize);
            if (i < entries.size() - 1) {
                width += gapBetween + dividerWidth + gapBetween;
            }
        }

        // The outline rect is 0.45 larger on every side and drawn first, so the blur box on top
        // leaves only a thin rim visible.
        RenderUtil.RECT.draw(matrixStack, x - scaled(0.45f), y - scaled(0.45f),
                width + scaled(0.9f), height + scaled(0.9f), round + scaled(0.45f),
                new Color(80, 80, 90, Math.min(255, 200)));
        RenderUtil.BLUR_RECT.draw(matrixStack, x, y, width, height, round,
                new Color(30, 30, 36, Math.min(255, 255)));


        float currentX = x + padding;
        // Text is centred vertically in the box, then nudged up by 0.15.
        float textY = y + (height - getMediumFont().getHeight(fontSize)) / 2f - scaled(0.15f);
        float dividerHeight = height - padding * 1.55f;

        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            // drawEntry returns the x just after the entry; dividers are placed from that running
            // value, while the box width came from measureEntryWidth.
            currentX = drawEntry(matrixStack, entry, currentX, textY, fontSize, iconSize);
            if (i < entries.size() - 1) {
                currentX += gapBetween;
                RenderUtil.RECT.draw(matrixStack, currentX,
                        y + (height - dividerHeight) / 2f,
                        dividerWidth, dividerHeight, scaled(0.55f),
                        new Color(60, 60, 70, 255));
                currentX += dividerWidth + gapBetween;
            }
        }

        // Looked up again each frame, because the settings anchor depends on whether a server info
        // block is currently visible.
        ServerInfoWidget serverInfo = null;
        for (Widget widget : WidgetManager.getInstance().getWidgets()) {
            if (widget instanceof ServerInfoWidget && widget.isEnabled()) {
                serverInfo = (ServerInfoWidget) widget;
                break;
            }
        }

        float logoSize = scaled(6.65f) + scaled(3.85f) * 2;
        float gap = scaled(4f);
        // The anchor extends left over the logo column, so the popup is positioned against the
        // whole visual group and not just the text bar.
        float anchorX = x - logoSize - gap;
        float anchorY = y;
        float anchorWidth = width + logoSize + gap;
        float anchorHeight = height;

        // With a visible server info block, the anchor grows down by a 3-unit gap plus that
        // block's height; the two calls differ only in anchorHeight.
        if (serverInfo != null && serverInfo.getDraggable().getHeight() > 0) {
            float verticalGap = scaled(3f);
            anchorHeight = height + verticalGap + serverInfo.getDraggable().getHeight();
            setSettingsMenuAnchor(anchorX, anchorY, anchorWidth, anchorHeight);
        } else {
            setSettingsMenuAnchor(anchorX, anchorY, anchorWidth, anchorHeight);
        }
        // Drawn after the bar so the popup sits on top of it.
        renderSettingsMenu(matrixStack);

        // Stored last; mouseClicked and renderEditorOverlay read this size until the next frame
        // overwrites it.
        getDraggable().setWidth(width);
        getDraggable().setHeight(height);
    }

    private void renderStyle3(class_4587 matrixStack) {
        float x = getDraggable().getX();
        float y = getDraggable().getY();
        float padding = scaled(4f);
        float gap = scaled(3f);
        float fontSize = scaled(7f);
        float smallFontSize = scaled(5.5f);

        List<Entry> entries = buildEntries();

        float maxWidth = 0;
        String clientText = "K3D";
        float clientWidth = getSemiBoldFont().getWidth(clientText, fontSize);
        maxWidth = Math.max(maxWidth, clientWidth);

        float infoWidth = 0;
        for (int i = 1; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (entry.icon != null) {
                infoWidth += entry.iconFont.getWidth(entry.icon, smallFontSize) + scaled(1.5f);
            }
            infoWidth += getMediumFont().getWidth(entry.text, smallFontSize);
            if (i < entries.size() - 1) {
                infoWidth += gap;
            }
        }
        maxWidth = Math.max(maxWidth, infoWidth);
        float width = maxWidth + padding * 2;
        float height = getSemiBoldFont().getHeight(fontSize) + scaled(3f) + getMediumFont().getHeight(smallFontSize) + padding * 2;

        RenderUtil.BLUR_RECT.draw(matrixStack, x, y, width, height, scaled(4f), new Color(20, 20, 30, 160));

        float currentY = y + padding;
        getSemiBoldFont().drawText(matrixStack, clientText, x + padding, currentY, fontSize, new Color(220, 220, 230, 255));

        currentY += getSemiBoldFont().getHeight(fontSize) + scaled(3f);
        float currentX = x + padding;

        for (int i = 1; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (entry.icon != null) {
                entry.iconFont.drawText(matrixStack, entry.icon, currentX, currentY, smallFontSize, new Color(160, 160, 170, 255));
                currentX += entry.iconFont.getWidth(entry.icon, smallFontSize) + scaled(1.5f);
            }
            getMediumFont().drawText(matrixStack, entry.text, currentX, currentY, smallFontSize, new Color(180, 180, 190, 255));
            currentX += getMediumFont().getWidth(entry.text, smallFontSize);
            if (i < entries.size() - 1) {
                currentX += gap;
            }
        }

        setSettingsMenuAnchor(x, y, width, height);
        renderSettingsMenu(matrixStack);

        getDraggable().setWidth(width);
        getDraggable().setHeight(height);
    }

    /**
     * Entries always come in the order nickname, fps, time, each only when its flag is on; every
     * animator is fed its current string before drawing, with firstRender passed through.
     */
    private List<Entry> buildEntries() {
        List<Entry> entries = new ArrayList<>();
        if (showNickname) {
            String displayName = resolveDisplayName();
            nicknameAnimator.update(displayName, firstRender);
            entries.add(Entry.deshux("b", displayName));
        }
        if (showFps) {
            // The frame count from the client plus a suffix, for example 144 becomes "144 fps".
            String fpsText = mc.method_47599() + " fps";
            fpsAnimator.update(fpsText, firstRender);
            entries.add(Entry.nurik("X", fpsText));
        }
        if (showTime) {
            String currentTime = getCurrentTime();
            timeAnimator.update(currentTime, firstRender);
            entries.add(Entry.danq("O", currentTime));
        }
        // Cleared even when all three flags are off, so the first-render pass happens only once
        // per appearance.
        if (firstRender) {
            firstRender = false;
        }
        return entries;
    }

    private String getCurrentTime() {
        LocalTime time = LocalTime.now();
        // Zero-padded 24-hour time, for example 9:05 becomes "09:05" and 21:30 stays "21:30".
        return String.format("%02d:%02d", time.getHour(), time.getMinute());
    }

    private String getRoleIcon(String role) {
        return switch (role) {
            case "Owner" -> "A";
            case "Developer" -> "B";
            case "Friend" -> "C";
            case "User" -> "D";
            case "YouTube" -> "E";
            case "TikTok" -> "F";
            case "Tester" -> "G";
            default -> "D";
        };
    }

    /**
     * Three cases: a logo entry draws only the texture or its fallback letter; otherwise an
     * optional icon glyph is drawn, then the text one character at a time.
     */
    private float drawEntry(class_4587 matrixStack, Entry entry, float startX, float textY,
                            float fontSize, float iconSize) {
        float x = startX;
        if (entry.isLogo) {
            // The logo is a fixed 10-unit square centred on the text line height;
            // measureEntryWidth reserves the same 10 units.
            float logoSize = scaled(10);
            float logoY = textY + (getSemiBoldFont().getHeight(fontSize) - logoSize) / 2f;

            try {
                // Any exception from the texture lookup or draw lands in the fallback below, so a
                // missing texture never stops the rest of the bar from drawing.
                int textureId = mc.method_1531().method_4619(K_LOGO).method_4624();
                Color logoColor = ThemeGradientAnimator.getAnimatedColor();
                RenderUtil.TEXTURE_RECT.draw(matrixStack, x, logoY, logoSize, logoSize,
                        scaled(1.5f), logoColor, 0f, 0f, 1f, 1f, textureId);
                x += logoSize;
            } catch (Exception e) {
                // Texture unavailable: fall back to a plain letter
                getSemiBoldFont().drawText(matrixStack, "K", x, textY, fontSize,
                        ThemeGradientAnimator.getAnimatedColor());
                x += getSemiBoldFont().getWidth("K", fontSize);
            }
            return x;
        }

        if (entry.icon != null) {


            String iconLetter = entry.icon;
            float iconXOffset = 0;
            float iconYOffset;
            // Per-glyph tweaks: "B" sits on the centre line, "O" in the ICON_DANQ font moves up
            // 0.5 and left 1, and every other glyph moves down 0.15.
            if (entry.icon.equals("B")) {
                iconYOffset = scaled(0);
            } else if (entry.icon.equals("O") && entry.iconFont == Fonts.ICON_DANQ) {
                iconYOffset = scaled(-0.5f);
                iconXOffset = scaled(-1);
            } else {
                iconYOffset = scaled(0.15f);
            }
            // The icon is centred against the text line height at iconSize, then shifted by the
            // glyph's offset.
            float iconY = textY + (getSemiBoldFont().getHeight(fontSize) - entry.iconFont.getHeight(iconSize)) / 2f + iconYOffset;
            // All three entries from buildEntries have useAnimatedColor set, so their icons follow
            // the theme colour each frame and iconColor, null for them, is never read.
            Color iconColor = entry.useAnimatedColor
                    ? ThemeGradientAnimator.getAnimatedColor()
                    : entry.iconColor;
            entry.iconFont.drawText(matrixStack, iconLetter, x + iconXOffset, iconY, iconSize, iconColor);
            // Advance is glyph width plus 2.5 spacing plus the x offset, so for the shifted "O"
            // the text starts 1 unit closer.
            x += entry.iconFont.getWidth(iconLetter, iconSize) + scaled(2.5f) + iconXOffset;
        }

        CharacterAnimator animator = getAnimatorForEntry(entry);

        if (entry.gradient) {
            x = drawAnimatedText(matrixStack, entry.text, x, textY, fontSize, animator, true, entry.textColor);
        } else {
            x = drawAnimatedText(matrixStack, entry.text, x, textY, fontSize, animator, false, entry.textColor);
        }

        return x;
    }

    /**
     * Glyphs "b", "X" and "O" match those used by buildEntries; any other entry gets a fresh
     * animator each call, so no animation state carries over between frames for it.
     */
    private CharacterAnimator getAnimatorForEntry(Entry entry) {
        if (entry.icon != null) {
            if (entry.icon.equals("b")) return nicknameAnimator;
            if (entry.icon.equals("X")) return fpsAnimator;
            if (entry.icon.equals("O")) return timeAnimator;
        }
        CharacterAnimator temp = new CharacterAnimator();
        temp.update(entry.text);
        return temp;
    }

    /**
     * For each character the animator supplies the glyph to show, a vertical offset and an alpha;
     * the alpha scales the colour's opacity.
     */
    private float drawAnimatedText(class_4587 matrixStack, String text, float startX, float startY,
                                   float fontSize, CharacterAnimator animator, boolean gradient, Color baseColor) {
        float currentX = startX;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char displayChar = animator.getDisplayChar(i, c);
            String charStr = String.valueOf(displayChar);
            float offsetY = animator.getOffsetY(i);
            float alpha = animator.getAlpha(i);
            float charY = startY + offsetY;

            Color charColor;
            if (gradient) {
                Color primary = ThemeGradientAnimator.getAnimatedColor();
                // Gradient text takes full opacity times alpha, for example alpha 0.5 gives (int)
                // 127.5 = 127.
                charColor = ColorUtil.setAlpha(primary, (int)(255 * alpha));
            } else {
                // Plain text keeps its own opacity scaled by alpha, for example base alpha 200 at
                // 0.5 gives 100.
                charColor = ColorUtil.setAlpha(baseColor, (int)(baseColor.getAlpha() * alpha));
            }

            getSemiBoldFont().drawText(matrixStack, charStr, currentX, charY, fontSize, charColor);
            // Advance by the real character so the layout stays stable while animating
            String originalCharStr = String.valueOf(c);
            currentX += getSemiBoldFont().getWidth(originalCharStr, fontSize);
        }
        return currentX;
    }

    /**
     * Mirrors drawEntry's spacing: logo entries take a fixed 10, icons add glyph width plus 2.5,
     * and the text is measured as a whole string in the semi-bold font.
     */
    private float measureEntryWidth(Entry entry, float fontSize, float iconSize) {
        float width = 0;
        if (entry.isLogo) {
            width += scaled(10);
            return width;
        }
        if (entry.icon != null) {
            width += entry.iconFont.getWidth(entry.icon, iconSize) + scaled(2.5f);
        }
        width += getSemiBoldFont().getWidth(entry.text, fontSize);
        return width;
    }

    /**
     * Immutable description of one bar segment; iconFont must be set whenever icon is set, because
     * drawing and measuring call it unguarded. buildEntries builds entries through deshux, nurik
     * and danq.
     */
    private static final class Entry {
        private final String icon;
        private final Font iconFont;
        private final String text;
        private final boolean gradient;
        private final Color textColor;
        private final Color iconColor;
        private final boolean isLogo;
        private final boolean useAnimatedColor;

        /**
         * iconColor is read only when useAnimatedColor is false; textColor is read only for
         * non-gradient text.
         */
        private Entry(String icon, Font iconFont, String text, boolean gradient, Color textColor, Color iconColor, boolean isLogo, boolean useAnimatedColor) {
            this.icon = icon;
            this.iconFont = iconFont;
            this.text = text;
            this.gradient = gradient;
            this.textColor = textColor;
            this.iconColor = iconColor;
            this.isLogo = isLogo;
            this.useAnimatedColor = useAnimatedColor;
        }

        private static Entry client(String text) {
            return new Entry(null, null, text, true, UIColors.textColor(), UIColors.textColor(), false, false);
        }

        private static Entry logo() {
            return new Entry(null, null, "", false, UIColors.textColor(), UIColors.textColor(), true, false);
        }

        private static Entry classic(Icons icon, String text) {
            return new Entry(icon.getLetter(), Fonts.ICONS, text, false, UIColors.textColor(), null, false, true);
        }

        private static Entry nurik(String glyph, String text) {
            return new Entry(glyph, Fonts.ICONS_NURIK, text, false, UIColors.textColor(), null, false, true);
        }

        private static Entry deshux(String glyph, String text) {
            return new Entry(glyph, Fonts.ICONS_DESHUX, text, false, UIColors.textColor(), null, false, true);
        }

        private static Entry danq(String glyph, String text) {
            return new Entry(glyph, Fonts.ICON_DANQ, text, false, UIColors.textColor(), null, false, true);
        }

        private static Entry danqWithColor(String glyph, String text, Color color) {
            return new Entry(glyph, Fonts.ICON_DANQ, text, false, color, color, false, false);
        }

        private static Entry roleIcon(String glyph, String text) {
            return new Entry(glyph, Fonts.ICONS, text, false, UIColors.textColor(), null, false, true);
        }

        private static Entry roleIconBitmap(String glyph, String text) {
            return new Entry(glyph, Fonts.ICONS, text, false, UIColors.textColor(), null, false, true);
        }

        private static Entry roleWithColor(String glyph, String text, Color color) {
            return new Entry(glyph, Fonts.ICONS_NURIK, text, false, color, color, false, false);
        }
    }

    /**
     * The name is passed through ReplaceUtil.protectedString instead of being shown raw.
     */
    private String resolveDisplayName() {
        String baseName = ClientInfo.getUsername();
        return ReplaceUtil.protectedString(baseName);
    }

    private String resolveServerLabel() {
        if (mc.method_1542()) return SINGLEPLAYER_LABEL;
        try {
            class_642 serverInfo = mc.method_1558();
            if (serverInfo != null && serverInfo.field_3761 != null && !serverInfo.field_3761.isBlank()) {
                return normalizeAddress(serverInfo.field_3761);
            }
        } catch (Throwable ignored) {
        }
        try {
            if (mc.method_1562() == null || mc.method_1562().method_48296() == null) {
                return UNKNOWN_SERVER;
            }
            SocketAddress address = mc.method_1562().method_48296().method_10755();
            if (address instanceof InetSocketAddress inetSocketAddress) {
                String host = inetSocketAddress.getHostString();
                return host == null || host.isBlank() ? UNKNOWN_SERVER : host;
            }
            if (address == null) {
                return UNKNOWN_SERVER;
            }
            return normalizeAddress(address.toString());
        } catch (Throwable ignored) {
            return UNKNOWN_SERVER;
        }
    }

    // Strips resolver prefixes and the port, keeping bracketed IPv6 hosts intact.
    private String normalizeAddress(String address) {
        if (address == null || address.isBlank()) return UNKNOWN_SERVER;
        // The "<unresolved>" marker is removed first, so a string like "host/<unresolved>:25565"
        // reduces to "host/:25565" before splitting.
        String normalized = address.trim().replace("<unresolved>", "").trim();
        if (normalized.contains("/")) {
            // Only the first slash splits the string. "name/host:25565" keeps "name", and
            // "/host:25565" has a blank left side, so the right side "host:25565" is kept.
            String[] split = normalized.split("/", 2);
            String left = split.length > 0 ? split[0].trim() : "";
            String right = split.length > 1 ? split[1].trim() : "";
            normalized = !left.isBlank() ? left : right;
        }
        // A bracketed host followed by a port keeps everything through the closing bracket, so
        // "[v6]:25565" becomes "[v6]".
        if (normalized.startsWith("[") && normalized.contains("]:")) {
            int end = normalized.indexOf(']');
            if (end > 0) return normalized.substring(0, end + 1);
        } else {
            // Only a single colon is treated as a port separator, so "host:25565" becomes "host",
            // while an unbracketed address with several colons is left whole.
            long colonCount = normalized.chars().filter(ch -> ch == ':').count();
            if (colonCount == 1) {
                int colonIndex = normalized.lastIndexOf(':');
                if (colonIndex > 0) normalized = normalized.substring(0, colonIndex);
            }
        }
        return normalized.isBlank() ? UNKNOWN_SERVER : normalized;
    }

    @Override public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws through the matrix stack taken from the draw context.
        render(context.method_51448());
    }
    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        // Left button only. The top hit box spans the logo column plus the bar, and the bottom hit
        // box is the enabled server info widget's own rectangle, so a press on either block starts
        // a drag of this widget.
        if (button == 0) {
            float logoSize = scaled(6.65f) + scaled(3.85f) * 2;
            float gap = scaled(4f);
            float verticalGap = scaled(3f);

            ServerInfoWidget serverInfo = null;
            for (Widget widget : WidgetManager.getInstance().getWidgets()) {
                if (widget instanceof ServerInfoWidget && widget.isEnabled()) {
                    serverInfo = (ServerInfoWidget) widget;
                    break;
                }
            }

            float topLeft = getDraggable().getX() - logoSize - gap;
            float topRight = getDraggable().getX() + getDraggable().getWidth();
            float topTop = getDraggable().getY();
            float topBottom = getDraggable().getY() + getDraggable().getHeight();
            boolean clickedTop = mouseX >= topLeft && mouseX <= topRight && mouseY >= topTop && mouseY <= topBottom;

            boolean clickedBottom = false;
            if (serverInfo != null) {
                float bottomLeft = serverInfo.getDraggable().getX();
                float bottomRight = serverInfo.getDraggable().getX() + serverInfo.getDraggable().getWidth();
                float bottomTop = serverInfo.getDraggable().getY();
                float bottomBottom = serverInfo.getDraggable().getY() + serverInfo.getDraggable().getHeight();
                clickedBottom = mouseX >= bottomLeft && mouseX <= bottomRight && mouseY >= bottomTop && mouseY <= bottomBottom;
            }

            if (clickedTop || clickedBottom) {

                float originalWidth = getDraggable().getWidth();
                float originalHeight = getDraggable().getHeight();


                // Stretching the height lets the draggable's own click check see a pointer inside
                // the lower block; the size is restored right after, so only that check sees the
                // stretch.
                if (clickedBottom && serverInfo != null) {

                    // Temporarily stretch the hit area so the drag also starts from the server info block
                    float expandedHeight = originalHeight + verticalGap + serverInfo.getDraggable().getHeight();
                    getDraggable().setHeight(expandedHeight);
                }

                getDraggable().onClick(button);


                getDraggable().setWidth(originalWidth);
                getDraggable().setHeight(originalHeight);
                return;
            }
        }

        // Non-left buttons and left clicks outside the group go to the settings menu handler.
        handleSettingsMenuClick(mouseX, mouseY, button);
    }

    public void handleServerInfoSettingsClick(double mouseX, double mouseY, int button) {
        // Public pass-through so another widget can route clicks into this widget's settings menu.
        handleSettingsMenuClick(mouseX, mouseY, button);
    }

    @Override public void mouseReleased(double mouseX, double mouseY, int button) {
        handleSettingsMenuRelease(mouseX, mouseY, button);
    }
    @Override public void keyPressed(int keyCode, int scanCode, int modifiers) {}
    @Override public void mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {}

    @Override
    public void renderEditorOverlay(class_4587 matrixStack) {
        // Only shown in HUD layout mode, and only while the group is hovered or being dragged.
        if (!hudLayoutMode()) {
            return;
        }

        ServerInfoWidget serverInfo = null;
        for (Widget widget : WidgetManager.getInstance().getWidgets()) {
            if (widget instanceof ServerInfoWidget && widget.isEnabled()) {
                serverInfo = (ServerInfoWidget) widget;
                break;
            }
        }

        float logoSize = scaled(6.65f) + scaled(3.85f) * 2;
        float gap = scaled(4f);
        float verticalGap = scaled(3f);
        // Same group rectangle as the click hit boxes: starts at the logo column and, when server
        // info is enabled, extends down past the gap to cover its block.
        float startX = getDraggable().getX() - logoSize - gap;
        float startY = getDraggable().getY();
        float topBlockWidth = logoSize + gap + getDraggable().getWidth();
        float topBlockHeight = getDraggable().getHeight();
        float bottomBlockHeight = serverInfo != null ? serverInfo.getDraggable().getHeight() : 0f;
        float totalWidth = topBlockWidth;
        float totalHeight = serverInfo != null ? topBlockHeight + verticalGap + bottomBlockHeight : topBlockHeight;

        boolean hovered = isHoveringEntireGroup(startX, startY, totalWidth, totalHeight);
        boolean dragging = getDraggable().isDragging();
        if (!hovered && !dragging) {
            return;
        }

        float pad = scaled(dragging ? 3.5f : 2.6f);
        float x = startX - pad;
        float y = startY - pad;
        float overlayWidth = totalWidth + pad * 2f;
        float overlayHeight = totalHeight + pad * 2f;
        float round = InterfaceModule.getStyle().isStrict() ? 0f : scaled(4.1f);
        // The sine wave ranges from -1 to 1, so alphaWave swings from 0.75 to 1.0 about every 1 s;
        // the hover accent alpha then runs from (int) 67.5 = 67 to 90, while dragging fixes it at
        // 132.
        float alphaWave = 0.75f + (float) ((Math.sin(System.currentTimeMillis() / 160.0) + 1.0) * 0.125);
        int accentAlpha = dragging ? 132 : (int) (90f * alphaWave);

        RenderUtil.BLUR_RECT.draw(matrixStack, x, y, overlayWidth, overlayHeight, round,
                ColorUtil.setAlpha(ClickGuiPalette.widgetBody(220), dragging ? 48 : 30));
        drawDashedOutlineCustom(matrixStack, x, y, overlayWidth, overlayHeight, ClickGuiPalette.accent(accentAlpha),
                scaled(0.72f), scaled(4.6f), scaled(4.2f));

        // The hint text follows the state: a release hint while dragging, otherwise an
        // edit-or-drag hint because hasSettingsMenu returns true.
        String hint = dragging ? LocalizationManager.getInstance().translate("Release to place") :
                hasSettingsMenu() ? LocalizationManager.getInstance().translate("Right click to edit, hold to drag") :
                        LocalizationManager.getInstance().translate("Hold to drag");
        float fontSize = scaled(5.55f);
        float textWidth = getMediumFont().getWidth(hint, fontSize);
        float bubbleWidth = textWidth + scaled(10f);
        float bubbleHeight = scaled(11f);
        float bubbleX = startX + totalWidth / 2f - bubbleWidth / 2f;
        float belowY = startY + totalHeight + scaled(6f);
        // The bubble goes below the group unless it would come within 4 units of the bottom edge
        // given by method_4502; in that case it goes 6 units above the group.
        float bubbleY = belowY + bubbleHeight <= mc.method_22683().method_4502() - scaled(4f)
                ? belowY
                : startY - bubbleHeight - scaled(6f);
        RenderUtil.RECT.draw(matrixStack, bubbleX - scaled(0.45f), bubbleY - scaled(0.45f), bubbleWidth + scaled(0.9f),
                bubbleHeight + scaled(0.9f), InterfaceModule.getStyle().isStrict() ? 0f : scaled(3.2f), ClickGuiPalette.widgetOutline(110));
        RenderUtil.BLUR_RECT.draw(matrixStack, bubbleX, bubbleY, bubbleWidth, bubbleHeight,
                InterfaceModule.getStyle().isStrict() ? 0f : scaled(3f), ColorUtil.setAlpha(ClickGuiPalette.widgetBody(235), 232));
        getMediumFont().drawText(matrixStack, hint, bubbleX + scaled(5f), bubbleY + scaled(3.75f), fontSize, UIColors.textColor());
    }

    private boolean isHoveringEntireGroup(float startX, float startY, float width, float height) {
        // The raw cursor position is divided by the window's method_4495 factor to get the units
        // that draggable positions use, then truncated to int.
        int mouseX = (int) (mc.field_1729.method_1603() / mc.method_22683().method_4495());
        int mouseY = (int) (mc.field_1729.method_1604() / mc.method_22683().method_4495());
        return mouseX >= startX && mouseX <= startX + width && mouseY >= startY && mouseY <= startY + height;
    }

    private boolean isHoveringExpanded(float logoSize, float gap) {
        int mouseX = (int) (mc.field_1729.method_1603() / mc.method_22683().method_4495());
        int mouseY = (int) (mc.field_1729.method_1604() / mc.method_22683().method_4495());
        float expandedLeft = getDraggable().getX() - logoSize - gap;
        float right = getDraggable().getX() + getDraggable().getWidth();
        float top = getDraggable().getY();
        float bottom = getDraggable().getY() + getDraggable().getHeight();
        return mouseX >= expandedLeft && mouseX <= right && mouseY >= top && mouseY <= bottom;
    }

    /**
     * Walks each edge in steps of dash + gap and clips the last dash to the remaining length. For
     * width 20, dash 4.6 and gap 4.2 the step is 8.8, offsets are 0, 8.8 and 17.6, and the last
     * dash is min(4.6, 2.4) = 2.4.
     */
    private void drawDashedOutlineCustom(class_4587 matrixStack, float x, float y, float width, float height, Color color, float thickness, float dashLength, float gapLength) {
        float step = dashLength + gapLength;
        for (float offset = 0f; offset < width; offset += step) {
            float segment = Math.min(dashLength, width - offset);
            // Top and bottom dashes are drawn in the same pass; the bottom one is inset by the
            // thickness so it stays inside the rectangle.
            RenderUtil.RECT.draw(matrixStack, x + offset, y, segment, thickness, thickness * 0.5f, color);
            RenderUtil.RECT.draw(matrixStack, x + offset, y + height - thickness, segment, thickness, thickness * 0.5f, color);
        }
        for (float offset = 0f; offset < height; offset += step) {
            float segment = Math.min(dashLength, height - offset);
            // Left and right edges reuse the same step, with the right edge inset by the
            // thickness.
            RenderUtil.RECT.draw(matrixStack, x, y + offset, thickness, segment, thickness * 0.5f, color);
            RenderUtil.RECT.draw(matrixStack, x + width - thickness, y + offset, thickness, segment, thickness * 0.5f, color);
        }
    }
}
