package code.miaware.client.ui.clickgui;

import code.miaware.api.system.backend.RoleManager;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.other.SoundUtil;
import code.miaware.client.network.IRCClient;
import code.miaware.client.ui.theme.ThemeEditor;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

public class ScreenIRCGui extends class_437 implements QuickImports {
    /**
     * Created once, eagerly. All fields below persist across openings of the screen because the
     * same object is reused.
     */
    private static final ScreenIRCGui instance = new ScreenIRCGui();
    private final AnimationUtil openAnimation = new AnimationUtil();
    private final ThemeEditor themeEditor = ThemeEditor.getInstance();
    private boolean open;
    private boolean guiDragging = false;
    private float dragOffsetX = 0, dragOffsetY = 0;
    private float guiOffsetX = 0, guiOffsetY = 0;

    private String messageInput = "";
    private boolean isMessageFieldFocused = false;
    private int cursorPosition = 0;
    private long lastCursorBlink = 0;

    private int selectionStart = 0;
    private int selectionEnd = 0;

    private float inputTextScrollY = 0;

    private final List<ChatMessage> chatMessages = new ArrayList<>();
    private final List<ChatMessage> friendChatMessages = new ArrayList<>();
    private float chatScrollOffset = 0;
    private float rightPanelScrollOffset = 0;

    private boolean showFriendContextMenu = false;
    private String selectedFriend = null;
    private float contextMenuX = 0, contextMenuY = 0;

    private boolean showMessageContextMenu = false;
    private String selectedMessageAuthor = null;
    private float messageContextMenuX = 0, messageContextMenuY = 0;

    private Set<String> ignoredPlayers = new HashSet<>();

    private static class MessageBounds {
        String author;
        float x, y, width, height;

        MessageBounds(String author, float x, float y, float width, float height) {
            this.author = author;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * Inclusive on all four edges, so boxes that share an edge both match a point on it.
         */
        boolean contains(float mouseX, float mouseY) {
            return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        }
    }

    private List<MessageBounds> messageBounds = new ArrayList<>();

    private boolean showDButtonMenu = false;
    private float dMenuX = 0, dMenuY = 0;

    private Color selectedThemeColor = new Color(150, 100, 255);

    private Color customThemeColor = new Color(255, 215, 0);

    private boolean hideFriendPanel = false;

    private boolean isPremiumUser = false;

    private boolean showColorPicker = false;
    private float colorPickerX = 0, colorPickerY = 0;
    private boolean draggingColorPicker = false;
    private float colorPickerDragOffsetX = 0, colorPickerDragOffsetY = 0;

    private float customHue = 0.15f;

    private float customSaturation = 1.0f;

    private float customBrightness = 1.0f;

    private boolean draggingCustomHue = false;
    private boolean draggingCustomSatBright = false;

    private boolean draggingCustomAlpha = false;

    private int customColorR = 255;
    private int customColorG = 215;
    private int customColorB = 0;
    private int customColorA = 255;

    private boolean draggingRedSlider = false;
    private boolean draggingGreenSlider = false;
    private boolean draggingBlueSlider = false;

    private boolean enableSendSound = true;
    private boolean enableReceiveSound = true;
    private boolean enableWindowsNotifications = true;
    private float ircSoundVolume = 1.0f;
    private boolean draggingVolumeSlider = false;

    private boolean showMessageTime = true;

    /**
     * Static, so it is shared by the whole class rather than tied to the instance.
     */
    private static final Set<String> favoriteFriends = new HashSet<>();

    private boolean friendChatMode = false;
    private String currentPrivateChat = null;
    private float friendChatScrollOffset = 0;

    private boolean showAddFriendInput = false;
    private String addFriendInputText = "";
    private boolean addFriendInputFocused = false;

    /**
     * Starts at construction time, so the activity colour begins green until 3 s pass without
     * movement.
     */
    private long lastActivityTime = System.currentTimeMillis();
    private double lastPlayerX = 0.0, lastPlayerY = 0.0, lastPlayerZ = 0.0;
    private float lastPlayerYaw = 0, lastPlayerPitch = 0;
    private boolean wasMoving = false;

    private boolean showPlayerHeadMenu = false;

    private String customTag = "";
    private boolean customTagInputFocused = false;
    private long lastCustomTagChangeTime = 0;

    private String playerSearchInput = "";
    private boolean playerSearchFocused = false;
    private List<String> searchResults = new ArrayList<>();
    private String lastSearchQuery = "";

    private boolean isCheckingTagUniqueness = false;
    private String pendingCustomTag = "";
    private String editingCustomTag = "";

    private boolean showRulesWindow = false;

    private boolean rulesAccepted = false;

    private boolean useCustomMessageColor = false;
    private Color customMessageColor = new Color(255, 255, 255);

    private boolean showPrefixMenu = false;
    private int selectedPrefixIndex = -1;
    private String[] basicPrefixes = new String[10];
    private String[] premiumPrefixes = new String[20];

    private boolean showFriendRequest = false;
    private String friendRequestFromUuid = null;
    private String friendRequestFromUsername = null;

    private ScreenIRCGui() {
        super(class_2561.method_30163("IRC"));
    }

    public static ScreenIRCGui getInstance() {
        return instance;
    }

    /**
     * Side effect: every call stores the current position and rotation as the new baseline, so
     * movement is measured between successive calls, not from a fixed point. Exact equality is
     * used, so any change at all counts as activity. Because the baseline starts at zero, the
     * first call reports movement unless the player is at the origin with zero yaw and pitch.
     */
    private Color getPlayerActivityColor(float alpha) {
        if (mc.field_1724 == null) {
            return new Color(255, 0, 0, (int)(255 * alpha));
        }

        double currentX = mc.field_1724.method_23317();
        double currentY = mc.field_1724.method_23318();
        double currentZ = mc.field_1724.method_23321();
        float currentYaw = mc.field_1724.method_36454();
        float currentPitch = mc.field_1724.method_36455();

        boolean isMoving = (currentX != lastPlayerX || currentY != lastPlayerY || currentZ != lastPlayerZ ||
                currentYaw != lastPlayerYaw || currentPitch != lastPlayerPitch);

        lastPlayerX = currentX;
        lastPlayerY = currentY;
        lastPlayerZ = currentZ;
        lastPlayerYaw = currentYaw;
        lastPlayerPitch = currentPitch;

        if (isMoving) {
            lastActivityTime = System.currentTimeMillis();
            wasMoving = true;
        }

        long timeSinceActivity = System.currentTimeMillis() - lastActivityTime;

        // Under 3 s since activity gives green, under 60 s orange, otherwise red. Alpha scales
        // 0..255, e.g. alpha 0.5 gives 127 after int truncation.
        if (timeSinceActivity < 3000) {
            return new Color(0, 255, 0, (int)(255 * alpha));
        } else if (timeSinceActivity < 60000) {
            return new Color(255, 165, 0, (int)(255 * alpha));
        } else {
            return new Color(255, 0, 0, (int)(255 * alpha));
        }
    }

    public boolean isReceiveSoundEnabled() {
        return enableReceiveSound;
    }

    public float getIrcSoundVolume() {
        return ircSoundVolume;
    }

    public boolean isWindowsNotificationsEnabled() {
        return enableWindowsNotifications;
    }

    public void setPremiumUser(boolean premium) {
        this.isPremiumUser = premium;
        System.out.println("Premium статус: " + (premium ? "АКТИВИРОВАН" : "ДЕАКТИВИРОВАН"));
    }

    public boolean isPremiumUser() {
        return isPremiumUser;
    }

    public void setCustomThemeColor(Color color) {
        this.customThemeColor = color;
        System.out.println("Кастомный цвет установлен: RGB(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")");
    }

    public Color getCustomThemeColor() {
        return customThemeColor;
    }

    /**
     * Does nothing without a player. Any exception while building or sending the message is caught
     * and logged, so callers never see it.
     */
    private void sendPremiumRequiredMessage() {
        if (mc.field_1724 == null) return;

        try {
            class_5250 message = class_2561.method_43470("§c[IRC] §fЧтобы получить разные функции, вам нужно приобрести §ePremium§f. ");

            class_5250 link = class_2561.method_43470("§a§n[Купить Premium]")
                    .method_27694(style -> style
                            .method_27703(class_5251.method_27717(0x00FF00))
                            .method_30938(true)
                            .method_10958(new class_2558(class_2558.class_2559.field_11749, "https://shop.example/premium"))
                            .method_10949(new class_2568(class_2568.class_5247.field_24342,
                                    class_2561.method_43470("§eНажми чтобы перейти на сайт"))));

            message.method_10852(link);

            mc.field_1724.method_7353(message, false);

            System.out.println("[IRC GUI] Отправлено сообщение о Premium");

        } catch (Exception e) {
            System.out.println("[IRC GUI] Ошибка отправки сообщения: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the role is refreshed before anything reads isPremiumUser, and rules
     * acceptance is loaded before it decides whether the rules window opens.
     */
    @Override
    protected void method_25426() {
        themeEditor.init();
        open = true;

        SoundUtil.playGuiSound(SoundUtil.GUI_OPEN_EVENT);

        // Overwrites any value set earlier through setPremiumUser, so RoleManager wins each time
        // the screen opens.
        updateUserRole();
        
        loadCustomTag();

        loadRulesAcceptance();

        if (!rulesAccepted) {
            showRulesWindow = true;
        }

        initializePrefixes();

        // Connects only when not already connected, so reopening the screen keeps an existing
        // session.
        if (!IRCClient.getInstance().isConnected()) {
            String username = mc.method_1548().method_1676();
            String uuid = IRCClient.getInstance().getPersistentUUID();
            IRCClient.getInstance().connect(username, uuid);
        }

        super.method_25426();
    }

    /**
     * Refills both arrays with the same literals on every open. Indices beyond these lengths are
     * never assigned here.
     */
    private void initializePrefixes() {
        basicPrefixes[0] = "§x§F§F§6§B§C§BНяшка";
        basicPrefixes[1] = "§x§F§F§B§0§2§0Блатной";
        basicPrefixes[2] = "§x§4§D§D§2§F§FБро";
        basicPrefixes[3] = "§x§5§0§F§A§7§BДушнила";
        basicPrefixes[4] = "§x§4§A§D§E§8§0Чиллер";
        basicPrefixes[5] = "§x§F§F§9§E§5§7Носатый";
        basicPrefixes[6] = "§x§F§F§D§7§0§0Легенда";
        basicPrefixes[7] = "§x§F§F§4§D§8§DКраш";
        basicPrefixes[8] = "§x§8§B§5§C§F§6Фанат";
        basicPrefixes[9] = "§x§F§F§E§5§A§0Пельмень";

        premiumPrefixes[0] = "§x§F§F§5§A§3§6Гигачад";
        premiumPrefixes[1] = "§x§7§C§8§3§F§DСигма";
        premiumPrefixes[2] = "§x§3§B§8§2§F§6Альфа";
        premiumPrefixes[3] = "§x§0§0§E§5§F§FИмба";
        premiumPrefixes[4] = "§x§A§1§6§2§0§7Тапок";
        premiumPrefixes[5] = "§x§C§0§8§4§F§CБосс";
        premiumPrefixes[6] = "§x§F§F§C§8§A§0Дед";
        premiumPrefixes[7] = "§x§F§F§3§B§3§0Читер";
        premiumPrefixes[8] = "§x§F§F§8§A§6§5Котяра";
        premiumPrefixes[9] = "§x§D§C§2§6§2§6Монстр";
        premiumPrefixes[10] = "§x§E§C§4§8§9§9Псих";
        premiumPrefixes[11] = "§x§6§4§7§4§8§BВолк";
        premiumPrefixes[12] = "§x§0§6§B§6§D§4Киборг";
        premiumPrefixes[13] = "§x§2§2§C§5§5§EХищник";
        premiumPrefixes[14] = "§x§F§A§C§C§1§5GOAT";
        premiumPrefixes[15] = "§x§5§5§F§F§F§Fk3ds";
        premiumPrefixes[16] = "§x§F§F§A§5§D§0Кидуля";
        premiumPrefixes[17] = "§x§8§0§F§F§D§0Чилловый";
        premiumPrefixes[18] = "§x§4§0§C§0§F§FПарнишка";
        premiumPrefixes[19] = "§x§F§F§D§7§0§0number one";
    }

    private void updateUserRole() {
        RoleManager roleManager = RoleManager.getInstance();
        isPremiumUser = roleManager.hasPremiumAccess();

        String role = roleManager.getRole();
        System.out.println("[IRC GUI] Роль пользователя: " + role + " | Premium доступ: " + isPremiumUser);
    }

    /**
     * Clears the in-progress uniqueness check flag.
     */
    public void resetTagCheckingFlag() {
        isCheckingTagUniqueness = false;
        System.out.println("[IRC] Флаг проверки тега сброшен");
    }

    /**
     * Falls back to "User" when the role is null or empty.
     */
    private String getRoleDisplayName() {
        RoleManager roleManager = RoleManager.getInstance();
        String role = roleManager.getRole();

        if (role != null && !role.isEmpty()) {
            return role;
        }

        return "User";
    }

    /**
     * Role names are compared case-insensitively, and a null role is not a match.
     */
    private boolean canChangeCustomTag() {
        RoleManager roleManager = RoleManager.getInstance();
        String role = roleManager.getRole();

        if ("Developer".equalsIgnoreCase(role) || "Admin".equalsIgnoreCase(role) ||
            "Owner".equalsIgnoreCase(role)) {
            return true;
        }

        if (customTag == null || customTag.isEmpty()) {
            return true;
        }

        if (lastCustomTagChangeTime == 0) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        long timeSinceLastChange = currentTime - lastCustomTagChangeTime;

        // Cooldowns are 14,400,000 ms (4 h) for premium and 86,400,000 ms (24 h) otherwise.
        // Privileged roles, an empty tag or a zero timestamp skip the wait entirely.
        if (isPremiumUser) {
            return timeSinceLastChange >= 14400000L;
        }

        return timeSinceLastChange >= 86400000L;
    }

    /**
     * Unlike canChangeCustomTag, this ignores the role, so it can report a remaining wait for a
     * role that may change the tag at once.
     */
    private String getTimeUntilNextTagChange() {
        if (customTag == null || customTag.isEmpty()) {
            return "Можно изменить";
        }

        if (lastCustomTagChangeTime == 0) {
            return "Можно изменить";
        }

        long currentTime = System.currentTimeMillis();
        long timeSinceLastChange = currentTime - lastCustomTagChangeTime;

        long cooldown = isPremiumUser ? 14400000L : 86400000L;
        long timeRemaining = cooldown - timeSinceLastChange;

        if (timeRemaining <= 0) {
            return "Можно изменить";
        }

        // Example: 5,400,000 ms remaining gives 1 hour and 1,800,000 ms left over, shown as "1ч
        // 30м". Leftover seconds are dropped.
        long hours = timeRemaining / 3600000L;
        long minutes = (timeRemaining % 3600000L) / 60000L;

        return hours + "ч " + minutes + "м";
    }

    /**
     * File layout is three lines: tag, last change time in epoch ms, prefix index. loadCustomTag
     * reads them back in that order, so a tag containing a line break would shift the later
     * fields.
     */
    private void saveCustomTag() {
        try {
            File configDir = new File(mc.field_1697, "config/miaware");
            if (!configDir.exists()) {
                configDir.mkdirs();
            }

            File tagFile = new File(configDir, "irc_custom_tag.txt");
            FileWriter writer = new FileWriter(tagFile);
            writer.write(customTag + "\n");
            writer.write(lastCustomTagChangeTime + "\n");
            writer.write(selectedPrefixIndex + "\n");
            writer.close();

            System.out.println("[IRC] Custom tag сохранён: @" + customTag);
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка сохранения custom tag: " + e.getMessage());
        }
    }

    /**
     * A missing or blank line leaves that field at its current value instead of clearing it. Any
     * failure, including a missing directory, is only logged.
     */
    private void loadCustomTag() {
        try {
            File configDir = new File(mc.field_1697, "config/miaware");
            File tagFile = new File(configDir, "irc_custom_tag.txt");

            if (tagFile.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(tagFile));
                String tag = reader.readLine();
                String timeStr = reader.readLine();
                String prefixStr = reader.readLine();
                reader.close();

                if (tag != null && !tag.isEmpty()) {
                    customTag = tag;
                }
                if (timeStr != null && !timeStr.isEmpty()) {
                    try {
                        lastCustomTagChangeTime = Long.parseLong(timeStr);
                    } catch (NumberFormatException e) {
                        // An unparsable time becomes 0, which canChangeCustomTag treats as no
                        // cooldown.
                        lastCustomTagChangeTime = 0;
                    }
                }
                if (prefixStr != null && !prefixStr.isEmpty()) {
                    try {
                        int loadedIndex = Integer.parseInt(prefixStr);
                        // Accepted range is -1 to 29. 30 is the combined length of basicPrefixes
                        // and premiumPrefixes, and -1 is the field's default.
                        if (loadedIndex >= -1 && loadedIndex < 30) {
                            selectedPrefixIndex = loadedIndex;
                        } else {
                            selectedPrefixIndex = -1;
                            System.err.println("[IRC] Некорректный prefix index: " + loadedIndex + ", сброшен на -1");
                        }
                    } catch (NumberFormatException e) {
                        selectedPrefixIndex = -1;
                    }
                }
                System.out.println("[IRC] Custom tag загружен: @" + customTag + ", prefix index: " + selectedPrefixIndex);
            }
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка загрузки custom tag: " + e.getMessage());
        }
    }

    public String getCurrentPrivateChat() {
        return currentPrivateChat;
    }
}
