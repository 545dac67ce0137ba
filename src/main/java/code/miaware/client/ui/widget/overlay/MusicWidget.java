/*
 * Shows a draggable overlay card with the track title, artist, elapsed and total time, three
 * control icons and a progress bar for music playing in another desktop window. About every 20
 * ticks, render calls updateMediaInfo, which searches visible Windows top-level window titles
 * through JNA for known player or service names and parses the first match into a new
 * SimpleMediaInfo. renderMusicInfo reads that snapshot every frame and advances a local
 * millisecond clock while it says playing. mouseClicked rebuilds the same layout so that clicks on
 * the control icons do not start a drag.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.utils.math.TimerUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.features.modules.render.InterfaceModule;
import code.miaware.client.ui.theme.ThemeEditor;
import code.miaware.client.ui.widget.Widget;

import com.mojang.blaze3d.systems.RenderSystem;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.User32;

import java.awt.Color;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public class MusicWidget extends Widget {

    /**
     * Current track snapshot. parseTitleFromBrowser replaces it as a whole object and
     * renderMusicInfo reads it each frame, so it must never be null.
     */
    private SimpleMediaInfo mediaInfo;

    /**
     * Immutable-by-use holder. Position and duration are whole seconds, because renderMusicInfo
     * multiplies both by 1000. Title and artist must be non-null, since renderMusicInfo calls
     * isEmpty on them.
     */
    private static class SimpleMediaInfo {
        String title;
        String artist;
        byte[] artworkPng;
        int position;
        int duration;
        boolean playing;

        SimpleMediaInfo(String title, String artist, byte[] artworkPng, int position, int duration, boolean playing) {
            this.title = title;
            this.artist = artist;
            this.artworkPng = artworkPng;
            this.position = position;
            this.duration = duration;
            this.playing = playing;
        }

        public String getTitle() { return title; }
        public String getArtist() { return artist; }
        public byte[] getArtworkPng() { return artworkPng; }
        public int getPosition() { return position; }
        public int getDuration() { return duration; }
        public boolean getPlaying() { return playing; }
    }

    /**
     * Texture identifier that the cover branch binds and also looks up in the texture manager to
     * get the id passed to TEXTURE_RECT.
     */
    private final class_2960 artwork = class_2960.method_60655("k3dvisuals", "textures/music_artwork.png");
    /**
     * Reset each time a window title is parsed successfully.
     */
    private final TimerUtil lastMedia = new TimerUtil();
    /**
     * Gates the cover-image branch in renderMusicInfo. It is set back to false if drawing the
     * texture throws.
     */
    private boolean artworkRegistered = false;
    private float exitAnimation = 0f;
    /**
     * Eased fraction of the progress bar, carried across frames so the fill slides toward the real
     * position.
     */
    private float progressAnimation = 0f;

    private Color accentColor = null;
    private Color fallbackColor = new Color(100, 150, 255);
    private class_1011 currentArtworkImage = null;

    /**
     * Wall-clock milliseconds of the last frame. Zero means no previous frame, so the first
     * playing frame adds no time.
     */
    private long lastUpdateTime = 0;
    /**
     * Elapsed playback in milliseconds. It grows by real time while playing and snaps to the
     * snapshot position while paused.
     */
    private long localPosition = 0;
    private boolean wasPlaying = false;
    private boolean mediaApiAvailable = true;
    private boolean checkedAvailability = false;

    /**
     * Starts with a placeholder track of 100 seconds that is not playing, so the card first shows
     * "0:00" and "1:40". The empty artwork array makes it draw the grey cover square.
     */
    public MusicWidget() {
        super(10f, 250f);
        this.setEnabled(true);
        this.mediaInfo = new SimpleMediaInfo("Unknown Track", "Unknown Artist", new byte[0], 0, 100, false);
        this.mediaApiAvailable = true;
        this.checkedAvailability = true;
    }


    @Override
    public String getName() {
        return "Music Info";
    }

    @Override
    protected boolean hasSettingsMenu() {
        return false;
    }

    @Override
    protected String getSettingsMenuTitle() {
        return "Music Info";
    }

    /**
     * Picks the colour in this order: the accentColor field when set, then the current theme's
     * primary colour, then fallbackColor. Any exception from the theme lookup is swallowed and
     * also ends in the fallback.
     */
    private Color getAccentColor() {
        if (accentColor != null) {
            return accentColor;
        }

        try {
            Color themeColor = ThemeEditor.getInstance().getCurrentTheme().getPrimaryColor();
            if (themeColor != null) {
                return themeColor;
            }
        } catch (Exception ignored) {
        }

        return fallbackColor;
    }

    /**
     * Returns at once while mc.field_1724 is null or its field_6012 is not a multiple of 20.
     * Together with render's multiple-of-5 check, window scans happen only on multiples of 20. A
     * null or empty title leaves the previous snapshot in place.
     */
    private void updateMediaInfo() {
        if (mc.field_1724 == null || mc.field_1724.field_6012 % 20 != 0) return;

        String title = findBrowserWindowTitle();
        if (title != null && !title.isEmpty()) {
            parseTitleFromBrowser(title);
        }
    }

    /**
     * Returns the first visible window whose title contains one of the listed names, or null when
     * none matches or JNA throws.
     */
    private String findBrowserWindowTitle() {
        try {
            final String[] result = {null};

            // Returning false from the callback stops EnumWindows, so the first match in
            // enumeration order wins.
            User32.INSTANCE.EnumWindows((hWnd, arg) -> {
                // Используем char[] для TCHAR совместимости
                char[] windowText = new char[512];
                User32.INSTANCE.GetWindowText(hWnd, windowText, 512);
                // Native.toString reads the buffer only up to the first NUL. Titles longer than
                // the 512-char buffer are cut off by GetWindowText.
                String title = Native.toString(windowText);

                if (!title.isEmpty() && User32.INSTANCE.IsWindowVisible(hWnd)) {
                    // The match is a plain substring test. Any title holding an em dash also
                    // counts, except a title that is only the dash itself.
                    if (title.contains("SoundCloud") ||
                            title.contains("YouTube Music") ||
                            title.contains("YouTube") ||
                            title.contains("Spotify") ||
                            title.contains("Яндекс.Музыка") ||
                            title.contains("Музыка") ||
                            title.contains("ВКонтакте") ||
                            title.contains("vk.com") ||
                            title.contains("Telegram") ||
                            title.contains("AIMP") ||
                            title.contains("foobar") ||
                            (title.contains("—") && !title.equals("—"))) {

                        result[0] = title;
                        return false;
                    }
                }

                return true;
            }, null);

            // The one-element array lets the lambda, which can only capture effectively final
            // locals, hand its result back out.
            return result[0];

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tries three title layouts in order and stores the first that parses, with position and
     * duration 0 and playing true. If none match, mediaInfo is left unchanged.
     */
    private void parseTitleFromBrowser(String windowTitle) {
        try {
            String cleanTitle = windowTitle;

            // Removes the browser-name suffixes first, so the later splits see only the page
            // title.
            cleanTitle = cleanTitle.replace(" - Яндекс.Браузер", "")
                    .replace(" - Яндекс Браузер", "")
                    .replace(" — Яндекс.Браузер", "")
                    .replace(" — Яндекс Браузер", "");

            // Takes the text before the first pipe, drops the "Stream " prefix and keeps only the
            // first space-separated word as the artist. For example, "Stream Some Band | ..."
            // gives the artist "Some" and the title "Playing...".
            if (cleanTitle.contains("Stream ") && cleanTitle.contains("SoundCloud")) {
                String[] parts = cleanTitle.split("\\|")[0]
                        .replace("Stream ", "")
                        .trim()
                        .split(" ");
                if (parts.length > 0) {
                    String artistName = parts[0].trim();
                    mediaInfo = new SimpleMediaInfo("Playing...", artistName, new byte[0], 0, 0, true);
                    lastMedia.reset();
                    return;
                }
            }

            // Splits the part before " | " on " by ". For example, "Song by Band | ..." gives the
            // track "Song" and the artist "Band".
            if (cleanTitle.contains(" by ") && cleanTitle.contains("SoundCloud")) {
                String[] parts = cleanTitle.split(" \\| ")[0].split(" by ");
                if (parts.length >= 2) {
                    String trackName = parts[0].trim();
                    String artistName = parts[1].trim();
                    mediaInfo = new SimpleMediaInfo(trackName, artistName, new byte[0], 0, 0, true);
                    lastMedia.reset();
                    return;
                }
            }

            // Takes the first two " - " pieces as track and artist. For example, "Song - Band -
            // Music" gives "Song" and "Band". Any further pieces are ignored.
            if (cleanTitle.contains(" - ") && (cleanTitle.contains("YouTube") || cleanTitle.contains("Music"))) {
                String[] parts = cleanTitle.split(" - ");
                if (parts.length >= 2) {
                    String trackName = parts[0].trim();
                    String artistName = parts[1].trim();
                    mediaInfo = new SimpleMediaInfo(trackName, artistName, new byte[0], 0, 0, true);
                    lastMedia.reset();
                    return;
                }
            }

        } catch (Exception ignored) {}
    }

    @Override
    public void render(class_4587 matrixStack) {
        // Zeroing the draggable size means a disabled or hidden card takes no hit area.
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

        if (!mediaApiAvailable) {
            getDraggable().setWidth(0);
            getDraggable().setHeight(0);
            return;
        }

        // Checks every 5th tick. updateMediaInfo then narrows this to every 20th.
        if (mc.field_1724.field_6012 % 5 == 0) {
            updateMediaInfo();
        }

        // Scale factor used by renderMusicInfo. At 1.0 the card is drawn at full size.
        exitAnimation = 1.0f;

        renderMusicInfo(matrixStack);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        render(context.method_51448());
    }

    /**
     * Lays out every element from the draggable position using scaled units, within a card 82.5 by
     * 40 units. The geometry of the buttons and progress bar is repeated in mouseClicked, so the
     * two must change together.
     */
    private void renderMusicInfo(class_4587 matrixStack) {
        float x = getDraggable().getX();
        float y = getDraggable().getY();
        float totalWidth = scaled(82.5f);
        float totalHeight = scaled(40f);
        float round = InterfaceModule.getStyle().isStrict() ? 0.0F : scaled(4);

        getDraggable().setWidth(totalWidth);
        getDraggable().setHeight(totalHeight);

        // Translating to the card centre, scaling by exitAnimation, then translating back scales
        // the card about its centre rather than its corner.
        matrixStack.method_22903();
        float scaleX = x + totalWidth / 2f;
        float scaleY = y + totalHeight / 2f;
        matrixStack.method_46416(scaleX, scaleY, 0);
        matrixStack.method_22905(exitAnimation, exitAnimation, 1f);
        matrixStack.method_46416(-scaleX, -scaleY, 0);

        // A slightly larger grey rectangle, 0.45 units bigger on each side, sits under the main
        // card and shows as its border.
        RenderUtil.RECT.draw(matrixStack, x - scaled(0.45f), y - scaled(0.45f),
                totalWidth + scaled(0.9f), totalHeight + scaled(0.9f),
                round + scaled(0.45f), new Color(80, 80, 90, 200));

        RenderUtil.RECT.draw(matrixStack, x, y, totalWidth, totalHeight, round,
                new Color(30, 30, 36, 255));

        float coverSize = scaled(22.5f);
        float coverX = x + scaled(3.0f);
        float coverY = y + scaled(3.0f);

        // The texture is drawn only when the flag is set and the snapshot has non-empty artwork
        // bytes. Otherwise, a grey square of the same size takes its place.
        if (artworkRegistered && mediaInfo.getArtworkPng() != null && mediaInfo.getArtworkPng().length > 0) {
            try {
                com.mojang.blaze3d.systems.RenderSystem.enableBlend();
                com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();

                RenderSystem.setShaderTexture(0, artwork);
                RenderUtil.TEXTURE_RECT.draw(matrixStack, coverX, coverY, coverSize, coverSize, scaled(4.0f),
                        new Color(255, 255, 255, 255), 0, 0, 1, 1,
                        mc.method_1531().method_4619(artwork).method_4624());
                com.mojang.blaze3d.systems.RenderSystem.disableBlend();
            } catch (Exception e) {
                artworkRegistered = false;
                RenderUtil.RECT.draw(matrixStack, coverX, coverY, coverSize, coverSize, scaled(4.0f),
                        new Color(50, 50, 60, 255));
            }
        } else {
            RenderUtil.RECT.draw(matrixStack, coverX, coverY, coverSize, coverSize, scaled(4.0f),
                    new Color(50, 50, 60, 255));
        }

        Color accent = getAccentColor();

        float textStartX = coverX + coverSize + scaled(4.0f);
        float textY = y + scaled(4.0f);
        // Text runs from the right of the cover to 3 units before the card's right edge. Both
        // title and artist are truncated to this width.
        float maxTextWidth = (x + totalWidth - scaled(3.0f)) - textStartX;
        String title = mediaInfo.getTitle();
        if (title.isEmpty()) title = "Unknown Track";
        float titleSize = scaled(7.0f);
        String displayTitle = truncateText(title, titleSize, maxTextWidth);
        getMediumFont().drawText(matrixStack, displayTitle, textStartX, textY, titleSize, accent);

        String artist = mediaInfo.getArtist();
        if (artist.isEmpty()) artist = "Unknown Artist";
        float artistSize = scaled(5.5f);
        // The artist line sits one title-line height plus 1 unit below the title, so it follows
        // changes to the font metrics.
        float artistY = textY + getMediumFont().getHeight(titleSize) + scaled(1.0f);
        String displayArtist = truncateText(artist, artistSize, maxTextWidth);
        getMediumFont().drawText(matrixStack, displayArtist, textStartX, artistY, artistSize, new Color(255, 255, 255, 140));

        float progressHeight = scaled(2.5f);
        float progressY = y + totalHeight - progressHeight - scaled(3.0f);
        float progressX = coverX;
        float progressWidth = (x + totalWidth - scaled(3.0f)) - progressX;

        long currentPos = localPosition;
        // Duration is in seconds and converted to milliseconds. Parsed snapshots carry 0, so the
        // total reads "0:00" and the bar stays empty.
        long duration = mediaInfo.getDuration() * 1000L;

        // While playing, the time since the last frame is added to localPosition, capped at the
        // duration when one is known. For example, 16 ms frames add about one second every 62
        // frames.
        if (mediaInfo.getPlaying()) {
            long now = System.currentTimeMillis();
            if (lastUpdateTime > 0) {
                long delta = now - lastUpdateTime;
                localPosition += delta;
                if (duration > 0 && localPosition > duration) {
                    localPosition = duration;
                }
            }
            lastUpdateTime = now;
            currentPos = localPosition;
        } else {
            // When paused, the snapshot's position is authoritative. Refreshing lastUpdateTime
            // keeps the pause time from being added once play resumes.
            currentPos = mediaInfo.getPosition() * 1000L;
            localPosition = currentPos;
            lastUpdateTime = System.currentTimeMillis();
        }

        String currentTime = formatTime(currentPos);
        String totalTime = formatTime(duration);

        float timeSize = scaled(5.0f);
        // The time labels sit just above the progress bar, at the same height as the control
        // icons.
        float timesY = progressY - getMediumFont().getHeight(timeSize) - scaled(1.5f);

        float totalTimeWidth = getMediumFont().getWidth(totalTime, timeSize);
        float totalTimeX = (x + totalWidth - scaled(3.0f)) - totalTimeWidth;
        float currentTimeX = progressX;

        getMediumFont().drawText(matrixStack, currentTime, currentTimeX, timesY, timeSize, new Color(255, 255, 255, 140));
        getMediumFont().drawText(matrixStack, totalTime, totalTimeX, timesY, timeSize, new Color(255, 255, 255, 140));

        float playButtonSize = scaled(5.5f);
        float otherButtonSize = scaled(5.0f);
        float buttonSpacing = scaled(5.0f);
        float buttonY = progressY - playButtonSize - scaled(2.2f);

        float totalButtonsWidth = otherButtonSize + buttonSpacing + playButtonSize + buttonSpacing + otherButtonSize;
        // Centres the three icons over the bar. With a unit scale, the icons and gaps total 25.5
        // and the bar spans 76.5, so the row starts 25.5 in.
        float buttonsStartX = progressX + (progressWidth - totalButtonsWidth) / 2.0f;

        Color prevNextColor = new Color(accent.getRed(), accent.getGreen(), accent.getBlue(), 204);
        Fonts.ICOLIST.drawText(matrixStack, "C", buttonsStartX, buttonY, otherButtonSize, prevNextColor);

        // The glyph in the centre icon font switches with the playing flag. The two outer glyphs
        // come from a different icon font.
        String playPauseIcon = mediaInfo.getPlaying() ? "O" : "I";
        float playX = buttonsStartX + otherButtonSize + buttonSpacing;
        Fonts.ICONS.drawText(matrixStack, playPauseIcon, playX, buttonY, playButtonSize, accent);

        float nextX = playX + playButtonSize + buttonSpacing;
        Fonts.ICOLIST.drawText(matrixStack, "G", nextX, buttonY, otherButtonSize, prevNextColor);

        RenderUtil.RECT.draw(matrixStack, progressX, progressY, progressWidth, progressHeight, scaled(1.5f),
                new Color(45, 45, 55, 255));

        // The fraction of the track played is 0 when the duration is unknown, which keeps it from
        // dividing by zero.
        float progress = duration > 0 ? (float) currentPos / duration : 0f;
        // Moves 10% of the remaining gap each frame. For example, going from 0 toward 0.5 gives
        // 0.05, then 0.095.
        progressAnimation += (progress - progressAnimation) * 0.1f;

        // Very small fills are skipped, and the width is capped at the full bar even if the eased
        // value overshoots.
        if (progressAnimation > 0.001f) {
            float filledWidth = progressWidth * Math.min(1.0f, progressAnimation);
            RenderUtil.RECT.draw(matrixStack, progressX, progressY, filledWidth, progressHeight, scaled(1.5f), accent);
        }

        // Pops the stack entry pushed before the scale, so the scaling does not leak into later
        // widgets.
        matrixStack.method_22909();
    }

    /**
     * Whole minutes followed by two-digit seconds. For example, 125000 ms becomes 125 s, which
     * gives "2:05".
     */
    private String formatTime(long millis) {
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        seconds %= 60;
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Returns the text as-is if it fits. Otherwise it returns the longest prefix that fits beside
     * "...", or just "..." when even the ellipsis alone does not fit.
     */
    private String truncateText(String text, float fontSize, float maxWidth) {
        if (text == null || text.isEmpty()) return text;
        
        float textWidth = getMediumFont().getWidth(text, fontSize);
        if (textWidth <= maxWidth) {
            return text;
        }

        String ellipsis = "...";
        float ellipsisWidth = getMediumFont().getWidth(ellipsis, fontSize);
        float availableWidth = maxWidth - ellipsisWidth;
        
        if (availableWidth <= 0) {
            return ellipsis;
        }

        int left = 0;
        int right = text.length();
        String result = text;
        
        // Binary search on prefix length, where result always holds the longest prefix known to
        // fit. Widths grow with length, which is what makes halving valid.
        while (left < right) {
            // Rounding mid up means left = mid always moves forward. With left 4 and right 5, mid
            // is 5 rather than 4, which would loop forever.
            int mid = (left + right + 1) / 2;
            String truncated = text.substring(0, mid);
            float truncatedWidth = getMediumFont().getWidth(truncated, fontSize);
            
            if (truncatedWidth <= availableWidth) {
                result = truncated;
                left = mid;
            } else {
                right = mid - 1;
            }
        }
        
        return result + ellipsis;
    }

    /**
     * Recomputes the layout from renderMusicInfo so that the button boxes line up with what was
     * drawn.
     */
    @Override
    public void mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            float x = getDraggable().getX();
            float y = getDraggable().getY();
            float totalWidth = scaled(82.5f);
            float totalHeight = scaled(40f);
            float coverX = x + scaled(3.0f);
            float progressHeight = scaled(2.5f);
            float progressY = y + totalHeight - progressHeight - scaled(3.0f);
            float progressX = coverX;
            float progressWidth = (x + totalWidth - scaled(3.0f)) - progressX;

            float playButtonSize = scaled(5.5f);
            float otherButtonSize = scaled(5.0f);
            float buttonSpacing = scaled(5.0f);
            float buttonY = progressY - playButtonSize - scaled(2.2f);
            float totalButtonsWidth = otherButtonSize + buttonSpacing + playButtonSize + buttonSpacing + otherButtonSize;
            float buttonsStartX = progressX + (progressWidth - totalButtonsWidth) / 2.0f;

            // A left click inside any of the three icon boxes returns before onClick, so pressing
            // a control does not start dragging the card.
            if (mouseX >= buttonsStartX && mouseX <= buttonsStartX + otherButtonSize &&
                    mouseY >= buttonY && mouseY <= buttonY + otherButtonSize) {
                return;
            }

            float playX = buttonsStartX + otherButtonSize + buttonSpacing;
            if (mouseX >= playX && mouseX <= playX + playButtonSize &&
                    mouseY >= buttonY && mouseY <= buttonY + playButtonSize) {
                return;
            }

            float nextX = playX + playButtonSize + buttonSpacing;
            if (mouseX >= nextX && mouseX <= nextX + otherButtonSize &&
                    mouseY >= buttonY && mouseY <= buttonY + otherButtonSize) {
                return;
            }
        }

        // Right clicks and left clicks outside the icons go to the draggable, which handles moving
        // the widget.
        getDraggable().onClick(button);
    }

    /**
     * Release, key and scroll events are accepted and ignored.
     */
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
