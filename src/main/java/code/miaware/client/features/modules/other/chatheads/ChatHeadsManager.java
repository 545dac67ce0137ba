/*
 * Picks a player for each incoming chat message and draws that player's head beside the chat line.
 * A prepare method stores the match in a static incoming slot, and the caller later takes it with
 * consumeIncomingHeadData, which also clears it. beginVisibleMessage and endVisibleMessage bracket
 * a second static slot, while getHeadData and setHeadData attach data to any object that
 * implements ChatHeadRenderable. Player messages are matched by sender id, then name, then text;
 * system messages are matched by text only. Both slots are shared by all callers, and each
 * head-data getter returns EMPTY instead of null.
 */
package code.miaware.client.features.modules.other.chatheads;

import code.miaware.client.features.modules.other.ChatHeadsModule;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_640;
import net.minecraft.class_8685;
import net.minecraft.class_9848;

public final class ChatHeadsManager {
    /**
     * Matches a section sign or ampersand followed by one color or style code character, so
     * "&aSteve" normalizes to "steve".
     */
    private static final Pattern FORMATTING_PATTERN = Pattern.compile("(?i)[\\u00A7&][0-9A-FK-OR]");
    private static final int HEAD_SIZE = 8;
    private static final int HEAD_OFFSET = HEAD_SIZE + 2;
    private static final int HEAD_OFFSET_WITH_SHADOW = HEAD_OFFSET + 2;

    private static ChatHeadData incomingHeadData = ChatHeadData.EMPTY;
    private static ChatHeadData pendingVisibleHeadData = ChatHeadData.EMPTY;

    private ChatHeadsManager() {
    }

    public static void preparePlayerMessage(GameProfile sender, class_2561 decorated) {
        if (!isEnabled()) {
            incomingHeadData = ChatHeadData.EMPTY;
            return;
        }

        incomingHeadData = resolvePlayerMessage(sender, decorated);
    }

    public static void prepareSystemMessage(class_2561 message, boolean overlay) {
        // Overlay messages never get a head, and any earlier stored data is dropped so it cannot
        // attach to the wrong line.
        if (!isEnabled() || overlay) {
            incomingHeadData = ChatHeadData.EMPTY;
            return;
        }

        incomingHeadData = resolveSystemMessage(message);
    }

    /**
     * Reading and clearing happen in one step, so the stored data is attached to at most one
     * message.
     */
    public static ChatHeadData consumeIncomingHeadData() {
        ChatHeadData data = incomingHeadData;
        incomingHeadData = ChatHeadData.EMPTY;
        return data;
    }

    /**
     * Unlike consumeIncomingHeadData, this leaves the stored data in place for a later consume.
     */
    public static ChatHeadData peekIncomingHeadData() {
        return sanitize(incomingHeadData);
    }

    public static void clearIncomingHeadData() {
        incomingHeadData = ChatHeadData.EMPTY;
    }

    public static void beginVisibleMessage(ChatHeadData data) {
        pendingVisibleHeadData = sanitize(data);
    }

    public static ChatHeadData getPendingVisibleHeadData() {
        return sanitize(pendingVisibleHeadData);
    }

    public static void endVisibleMessage() {
        pendingVisibleHeadData = ChatHeadData.EMPTY;
    }

    public static ChatHeadData getHeadData(Object renderable) {
        if (renderable instanceof ChatHeadRenderable carrier) {
            return sanitize(carrier.miaware$getChatHeadData());
        }

        return ChatHeadData.EMPTY;
    }

    public static void setHeadData(Object renderable, ChatHeadData data) {
        if (renderable instanceof ChatHeadRenderable carrier) {
            carrier.miaware$setChatHeadData(sanitize(data));
        }
    }

    public static int getChatOffset(class_303.class_7590 line) {
        return 0;
    }

    public static void renderHead(class_332 context, int x, int y, class_303.class_7590 line, float alpha) {
        ChatHeadsModule module = ChatHeadsModule.getInstance();
        if (module == null || !module.isEnabled()) {
            return;
        }

        ChatHeadData data = getHeadData(line);
        if (data.isEmpty()) {
            return;
        }

        class_640 playerInfo = data.playerInfo();
        if (playerInfo == null) {
            return;
        }

        // An alpha of 0.5 gives Math.round(127.5) = 128, kept between 0 and 255. The shadow below
        // scales by 92 instead, so the same alpha gives 46.
        int color = class_9848.method_61324(class_3532.method_15340(Math.round(alpha * 255.0F), 0, 255), 255, 255, 255);
        int headX = x + 2;
        int headY = y;

        if (module.getShadow().getValue()) {
            int shadowColor = class_9848.method_61324(class_3532.method_15340(Math.round(alpha * 92.0F), 0, 255), 0, 0, 0);
            // The shadow is drawn first, one pixel down and right, so the head drawn after it
            // covers all but its edge.
            drawHeadLayer(context, playerInfo, headX + 1, headY + 1, shadowColor);
        }

        drawHeadLayer(context, playerInfo, headX, headY, color);
    }

    /**
     * Draws the 8x8 region at (8, 8) of a 64x64 texture. When playerInfo.method_65195() is true,
     * it then draws the region at (40, 8) on top, with the same color.
     */
    private static void drawHeadLayer(class_332 context, class_640 playerInfo, int x, int y, int color) {
        class_8685 skinTextures = playerInfo.method_52810();
        class_2960 texture = skinTextures.comp_1626();

        context.method_25291(class_1921::method_62277, texture, x, y, 8.0F, 8.0F, HEAD_SIZE, HEAD_SIZE, 64, 64, color);
        if (playerInfo.method_65195()) {
            context.method_25291(class_1921::method_62277, texture, x, y, 40.0F, 8.0F, HEAD_SIZE, HEAD_SIZE, 64, 64, color);
        }
    }

    private static ChatHeadData resolvePlayerMessage(GameProfile sender, class_2561 decorated) {
        class_310 mc = class_310.method_1551();
        class_640 playerInfo = null;

        // Tries the sender's id, then a non-blank name. Scanning the message text is the fallback,
        // used only when both lookups find nothing or mc.method_1562() is null.
        if (mc.method_1562() != null && sender != null) {
            if (sender.getId() != null) {
                playerInfo = mc.method_1562().method_2871(sender.getId());
            }

            if (playerInfo == null && sender.getName() != null && !sender.getName().isBlank()) {
                playerInfo = mc.method_1562().method_2874(sender.getName());
            }
        }

        if (playerInfo == null) {
            playerInfo = detectPlayerFromText(decorated);
        }

        return ChatHeadData.of(playerInfo);
    }

    private static ChatHeadData resolveSystemMessage(class_2561 message) {
        return ChatHeadData.of(detectPlayerFromText(message));
    }

    private static class_640 detectPlayerFromText(class_2561 message) {
        class_310 mc = class_310.method_1551();
        if (mc.method_1562() == null || message == null) {
            return null;
        }

        String normalizedText = normalize(message.getString());
        if (normalizedText.isBlank()) {
            return null;
        }

        // Prefers the collection from method_45732 and falls back to method_2880 when that is null
        // or empty.
        Collection<class_640> entries = mc.method_1562().method_45732();
        if (entries == null || entries.isEmpty()) {
            entries = mc.method_1562().method_2880();
        }

        class_640 bestEntry = null;
        int bestScore = Integer.MIN_VALUE;

        // On a tie the earlier entry stays, because only a strictly greater score replaces it; the
        // final winner must reach 120.
        for (class_640 entry : entries) {
            int score = scoreEntry(normalizedText, entry);
            if (score > bestScore) {
                bestScore = score;
                bestEntry = entry;
            }
        }

        return bestScore >= 120 ? bestEntry : null;
    }

    private static int scoreEntry(String text, class_640 entry) {
        // Entries without a profile or profile name score Integer.MIN_VALUE. Otherwise the higher
        // score of the profile name and the method_2971 string, when present, is used.
        if (entry == null || entry.method_2966() == null || entry.method_2966().getName() == null) {
            return Integer.MIN_VALUE;
        }

        int best = scoreName(text, entry.method_2966().getName());
        if (entry.method_2971() != null) {
            best = Math.max(best, scoreName(text, entry.method_2971().getString()));
        }
        return best;
    }

    private static int scoreName(String text, String candidate) {
        String normalizedCandidate = normalize(candidate);
        if (normalizedCandidate.isBlank()) {
            return Integer.MIN_VALUE;
        }

        // Only the first occurrence is scored, and only if it starts within the first 29
        // characters.
        int index = text.indexOf(normalizedCandidate);
        if (index < 0 || index > 28) {
            return Integer.MIN_VALUE;
        }

        // A five-letter name at index 10, after a space and before a colon, scores 220 - 90 + 15 +
        // 28 + 36 = 209 and passes. The same name at index 25, inside a word and followed by a
        // letter, scores 220 - 225 + 15 - 40 - 26 = -56 and fails.
        int score = 220 - index * 9 + Math.min(normalizedCandidate.length() * 3, 42);
        if (index == 0) {
            score += 80;
        }

        // Text edges count as a space, so a name at the very end of the text gets the separator
        // bonus.
        char before = index > 0 ? text.charAt(index - 1) : ' ';
        char after = index + normalizedCandidate.length() < text.length() ? text.charAt(index + normalizedCandidate.length()) : ' ';

        if (index == 0 || isPrefixBoundary(before)) {
            score += 28;
        } else {
            score -= 40;
        }

        // A following letter, digit or other non-separator costs 26.
        if (isSeparator(after)) {
            score += 36;
        } else if (!Character.isWhitespace(after)) {
            score -= 26;
        }

        return score;
    }

    private static boolean isPrefixBoundary(char character) {
        return Character.isWhitespace(character) || character == '[' || character == '(' || character == '<' || character == '{' || character == '|';
    }

    private static boolean isSeparator(char character) {
        return Character.isWhitespace(character) || character == ':' || character == '>' || character == ']' || character == ')' || character == '|' || character == '-' || character == '»' || character == '›';
    }

    private static boolean isEnabled() {
        ChatHeadsModule module = ChatHeadsModule.getInstance();
        return module != null && module.isEnabled();
    }

    private static ChatHeadData sanitize(ChatHeadData data) {
        return data == null ? ChatHeadData.EMPTY : data;
    }

    private static String normalize(String text) {
        if (text == null) {
            return "";
        }

        // Strips formatting codes, lowercases with the root locale, folds ё to е and turns line
        // breaks and non-breaking spaces into spaces. It then collapses whitespace runs and trims,
        // so " §cSteve\nhi" becomes "steve hi".
        return FORMATTING_PATTERN.matcher(text)
                .replaceAll("")
                .toLowerCase(Locale.ROOT)
                .replace('ё', 'е')
                .replace('\n', ' ')
                .replace('\r', ' ')
                .replace('\u00a0', ' ')
                .replaceAll("\\s+", " ")
                .trim();
    }
}
