/*
 * Draws and drives one draggable chat window: a global channel, private conversations, a friend
 * list, a profile card, a settings menu, a colour picker, and modal windows for the rules and for
 * friend requests, all kept on one singleton screen. The render method rebuilds the whole layout
 * from scaledUi sizes on every frame and keeps only what clicks need later, such as the message
 * bubble boxes. The click, drag, scroll and key handlers recompute the same geometry to hit-test
 * it. Handlers and rendering share state only through fields: open flags, input buffers, scroll
 * offsets and drag flags. Outgoing requests go through IRCClient, lists come from IRCManager, and
 * replies such as tag checks and search results come back through public callbacks.
 */
package code.miaware.client.ui.clickgui;

import code.miaware.api.system.backend.RoleManager;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.other.SoundUtil;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.network.IRCClient;
import code.miaware.client.network.IRCFriend;
import code.miaware.client.network.IRCManager;
import code.miaware.client.services.RenderService;
import code.miaware.client.ui.test.IconTestScreen;
import code.miaware.client.ui.theme.ThemeEditor;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1109;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;

/**
 * Кастомный экран IRC с drag функциональностью
 * <p>
 * A chat screen with a global IRC channel, private chats with friends, a friend list panel, and
 * modal rules and friend-request windows.
 * <p>
 * This is the IRC chat screen. Every click goes through method_25402, where the order of the
 * checks decides which overlay takes the click. Overlays checked earlier swallow the clicks meant
 * for later ones.
 */
public class ScreenIRCGui extends class_437 implements QuickImports {
    /**
     * Built once when the class loads, and getInstance always returns this same object (the
     * constructor is private), so every field below keeps its value from one opening of the screen
     * to the next.
     */
    private static final ScreenIRCGui instance = new ScreenIRCGui();
    /**
     * Eased toward 1 while the screen is open and toward 0 after a close request. Its value is the
     * alpha that every colour in the render pass is multiplied by, and the screen is really closed
     * only once it falls below 0.01.
     */
    private final AnimationUtil openAnimation = new AnimationUtil();
    /**
     * The shared theme editor. It is initialised in the init method, drawn in each render pass,
     * and fed clicks, releases and key presses that no other handler took. It is saved with
     * save(false) just before the screen closes.
     */
    private final ThemeEditor themeEditor = ThemeEditor.getInstance();
    /**
     * Set true by the init method and false by method_25419. Render reads it only to pick the
     * animation target, so clearing it starts the fade-out and does not close the screen at once.
     */
    private boolean open;
    /**
     * Set by a left press in the top 40-unit strip of the panel and cleared by any left release.
     * While it is set, the drag handler rewrites guiOffsetX and guiOffsetY.
     */
    private boolean guiDragging = false;
    /**
     * Distance from the panel's top-left corner to the cursor at the moment of the press. The drag
     * handler subtracts it so the panel keeps the same grip point instead of jumping to put its
     * corner under the cursor.
     */
    private float dragOffsetX = 0, dragOffsetY = 0;
    // Смещение GUI
    // GUI offset
    /**
     * Added to the centred position, so 0 keeps the gui centred.
     * <p>
     * Offset of the panel from its centred position; 0,0 keeps the 600x400 panel in the middle of
     * the window.
     */
    private float guiOffsetX = 0, guiOffsetY = 0;

    // Поле ввода сообщения
    private String messageInput = "";
    /**
     * Only while this is true do typed characters and editing keys go to messageInput. The
     * placeholder text is drawn only when the field is both empty and unfocused.
     */
    private boolean isMessageFieldFocused = false;
    /**
     * Insertion index into messageInput, kept between 0 and its length. Typing inserts here,
     * Backspace removes the character before it, Delete removes the one after it, and the arrow,
     * Home and End keys move it.
     */
    private int cursorPosition = 0;
    /**
     * Reset when the field is clicked. The cursor shows while (now − lastCursorBlink) % 1000 <
     * 500, so it is always visible for the first half second after focusing and then blinks with a
     * one-second period.
     */
    private long lastCursorBlink = 0;

    // Начало выделения
    private int selectionStart = 0;
    // Конец выделения
    private int selectionEnd = 0;

    // Скроллинг текста в поле ввода
    private float inputTextScrollY = 0;

    // Сообщения в чате
    private final List<ChatMessage> chatMessages = new ArrayList<>();
    private final List<ChatMessage> friendChatMessages = new ArrayList<>();
    // Скроллинг чата
    // Chat scroll
    private float chatScrollOffset = 0;
    // Скроллинг правой панели друзей
    // Right panel scroll (for friends list)
    private float rightPanelScrollOffset = 0;

    // Контекстное меню по ПКМ для друга
    private boolean showFriendContextMenu = false;
    /**
     * Username that the friend context menu acts on. Right-clicking a friend entry sets it, and a
     * click outside the open menu sets it back to null.
     */
    private String selectedFriend = null;
    /**
     * Top-left corner of the friend context menu. It is placed 6 units to the right of the friend
     * panel, level with the clicked entry, then pushed up or down to stay within the panel or
     * window.
     */
    private float contextMenuX = 0, contextMenuY = 0;

    // Контекстное меню по ПКМ для сообщения
    private boolean showMessageContextMenu = false;
    /**
     * Nickname taken from the MessageBounds entry that was right-clicked. The DM and ignore
     * actions of the message menu act on it.
     */
    private String selectedMessageAuthor = null;
    /**
     * The message menu opens exactly at the cursor position of the right-click that opened it; it
     * is not clamped.
     */
    private float messageContextMenuX = 0, messageContextMenuY = 0;

    // Игнорируемые игроки (только их сообщения скрываются)
    private Set<String> ignoredPlayers = new HashSet<>();

    // Хранение границ сообщений для определения клика
    private static class MessageBounds {
        /**
         * Nickname stored for the bubble. The right-click handler compares it with the local
         * player's name and copies it into selectedMessageAuthor.
         */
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
         * <p>
         * Both edges count as inside.
         */
        boolean contains(float mouseX, float mouseY) {
            return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        }
    }

    /**
     * Rebuilt on every frame: it is cleared just before the messages are drawn, and one box is
     * added for each bubble of the current list. Scissor clipping only hides pixels, so boxes are
     * added for bubbles scrolled outside the visible chat area too. The right-click handler reads
     * the boxes from the last frame drawn.
     */
    private List<MessageBounds> messageBounds = new ArrayList<>();

    // Меню D-кнопки (выбор цветовой темы и настройки)
    private boolean showDButtonMenu = false;
    /**
     * Set when the D button opens the menu: 8 units to the left of the button, level with it, then
     * moved to fit inside the panel's right, bottom and top edges. The menu's hit tests use these
     * coordinates.
     */
    private float dMenuX = 0, dMenuY = 0;

    // Базовый фиолетовый по умолчанию
    // Фиолетовый по умолчанию
    private Color selectedThemeColor = new Color(150, 100, 255);

    // Персональный цвет (жёлтый по умолчанию)
    private Color customThemeColor = new Color(255, 215, 0);

    // Состояние
    // Скрыть панель друзей
    private boolean hideFriendPanel = false;

    /**
     * Refreshed from RoleManager.hasPremiumAccess each time the screen initialises. It gates the
     * personal colour circle and its picker. Prefixes and message colour instead check the role
     * string by name.
     */
    private boolean isPremiumUser = false;

    // Color Picker для персонального цвета
    private boolean showColorPicker = false;
    /**
     * Top-left corner of the colour picker. It is set to the left of the D menu when the picker
     * opens and moved while its title strip is dragged.
     */
    private float colorPickerX = 0, colorPickerY = 0;
    /**
     * True between a left press on the picker's 20-unit title strip and the next left release.
     * While it is set, the drag handler moves the picker by the stored offsets.
     */
    private boolean draggingColorPicker = false;
    private float colorPickerDragOffsetX = 0, colorPickerDragOffsetY = 0;

    // Оттенок (0-1)
    /**
     * These three are in 0..1 and feed HSBtoRGB. The picker clamps what it writes into them.
     * <p>
     * All three HSB values are kept in 0..1.
     */
    private float customHue = 0.15f;

    // Насыщенность (0-1)
    private float customSaturation = 1.0f;

    // Яркость (0-1)
    private float customBrightness = 1.0f;

    /**
     * These three flags mark which part of the HSB picker is being dragged. While a flag is set,
     * the render pass itself recomputes that value from the cursor on every frame, and a left
     * release clears all of them.
     */
    private boolean draggingCustomHue = false;
    private boolean draggingCustomSatBright = false;

    private boolean draggingCustomAlpha = false;

    /**
     * Red, green and blue of the personal colour, 0..255. updateCustomColorFromHSV writes them
     * from the HSB fields, and the RGB slider presses and drags set them directly.
     */
    private int customColorR = 255;
    private int customColorG = 215;
    private int customColorB = 0;
    // Альфа персонального цвета
    private int customColorA = 255;

    /**
     * Drag flags for the RGB sliders. The press handler sets them, the drag handler rewrites the
     * matching channel only while the picker is shown and the user has premium access, and a left
     * release clears them.
     */
    private boolean draggingRedSlider = false;
    private boolean draggingGreenSlider = false;
    private boolean draggingBlueSlider = false;

    // Настройки звуков
    // Включить звук отправки
    private boolean enableSendSound = true;
    // Включить звук получения
    private boolean enableReceiveSound = true;
    // Включить уведомления Windows
    private boolean enableWindowsNotifications = true;
    // Громкость звуков IRC (0.0 - 1.0)
    /**
     * Taken as 0..1. The slider draws the filled width as the track width times this value.
     * <p>
     * Kept in the 0..1 range by the slider.
     * <p>
     * Set by the volume slider, which clamps it to 0..1.
     */
    private float ircSoundVolume = 1.0f;
    /**
     * Set by a press inside the volume slider's click zone. It keeps the value following the
     * cursor only while the D menu stays open.
     */
    private boolean draggingVolumeSlider = false;

    // Настройки отображения сообщений
    // Показывать время отправки сообщения
    private boolean showMessageTime = true;

    // Избранные друзья
    /**
     * Static, so it is shared by the whole class rather than tied to the instance.
     * <p>
     * This is static, so favourites are shared by every instance of this screen for the life of
     * the JVM.
     */
    private static final Set<String> favoriteFriends = new HashSet<>();

    // Режим чата с другом
    private boolean friendChatMode = false;
    // Private chat state
    // Текущий приватный чат
    // null = IRC mode, otherwise = private chat with username
    private String currentPrivateChat = null;
    // Скроллинг списка друзей в чате
    /**
     * Truncated to a whole dialog index when used.
     * <p>
     * Counted in friend entries, not pixels.
     */
    private float friendChatScrollOffset = 0;

    // Поле ввода для добавления друга
    private boolean showAddFriendInput = false;
    /**
     * Text typed into the add-friend field. Typing accepts letters, digits, '_' and '-' up to 36
     * characters, so a dashed UUID fits exactly.
     */
    private String addFriendInputText = "";
    /**
     * Keys and characters go to the add-friend field only while this flag and showAddFriendInput
     * are both true.
     */
    private boolean addFriendInputFocused = false;

    /**
     * Last time the player's position or view angle was seen to change. getPlayerActivityColor
     * measures the idle time from it.
     */
    private long lastActivityTime = System.currentTimeMillis();
    /**
     * Position and angles seen on the previous call to getPlayerActivityColor. Comparing against
     * them is how a change between two frames is detected.
     */
    private double lastPlayerX = 0.0, lastPlayerY = 0.0, lastPlayerZ = 0.0;
    private float lastPlayerYaw = 0, lastPlayerPitch = 0;
    private boolean wasMoving = false;

    // Меню головы игрока
    private boolean showPlayerHeadMenu = false;

    // Custom tag
    private String customTag = "";
    /**
     * While true, typed ASCII letters and digits go into editingCustomTag, and the profile card
     * shows that buffer with a blinking cursor.
     */
    private boolean customTagInputFocused = false;
    /**
     * Epoch milliseconds of the last accepted tag change, or 0 when none is known. A value of 0
     * lifts the cooldown in canChangeCustomTag.
     */
    private long lastCustomTagChangeTime = 0;

    // Поиск игроков
    // Friend search
    private String playerSearchInput = "";
    /**
     * Focus flag for the player search field. While it is set, key presses and typed characters go
     * to the search field before any other input.
     */
    private boolean playerSearchFocused = false;
    /**
     * Names shown while a search is typed. onSearchResults replaces it when a reply for the
     * current query arrives, and the render pass empties it once the search text is cleared.
     */
    private List<String> searchResults = new ArrayList<>();
    /**
     * The query last sent to the server. The render pass sends a request only when the text
     * differs from it, and onSearchResults drops any reply whose query does not match it.
     */
    private String lastSearchQuery = "";

    /**
     * True from the moment Enter sends a tag check until the answer is handled, the edit is
     * cancelled, or resetTagCheckingFlag is called. While it is true, a further Enter in the tag
     * editor does not send a second check.
     */
    private boolean isCheckingTagUniqueness = false;
    // Для проверки уникальности
    private String pendingCustomTag = "";
    // Редактирование кастомного тега
    // Текущая редактируемая строка для custom tag
    private String editingCustomTag = "";

    // Окно прочтения правил
    private boolean showRulesWindow = false;

    // Правила и префиксы
    private boolean rulesAccepted = false;

    // Кастомный цвет сообщений (только для PREMIUM+)
    private boolean useCustomMessageColor = false;
    private Color customMessageColor = new Color(255, 255, 255);

    // Окно выбора префиксов
    private boolean showPrefixMenu = false;
    // -1 = без префикса
    // Индекс выбранного префикса
    /**
     * −1 means no prefix is chosen.
     * <p>
     * -1 means no prefix is chosen. 0..9 pick from basicPrefixes and 10..29 from premiumPrefixes.
     */
    private int selectedPrefixIndex = -1;
    // Базовые префиксы
    // 10 обычных префиксов
    private String[] basicPrefixes = new String[10];
    // Премиум префиксы
    // 20 префиксов для PREMIUM+
    private String[] premiumPrefixes = new String[20];

    // Окно запроса дружбы
    // Friend request dialog
    private boolean showFriendRequest = false;
    /**
     * UUID sent back with the accept or decline answer. It is cleared together with the username
     * once either button is pressed.
     */
    private String friendRequestFromUuid = null;
    private String friendRequestFromUsername = null;

    /**
     * Private, so the eager singleton above is the only instance and all state lives on it.
     */
    private ScreenIRCGui() {
        super(class_2561.method_30163("IRC"));
    }

    public static ScreenIRCGui getInstance() {
        return instance;
    }

    /**
     * Returns the colour of the outline around the player's own head. Each call compares the
     * player's position and view angles with the values stored by the previous call, then stores
     * the new ones. Idle time under 3 s gives green, under 60 s orange, and otherwise red. With no
     * player, red is returned. Render calls it once per frame, so "moving" means changed since the
     * last frame.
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

        // Exact comparison of doubles and floats, so even the smallest turn of the head counts as
        // activity and resets the timer.
        boolean isMoving = (currentX != lastPlayerX || currentY != lastPlayerY || currentZ != lastPlayerZ ||
                currentYaw != lastPlayerYaw || currentPitch != lastPlayerPitch);

        // The stored values are updated whether or not anything changed, so the next call compares
        // against this frame only.
        lastPlayerX = currentX;
        lastPlayerY = currentY;
        lastPlayerZ = currentZ;
        lastPlayerYaw = currentYaw;
        lastPlayerPitch = currentPitch;

        if (isMoving) {
            lastActivityTime = System.currentTimeMillis();
            wasMoving = true;
        }

        // Example: a player who stopped 10 000 ms ago gets 10 000, which is at least 3000 but
        // under 60000, so the outline is orange.
        long timeSinceActivity = System.currentTimeMillis() - lastActivityTime;

        if (timeSinceActivity < 3000) {
            return new Color(0, 255, 0, (int)(255 * alpha));
        } else if (timeSinceActivity < 60000) {
            return new Color(255, 165, 0, (int)(255 * alpha));
        } else {
            return new Color(255, 0, 0, (int)(255 * alpha));
        }
    }

    /**
     * Public reads of the sound and notification settings, for code outside this screen that plays
     * incoming-message sounds and notifications.
     */
    public boolean isReceiveSoundEnabled() {
        return enableReceiveSound;
    }

    /**
     * Returns the slider value, which both the press and the drag handler clamp to 0..1. The reset
     * button sets it to 0.
     */
    public float getIrcSoundVolume() {
        return ircSoundVolume;
    }

    public boolean isWindowsNotificationsEnabled() {
        return enableWindowsNotifications;
    }

    /**
     * Any value set here lasts only until the next opening, because the init method overwrites it
     * through updateUserRole.
     */
    public void setPremiumUser(boolean premium) {
        this.isPremiumUser = premium;
        System.out.println("Premium статус: " + (premium ? "АКТИВИРОВАН" : "ДЕАКТИВИРОВАН"));
    }

    public boolean isPremiumUser() {
        return isPremiumUser;
    }

    /**
     * Changes only the stored personal colour. The UI colour changes once selectedThemeColor is
     * set to it, for example by clicking the fourth circle in the D menu.
     */
    public void setCustomThemeColor(Color color) {
        this.customThemeColor = color;
        System.out.println("Кастомный цвет установлен: RGB(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")");
    }

    public Color getCustomThemeColor() {
        return customThemeColor;
    }

    /**
     * Shows the local player a chat line with an appended clickable shop link. With no player it
     * returns at once, and any exception is caught and printed, so a failure here never breaks the
     * click that triggered it.
     */
    private void sendPremiumRequiredMessage() {
        if (mc.field_1724 == null) return;

        try {
            class_5250 message = class_2561.method_43470("§c[IRC] §fЧтобы получить разные функции, вам нужно приобрести §ePremium§f. ");

            // The link part carries its own style: colour 0x00FF00, a flag set to true, a
            // class_2558 holding the address, and a class_2568 holding a hover hint.
            class_5250 link = class_2561.method_43470("§a§n[Купить Premium]")
                    .method_27694(style -> style
                            .method_27703(class_5251.method_27717(0x00FF00))
                            .method_30938(true)
                            .method_10958(new class_2558(class_2558.class_2559.field_11749, "https://shop.example/premium"))
                            .method_10949(new class_2568(class_2568.class_5247.field_24342,
                                    class_2561.method_43470("§eНажми чтобы перейти на сайт"))));

            // The link is appended as a sibling, so it follows the plain message text on the same
            // line.
            message.method_10852(link);

            // The false argument is passed through to method_7353 as given.
            mc.field_1724.method_7353(message, false);

            System.out.println("[IRC GUI] Отправлено сообщение о Premium");

        } catch (Exception e) {
            System.out.println("[IRC GUI] Ошибка отправки сообщения: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs when the screen is opened. The order matters: loadCustomTag restores the prefix index
     * before initializePrefixes fills the arrays that index points into, and loadRulesAcceptance
     * must run before the check that decides whether the rules window is shown.
     */
    @Override
    protected void method_25426() {
        themeEditor.init();
        open = true;

        SoundUtil.playGuiSound(SoundUtil.GUI_OPEN_EVENT);

        updateUserRole();
        
        loadCustomTag();

        loadRulesAcceptance();

        // The rules window comes back on every opening until the acceptance file holds "true".
        if (!rulesAccepted) {
            showRulesWindow = true;
        }

        // Refills both arrays with the same strings on every opening, so calling it again changes
        // nothing.
        initializePrefixes();

        // Connects only when there is no live connection, so reopening the screen keeps the
        // existing session. The name comes from mc.method_1548 and the UUID from the client's
        // persistent value.
        if (!IRCClient.getInstance().isConnected()) {
            String username = mc.method_1548().method_1676();
            String uuid = IRCClient.getInstance().getPersistentUUID();
            IRCClient.getInstance().connect(username, uuid);
        }

        super.method_25426();
    }

    /**
     * Fills 10 basic and 20 premium prefix strings. Each one starts with a fourteen-character §x
     * colour run (§x followed by six §-and-hex-digit pairs) and then the label.
     * drawMinecraftColoredText and the prefix window read the colour from those fixed positions,
     * so a new entry must follow the same layout. Index i < 10 maps to basicPrefixes[i], and
     * 10..29 maps to premiumPrefixes[i − 10].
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

    /**
     * Only hasPremiumAccess changes state here. The role string is fetched just for the log line.
     */
    private void updateUserRole() {
        RoleManager roleManager = RoleManager.getInstance();
        isPremiumUser = roleManager.hasPremiumAccess();

        String role = roleManager.getRole();
        System.out.println("[IRC GUI] Роль пользователя: " + role + " | Premium доступ: " + isPremiumUser);
    }

    /**
     * Public so outside code can clear a pending tag check, after which Enter in the tag editor
     * can send a new one.
     */
    public void resetTagCheckingFlag() {
        isCheckingTagUniqueness = false;
        System.out.println("[IRC] Флаг проверки тега сброшен");
    }

    /**
     * Returns the role as RoleManager gives it, or "User" when it is null or empty. The premium
     * checks elsewhere compare this result case-sensitively with "Premium", "Developer", "Admin"
     * and "Owner", so "User" is never premium.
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
     * Staff roles (compared ignoring case) may always change the tag, and so may anyone with no
     * tag yet or no recorded change time. Otherwise the wait is 14 400 000 ms (4 h) for premium
     * users and 86 400 000 ms (24 h) for the rest. Example: a non-premium tag changed 20 h ago
     * gives 72 000 000 < 86 400 000, so false.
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

        if (isPremiumUser) {
            return timeSinceLastChange >= 14400000L;
        }

        return timeSinceLastChange >= 86400000L;
    }

    /**
     * Formats the remaining cooldown as hours and minutes, with the same defaults as
     * canChangeCustomTag. Example: a premium user who changed the tag 90 minutes ago has 14 400
     * 000 − 5 400 000 = 9 000 000 ms left, which prints as "2ч 30м". Leftover seconds are dropped,
     * so it can read "0ч 0м" just before the wait ends.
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

        long hours = timeRemaining / 3600000L;
        long minutes = (timeRemaining % 3600000L) / 60000L;

        return hours + "ч " + minutes + "м";
    }

    /**
     * Writes three lines: the tag, the change time in milliseconds and the prefix index.
     * loadCustomTag reads them back in that order. The prefix choice is stored in this same file,
     * so picking a prefix also rewrites the tag and time. Folder creation or write errors are only
     * printed.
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
     * Reads the three lines written by saveCustomTag. A missing or empty line leaves the current
     * field unchanged. A time that is not a number becomes 0, which lifts the cooldown. A prefix
     * index outside −1..29 or not a number becomes −1. Example: a file of "abc", "", "12" loads
     * tag abc, keeps the old time and selects premiumPrefixes[2].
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
                        lastCustomTagChangeTime = 0;
                    }
                }
                if (prefixStr != null && !prefixStr.isEmpty()) {
                    try {
                        int loadedIndex = Integer.parseInt(prefixStr);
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

    /**
     * Null in global mode and in the dialog list; otherwise the username of the open conversation.
     */
    public String getCurrentPrivateChat() {
        return currentPrivateChat;
    }

    /**
     * Called from outside with the sender's UUID and name. It opens the modal request window,
     * which render draws on top and the click handler serves before everything else, and it
     * appends a system line to the local chatMessages list.
     */
    public void showFriendRequest(String fromUuid, String fromUsername) {
        friendRequestFromUuid = fromUuid;
        friendRequestFromUsername = fromUsername;
        showFriendRequest = true;
        
        // Добавляем предупреждающее сообщение в чат
        String systemMessage = "§e⚠ §f" + fromUsername + " §7отправил вам запрос в друзья §8[§aПринять§8] §8[§cОтклонить§8]";
        ChatMessage friendRequestMsg = new ChatMessage("СИСТЕМА", 
                systemMessage, false, true, null);
        chatMessages.add(friendRequestMsg);
        
        System.out.println("[IRC GUI] Показан запрос в друзья от: " + fromUsername);
    }
    
    /**
     * Sets rulesAccepted to true only when the first line is exactly "true". A missing file, an
     * empty file or a read error leaves it false, so the rules window shows again.
     */
    private void loadRulesAcceptance() {
        try {
            File configDir = new File(mc.field_1697, "config/miaware");
            File rulesFile = new File(configDir, "irc_rules_accepted.txt");
            
            if (rulesFile.exists()) {
                java.io.BufferedReader reader = new java.io.BufferedReader(
                        new java.io.FileReader(rulesFile));
                String accepted = reader.readLine();
                reader.close();
                
                rulesAccepted = "true".equals(accepted);
                System.out.println("[IRC] Правила приняты: " + rulesAccepted);
            } else {
                rulesAccepted = false;
            }
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка загрузки статуса правил: " + e.getMessage());
            rulesAccepted = false;
        }
    }
    
    /**
     * Writes the single word "true" that loadRulesAcceptance expects, creating the folder first.
     * Errors are only printed, so the acceptance is lost at the next opening if the write fails.
     */
    private void saveRulesAcceptance() {
        try {
            File configDir = new File(mc.field_1697, "config/miaware");
            if (!configDir.exists()) {
                configDir.mkdirs();
            }
            
            File rulesFile = new File(configDir, "irc_rules_accepted.txt");
            java.io.BufferedWriter writer = new java.io.BufferedWriter(
                    new java.io.FileWriter(rulesFile));
            writer.write("true");
            writer.close();
            
            System.out.println("[IRC] Правила сохранены как принятые");
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка сохранения статуса правил: " + e.getMessage());
        }
    }
    
    /**
     * Prefers the custom tag, then the player profile name, then the fixed text "Player" when
     * there is no player.
     */
    public String getDisplayName() {
        if (customTag != null && !customTag.isEmpty()) {
            return customTag;
        }
        if (mc.field_1724 != null) {
            return mc.field_1724.method_7334().getName();
        }
        return "Player";
    }
    
    /**
     * Maps the saved index: 0..9 read basicPrefixes, and 10..29 read premiumPrefixes at index −
     * 10. For example, 12 returns premiumPrefixes[2]. −1 and any other value return null.
     */
    public String getSelectedPrefix() {
        if (selectedPrefixIndex >= 0 && selectedPrefixIndex < 30) {
            if (selectedPrefixIndex < 10) {
                return basicPrefixes[selectedPrefixIndex];
            } else {
                return premiumPrefixes[selectedPrefixIndex - 10];
            }
        }
        return null;
    }
    
    /**
     * Draws a string that may contain §x colour runs and returns the x where drawing ended. At a
     * '§' followed by 'x', with at least 13 more characters after it, the hex digits at offsets 3,
     * 5, 7, 9, 11 and 13 give red, green and blue. Fourteen characters are skipped, and the text
     * up to the next '§' is drawn in that colour as one run. Any other character, including '§' of
     * other codes, is drawn white one at a time.
     */
    private float drawMinecraftColoredText(class_4587 matrices, String text, float x, float y, 
                                          float size, float alpha) {
        float currentX = x;
        int i = 0;
        
        while (i < text.length()) {
            // Поиск кода цвета в формате §x§R§r§G§g§B§b
            if (i < text.length() - 13 && text.charAt(i) == '§' && text.charAt(i + 1) == 'x') {
                // If a digit is not hex, parsing throws before i moves, so the catch draws that
                // '§' alone in white and steps one character forward.
                try {
                    // Извлекаем RGB из кода
                    int r = Integer.parseInt("" + text.charAt(i + 3) + text.charAt(i + 5), 16);
                    int g = Integer.parseInt("" + text.charAt(i + 7) + text.charAt(i + 9), 16);
                    int b = Integer.parseInt("" + text.charAt(i + 11) + text.charAt(i + 13), 16);
                    
                    // Пропускаем код цвета
                    i += 14;
                    
                    // Следующий символ после кода цвета - это начало текста
                    StringBuilder coloredPart = new StringBuilder();
                    // The coloured run stops at the next '§', so a second §x run in the same
                    // string is handled on the next pass through the outer loop.
                    while (i < text.length() && text.charAt(i) != '§') {
                        coloredPart.append(text.charAt(i));
                        i++;
                    }
                    
                    String part = coloredPart.toString();
                    Fonts.SF_SEMIBOLD.drawText(matrices, part, currentX, y, size, 
                            new Color(r, g, b, (int)(255 * alpha)));
                    currentX += Fonts.SF_SEMIBOLD.getWidth(part, size);
                    
                } catch (Exception e) {
                    // Если ошибка парсинга, просто рисуем символ
                    String charStr = String.valueOf(text.charAt(i));
                    Fonts.SF_SEMIBOLD.drawText(matrices, charStr, currentX, y, size, 
                            new Color(255, 255, 255, (int)(255 * alpha)));
                    currentX += Fonts.SF_SEMIBOLD.getWidth(charStr, size);
                    i++;
                }
            } else {
                // Рисуем обычный символ
                String charStr = String.valueOf(text.charAt(i));
                Fonts.SF_SEMIBOLD.drawText(matrices, charStr, currentX, y, size, 
                        new Color(255, 255, 255, (int)(255 * alpha)));
                currentX += Fonts.SF_SEMIBOLD.getWidth(charStr, size);
                i++;
            }
        }
        
        return currentX;
    }
    
    /**
     * Handles the server's answer to a tag check. It acts only while a check is pending and the
     * answer names the pending tag ignoring case; any other answer is logged and dropped. Both
     * outcomes close the editor and clear the pending state. A unique tag is stored with the
     * user's own casing, timestamped, saved and announced in chat; a taken tag is only announced.
     */
    public void onTagUniquenessResponse(String tag, boolean isUnique) {
        System.out.println("[IRC DEBUG] onTagUniquenessResponse: tag=" + tag + ", isUnique=" + isUnique + ", isCheckingTagUniqueness=" + isCheckingTagUniqueness + ", pendingCustomTag=" + pendingCustomTag);
        
        // Проверяем, что это ответ на наш ТЕКУЩИЙ запрос (без учёта регистра)
        if (isCheckingTagUniqueness && tag.equalsIgnoreCase(pendingCustomTag)) {
            // The flag is cleared first, so the next Enter in the editor can send a new check
            // whether the tag was accepted or taken.
            isCheckingTagUniqueness = false;
            
            if (isUnique) {
                // Тег уникален! Сохраняем его
                customTag = pendingCustomTag; // Используем pending tag, а не tag (для правильного регистра)
                // The stored time starts the cooldown that canChangeCustomTag and
                // getTimeUntilNextTagChange measure.
                lastCustomTagChangeTime = System.currentTimeMillis();
                customTagInputFocused = false;
                editingCustomTag = "";
                
                saveCustomTag();
                System.out.println("[IRC] Custom tag сохранён: @" + customTag);
                
                if (mc.field_1724 != null) {
                    mc.field_1724.method_7353(class_2561.method_43470("§a[IRC] §fВы успешно использовали тег!"), false);
                }
            } else {
                // Тег занят
                System.out.println("[IRC] Тег уже занят: @" + tag);
                customTagInputFocused = false;
                editingCustomTag = "";
                
                if (mc.field_1724 != null) {
                    mc.field_1724.method_7353(class_2561.method_43470("§c[IRC] §fК сожалению, тег занят"), false);
                }
            }
            
            pendingCustomTag = "";
        } else {
            System.out.println("[IRC DEBUG] Игнорируем ответ: неподходящий запрос");
        }
    }

    /**
     * Only flips open. The render pass then fades the window out and performs the real close once
     * the animation is nearly zero, so this method returns before the screen is gone.
     */
    @Override
    public void method_25419() {
        open = false;
    }

    // Фон экрана не рисуется
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    /**
     * Draws the whole window for one frame, in back-to-front order: panel, friend panel, friend
     * menu, chat column, sidebar, profile card, prefix window, message menu, theme editor, base
     * screen, D menu, colour picker, rules window, friend-request window. It also changes state:
     * it finishes the close, sorts the friend list, sends search requests, clamps the chat scroll,
     * rebuilds messageBounds and applies picker drags.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Runs before any scaledUi call below, so all sizes in this frame use the current scale.
        RenderService.getInstance().updateScale();

        openAnimation.update();
        // The target is 1 while open and 0 after a close request. Opening takes 400 ms and closing
        // 350 ms, both with EXPO_OUT easing.
        openAnimation.run(open ? 1.0 : 0.0, open ? 400L : 350L, Easing.EXPO_OUT);

        // The real close happens here: the theme editor is saved and the base class closes the
        // screen. Nothing more is drawn this frame.
        if (!open && openAnimation.getValue() < 0.01) {
            themeEditor.save(false);
            super.method_25419();
            return;
        }

        float alpha = (float) openAnimation.getValue();
        // Below 0.05 nothing is drawn at all, so during the last part of the fade no hover checks
        // run and messageBounds stays as the previous frame left it.
        if (alpha < 0.05f) return;

        float windowWidth = mc.method_22683().method_4486();
        float windowHeight = mc.method_22683().method_4502();

        // Главное меню - центрированное
        float guiWidth = RenderService.getInstance().scaledUi(600f);
        float guiHeight = RenderService.getInstance().scaledUi(400f);
        // The panel is centred and then shifted by the drag offset. Example at scale 1 in a 960 ×
        // 540 window: guiX = 480 − 300 + guiOffsetX = 180 + guiOffsetX and guiY = 270 − 200 +
        // guiOffsetY = 70 + guiOffsetY.
        float guiX = windowWidth / 2f - guiWidth / 2f + guiOffsetX;
        float guiY = windowHeight / 2f - guiHeight / 2f + guiOffsetY;

        class_4587 matrices = context.method_51448();

        // Свечение вокруг всего окна (до всех панелей, чтобы было позади)
        float radius = RenderService.getInstance().scaledUi(12f);
        // A slightly larger rounded rect is drawn first, half a unit out on each side. The main
        // rect drawn next covers all but that thin ring, which acts as the border.
        RenderUtil.RECT.draw(matrices,
                guiX - RenderService.getInstance().scaledUi(0.5f),
                guiY - RenderService.getInstance().scaledUi(0.5f),
                guiWidth + RenderService.getInstance().scaledUi(1f),
                guiHeight + RenderService.getInstance().scaledUi(1f),
                radius + RenderService.getInstance().scaledUi(0.5f),
                new Color(42, 42, 54, (int)(200f * alpha)));
        // Главное окно (без свечения)
        RenderUtil.RECT.draw(matrices, guiX, guiY, guiWidth, guiHeight, radius, new Color(21, 21, 28, (int)(255f * alpha)));

        // Панель для кнопок
        float sidebarWidth = RenderService.getInstance().scaledUi(50f);
        // The content area starts right of the 50-unit sidebar plus a 5-unit gap and 40 units
        // below the top. At scale 1 it is 545 wide and 360 tall, and the top 40 units above it are
        // the strip that starts a window drag.
        float menuLeftPadding = RenderService.getInstance().scaledUi(5f); // Отступ слева для панели меню
        float menuTopPadding = RenderService.getInstance().scaledUi(40f); // Отступ сверху для панели меню
        float menuX = guiX + sidebarWidth + menuLeftPadding;
        float menuY = guiY + menuTopPadding;
        float menuWidth = guiWidth - sidebarWidth - menuLeftPadding;
        float menuHeight = guiHeight - menuTopPadding;
        float smallRadius = RenderService.getInstance().scaledUi(4f);
        RenderUtil.RECT.draw(matrices, menuX, menuY, menuWidth, menuHeight,
                new Vector4f(smallRadius, smallRadius, 0, radius), new Color(18, 18, 24, (int)(255f * alpha)));

        // Отрисовка панели друзей (правая)
        float lineOffset = RenderService.getInstance().scaledUi(120f);
        float lineTopPadding = RenderService.getInstance().scaledUi(45f);
        float lineThickness = RenderService.getInstance().scaledUi(1f);
        float cornerRadius = RenderService.getInstance().scaledUi(8f);

        float verticalLineX = menuX + menuWidth - lineOffset;
        float verticalLineY = menuY + lineTopPadding;
        float verticalLineHeight = menuHeight - lineTopPadding;

        // The whole friend panel, including its add button and field, is skipped when hidden. The
        // chat column then takes the full content width.
        if (!hideFriendPanel) {
            // Внешняя полоса с правыми скруглениями
            RenderUtil.RECT.draw(matrices, verticalLineX, verticalLineY, lineOffset, verticalLineHeight,
                new Vector4f(cornerRadius, 0, 0, cornerRadius), new Color(37, 37, 46, (int)(255f * alpha)));

            // Внутренняя заливка с правыми скруглениями
            RenderUtil.RECT.draw(matrices, verticalLineX + lineThickness, verticalLineY + lineThickness,
                lineOffset - lineThickness, verticalLineHeight - lineThickness,
                new Vector4f(cornerRadius - lineThickness, 0, 0, cornerRadius - lineThickness), new Color(18, 18, 24, (int)(255f * alpha)));

            // Надпись Friend в правой панели
            float rightPanelLineY = verticalLineY + RenderService.getInstance().scaledUi(40f);
            float rightPanelLineX = verticalLineX + lineThickness + RenderService.getInstance().scaledUi(5f);
            float rightPanelLineWidth = lineOffset - lineThickness * 2 - RenderService.getInstance().scaledUi(10f);

            // Горизонтальное разделение в правой панели
            RenderUtil.RECT.draw(matrices, rightPanelLineX, rightPanelLineY, rightPanelLineWidth, lineThickness,
                0, new Color(37, 37, 46, (int)(255f * alpha)));
            float friendTextSize = RenderService.getInstance().scaledUi(10f);
            float friendTextX = rightPanelLineX;
            float friendTextY = rightPanelLineY - RenderService.getInstance().scaledUi(23f);

            Fonts.SF_SEMIBOLD.drawText(matrices, "Friend",
                friendTextX, friendTextY,
                friendTextSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Счетчик друзей
            int friendCount = IRCManager.getInstance().getIRCFriends().size();
            String friendCountStr = String.valueOf(friendCount);
            float friendTextWidth = Fonts.SF_SEMIBOLD.getWidth("Friend", friendTextSize);
            Fonts.SF_SEMIBOLD.drawText(matrices, friendCountStr,
                friendTextX + friendTextWidth + RenderService.getInstance().scaledUi(5f), friendTextY,
                friendTextSize, new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));

            // Кнопка + в правой части полосы
            float addButtonSize = RenderService.getInstance().scaledUi(18f);
            // The add button is centred on the point one corner radius in from the panel's
            // top-left, then raised by 19. At scale 1, with radius 8 and size 18: x =
            // verticalLineX − 1 and y = verticalLineY − 20, so it sits just above the panel in the
            // header area.
            float addButtonX = verticalLineX + cornerRadius - addButtonSize / 2f;
            float addButtonY = verticalLineY + cornerRadius - addButtonSize / 2f - RenderService.getInstance().scaledUi(19f);

            // Проверяем наведение на кнопку +
            boolean hoverAddButton = mouseX >= addButtonX && mouseX <= addButtonX + addButtonSize &&
                                     mouseY >= addButtonY && mouseY <= addButtonY + addButtonSize;

            if (hoverAddButton) {
                // Скругленный квадрат с обводкой
                RenderUtil.BLUR_RECT.draw(matrices, addButtonX, addButtonY, addButtonSize, addButtonSize,
                    RenderService.getInstance().scaledUi(4f), new Color(18, 18, 24, (int)(255f * alpha)));

                // Обводка в цвете темы
                float outlineWidth = RenderService.getInstance().scaledUi(1f);
                RenderUtil.RECT.draw(matrices, addButtonX - outlineWidth, addButtonY - outlineWidth,
                    addButtonSize + outlineWidth * 2, addButtonSize + outlineWidth * 2,
                    RenderService.getInstance().scaledUi(4f + outlineWidth), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // Иконка + по центру кнопки
            float plusIconSize = RenderService.getInstance().scaledUi(14f);
            // The plus glyph is nudged 2 units right and 2 up from the centre of the button.
            float plusIconX = addButtonX + (addButtonSize - plusIconSize) / 2f + RenderService.getInstance().scaledUi(2f);
            float plusIconY = addButtonY + (addButtonSize - plusIconSize) / 2f - RenderService.getInstance().scaledUi(2f);

            Fonts.SF_BOLD.drawText(matrices, "+", plusIconX, plusIconY,
                plusIconSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Вторая горизонтальная полоса (разделительная)
            RenderUtil.RECT.draw(matrices, rightPanelLineX, rightPanelLineY, rightPanelLineWidth, lineThickness,
                0, new Color(37, 37, 46, (int)(255f * alpha)));

            // Поле ввода для добавления друга (если открыто)
            float addFriendInputHeight = RenderService.getInstance().scaledUi(25f);
            // The list starts 10 units below the separator. When the add field is shown it starts
            // at 5 + 25 + 5 = 35 below instead. The right-click and left-click handlers use the
            // same two offsets to find entries.
            float addFriendInputY = rightPanelLineY + RenderService.getInstance().scaledUi(5f);
            float friendListStartY = rightPanelLineY + RenderService.getInstance().scaledUi(10f); // По умолчанию без поля

            // Закрываем поле если скрыли панель
            if (hideFriendPanel && showAddFriendInput) {
                showAddFriendInput = false;
                addFriendInputFocused = false;
            }

            // The field is drawn only while the add-friend flag is on and the panel is not hidden.
            // It shows a grey placeholder until text is typed.
            if (showAddFriendInput && !hideFriendPanel) {
                // Фон поля ввода
                RenderUtil.RECT.draw(matrices, rightPanelLineX, addFriendInputY, rightPanelLineWidth, addFriendInputHeight,
                    RenderService.getInstance().scaledUi(4f), new Color(26, 26, 32, (int)(255f * alpha)));

                // Текст ввода или плейсхолдер
                String displayText = addFriendInputText.isEmpty() ? "Введите юз..." : addFriendInputText;
                Color textColor = addFriendInputText.isEmpty() ?
                    new Color(128, 128, 144, (int)(255f * alpha)) :
                    new Color(255, 255, 255, (int)(255f * alpha));

                float inputTextSize = RenderService.getInstance().scaledUi(7f);
                float inputTextX = rightPanelLineX + RenderService.getInstance().scaledUi(8f);
                float inputTextY = addFriendInputY + (addFriendInputHeight - inputTextSize) / 2f;

                Fonts.SF_REGULAR.drawText(matrices, displayText, inputTextX, inputTextY,
                    inputTextSize, textColor);

                // Курсор мигающий
                if (addFriendInputFocused && System.currentTimeMillis() / 500 % 2 == 0) {
                    float cursorX = inputTextX + Fonts.SF_REGULAR.getWidth(addFriendInputText, inputTextSize);
                    RenderUtil.RECT.draw(matrices, cursorX, inputTextY, RenderService.getInstance().scaledUi(1f), inputTextSize,
                        0, new Color(255, 255, 255, (int)(255f * alpha)));
                }

                // Смещаем стартовую позицию списка друзей вниз
                friendListStartY = addFriendInputY + addFriendInputHeight + RenderService.getInstance().scaledUi(5f);
            }

            // Список друзей
            float friendEntryHeight = RenderService.getInstance().scaledUi(40f);
            float friendEntryPadding = RenderService.getInstance().scaledUi(5f);
            float headSize = RenderService.getInstance().scaledUi(32f);

            // Сортируем друзей: сначала онлайн, затем избранные
            List<IRCFriend> friends = IRCManager.getInstance().getIRCFriends();
            // Sorts the list from getIRCFriends in place on every frame: online friends first,
            // then favourites, otherwise in the order received. List.sort is stable, so equal
            // friends keep their relative order. The click handlers index the list by the same
            // scroll range and expect the rows in this order.
            friends.sort((a, b) -> {
                // Сначала проверяем онлайн
                if (a.isOnline() && !b.isOnline()) return -1;
                if (!a.isOnline() && b.isOnline()) return 1;

                // Затем проверяем избранное
                boolean aFav = favoriteFriends.contains(a.getUsername());
                boolean bFav = favoriteFriends.contains(b.getUsername());
                if (aFav && !bFav) return -1;
                if (!aFav && bFav) return 1;

                return 0;
            });

            // Вычисляем сколько друзей может поместиться
            float friendListAvailableHeight = verticalLineY + verticalLineHeight - friendListStartY;
            // Counts whole entries that fit, adding one gap to the height because the last entry
            // needs none below it. Example: 260 units give floor(265 / 45) = 5, since five entries
            // take 5·40 + 4·5 = 220 and six would take 265.
            int maxVisibleFriends = (int)Math.floor((friendListAvailableHeight + friendEntryPadding) / (friendEntryHeight + friendEntryPadding));

            // Проверяем нужен ли скроллинг
            boolean needsScroll = friends.size() > maxVisibleFriends;

            if (needsScroll) {
                // Рисуем скроллинг справа
                float scrollBarWidth = RenderService.getInstance().scaledUi(3f);
                float scrollBarHeight = friendListAvailableHeight;
                float scrollBarX = rightPanelLineX + rightPanelLineWidth - RenderService.getInstance().scaledUi(8f);
                float scrollBarY = friendListStartY;

                // Фон скроллбара
                RenderUtil.RECT.draw(matrices, scrollBarX, scrollBarY, scrollBarWidth, scrollBarHeight,
                    RenderService.getInstance().scaledUi(1.5f), new Color(37, 37, 46, (int)(255f * alpha)));

                // Ползунок скроллбара
                float scrollThumbHeight = Math.max(RenderService.getInstance().scaledUi(20f),
                    (maxVisibleFriends / (float)friends.size()) * scrollBarHeight);
                // Offset and maximum are counted in entries. Example: offset 2 of a maximum of 5
                // gives progress 0.4, so the thumb top is 0.4 · (260 − 130) = 52 below the track
                // top. The final clamp keeps the thumb inside the track.
                float maxScrollOffset = friends.size() - maxVisibleFriends;
                float scrollProgress = Math.min(1f, rightPanelScrollOffset / maxScrollOffset);
                float scrollThumbY = scrollBarY + scrollProgress * (scrollBarHeight - scrollThumbHeight);
                scrollThumbY = Math.max(scrollBarY, Math.min(scrollThumbY, scrollBarY + scrollBarHeight - scrollThumbHeight));

                RenderUtil.RECT.draw(matrices, scrollBarX, scrollThumbY, scrollBarWidth, scrollThumbHeight,
                    RenderService.getInstance().scaledUi(1.5f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // Рисуем только видимых друзей
            int startIndex = (int)rightPanelScrollOffset;
            int endIndex = Math.min(startIndex + maxVisibleFriends, friends.size());
            float currentFriendY = friendListStartY;

            for (int i = startIndex; i < endIndex; i++) {
                IRCFriend friend = friends.get(i);
                String friendName = friend.getUsername();

                // Отрисовка головы друга
                float headX = rightPanelLineX;
                float headY = currentFriendY;

                // Получаем скин друга (создаём профиль с правильным UUID и именем для корректной загрузки скина)
                GameProfile gameProfile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + friendName).getBytes()), friendName);
                class_742 player = null;
                if (mc.field_1687 != null) {
                    for (class_742 p : mc.field_1687.method_18456()) {
                        if (p.method_5477().getString().equalsIgnoreCase(friendName)) {
                            player = p;
                            gameProfile = p.method_7334(); // Получаем GameProfile если игрок онлайн
                            break;
                        }
                    }
                }

                // Получаем текстуры скина
                class_8685 skinTextures = mc.method_1582().method_52862(gameProfile);

                // Рисуем скин друга
                float headRadius = RenderService.getInstance().scaledUi(6f);
                float headGap = RenderService.getInstance().scaledUi(2f); // Отступ между скином и фоном

                // Обводка для избранных друзей
                if (favoriteFriends.contains(friendName)) {
                    RenderUtil.RECT.draw(matrices, headX - RenderService.getInstance().scaledUi(2.5f), headY - RenderService.getInstance().scaledUi(2.5f),
                        headSize + RenderService.getInstance().scaledUi(5f), headSize + RenderService.getInstance().scaledUi(5f),
                        headRadius + RenderService.getInstance().scaledUi(2f), new Color(255, 215, 100, (int)(255f * alpha)));
                }

                // Черный фон под скином (размер как скин)
                RenderUtil.BLUR_RECT.draw(matrices, headX, headY, headSize, headSize, headRadius, new Color(0, 0, 0, (int)(185f * alpha)));

                // A friend present in the loaded world is drawn through drawHead. Otherwise two
                // squares are cut from the skin texture by fraction: 0.125 of a 64-pixel skin is 8
                // pixels and 0.625 is 40 pixels. The second square is drawn at full head size over
                // the inset first one.
                if (player != null) {
                    // Передвигаем скин так, чтобы он был в центре (сдвигаем на headGap)
                    RenderUtil.TEXTURE_RECT.drawHead(matrices, player, headX + headGap, headY + headGap,
                        headSize - headGap * 2, headSize - headGap * 2, headRadius, 1f,
                        new Color(255, 255, 255, (int)(255f * alpha)));
                } else {
                    class_2960 skinTexture = skinTextures.comp_1626();
                    // Turns the skin identifier into the integer id that TEXTURE_RECT.draw takes.
                    int textureId = mc.method_1531().method_4619(skinTexture).method_4624();

                    // Рисуем скин друга (голову и шляпу) - также немного уменьшаем для отступа
                    // Голова (лицо)
                    RenderUtil.TEXTURE_RECT.draw(matrices, headX + headGap, headY + headGap,
                        headSize - headGap * 2, headSize - headGap * 2, headRadius,
                        new Color(255, 255, 255, (int)(255f * alpha)),
                        0.125f, 0.125f, 0.125f, 0.125f, textureId);

                    // Второй слой (шляпа)
                    RenderUtil.TEXTURE_RECT.draw(matrices, headX, headY,
                        headSize, headSize, headRadius,
                        new Color(255, 255, 255, (int)(255f * alpha)),
                        0.625f, 0.125f, 0.125f, 0.125f, textureId);
                }

                // Отображение никнейма
                float nicknameX = headX + headSize + RenderService.getInstance().scaledUi(8f);
                float nicknameY = headY + RenderService.getInstance().scaledUi(4f);
                float nicknameSize = RenderService.getInstance().scaledUi(9f);

                // Максимальная ширина для никнейма (ограничиваем до границы панели)
                float maxNicknameWidth = (rightPanelLineX + rightPanelLineWidth) - nicknameX - RenderService.getInstance().scaledUi(15f);

                // Получаем отображаемое имя друга
                String displayName = friend.getDisplayName();

                // Обрезаем текст если он слишком длинный
                float nicknameWidth = Fonts.SF_SEMIBOLD.getWidth(displayName, nicknameSize);
                // Cuts one character at a time until the shortened text plus "..." fits. If no
                // length fits, the loop ends at a single character without dots. Example: a name
                // 20 units too wide keeps losing characters until text plus dots is within the
                // limit.
                if (nicknameWidth > maxNicknameWidth) {
                    // Обрезаем и добавляем ..., если удалось уместить
                    while (displayName.length() > 1) {
                        displayName = displayName.substring(0, displayName.length() - 1);
                        if (Fonts.SF_SEMIBOLD.getWidth(displayName + "...", nicknameSize) <= maxNicknameWidth) {
                            displayName = displayName + "...";
                            break;
                        }
                    }
                }

                Fonts.SF_SEMIBOLD.drawText(matrices, displayName,
                    nicknameX, nicknameY, nicknameSize, new Color(255, 255, 255, (int)(255f * alpha)));

                // Статус онлайн/оффлайн
                float statusY = nicknameY + nicknameSize + RenderService.getInstance().scaledUi(3f);
                float circleSize = RenderService.getInstance().scaledUi(6f);
                float circleX = nicknameX;
                float circleY = statusY + RenderService.getInstance().scaledUi(2f);

                // The dot and the label under the name both follow isOnline: green "В игре" or red
                // "Не в сети".
                Color statusCircleColor = friend.isOnline() ?
                    new Color(50, 200, 50, (int)(255f * alpha)) :
                    new Color(200, 50, 50, (int)(255f * alpha));

                RenderUtil.RECT.draw(matrices, circleX, circleY, circleSize, circleSize,
                    circleSize / 2f, statusCircleColor);

                // Текст статуса
                float statusSize = RenderService.getInstance().scaledUi(7f);
                String statusText = friend.isOnline() ? "В игре" : "Не в сети";
                float statusTextX = circleX + circleSize + RenderService.getInstance().scaledUi(4f);

                Fonts.SF_REGULAR.drawText(matrices, statusText,
                    statusTextX, statusY,
                    statusSize, new Color(180, 180, 180, (int)(255f * alpha)));

                // Each drawn entry moves the next one down by height plus gap, 45 units at scale
                // 1.
                currentFriendY += friendEntryHeight + friendEntryPadding;
            }
        }

        // Отрисовка контекстного меню по ПКМ для друга
        if (showFriendContextMenu && selectedFriend != null) {
            float contextMenuWidth = RenderService.getInstance().scaledUi(180f);
            float contextMenuHeight = RenderService.getInstance().scaledUi(90f);
            float menuRadius = RenderService.getInstance().scaledUi(8f);

            // Фон меню (с блюром)
            RenderUtil.BLUR_RECT.draw(matrices, contextMenuX, contextMenuY, contextMenuWidth, contextMenuHeight,
                menuRadius, new Color(21, 21, 28, (int)(230f * alpha)));

            // Обводка
            RenderUtil.RECT.draw(matrices, contextMenuX - RenderService.getInstance().scaledUi(0.5f),
                contextMenuY - RenderService.getInstance().scaledUi(0.5f),
                contextMenuWidth + RenderService.getInstance().scaledUi(1f),
                contextMenuHeight + RenderService.getInstance().scaledUi(1f),
                menuRadius + RenderService.getInstance().scaledUi(0.5f),
                new Color(42, 42, 54, (int)(200f * alpha)));

            // Кнопки меню
            float itemHeight = RenderService.getInstance().scaledUi(30f);
            float itemPadding = RenderService.getInstance().scaledUi(0f);
            float iconSize = RenderService.getInstance().scaledUi(14f);
            float textSize = RenderService.getInstance().scaledUi(9f);

            // Кнопка "Добавить в избранное"
            float itemY = contextMenuY;
            boolean hoverFavorite = mouseX >= contextMenuX && mouseX <= contextMenuX + contextMenuWidth &&
                                    mouseY >= itemY && mouseY <= itemY + itemHeight;
            boolean hoverCopy = mouseX >= contextMenuX && mouseX <= contextMenuX + contextMenuWidth &&
                                mouseY >= itemY + itemHeight + itemPadding && mouseY <= itemY + (itemHeight + itemPadding) * 2;
            boolean hoverMessage = mouseX >= contextMenuX && mouseX <= contextMenuX + contextMenuWidth &&
                                   mouseY >= itemY + (itemHeight + itemPadding) * 2 && mouseY <= itemY + (itemHeight + itemPadding) * 3;

            // Ховер эффект для избранного
            if (hoverFavorite) {
                RenderUtil.RECT.draw(matrices, contextMenuX, itemY + RenderService.getInstance().scaledUi(2f),
                    contextMenuWidth, itemHeight - RenderService.getInstance().scaledUi(2f),
                    RenderService.getInstance().scaledUi(8f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(50f * alpha)));
            }

            // Иконка F
            float iconX = contextMenuX + RenderService.getInstance().scaledUi(6f);
            float iconY = itemY + (itemHeight - iconSize) / 2f - RenderService.getInstance().scaledUi(2f);
            // Проверяем, находится ли друг в избранном
            boolean isFavorite = favoriteFriends.contains(selectedFriend);
            Fonts.ROLE_ICONS_BITMAP.drawIcon(matrices, 'F', iconX, iconY, iconSize,
                    isFavorite ? new Color(255, 215, 100, (int)(255f * alpha)) : new Color(255, 255, 255, (int)(255f * alpha)));

            // Текст "Добавить в избранное" / "Убрать из избранного"
            float textX = contextMenuX + RenderService.getInstance().scaledUi(30f);
            float textY = itemY + (itemHeight - Fonts.SF_REGULAR.getHeight(textSize)) / 2f - RenderService.getInstance().scaledUi(2f);
            Fonts.SF_REGULAR.drawText(matrices,
                isFavorite ? "Убрать из избранного" : "Добавить в избранные",
                    textX, textY,
                    textSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Moves to the next row. With itemPadding at 0 the rows touch.
            itemY += itemHeight + itemPadding;

            // Ховер эффект для копирования
            if (hoverCopy) {
                RenderUtil.RECT.draw(matrices, contextMenuX, itemY,
                    contextMenuWidth, itemHeight,
                    RenderService.getInstance().scaledUi(0f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(50f * alpha)));
            }

            // Иконка копирования
            iconX = contextMenuX + RenderService.getInstance().scaledUi(6f);
            iconY = itemY + (itemHeight - iconSize) / 2f - RenderService.getInstance().scaledUi(2f);
            Fonts.ICONS_DESHUX.drawText(matrices, "m", iconX, iconY,
                iconSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Текст "Копировать ник"
            textX = contextMenuX + RenderService.getInstance().scaledUi(30f);
            textY = itemY + (itemHeight - Fonts.SF_REGULAR.getHeight(textSize)) / 2f - RenderService.getInstance().scaledUi(2f);
            Fonts.SF_REGULAR.drawText(matrices, "Копировать ник",
                textX, textY,
                textSize, new Color(255, 255, 255, (int)(255f * alpha)));

            itemY += itemHeight + itemPadding;

            // Ховер эффект для личного сообщения
            if (hoverMessage) {
                RenderUtil.RECT.draw(matrices, contextMenuX, itemY, contextMenuWidth, itemHeight - RenderService.getInstance().scaledUi(2f),
                    RenderService.getInstance().scaledUi(8f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(50f * alpha)));
            }

            // Иконка личного сообщения
            iconX = contextMenuX + RenderService.getInstance().scaledUi(6f);
            iconY = itemY + (itemHeight - iconSize) / 2f - RenderService.getInstance().scaledUi(2f);
            Fonts.ROLE_ICONS_BITMAP.drawIcon(matrices, 'J', iconX, iconY,
                iconSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Текст "Написать личное сообщение"
            textX = contextMenuX + RenderService.getInstance().scaledUi(30f);
            textY = itemY + (itemHeight - Fonts.SF_REGULAR.getHeight(textSize)) / 2f - RenderService.getInstance().scaledUi(2f);
            Fonts.SF_REGULAR.drawText(matrices, "Написать личное сообщение",
                textX, textY,
                textSize, new Color(255, 255, 255, (int)(255f * alpha)));
        }

        // Левое поле
        float leftLineX = menuX;
        float gapBetweenPanels = RenderService.getInstance().scaledUi(5f); // Расстояние между панелями
        float leftLineWidth;
        if (hideFriendPanel) {
            // Если панель друзей скрыта, левая панель на всю ширину меню
            leftLineWidth = menuWidth;
        } else {
            leftLineWidth = verticalLineX - leftLineX - gapBetweenPanels;
        }


        // The outer rect in the border colour is drawn first, then an inner fill inset by the line
        // thickness on the left, top and right, which leaves the border visible on those sides.
        RenderUtil.RECT.draw(matrices, leftLineX, verticalLineY, leftLineWidth, verticalLineHeight,
            new Vector4f(cornerRadius, cornerRadius, 0, 0), new Color(37, 37, 46, (int)(255f * alpha)));
        RenderUtil.RECT.draw(matrices, leftLineX + lineThickness, verticalLineY + lineThickness,
            leftLineWidth - lineThickness * 2, verticalLineHeight - lineThickness,
            new Vector4f(cornerRadius - lineThickness, cornerRadius - lineThickness, 0, 0), new Color(18, 18, 24, (int)(255f * alpha)));

        // Позиция горизонтальной линии над полем ввода
        float bottomLineOffset = RenderService.getInstance().scaledUi(50f);
        float sideInset = RenderService.getInstance().scaledUi(3.5f);
        float bottomLineY = verticalLineY + verticalLineHeight - bottomLineOffset;

        // Надпись режима чата в левой панели
        float textX = leftLineX + RenderService.getInstance().scaledUi(8f);
        float textY = bottomLineY - RenderService.getInstance().scaledUi(293f);
        float textSize = RenderService.getInstance().scaledUi(10f);

        // Заголовок IRC Chat в верхней части
        float ircTextSize = RenderService.getInstance().scaledUi(11f);
        float ircTextY = textY - RenderService.getInstance().scaledUi(43f);
        Fonts.SF_SEMIBOLD.drawText(matrices, "IRC Chat",
            textX, ircTextY,
            ircTextSize, new Color(255, 255, 255, (int)(255f * alpha)));

        // Меняем текст заголовка в зависимости от режима
        String chatModeText;
        // The title reads "Message: name" with the friend's status in a conversation, "Private
        // Message" in the dialog list, and "Global Chat" otherwise. The status is added only when
        // the name belongs to a known friend.
        if (friendChatMode && currentPrivateChat != null) {
            // Показываем статус онлайн/оффлайн друга
            IRCFriend friend = IRCManager.getInstance().getIRCFriendByUsername(currentPrivateChat);
            String onlineStatus = "";
            if (friend != null) {
                onlineStatus = friend.isOnline() ? " • В игре" : " • Не в сети";
            }
            chatModeText = "Message: " + currentPrivateChat + onlineStatus;
        } else if (friendChatMode && currentPrivateChat == null) {
            // Режим выбора друга
            chatModeText = "Private Message";
        } else {
            chatModeText = "Global Chat";
        }

        // Рисуем заголовок всегда
        Fonts.SF_SEMIBOLD.drawText(matrices, chatModeText,
            textX, textY,
            textSize, new Color(255, 255, 255, (int)(255f * alpha)));

        // Поле поиска рядом с заголовком в режиме выбора друга
        if (friendChatMode && currentPrivateChat == null) {
            float textWidth = Fonts.SF_SEMIBOLD.getWidth(chatModeText, textSize);
            float searchFieldX = textX + textWidth + RenderService.getInstance().scaledUi(15f);
            float searchFieldY = textY - RenderService.getInstance().scaledUi(3f);
            float searchFieldWidth = RenderService.getInstance().scaledUi(150f);
            float searchFieldHeight = RenderService.getInstance().scaledUi(20f);

            // Проверяем наведение на поле
            boolean hoverSearchField = mouseX >= searchFieldX && mouseX <= searchFieldX + searchFieldWidth &&
                                       mouseY >= searchFieldY && mouseY <= searchFieldY + searchFieldHeight;

            // Фон поля поиска (светлее при наведении)
            RenderUtil.RECT.draw(matrices, searchFieldX, searchFieldY, searchFieldWidth, searchFieldHeight,
                RenderService.getInstance().scaledUi(4f), hoverSearchField ? new Color(48, 48, 56, (int)(255f * alpha)) : new Color(32, 32, 40, (int)(255f * alpha)));

            // Подсветка при фокусе
            if (playerSearchFocused) {
                // Линия внизу в цвете темы
                float searchLineThickness = RenderService.getInstance().scaledUi(2f);
                RenderUtil.RECT.draw(matrices, searchFieldX, searchFieldY + searchFieldHeight - searchLineThickness,
                    searchFieldWidth, searchLineThickness,
                    0, new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // Текст в поле поиска
            float searchTextX = searchFieldX + RenderService.getInstance().scaledUi(8f);
            float searchTextY = searchFieldY + (searchFieldHeight - RenderService.getInstance().scaledUi(9f)) / 2f;
            float searchTextSize = RenderService.getInstance().scaledUi(9f);

            // An empty search shows a placeholder with the cursor at its start. Otherwise the text
            // is shown after an "@" and the cursor follows it. The blink is on for the first 500
            // ms of each second.
            if (playerSearchInput.isEmpty()) {
                Fonts.SF_REGULAR.drawText(matrices, "Поиск игрока...",
                    searchTextX, searchTextY,
                    searchTextSize, new Color(96, 96, 112, (int)(255f * alpha)));

                // Мигающий курсор
                if (playerSearchFocused && System.currentTimeMillis() % 1000 < 500) {
                    RenderUtil.RECT.draw(matrices, searchTextX, searchTextY, RenderService.getInstance().scaledUi(1f), searchTextSize,
                        0, new Color(255, 255, 255, (int)(255f * alpha)));
                }
            } else {
                // Текст с @
                String displayText = "@" + playerSearchInput;
                Fonts.SF_REGULAR.drawText(matrices, displayText,
                    searchTextX, searchTextY,
                    searchTextSize, new Color(255, 255, 255, (int)(255f * alpha)));

                // Мигающий курсор
                if (playerSearchFocused && System.currentTimeMillis() % 1000 < 500) {
                    float cursorX = searchTextX + Fonts.SF_REGULAR.getWidth(displayText, searchTextSize);
                    RenderUtil.RECT.draw(matrices, cursorX, searchTextY, RenderService.getInstance().scaledUi(1f), searchTextSize,
                        0, new Color(255, 255, 255, (int)(255f * alpha)));
                }
            }
        }

        // Кнопка для возврата к глобальному чату (горизонтально рядом с заголовком)
        float textWidth = Fonts.SF_SEMIBOLD.getWidth(chatModeText, textSize);

        float iconButtonSize = RenderService.getInstance().scaledUi(16f);
        float iconButtonX = textX + textWidth + RenderService.getInstance().scaledUi(8f);

        // Если включен режим поиска, сдвигаем кнопку вправо (ширина поля поиска 150f + отступ 15f)
        if (friendChatMode && currentPrivateChat == null) {
            iconButtonX += RenderService.getInstance().scaledUi(165f); // 15f отступ + 150f ширина поля
        }

        float iconButtonY = textY - RenderService.getInstance().scaledUi(2f);

        // Проверяем наведение на кнопку возврата
        boolean hoverBackButton = mouseX >= iconButtonX && mouseX <= iconButtonX + iconButtonSize &&
                                   mouseY >= iconButtonY && mouseY <= iconButtonY + iconButtonSize;

        RenderUtil.RECT.draw(matrices, iconButtonX, iconButtonY,
            iconButtonSize, iconButtonSize,
            RenderService.getInstance().scaledUi(4f), hoverBackButton ? new Color(53, 53, 62, (int)(255f * alpha)) : new Color(37, 37, 46, (int)(255f * alpha)));

        // Иконка - либо стрелка (в переписке с другом), либо иконка "p"
        float iconSize = RenderService.getInstance().scaledUi(10f);
        float iconX = iconButtonX + (iconButtonSize - iconSize) / 2f;
        float iconY = iconButtonY + (iconButtonSize - iconSize) / 2f;

        // A back arrow appears only inside a conversation, and the click handler treats that
        // button as "back to the dialog list". In every other mode an icon glyph is drawn instead.
        if (friendChatMode && currentPrivateChat != null) {
            // Показываем стрелку назад только в режиме переписки с конкретным другом
            Fonts.SF_SEMIBOLD.drawText(matrices, "←",
                iconX - RenderService.getInstance().scaledUi(1f), iconY - RenderService.getInstance().scaledUi(1f),
                iconSize + RenderService.getInstance().scaledUi(2f), new Color(255, 255, 255, (int)(255f * alpha)));
        } else {
            // Показываем иконку во всех остальных случаях
            Fonts.ICONS_DESHUX.drawText(matrices, "p",
                iconX, iconY,
                iconSize, new Color(170, 170, 170, (int)(255f * alpha)));
        }

        // Если в режиме выбора друга, показываем список друзей вместо поля ввода и чата
        if (friendChatMode && currentPrivateChat == null) {
            List<String> allDialogs = IRCManager.getInstance().getDialogUsers();
            List<String> displayList;

            // Определяем какой список показывать
            if (!playerSearchInput.isEmpty()) {
                // Отображаем результаты поиска с сервера
                displayList = new ArrayList<>(searchResults);

                // Отправляем запрос на сервер если изменился поисковый запрос
                if (!playerSearchInput.equals(lastSearchQuery) && playerSearchInput.length() >= 2) {
                    // lastSearchQuery is updated before sending, so onSearchResults accepts only
                    // the reply to this query.
                    lastSearchQuery = playerSearchInput;
                    IRCClient.getInstance().searchUsers(playerSearchInput);
                    System.out.println("[IRC SEARCH] Отправлен запрос поиска: " + playerSearchInput);
                }

                // Логируем для отладки
                System.out.println("[IRC SEARCH] Показываем результатов: " + displayList.size());
            } else {
                // Отображаем все диалоги
                displayList = allDialogs;
                searchResults.clear();
                lastSearchQuery = "";
            }

            // Список друзей/игроков для приватного чата
            float friendsListStartY = ircTextY + RenderService.getInstance().scaledUi(75f);
            float friendsListX = leftLineX + RenderService.getInstance().scaledUi(5f);
            float friendHeadSize = RenderService.getInstance().scaledUi(28f);
            float friendItemHeight = RenderService.getInstance().scaledUi(40f);
            float friendItemSpacing = RenderService.getInstance().scaledUi(3.5f);

            // Вычисляем доступную высоту - доходит до низа левой панели
            float friendChatBottomY = verticalLineY + verticalLineHeight; // Низ левой панели (тот же что и у правой)
            float availableHeight = friendChatBottomY - friendsListStartY;

            // Вычисляем сколько элементов может поместиться
            int maxVisibleFriendsInChat = (int)Math.floor(availableHeight / (friendItemHeight + friendItemSpacing));

            // Ширина списка друзей в чате (расширяем почти до скроллбара)
            float scrollBarSpace = RenderService.getInstance().scaledUi(12f); // Место для скроллбара
            float panelGap = RenderService.getInstance().scaledUi(5f); // Отступ от правой панели
            float rightBoundary = verticalLineX - panelGap; // Правая граница с отступом
            // The entry width leaves room for the scrollbar and a 10-unit margin before the 5-unit
            // gap to the friend panel.
            float itemWidth = rightBoundary - friendsListX - scrollBarSpace - RenderService.getInstance().scaledUi(10f); // Ширина элемента в списке

            // Проверяем нужен ли скроллбар
            boolean needsFriendChatScroll = displayList.size() > maxVisibleFriendsInChat;
            if (needsFriendChatScroll) {
                float scrollBarWidth = RenderService.getInstance().scaledUi(3f);
                float scrollBarX = rightBoundary - scrollBarWidth - RenderService.getInstance().scaledUi(5f); // Отступ от правой границы
                float scrollBarY = friendsListStartY;
                float scrollableHeight = maxVisibleFriendsInChat * (friendItemHeight + friendItemSpacing);

                // Фон скроллбара
                RenderUtil.RECT.draw(matrices, scrollBarX, scrollBarY, scrollBarWidth, scrollableHeight,
                    RenderService.getInstance().scaledUi(1.5f), new Color(37, 37, 46, (int)(255f * alpha)));

                // Ползунок скроллбара
                float scrollThumbHeight = Math.max(RenderService.getInstance().scaledUi(20f),
                    (maxVisibleFriendsInChat / (float)displayList.size()) * scrollableHeight);
                float maxScrollOffset = displayList.size() - maxVisibleFriendsInChat;
                float scrollProgress = maxScrollOffset > 0 ? Math.min(1f, friendChatScrollOffset / maxScrollOffset) : 0f;

                float scrollThumbY = scrollBarY + (scrollableHeight - scrollThumbHeight) * scrollProgress;

                RenderUtil.RECT.draw(matrices, scrollBarX, scrollThumbY, scrollBarWidth, scrollThumbHeight,
                    RenderService.getInstance().scaledUi(1.5f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // Показываем сообщение если ничего не найдено
            if (displayList.isEmpty() && !playerSearchInput.isEmpty()) {
                float noResultsY = friendsListStartY + RenderService.getInstance().scaledUi(20f);
                Fonts.SF_REGULAR.drawText(matrices, "Ничего не найдено",
                    friendsListX + RenderService.getInstance().scaledUi(10f), noResultsY,
                    RenderService.getInstance().scaledUi(11f), new Color(128, 128, 144, (int)(255f * alpha)));
            } else {
                // Рисуем только видимых друзей с учетом скроллинга
                int chatStartIndex = (int)friendChatScrollOffset;
                int chatEndIndex = Math.min(chatStartIndex + maxVisibleFriendsInChat, displayList.size());

                float currentY = friendsListStartY;

                for (int i = chatStartIndex; i < chatEndIndex; i++) {
                    String friendName = displayList.get(i);

                // Фон для друга (как в списке друзей)
                float bgX = friendsListX;
                float bgY = currentY;
                float bgRadius = RenderService.getInstance().scaledUi(6f);

                // Рисуем фон с обводкой (используем rect для обводки)
                RenderUtil.RECT.draw(matrices, bgX - RenderService.getInstance().scaledUi(0.5f), bgY - RenderService.getInstance().scaledUi(0.5f),
                    itemWidth + RenderService.getInstance().scaledUi(1f), friendItemHeight + RenderService.getInstance().scaledUi(1f),
                    bgRadius + RenderService.getInstance().scaledUi(0.5f), new Color(42, 42, 54, (int)(200f * alpha)));

                // Рисуем основной фон с блюром
                RenderUtil.BLUR_RECT.draw(matrices, bgX, bgY, itemWidth, friendItemHeight, bgRadius,
                    new Color(21, 21, 28, (int)(180f * alpha)));

                // Голова друга (как в списке друзей)
                float headX = bgX + RenderService.getInstance().scaledUi(6f);
                float headY = bgY + (friendItemHeight - friendHeadSize) / 2f;

                // Рисуем черный фон под скином
                float headRadius = RenderService.getInstance().scaledUi(4f);
                RenderUtil.RECT.draw(matrices, headX, headY, friendHeadSize, friendHeadSize, headRadius,
                    new Color(0, 0, 0, (int)(255f * alpha)));

                // Ищем игрока для получения скина
                class_742 player = null;
                if (mc.field_1687 != null) {
                    for (class_742 p : mc.field_1687.method_18456()) {
                        // Here the world player is matched by exact profile name. A friend not
                        // present in the loaded world gets only the black square with no face.
                        if (p.method_7334().getName().equals(friendName)) {
                            player = p;
                            break;
                        }
                    }
                }

                // Рисуем скин
                if (player != null) {
                    RenderUtil.TEXTURE_RECT.drawHead(matrices, player, headX, headY,
                        friendHeadSize, friendHeadSize, headRadius, headRadius,
                        new Color(255, 255, 255, (int)(255f * alpha)));
                }

                // Никнейм
                float nickX = headX + friendHeadSize + RenderService.getInstance().scaledUi(8f);
                float nickY = bgY + RenderService.getInstance().scaledUi(8f);
                float nickSize = RenderService.getInstance().scaledUi(9f);

                // Получаем отображаемое имя (displayName если установлено)
                IRCFriend dialogFriend = IRCManager.getInstance().getIRCFriendByUsername(friendName);
                String displayName = dialogFriend != null ? dialogFriend.getDisplayName() : friendName;

                Fonts.SF_REGULAR.drawText(matrices, displayName, nickX, nickY, nickSize, new Color(255, 255, 255, (int)(255f * alpha)));

                // Статус онлайн/оффлайн
                float statusX = nickX;
                float statusY = nickY + RenderService.getInstance().scaledUi(13f);
                float statusCircleSize = RenderService.getInstance().scaledUi(6f);

                // A dialog partner who is not in the friend list always shows as offline.
                boolean isOnline = (dialogFriend != null && dialogFriend.isOnline());
                Color statusColor = isOnline ? new Color(0, 255, 0, (int)(255f * alpha)) : new Color(255, 0, 0, (int)(255f * alpha));

                RenderUtil.RECT.draw(matrices, statusX, statusY, statusCircleSize, statusCircleSize, statusCircleSize / 2f, statusColor);

                // Текст статуса
                float statusTextX = statusX + statusCircleSize + RenderService.getInstance().scaledUi(4f);
                float statusTextY = statusY - RenderService.getInstance().scaledUi(1f);
                float statusTextSize = RenderService.getInstance().scaledUi(7f);

                String statusText = isOnline ? "В игре" : "Не в сети";
                Fonts.SF_REGULAR.drawText(matrices, statusText, statusTextX, statusTextY, statusTextSize,
                    new Color(150, 150, 150, (int)(255f * alpha)));
                // Круг с количеством непрочитанных сообщений (справа)
                int messageCount = IRCManager.getInstance().getUnreadCount(friendName);
                if (messageCount > 0) {
                    float msgCountX = bgX + itemWidth - RenderService.getInstance().scaledUi(25f) - 1f; // Сдвинуто на 1 пиксель влево
                    float msgCountY = bgY + (friendItemHeight - RenderService.getInstance().scaledUi(16f)) / 2f;
                    float msgCircleSize = RenderService.getInstance().scaledUi(16f);

                    // Фон круга (цвет темы)
                    RenderUtil.RECT.draw(matrices, msgCountX, msgCountY, msgCircleSize, msgCircleSize,
                            msgCircleSize / 2f, new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));

                    // Количество сообщений (центрированное)
                    String countText = String.valueOf(messageCount);
                    float msgTextSize = RenderService.getInstance().scaledUi(8f);
                    float msgTextWidth = Fonts.SF_REGULAR.getWidth(countText, msgTextSize);
                    Fonts.SF_REGULAR.drawText(matrices, countText,
                            msgCountX + msgCircleSize / 2f - msgTextWidth / 2f,
                            msgCountY + RenderService.getInstance().scaledUi(2f) + 1.5f, // Опущено на 1.5 пикселя
                            msgTextSize, new Color(255, 255, 255, (int)(255f * alpha)));
                }

                currentY += friendItemHeight + friendItemSpacing;
                }
            }
        }

        // Если в режиме выбора друга, не показываем поле ввода сообщений
        if (!friendChatMode || (friendChatMode && currentPrivateChat != null)) {
        // Линия над полем ввода
        RenderUtil.RECT.draw(matrices, leftLineX + sideInset, bottomLineY, leftLineWidth - sideInset * 2, lineThickness,
            0, new Color(37, 37, 46, (int)(255f * alpha)));

        // Поле ввода сообщения (со скруглением 4f, сцентровано в оставшейся части)
        float rectLeftPadding = RenderService.getInstance().scaledUi(5f);
        float rectRightPadding = RenderService.getInstance().scaledUi(40f); // Отступ справа для квадрата с иконкой
        float rectWidth = leftLineWidth - rectLeftPadding - rectRightPadding;
        float rectHeight = RenderService.getInstance().scaledUi(30f);
        // Центрируем прямоугольник в оставшейся части
        float availableSpace = (verticalLineY + verticalLineHeight) - (bottomLineY + lineThickness);
        float rectY = bottomLineY + lineThickness + (availableSpace - rectHeight) / 2f;
        RenderUtil.RECT.draw(matrices, leftLineX + rectLeftPadding, rectY, rectWidth, rectHeight,
            RenderService.getInstance().scaledUi(4f), new Color(26, 26, 34, (int)(255f * alpha)));

        // Текст в поле ввода с перебросом строк
        float inputTextX = leftLineX + rectLeftPadding + RenderService.getInstance().scaledUi(8f);
        float inputTextSize = RenderService.getInstance().scaledUi(9f);
        float lineHeight = RenderService.getInstance().scaledUi(12f);
        float maxTextWidth = rectWidth - RenderService.getInstance().scaledUi(16f);

        // The placeholder shows only when the field is empty and unfocused. A focused empty field
        // takes the other branch, which draws just the cursor.
        if (messageInput.isEmpty() && !isMessageFieldFocused) {
            // Плейсхолдер (центрируем по вертикали)
            float placeholderY = rectY + (rectHeight - inputTextSize) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, "Напишите сообщение",
                inputTextX, placeholderY,
                inputTextSize, new Color(102, 102, 102, (int)(255f * alpha)));
        } else {
            // Разбиваем текст на строки
            List<String> lines = new ArrayList<>();
            String currentLine = "";

            // Greedy wrapping by character: each character is added to the current line, and when
            // the line would get too wide a new line starts with that character. The lines joined
            // together always equal messageInput, which lets the selection and cursor code map a
            // character index to a line by adding up line lengths.
            for (int i = 0; i < messageInput.length(); i++) {
                String testLine = currentLine + messageInput.charAt(i);
                float testWidth = Fonts.SF_REGULAR.getWidth(testLine, inputTextSize);

                if (testWidth > maxTextWidth && !currentLine.isEmpty()) {
                    lines.add(currentLine);
                    currentLine = String.valueOf(messageInput.charAt(i));
                } else {
                    currentLine = testLine;
                }
            }
            if (!currentLine.isEmpty()) {
                lines.add(currentLine);
            }

            // Рисуем строки с поддержкой скроллинга
            float totalTextHeight = lines.size() * lineHeight;
            float availableHeight = rectHeight;
            float startY;

            // Если текст помещается - центрируем, иначе включаем скроллинг
            if (totalTextHeight <= availableHeight) {
                // Текст занимает одну строку или помещается - центрируем по вертикали
                startY = rectY + (availableHeight - totalTextHeight) / 2f;
                inputTextScrollY = 0; // Сбрасываем скроллинг
            } else {
                // Текст не помещается - включаем скроллинг
                float maxScroll = totalTextHeight - availableHeight;
                inputTextScrollY = maxScroll; // Всегда показываем последние строки
                startY = rectY - inputTextScrollY;
            }

            // Рисуем выделение (если есть)
            if (hasSelection()) {
                int selStart = Math.min(selectionStart, selectionEnd);
                int selEnd = Math.max(selectionStart, selectionEnd);

                // Рисуем подсветку для каждой строки
                int charCount = 0;
                float currentY = startY;

                for (int lineIdx = 0; lineIdx < lines.size(); lineIdx++) {
                    String line = lines.get(lineIdx);
                    int lineStart = charCount;
                    int lineEnd = charCount + line.length();

                    // Проверяем, попадает ли эта строка в диапазон выделения
                    if (lineEnd > selStart && lineStart < selEnd) {
                        // Вычисляем границы выделения в этой строке
                        int selStartInLine = Math.max(0, selStart - lineStart);
                        int selEndInLine = Math.min(line.length(), selEnd - lineStart);

                        String beforeSel = line.substring(0, selStartInLine);
                        String selectedPart = line.substring(selStartInLine, selEndInLine);

                        float selX = inputTextX + Fonts.SF_REGULAR.getWidth(beforeSel, inputTextSize);
                        float selWidth = Fonts.SF_REGULAR.getWidth(selectedPart, inputTextSize);

                        // Рисуем фон выделения в цвете темы (только если в пределах rect)
                        if (currentY + lineHeight >= rectY && currentY <= rectY + rectHeight) {
                            RenderUtil.RECT.draw(matrices, selX, currentY, selWidth, inputTextSize + RenderService.getInstance().scaledUi(2f),
                                0, new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(120f * alpha)));
                        }
                    }

                    charCount += line.length();
                    currentY += lineHeight;
                }
            }

            // Рисуем текст поверх выделения (только видимые строки)
            float currentY = startY;
            for (String line : lines) {
                // Рисуем только те строки которые видны в rect
                if (currentY + lineHeight >= rectY && currentY <= rectY + rectHeight) {
                    Fonts.SF_REGULAR.drawText(matrices, line,
                        inputTextX, currentY,
                        inputTextSize, new Color(255, 255, 255, (int)(255f * alpha)));
                }
                currentY += lineHeight;
            }

            // Курсор (только если нет выделения)
            if (isMessageFieldFocused && !hasSelection()) {
                long now = System.currentTimeMillis();
                if ((now - lastCursorBlink) % 1000 < 500) {
                    // Вычисляем позицию курсора
                    float cursorX = inputTextX;
                    float cursorY = 0;

                    if (!messageInput.isEmpty()) {
                        int charCount = 0;
                        int cursorLine = 0;
                        float cursorXInLine = 0;

                        // The cursor goes on the first line whose end offset reaches
                        // cursorPosition, so a cursor exactly at a wrap point is drawn at the end
                        // of the earlier line. Example: lines "abc" and "de" with cursor 3 put it
                        // after "abc", not before "d".
                        for (int lineIdx = 0; lineIdx < lines.size(); lineIdx++) {
                            String line = lines.get(lineIdx);
                            if (charCount + line.length() >= cursorPosition) {
                                cursorLine = lineIdx;
                                String textBeforeCursorInLine = line.substring(0, cursorPosition - charCount);
                                cursorXInLine = Fonts.SF_REGULAR.getWidth(textBeforeCursorInLine, inputTextSize);
                                break;
                            }
                            charCount += line.length();
                        }

                        cursorX = inputTextX + cursorXInLine;
                        cursorY = startY + cursorLine * lineHeight;
                    } else {
                        cursorY = rectY + (rectHeight - inputTextSize) / 2f - RenderService.getInstance().scaledUi(2f);
                    }

                    RenderUtil.RECT.draw(matrices, cursorX, cursorY, RenderService.getInstance().scaledUi(1f), inputTextSize + RenderService.getInstance().scaledUi(2f),
                        0, new Color(255, 255, 255, (int)(255f * alpha)));
                }
            }
        }

        // Область чата над полем ввода
        float chatAreaX = leftLineX + lineThickness + RenderService.getInstance().scaledUi(5f);
        float chatAreaY = verticalLineY + lineThickness + RenderService.getInstance().scaledUi(5f);
        float chatAreaWidth = leftLineWidth - lineThickness * 2 - RenderService.getInstance().scaledUi(10f);
        float chatAreaHeight = bottomLineY - verticalLineY - lineThickness - RenderService.getInstance().scaledUi(10f);

        // Рисуем сообщения чата (начиная установкой y на самый низ области чата)
        float messageY = bottomLineY - lineThickness - RenderService.getInstance().scaledUi(10f);
        float messageTextSize = RenderService.getInstance().scaledUi(9f);
        float messageLineHeight = RenderService.getInstance().scaledUi(12f);
        float messagePadding = RenderService.getInstance().scaledUi(10f);
        float bubblePaddingX = RenderService.getInstance().scaledUi(10f);
        float bubblePaddingY = RenderService.getInstance().scaledUi(6f);

        // Вычисляем максимальную ширину пузыря
        float sendButtonArea = RenderService.getInstance().scaledUi(40f); // Место для кнопки отправки
        // Bubbles may be at most the area width minus 40 for the send column and 10 more, and
        // their text wraps at that width minus both horizontal paddings.
        float maxBubbleWidth = chatAreaWidth - sendButtonArea - RenderService.getInstance().scaledUi(10f);

        // Получаем список сообщений в зависимости от режима
        List<ChatMessage> currentMessages;
        if (friendChatMode && currentPrivateChat != null) {
            currentMessages = IRCManager.getInstance().getPrivateMessages(currentPrivateChat);
        } else {
            currentMessages = IRCManager.getInstance().getGlobalMessages();
        }

        // Вычисляем общую высоту всех сообщений для скроллинга
        float totalMessagesHeight = 0;
        List<Float> messageHeights = new ArrayList<>();

        // This first pass uses the same wrapping as the drawing pass to measure the total height
        // for scrolling. Each message takes 11 for the name, 12 per line, 2 × 6 of padding and 10
        // of gap. Example: a 2-line message takes 11 + 24 + 12 + 10 = 57 units.
        for (ChatMessage msg : currentMessages) {
            List<String> messageLines = new ArrayList<>();
            String messageText = msg.getMessage();
            String currentLine = "";

            for (int i = 0; i < messageText.length(); i++) {
                String testLine = currentLine + messageText.charAt(i);
                float testWidth = Fonts.SF_REGULAR.getWidth(testLine, messageTextSize);

                if (testWidth > maxBubbleWidth - bubblePaddingX * 2 && !currentLine.isEmpty()) {
                    messageLines.add(currentLine);
                    currentLine = String.valueOf(messageText.charAt(i));
                } else {
                    currentLine = testLine;
                }
            }
            if (!currentLine.isEmpty()) {
                messageLines.add(currentLine);
            }

            float nicknameHeight = RenderService.getInstance().scaledUi(11f);
            float msgHeight = nicknameHeight + messageLines.size() * messageLineHeight + bubblePaddingY * 2 + messagePadding;
            messageHeights.add(msgHeight);
            totalMessagesHeight += msgHeight;
        }

        // Проверяем нужен ли скроллинг и ограничиваем
        boolean needsChatScroll = totalMessagesHeight > chatAreaHeight;
        float maxChatScrollOffset = Math.max(0, totalMessagesHeight - chatAreaHeight);
        if (chatScrollOffset < 0) chatScrollOffset = 0;
        if (chatScrollOffset > maxChatScrollOffset) chatScrollOffset = maxChatScrollOffset;

        // Рисуем скроллбар справа от чата
        if (needsChatScroll) {
            float scrollBarWidth = RenderService.getInstance().scaledUi(3f);
            float panelGap = RenderService.getInstance().scaledUi(5f); // Отступ от правой панели
            float rightBoundary = !hideFriendPanel ? verticalLineX : (leftLineX + leftLineWidth); // Правая граница
            float scrollBarX = rightBoundary - panelGap + (panelGap - scrollBarWidth) / 2f; // Центрируем в промежутке
            float scrollBarY = chatAreaY;
            float scrollableHeight = chatAreaHeight;

            // Фон скроллбара
            RenderUtil.RECT.draw(matrices, scrollBarX, scrollBarY, scrollBarWidth, scrollableHeight,
                RenderService.getInstance().scaledUi(1.5f), new Color(37, 37, 46, (int)(255f * alpha)));

            // Ползунок скроллбара
            float scrollThumbHeight = Math.max(RenderService.getInstance().scaledUi(20f),
                (chatAreaHeight / totalMessagesHeight) * scrollableHeight);
            float maxScrollOffset = maxChatScrollOffset;
            float scrollProgress = maxScrollOffset > 0 ? Math.min(1f, chatScrollOffset / maxScrollOffset) : 0f;

            // Инвертируем направление скроллинга
            // Позиция ползунка: start + промежуток_по_Y * (1 - прогресс)
            float scrollThumbY = scrollBarY + (scrollableHeight - scrollThumbHeight) * (1f - scrollProgress);

            RenderUtil.RECT.draw(matrices, scrollBarX, scrollThumbY, scrollBarWidth, scrollThumbHeight,
                RenderService.getInstance().scaledUi(1.5f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
        }

        // Обрезка текста сообщений чтобы не выходили за границы
        double scale = mc.method_22683().method_4495();
        int scissorX = (int)(chatAreaX * scale);
        int scissorY = (int)((mc.method_22683().method_4507() / scale - (chatAreaY + chatAreaHeight)) * scale);
        int scissorWidth = (int)(chatAreaWidth * scale);
        int scissorHeight = (int)(chatAreaHeight * scale);

        // Everything drawn until the matching disableScissor after the message loop is clipped to
        // the message area. The send button is drawn only after the scissor is disabled.
        RenderSystem.enableScissor(scissorX, scissorY, scissorWidth, scissorHeight);

        // Очищаем границы сообщений для новых кликов
        messageBounds.clear();

        // Рисуем сообщения только для текущего режима чата
        messageY += chatScrollOffset; // Применяем скроллинг

        // Проверяем роль пользователя для кастомного цвета (только PREMIUM+)
        String currentRole = getRoleDisplayName();
        // Only these four role names, compared exactly, unlock the golden bubble for one's own
        // messages.
        boolean isPremium = currentRole.equals("Premium") || currentRole.equals("Developer") || currentRole.equals("Admin") || currentRole.equals("Owner");

        for (int i = currentMessages.size() - 1; i >= 0; i--) {
            ChatMessage msg = currentMessages.get(i);
            // Разбиваем сообщение на строки
            List<String> messageLines = new ArrayList<>();
            String messageText = msg.getMessage();
            String currentLine = "";

            for (int charIdx = 0; charIdx < messageText.length(); charIdx++) {
                String testLine = currentLine + messageText.charAt(charIdx);
                float testWidth = Fonts.SF_REGULAR.getWidth(testLine, messageTextSize);

                if (testWidth > maxBubbleWidth - bubblePaddingX * 2 && !currentLine.isEmpty()) {
                    messageLines.add(currentLine);
                    currentLine = String.valueOf(messageText.charAt(charIdx));
                } else {
                    currentLine = testLine;
                }
            }
            if (!currentLine.isEmpty()) {
                messageLines.add(currentLine);
            }

            // Вычисляем высоту пузыря
            float nicknameHeight = RenderService.getInstance().scaledUi(11f);
            // Bubble height leaves out the 10-unit gap. The gap is subtracted separately after the
            // bubble so consecutive bubbles do not touch.
            float bubbleHeight = nicknameHeight + messageLines.size() * messageLineHeight + bubblePaddingY * 2;
            messageY -= bubbleHeight;

            // Определяем, наше ли это сообщение или от другого пользователя
            boolean isOwnMessage = msg.isOwnMessage();

            // The user's own messages are right-aligned and tinted. Messages from others are
            // left-aligned and grey.
            if (isOwnMessage) {
                // Наше сообщение - цвет темы или кастомный цвет (только для PREMIUM+)
                float bubbleWidth = 0;

                // Время сообщения
                String timeStr = msg.getTime();
                float timeSize = RenderService.getInstance().scaledUi(7f);
                float timeWidth = Fonts.SF_REGULAR.getWidth(timeStr, timeSize);
                float timeGap = RenderService.getInstance().scaledUi(10f); // Отступ между последней строкой и временем

                // Ширина никнейма (в режиме приватного сообщения показываем "Вы" вместо ника)
                String displayNickForOwn = (friendChatMode && currentPrivateChat != null) ? "Вы" : msg.getNickname();
                float nicknameWidth = Fonts.SF_SEMIBOLD.getWidth(displayNickForOwn, messageTextSize);
                // Strips every "§" plus the character after it, so a §x run with its six §-digit
                // pairs disappears and only the label's width is added for sizing.
                if (msg.getPrefix() != null && !msg.getPrefix().isEmpty()) {
                    String cleanPrefix = msg.getPrefix().replaceAll("§.", "") + " ";
                    nicknameWidth += Fonts.SF_SEMIBOLD.getWidth(cleanPrefix, messageTextSize);
                }
                if (nicknameWidth > bubbleWidth) bubbleWidth = nicknameWidth;

                // Ширина текста
                for (int lineIdx = 0; lineIdx < messageLines.size(); lineIdx++) {
                    String line = messageLines.get(lineIdx);
                    float lineWidth = Fonts.SF_REGULAR.getWidth(line, messageTextSize);
                    // Если это последняя строка, добавляем место для времени
                    if (lineIdx == messageLines.size() - 1) {
                        lineWidth += timeGap + timeWidth;
                    }
                    if (lineWidth > bubbleWidth) bubbleWidth = lineWidth;
                }
                bubbleWidth += bubblePaddingX * 2;

                // The right edge is aligned to the message area's right edge.
                float bubbleX = chatAreaX + chatAreaWidth - bubbleWidth;

                // Если включен кастомный цвет и роль PREMIUM+, делаем переливание золотого оттенка
                if (useCustomMessageColor && isPremium) {
                    // Анимированное переливание с периодом 6 секунд
                    float time = (System.currentTimeMillis() % 6000) / 6000f;
                    float wave = (float)Math.sin(time * Math.PI * 2) * 0.5f + 0.5f; // 0-1 волна

                    // Переливаем интенсивность зелёного и синего
                    int r = 255;
                    int g = (int)(230 + wave * 25);
                    int b = (int)(0 + wave * 50);

                    // Более явно прозрачный для видимости блюра
                    RenderUtil.BLUR_RECT.draw(matrices, bubbleX, messageY, bubbleWidth, bubbleHeight,
                        RenderService.getInstance().scaledUi(8f), new Color(r, g, b, (int)(140f * alpha)));
                } else {
                    // Цвет темы
                    RenderUtil.BLUR_RECT.draw(matrices, bubbleX, messageY, bubbleWidth, bubbleHeight,
                        RenderService.getInstance().scaledUi(8f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(128f * alpha)));
                }

                // Никнейм
                float nicknameX = bubbleX + bubblePaddingX;
                // The name row starts at the top padding, raised by 1 unit, and the text lines
                // follow 11 units below it.
                float nicknameY = messageY + bubblePaddingY - RenderService.getInstance().scaledUi(1f);

                Fonts.SF_SEMIBOLD.drawText(matrices, displayNickForOwn, nicknameX, nicknameY,
                    messageTextSize, new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));

                // Отображаем префикс цветными символами Minecraft (§x формат)
                if (msg.getPrefix() != null && !msg.getPrefix().isEmpty()) {
                    // The prefix is drawn after the visible name plus 5 units, with its own §x
                    // colours, and is not clipped to the bubble width.
                    float prefixX = nicknameX + Fonts.SF_SEMIBOLD.getWidth(displayNickForOwn, messageTextSize) + RenderService.getInstance().scaledUi(5f);
                    drawMinecraftColoredText(matrices, msg.getPrefix(), prefixX, nicknameY, messageTextSize, alpha);
                }

                // Текст сообщения
                float msgTextX = bubbleX + bubblePaddingX;
                float msgTextY = nicknameY + nicknameHeight;

                for (String line : messageLines) {
                    Fonts.SF_REGULAR.drawText(matrices, line, msgTextX, msgTextY,
                        messageTextSize, new Color(255, 255, 255, (int)(255f * alpha)));
                    msgTextY += messageLineHeight;
                }

                // Время сообщения (если включено)
                if (showMessageTime) {
                    float timeX = bubbleX + bubbleWidth - bubblePaddingX - timeWidth + RenderService.getInstance().scaledUi(3f); // Ещё правее на 3 пикс
                    float timeY = messageY + bubbleHeight - bubblePaddingY - timeSize + RenderService.getInstance().scaledUi(2f); // Ниже на 2 пикса
                    Fonts.SF_REGULAR.drawText(matrices, timeStr, timeX, timeY,
                        timeSize, new Color(153, 153, 153, (int)(200f * alpha)));
                }

                // Сохраняем границы сообщения для обработки кликов
                messageBounds.add(new MessageBounds(msg.getNickname(), bubbleX, messageY, bubbleWidth, bubbleHeight));
            } else {
                // Чужое сообщение - серый цвет
                // Проверяем, игнорируется ли пользователь
                boolean isIgnored = ignoredPlayers.contains(msg.getNickname());
                // Вычисляем ширину пузыря (по самой длинной строке)
                float bubbleWidth = 0;

                // Время сообщения
                String timeStr = msg.getTime();
                float timeSize = RenderService.getInstance().scaledUi(7f);
                float timeWidth = Fonts.SF_REGULAR.getWidth(timeStr, timeSize);
                float timeGap = RenderService.getInstance().scaledUi(10f); // Отступ между последней строкой и временем

                // Ширина никнейма
                float nicknameWidth = Fonts.SF_SEMIBOLD.getWidth(msg.getNickname(), messageTextSize);
                if (msg.getPrefix() != null && !msg.getPrefix().isEmpty()) {
                    String cleanPrefix = msg.getPrefix().replaceAll("§.", "") + " ";
                    nicknameWidth += Fonts.SF_SEMIBOLD.getWidth(cleanPrefix, messageTextSize);
                }
                if (nicknameWidth > bubbleWidth) bubbleWidth = nicknameWidth;

                // Ширина текста
                for (int lineIdx = 0; lineIdx < messageLines.size(); lineIdx++) {
                    String line = messageLines.get(lineIdx);
                    float lineWidth = Fonts.SF_REGULAR.getWidth(line, messageTextSize);
                    // Если это последняя строка, добавляем место для времени
                    if (lineIdx == messageLines.size() - 1) {
                        lineWidth += timeGap + timeWidth;
                    }
                    if (lineWidth > bubbleWidth) bubbleWidth = lineWidth;
                }
                bubbleWidth += bubblePaddingX * 2;

                // Рисуем пузырь в левой части области чата
                float bubbleX = chatAreaX;
                RenderUtil.BLUR_RECT.draw(matrices, bubbleX, messageY, bubbleWidth, bubbleHeight,
                    RenderService.getInstance().scaledUi(8f), new Color(64, 64, 80, (int)(128f * alpha)));

                // Никнейм отправителя
                float nicknameX = bubbleX + bubblePaddingX;
                float nicknameY = messageY + bubblePaddingY - RenderService.getInstance().scaledUi(1f);

                Fonts.SF_SEMIBOLD.drawText(matrices, msg.getNickname(), nicknameX, nicknameY,
                    messageTextSize, new Color(204, 204, 204, (int)(255f * alpha)));

                // Отображаем префикс цветными символами Minecraft (§x формат)
                if (msg.getPrefix() != null && !msg.getPrefix().isEmpty()) {
                    float prefixX = nicknameX + Fonts.SF_SEMIBOLD.getWidth(msg.getNickname(), messageTextSize) + RenderService.getInstance().scaledUi(5f);
                    drawMinecraftColoredText(matrices, msg.getPrefix(), prefixX, nicknameY, messageTextSize, alpha);
                }

                // Текст сообщения
                float msgTextX = bubbleX + bubblePaddingX;
                float msgTextY = nicknameY + nicknameHeight;

                // Если пользователь игнорируется, заменяем текст на #
                if (isIgnored) {
                    // Заменяем каждое слово на ### (одинаковое для всех игнорированных)
                    int wordCount = messageText.split("\\s+").length;
                    String hiddenText = "";
                    for (int w = 0; w < wordCount; w++) {
                        hiddenText += (w > 0 ? " " : "") + "###";
                    }
                    Fonts.SF_REGULAR.drawText(matrices, hiddenText, msgTextX, msgTextY,
                        messageTextSize, new Color(128, 128, 128, (int)(255f * alpha)));
                } else {
                    // Показываем исходный текст
                    for (String line : messageLines) {
                        Fonts.SF_REGULAR.drawText(matrices, line, msgTextX, msgTextY,
                            messageTextSize, new Color(255, 255, 255, (int)(255f * alpha)));
                        msgTextY += messageLineHeight;
                    }
                }

                // Время сообщения (если включено)
                if (showMessageTime) {
                    float timeX = bubbleX + bubbleWidth - bubblePaddingX - timeWidth + RenderService.getInstance().scaledUi(3f); // Ещё правее на 3 пикс
                    float timeY = messageY + bubbleHeight - bubblePaddingY - timeSize + RenderService.getInstance().scaledUi(2f); // Ниже на 2 пикса
                    Fonts.SF_REGULAR.drawText(matrices, timeStr, timeX, timeY,
                        timeSize, new Color(153, 153, 153, (int)(200f * alpha)));
                }

                // Сохраняем границы сообщения для обработки кликов
                messageBounds.add(new MessageBounds(msg.getNickname(), bubbleX, messageY, bubbleWidth, bubbleHeight));
            }

            // The gap is taken here, after the bubble, so the next, older bubble ends 10 units
            // above this one.
            messageY -= messagePadding; // Отступ между сообщениями
        }

        // Отключаем scissor после рисования сообщений
        RenderSystem.disableScissor();

        // Квадрат кнопки отправки - с правым отступом 5f
        float squareSize = rectHeight; // Такой же размер как поле ввода
        float squareX = leftLineX + rectLeftPadding + rectWidth + RenderService.getInstance().scaledUi(5f);
        float squareY = rectY; // На том же уровне что и поле ввода
        RenderUtil.BLUR_RECT.draw(matrices, squareX, squareY, squareSize, squareSize,
            RenderService.getInstance().scaledUi(6f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), 255));

        // Иконка q по центру квадрата
        float squareIconSize = RenderService.getInstance().scaledUi(16f);
        float squareIconX = squareX + (squareSize - squareIconSize) / 2f;
        float squareIconY = squareY + (squareSize - squareIconSize) / 2f;
        float centerOffsetX = -RenderService.getInstance().scaledUi(1f); // Сдвиг на 1 пиксель влево
        float centerOffsetY = RenderService.getInstance().scaledUi(.5f); // Сдвиг на 0.5 пикселя вниз
        Fonts.ICONS_DESHUX.drawText(matrices, "q",
            squareIconX + centerOffsetX, squareIconY + centerOffsetY, squareIconSize, new Color(255, 255, 255, (int)(255f * alpha)));
        }
        
        // Левая панель (боковое меню) - скругления только слева
        RenderUtil.RECT.draw(matrices, guiX, guiY, sidebarWidth, guiHeight,
            new Vector4f(radius, 0, radius, 0), new Color(26, 26, 34, (int)(255f * alpha)));

        // Кнопка чата
        float chatButtonSize = RenderService.getInstance().scaledUi(24f);
        float chatButtonX = guiX + (sidebarWidth - chatButtonSize) / 2f;
        float chatButtonY = guiY + RenderService.getInstance().scaledUi(50f);

        // Проверяем наведение на кнопку чата (нужно для условного подсвечивания)
        boolean isChatButtonHovered = mouseX >= chatButtonX && mouseX <= chatButtonX + chatButtonSize &&
                                     mouseY >= chatButtonY && mouseY <= chatButtonY + chatButtonSize;

        // Подсветка только если мы не в режиме диалога ИЛИ наведены на кнопку
        if (!friendChatMode || isChatButtonHovered) {
            RenderUtil.BLUR_RECT.draw(matrices, chatButtonX, chatButtonY, chatButtonSize, chatButtonSize,
                RenderService.getInstance().scaledUi(6f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), 255));
        }

        // Иконка сообщения (символ J)
        float chatIconSize = RenderService.getInstance().scaledUi(16f);
        float chatIconX = chatButtonX + (chatButtonSize - chatIconSize) / 2f;
        float chatIconY = chatButtonY + (chatButtonSize - chatIconSize) / 2f;

        Fonts.ROLE_ICONS_BITMAP.drawIcon(matrices, 'J', chatIconX, chatIconY,
            chatIconSize, new Color(255, 255, 255, (int)(255f * alpha)));

        // Кнопка для диалогов (W) - под кнопкой J
        float wButtonSize = RenderService.getInstance().scaledUi(24f);
        float wButtonX = guiX + (sidebarWidth - wButtonSize) / 2f;
        float wButtonY = chatButtonY + chatButtonSize + RenderService.getInstance().scaledUi(8f); // Отступ между кнопками

        // Проверяем наведение на кнопку диалогов
        boolean isWButtonHovered = mouseX >= wButtonX && mouseX <= wButtonX + wButtonSize &&
                                   mouseY >= wButtonY && mouseY <= wButtonY + wButtonSize;

        // Подсветка всегда если в режиме диалога, или только при наведении
        if (friendChatMode || isWButtonHovered) {
            RenderUtil.BLUR_RECT.draw(matrices, wButtonX, wButtonY, wButtonSize, wButtonSize,
                RenderService.getInstance().scaledUi(6f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), 255));
        }

        // Иконка диалогов (символ W)
        float wIconSize = RenderService.getInstance().scaledUi(16f);
        float wIconX = wButtonX + (wButtonSize - wIconSize) / 2f;
        float wIconY = wButtonY + (wButtonSize - wIconSize) / 2f;

        Fonts.ICONS_NURIK.drawText(matrices, "W", wIconX, wIconY,
            wIconSize, new Color(255, 255, 255, (int)(255f * alpha)));

        // Круг с количеством непрочитанных сообщений
        int totalUnread = 0;
        for (String dialogUser : IRCManager.getInstance().getDialogUsers()) {
            totalUnread += IRCManager.getInstance().getUnreadCount(dialogUser);
        }

        if (totalUnread > 0) {
            String countStr = totalUnread > 99 ? "99+" : String.valueOf(totalUnread);
            float badgeSize = RenderService.getInstance().scaledUi(12f);
            // The badge overlaps the button's top-right corner: 0.6 of its size sits inside
            // horizontally and 0.4 sticks out above the button.
            float badgeX = wButtonX + wButtonSize - badgeSize * 0.6f;
            float badgeY = wButtonY - badgeSize * 0.4f;

            // Красный кружок
            RenderUtil.RECT.draw(matrices, badgeX, badgeY, badgeSize, badgeSize,
                badgeSize / 2f, new Color(220, 50, 50, (int)(255f * alpha)));

            // Текст количества
            float badgeTextSize = RenderService.getInstance().scaledUi(6f);
            float textW = Fonts.SF_BOLD.getWidth(countStr, badgeTextSize);
            Fonts.SF_BOLD.drawText(matrices, countStr,
                badgeX + badgeSize / 2f - textW / 2f,
                badgeY + badgeSize / 2f - badgeTextSize / 2f + 0.5f,
                badgeTextSize, new Color(255, 255, 255, (int)(255f * alpha)));
        }

        // Кнопка D (под W)
        float dButtonSize = RenderService.getInstance().scaledUi(24f);
        float dButtonX = guiX + (sidebarWidth - dButtonSize) / 2f;
        float dButtonY = wButtonY + wButtonSize + RenderService.getInstance().scaledUi(8f); // Отступ между кнопками

        // Проверяем наведение на кнопку D (нужно для условного подсвечивания)
        boolean isDButtonHovered = mouseX >= dButtonX && mouseX <= dButtonX + dButtonSize &&
                                   mouseY >= dButtonY && mouseY <= dButtonY + dButtonSize;

        // Подсветка только если меню открыто или мы наведены на кнопку
        if (showDButtonMenu || isDButtonHovered) {
            RenderUtil.BLUR_RECT.draw(matrices, dButtonX, dButtonY, dButtonSize, dButtonSize,
                RenderService.getInstance().scaledUi(6f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), 255));
        }

        // Иконка D (из иконок NURIK)
        float dIconSize = RenderService.getInstance().scaledUi(16f);
        float dIconX = dButtonX + (dButtonSize - dIconSize) / 2f - RenderService.getInstance().scaledUi(1f); // Сдвиг на 1 пиксель влево
        float dIconY = dButtonY + (dButtonSize - dIconSize) / 2f;

        Fonts.ICONS_NURIK.drawText(matrices, "D", dIconX, dIconY,
            dIconSize, new Color(255, 255, 255, (int)(255f * alpha)));

        // Свой скин игрока внизу боковой панели с обводкой по цвету активности
        float skinHeadSize = RenderService.getInstance().scaledUi(35f);
        float skinHeadX = guiX + (sidebarWidth - skinHeadSize) / 2f;
        float skinHeadY = guiY + guiHeight - skinHeadSize - RenderService.getInstance().scaledUi(8f); // Внизу отступ 8f

        // Определяем цвет обводки по активности игрока
        float skinOutlineWidth = RenderService.getInstance().scaledUi(1.5f);
        float headRadius = RenderService.getInstance().scaledUi(6f);

        // Получаем цвет активности
        Color activityColor = getPlayerActivityColor(alpha);

        // Рисуем обводку
        RenderUtil.RECT.draw(matrices, skinHeadX - skinOutlineWidth, skinHeadY - skinOutlineWidth,
            skinHeadSize + skinOutlineWidth * 2, skinHeadSize + skinOutlineWidth * 2,
            headRadius + skinOutlineWidth, activityColor);

        // Черный фон
        RenderUtil.RECT.draw(matrices, skinHeadX, skinHeadY, skinHeadSize, skinHeadSize,
            headRadius, new Color(0, 0, 0, (int)(255f * alpha)));

        // Рисуем скин самого игрока внутри фона с закругленными углами
        try {
            if (mc.field_1724 != null) {
                RenderUtil.TEXTURE_RECT.drawHead(matrices, mc.field_1724, skinHeadX, skinHeadY,
                    skinHeadSize, skinHeadSize, headRadius, headRadius,
                    new Color(255, 255, 255, (int)(255f * alpha)));
            }
        } catch (Exception e) {
            // Если что-то пошло не так, рисуем заглушку
            RenderUtil.RECT.draw(matrices, skinHeadX, skinHeadY, skinHeadSize, skinHeadSize, headRadius,
                new Color(42, 42, 54, (int)(255f * alpha)));

            float playerIconSize = RenderService.getInstance().scaledUi(20f);
            float playerIconX = skinHeadX + (skinHeadSize - playerIconSize) / 2f;
            float playerIconY = skinHeadY + (skinHeadSize - playerIconSize) / 2f;
            Fonts.ICONS.drawText(matrices, "u", playerIconX, playerIconY, playerIconSize,
                new Color(128, 128, 144, (int)(255f * alpha)));
        }

        // Отображение меню головы игрока (слева от скина)
        if (showPlayerHeadMenu) {
            float headMenuWidth = RenderService.getInstance().scaledUi(100f);
            float headMenuHeight = RenderService.getInstance().scaledUi(100f);
            float headMenuRadius = RenderService.getInstance().scaledUi(8f);

            // Позиция - слева от скина
            float headMenuX = skinHeadX - headMenuWidth - RenderService.getInstance().scaledUi(5f);
            float headMenuY = skinHeadY;

            // Обводка цвета активности (1 pixel)
            float headMenuOutlineWidth = RenderService.getInstance().scaledUi(1f);
            // The card border uses the same activity colour as the head outline.
            RenderUtil.RECT.draw(matrices, headMenuX - headMenuOutlineWidth, headMenuY - headMenuOutlineWidth,
                headMenuWidth + headMenuOutlineWidth * 2, headMenuHeight + headMenuOutlineWidth * 2,
                headMenuRadius, activityColor);

            // Фон
            RenderUtil.RECT.draw(matrices, headMenuX, headMenuY, headMenuWidth, headMenuHeight,
                headMenuRadius, new Color(26, 26, 34, (int)(255f * alpha)));

            // Заголовок с иконкой W (как в боковых вкладках)
            float titleY = headMenuY + RenderService.getInstance().scaledUi(3f);
            float titleIconSize = RenderService.getInstance().scaledUi(12f);
            float titleIconX = headMenuX + RenderService.getInstance().scaledUi(8f);
            // Опускаем иконку вниз
            float titleIconY = titleY + RenderService.getInstance().scaledUi(2f);
            Fonts.ICONS_NURIK.drawText(matrices, "W", titleIconX, titleIconY,
                titleIconSize, new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            // Текст заголовка с отступом и опускаем вниз
            float titleTextSize = RenderService.getInstance().scaledUi(9f);
            float titleTextX = titleIconX + titleIconSize + RenderService.getInstance().scaledUi(5f);
            float titleTextY = titleY + RenderService.getInstance().scaledUi(3f); // Опущено от titleY
            Fonts.SF_REGULAR.drawText(matrices, "Мой профиль", titleTextX, titleTextY,
                titleTextSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Горизонтальная линия под заголовком
            float lineY = titleY + RenderService.getInstance().scaledUi(18f);
            float lineX = headMenuX + RenderService.getInstance().scaledUi(8f);
            float lineWidth = headMenuWidth - RenderService.getInstance().scaledUi(16f);
            RenderUtil.RECT.draw(matrices, lineX, lineY, lineWidth, RenderService.getInstance().scaledUi(1f),
                0, new Color(37, 37, 46, (int)(255f * alpha)));

            // Кастомный тег под линией - фон скругленный
            float displayY = lineY + RenderService.getInstance().scaledUi(8f);

            // Получаем текущий тег для отображения (включая при редактировании)
            String displayUsername;
            if (customTagInputFocused) {
                displayUsername = editingCustomTag.isEmpty() ? "username" : editingCustomTag;
            } else {
                displayUsername = customTag.isEmpty() ? "username" : customTag;
            }
            String fullDisplayUsername = "@" + displayUsername;
            float usernameTextSize = RenderService.getInstance().scaledUi(8f);
            float usernameWidth = Fonts.SF_REGULAR.getWidth(fullDisplayUsername, usernameTextSize) + RenderService.getInstance().scaledUi(8f);
            float usernameHeight = RenderService.getInstance().scaledUi(16f);
            float usernameX = headMenuX + RenderService.getInstance().scaledUi(8f);

            // Проверяем наведение на username
            boolean hoverUsername = mouseX >= usernameX && mouseX <= usernameX + usernameWidth &&
                                   mouseY >= displayY && mouseY <= displayY + usernameHeight;

            // Проверяем возможность редактирования
            boolean canEdit = canChangeCustomTag();

            // Фон username - подсвечиваем при наведении или если редактируем
            Color usernameBg;
            if (customTagInputFocused) {
                // В режиме редактирования
                usernameBg = new Color(37, 37, 46, (int)(255f * alpha));
            } else if (hoverUsername && canEdit) {
                // При наведении - чуть светлее
                usernameBg = new Color(34, 34, 42, (int)(255f * alpha));
            } else {
                // Обычный фон
                usernameBg = new Color(30, 30, 38, (int)(255f * alpha));
            }

            RenderUtil.RECT.draw(matrices, usernameX, displayY, usernameWidth, usernameHeight,
                RenderService.getInstance().scaledUi(4f), usernameBg);

            // Тег username
            float usernameTextX = usernameX + RenderService.getInstance().scaledUi(4f);
            float usernameTextY = displayY + (usernameHeight - usernameTextSize) / 2f;

            // При редактировании показываем введённый текст
            if (customTagInputFocused) {
                String editText = "@" + editingCustomTag;
                Fonts.SF_REGULAR.drawText(matrices, editText, usernameTextX, usernameTextY,
                    usernameTextSize, new Color(255, 255, 255, (int)(255f * alpha)));

                // Мигающий курсор при редактировании
                if (System.currentTimeMillis() / 500 % 2 == 0) {
                    float cursorX = usernameTextX + Fonts.SF_REGULAR.getWidth(editText, usernameTextSize);
                    RenderUtil.RECT.draw(matrices, cursorX, usernameTextY, RenderService.getInstance().scaledUi(1f), usernameTextSize,
                        0, new Color(255, 255, 255, (int)(255f * alpha)));
                }
            } else {
                Fonts.SF_REGULAR.drawText(matrices, fullDisplayUsername, usernameTextX, usernameTextY,
                    usernameTextSize, customTag.isEmpty() ? new Color(128, 128, 144, (int)(255f * alpha)) : new Color(255, 255, 255, (int)(255f * alpha)));
            }

            // Роль игрока на фоне цвета темы
            String roleText = getRoleDisplayName();
            float roleTextSize = RenderService.getInstance().scaledUi(8f);
            float roleWidth = Fonts.SF_REGULAR.getWidth(roleText, roleTextSize) + RenderService.getInstance().scaledUi(8f);
            float roleHeight = RenderService.getInstance().scaledUi(16f);
            float roleX = usernameX + usernameWidth + RenderService.getInstance().scaledUi(5f);

            // Фон роли - цвет темы
            RenderUtil.RECT.draw(matrices, roleX, displayY, roleWidth, roleHeight,
                RenderService.getInstance().scaledUi(4f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));

            // Текст роли
            float roleTextX = roleX + RenderService.getInstance().scaledUi(4f);
            float roleTextY = displayY + (roleHeight - roleTextSize) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, roleText, roleTextX, roleTextY,
                roleTextSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Получаем текущую роль
            String currentRole = getRoleDisplayName();
            // The same exact role-name test as the message pass. Only a premium user sees the
            // "Цвет сообщения" label in white.
            boolean isPremium = currentRole.equals("Premium") || currentRole.equals("Developer") || currentRole.equals("Admin") || currentRole.equals("Owner");

            // Чекбокс для кастомного цвета сообщений
            float checkboxSize = RenderService.getInstance().scaledUi(12f);
            float colorCheckboxY = displayY + usernameHeight + RenderService.getInstance().scaledUi(8f);
            float colorCheckboxX = headMenuX + headMenuWidth - checkboxSize - RenderService.getInstance().scaledUi(8f);

            // Текст чекбокса
            float colorTextSize = RenderService.getInstance().scaledUi(8f);
            float colorTextX = headMenuX + RenderService.getInstance().scaledUi(8f);
            float colorTextY = colorCheckboxY + (checkboxSize - colorTextSize) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, "Цвет сообщения", colorTextX, colorTextY,
                colorTextSize, isPremium ? new Color(255, 255, 255, (int)(255f * alpha)) : new Color(128, 128, 144, (int)(255f * alpha)));

            // Панель чекбокса
            RenderUtil.RECT.draw(matrices, colorCheckboxX, colorCheckboxY, checkboxSize, checkboxSize,
                RenderService.getInstance().scaledUi(2f), new Color(42, 42, 54, (int)(200f * alpha)));

            // Заполнение если включено
            if (useCustomMessageColor) {
                RenderUtil.RECT.draw(matrices, colorCheckboxX + RenderService.getInstance().scaledUi(3f), colorCheckboxY + RenderService.getInstance().scaledUi(3f),
                    checkboxSize - RenderService.getInstance().scaledUi(6f), checkboxSize - RenderService.getInstance().scaledUi(6f),
                    RenderService.getInstance().scaledUi(1f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // Кнопка префиксов
            float prefixButtonY = colorCheckboxY + checkboxSize + RenderService.getInstance().scaledUi(8f);
            float prefixButtonX = headMenuX + RenderService.getInstance().scaledUi(8f);
            float prefixButtonWidth = headMenuWidth - RenderService.getInstance().scaledUi(16f);
            float prefixButtonHeight = RenderService.getInstance().scaledUi(20f);
            float prefixButtonRadius = RenderService.getInstance().scaledUi(4f);

            // Проверяем наведение
            boolean hoverPrefixButton = mouseX >= prefixButtonX && mouseX <= prefixButtonX + prefixButtonWidth &&
                                       mouseY >= prefixButtonY && mouseY <= prefixButtonY + prefixButtonHeight;

            // Обводка цвета темы (1 pixel)
            float prefixOutlineWidth = RenderService.getInstance().scaledUi(1f);
            RenderUtil.RECT.draw(matrices, prefixButtonX - prefixOutlineWidth, prefixButtonY - prefixOutlineWidth,
                prefixButtonWidth + prefixOutlineWidth * 2, prefixButtonHeight + prefixOutlineWidth * 2,
                prefixButtonRadius, new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));

            // Фон кнопки
            Color prefixButtonBg = hoverPrefixButton ?
                new Color(34, 34, 42, (int)(255f * alpha)) :
                new Color(26, 26, 34, (int)(255f * alpha));
            RenderUtil.RECT.draw(matrices, prefixButtonX, prefixButtonY, prefixButtonWidth, prefixButtonHeight,
                prefixButtonRadius, prefixButtonBg);

            // Текст кнопки
            String prefixText = "Префиксы";
            float prefixTextSize = RenderService.getInstance().scaledUi(9f);
            float prefixTextWidth = Fonts.SF_REGULAR.getWidth(prefixText, prefixTextSize);
            float prefixTextX = prefixButtonX + (prefixButtonWidth - prefixTextWidth) / 2f;
            float prefixTextY = prefixButtonY + (prefixButtonHeight - prefixTextSize) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, prefixText, prefixTextX, prefixTextY,
                prefixTextSize, new Color(255, 255, 255, (int)(255f * alpha)));
        }

        // Окно выбора префиксов
        if (showPrefixMenu) {
            float prefixMenuWidth = RenderService.getInstance().scaledUi(380f);
            float prefixMenuHeight = RenderService.getInstance().scaledUi(440f);
            float prefixMenuRadius = RenderService.getInstance().scaledUi(8f);

            // Позиция окна - центр экрана
            float prefixMenuX = (field_22789 - prefixMenuWidth) / 2f;
            float prefixMenuY = (field_22790 - prefixMenuHeight) / 2f;

            // Обводка цвета темы
            float prefixOutlineWidth = RenderService.getInstance().scaledUi(1f);
            RenderUtil.RECT.draw(matrices, prefixMenuX - prefixOutlineWidth, prefixMenuY - prefixOutlineWidth,
                prefixMenuWidth + prefixOutlineWidth * 2, prefixMenuHeight + prefixOutlineWidth * 2,
                prefixMenuRadius, new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));

            // Основной фон окна
            RenderUtil.RECT.draw(matrices, prefixMenuX, prefixMenuY, prefixMenuWidth, prefixMenuHeight,
                prefixMenuRadius, new Color(26, 26, 34, (int)(255f * alpha)));

            // Заголовок
            float titleSize = RenderService.getInstance().scaledUi(12f);
            String titleText = "Префиксы";
            float titleWidth = Fonts.SF_REGULAR.getWidth(titleText, titleSize);
            float titleX = prefixMenuX + (prefixMenuWidth - titleWidth) / 2f;
            float titleY = prefixMenuY + RenderService.getInstance().scaledUi(10f);
            Fonts.SF_REGULAR.drawText(matrices, titleText, titleX, titleY,
                titleSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Горизонтальная линия под заголовком
            float lineY = titleY + titleSize + RenderService.getInstance().scaledUi(8f);
            float lineX = prefixMenuX + RenderService.getInstance().scaledUi(10f);
            float lineWidth = prefixMenuWidth - RenderService.getInstance().scaledUi(20f);
            RenderUtil.RECT.draw(matrices, lineX, lineY, lineWidth, RenderService.getInstance().scaledUi(1f),
                0, new Color(37, 37, 46, (int)(255f * alpha)));

            // Определяем роль пользователя
            String currentRole = getRoleDisplayName();
            boolean isPremium = currentRole.equals("Premium") || currentRole.equals("Developer") ||
                               currentRole.equals("Admin") || currentRole.equals("Owner");

            int totalPrefixes = isPremium ? 25 : 10;

            float prefixItemHeight = RenderService.getInstance().scaledUi(30f);
            float prefixItemPadding = RenderService.getInstance().scaledUi(5f);
            float prefixStartY = lineY + RenderService.getInstance().scaledUi(10f);
            int columns = 3; // 3 колонки
            float horizontalPadding = RenderService.getInstance().scaledUi(15f);
            // Three columns share the width left after 15 units of margin on each side and two
            // 5-unit gaps: (380 − 30 − 10) / 3 ≈ 113.3 at scale 1.
            float prefixItemWidth = (prefixMenuWidth - horizontalPadding * 2 - prefixItemPadding * 2) / columns;

            // Отрисовка списка 30 префиксов
            for (int i = 0; i < 30; i++) {
                int row = i / columns;
                int col = i % columns;

                float itemX = prefixMenuX + horizontalPadding + col * (prefixItemWidth + prefixItemPadding);
                float itemY = prefixStartY + row * (prefixItemHeight + prefixItemPadding);

                // Проверяем, не выходит ли за границы видимой области (оставляем место для кнопки "Закрыть")
                if (itemY + prefixItemHeight > prefixMenuY + prefixMenuHeight - RenderService.getInstance().scaledUi(40f)) {
                    break; // Прекращаем отрисовку, если мы вышли за границы
                }

                // Проверяем наведение и выбор
                boolean hoverItem = mouseX >= itemX && mouseX <= itemX + prefixItemWidth &&
                                   mouseY >= itemY && mouseY <= itemY + prefixItemHeight;
                boolean selected = selectedPrefixIndex == i;

                // Проверяем - это премиум префикс?
                boolean isPremiumPrefix = i >= 10; // Префиксы с 10 и больше - премиум
                boolean isLocked = isPremiumPrefix && !isPremium;

                // Фон элемента - выбранный использует цвет темы
                Color itemBg;
                if (selected) {
                    itemBg = new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(),
                                      selectedThemeColor.getBlue(), (int)(200f * alpha));
                } else if (hoverItem) {
                    itemBg = new Color(37, 37, 46, (int)(255f * alpha));
                } else {
                    itemBg = new Color(30, 30, 38, (int)(255f * alpha));
                }

                RenderUtil.RECT.draw(matrices, itemX, itemY, prefixItemWidth, prefixItemHeight,
                    RenderService.getInstance().scaledUi(4f), itemBg);

                // Если заблокированный префикс - рисуем красную обводку
                if (isLocked) {
                    float outlineWidth = RenderService.getInstance().scaledUi(2f);
                    RenderUtil.RECT.draw(matrices, itemX - outlineWidth, itemY - outlineWidth,
                        prefixItemWidth + outlineWidth * 2, prefixItemHeight + outlineWidth * 2,
                        RenderService.getInstance().scaledUi(4f), new Color(255, 50, 50, (int)(200f * alpha)));
                    // Перерисовываем фон поверх обводки
                    RenderUtil.RECT.draw(matrices, itemX, itemY, prefixItemWidth, prefixItemHeight,
                        RenderService.getInstance().scaledUi(4f), itemBg);
                }

                // Текст префикса
                String prefixText;
                // Uses the same index mapping as getSelectedPrefix.
                if (i < 10) {
                    prefixText = basicPrefixes[i];
                } else {
                    prefixText = premiumPrefixes[i - 10];
                }

                // Извлекаем чистый текст (убираем §x коды)
                String cleanText = prefixText;
                // Извлекаем цвет для префиксов со статус-цветом
                Color baseColor = new Color(255, 255, 255, (int)(255f * alpha)); // Белый по умолчанию

                // Если префикс использует §x формат
                if (prefixText.startsWith("§x")) {
                    // Убираем все §x коды из текста для отображения чистого текста
                    cleanText = prefixText.replaceAll("§.", "");

                    // Извлекаем RGB цвет из §x формата: §x§1§6§3§e§d§6 = #163ed6
                    try {
                        String hexR = "" + prefixText.charAt(3) + prefixText.charAt(5);
                        String hexG = "" + prefixText.charAt(7) + prefixText.charAt(9);
                        String hexB = "" + prefixText.charAt(11) + prefixText.charAt(13);

                        int r = Integer.parseInt(hexR, 16);
                        int g = Integer.parseInt(hexG, 16);
                        int b = Integer.parseInt(hexB, 16);

                        // Для заблокированных - серый цвет
                        if (isLocked) {
                            baseColor = new Color(128, 128, 144, (int)(255f * alpha));
                        } else {
                            baseColor = new Color(r, g, b, (int)(255f * alpha));
                        }
                    } catch (Exception e) {
                        // Если не удалось распарсить - оставляем белый
                    }
                }

                float prefixTextSize = RenderService.getInstance().scaledUi(10f);
                float prefixTextWidth = Fonts.SF_SEMIBOLD.getWidth(cleanText, prefixTextSize);
                float prefixTextX = itemX + (prefixItemWidth - prefixTextWidth) / 2f;
                float prefixTextY = itemY + (prefixItemHeight - prefixTextSize) / 2f;

                // Анимированное переливание текста
                if (!isLocked) {
                    // Текст плавно меняет яркость от темного к яркому и обратно
                    Color darkColor = new Color((int)(baseColor.getRed() * 0.7f), (int)(baseColor.getGreen() * 0.7f), (int)(baseColor.getBlue() * 0.7f), (int)(255f * alpha));

                    float time = (System.currentTimeMillis() % 3000) / 3000f; // Цикл каждые 3 секунды
                    float currentX = prefixTextX;

                    for (int charIdx = 0; charIdx < cleanText.length(); charIdx++) {
                        String character = String.valueOf(cleanText.charAt(charIdx));
                        float charWidth = Fonts.SF_SEMIBOLD.getWidth(character, prefixTextSize);

                        // Вычисляем прогресс переливания для каждого символа
                        float charProgress = (float) charIdx / Math.max(1, cleanText.length() - 1);
                        float animatedProgress = (charProgress + time) % 1.0f; // Циклически

                        // Используем sin для плавного переливания
                        float gradientFactor = (float) ((Math.sin(animatedProgress * Math.PI * 2) + 1) / 2); // 0.0 to 1.0

                        // Интерполируем между darkColor и baseColor
                        int r = (int)(baseColor.getRed() * gradientFactor + darkColor.getRed() * (1 - gradientFactor));
                        int g = (int)(baseColor.getGreen() * gradientFactor + darkColor.getGreen() * (1 - gradientFactor));
                        int b = (int)(baseColor.getBlue() * gradientFactor + darkColor.getBlue() * (1 - gradientFactor));

                        Color charColor = new Color(r, g, b, (int)(255f * alpha));
                        Fonts.SF_SEMIBOLD.drawText(matrices, character, currentX, prefixTextY,
                            prefixTextSize, charColor);

                        currentX += charWidth;
                    }
                } else {
                    // Для заблокированных префиксов - просто текст без анимации
                    Fonts.SF_SEMIBOLD.drawText(matrices, cleanText, prefixTextX, prefixTextY,
                        prefixTextSize, baseColor);
                }
            }

            // Кнопка "Закрыть" внизу
            float closeButtonWidth = RenderService.getInstance().scaledUi(80f);
            float closeButtonHeight = RenderService.getInstance().scaledUi(20f);
            float closeButtonX = prefixMenuX + (prefixMenuWidth - closeButtonWidth) / 2f;
            float closeButtonY = prefixMenuY + prefixMenuHeight - closeButtonHeight - RenderService.getInstance().scaledUi(5f);

            boolean hoverClose = mouseX >= closeButtonX && mouseX <= closeButtonX + closeButtonWidth &&
                                mouseY >= closeButtonY && mouseY <= closeButtonY + closeButtonHeight;

            Color closeBg = hoverClose ?
                new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(),
                         selectedThemeColor.getBlue(), (int)(255f * alpha)) :
                new Color(30, 30, 38, (int)(255f * alpha));

            RenderUtil.RECT.draw(matrices, closeButtonX, closeButtonY, closeButtonWidth, closeButtonHeight,
                RenderService.getInstance().scaledUi(4f), closeBg);

            // Текст кнопки
            String closeText = "Закрыть";
            float closeTextSize = RenderService.getInstance().scaledUi(9f);
            float closeTextWidth = Fonts.SF_REGULAR.getWidth(closeText, closeTextSize);
            float closeTextX = closeButtonX + (closeButtonWidth - closeTextWidth) / 2f;
            float closeTextY = closeButtonY + (closeButtonHeight - closeTextSize) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, closeText, closeTextX, closeTextY,
                closeTextSize, new Color(255, 255, 255, (int)(255f * alpha)));
        }

        // Отрисовка контекстного меню по ПКМ для сообщения
        if (showMessageContextMenu && selectedMessageAuthor != null) {
            float contextMenuWidth = RenderService.getInstance().scaledUi(140f);
            float contextMenuHeight = RenderService.getInstance().scaledUi(60f);
            float menuRadius = RenderService.getInstance().scaledUi(8f);

            // Фон меню (с блюром)
            RenderUtil.BLUR_RECT.draw(matrices, messageContextMenuX, messageContextMenuY, contextMenuWidth, contextMenuHeight,
                menuRadius, new Color(21, 21, 28, (int)(230f * alpha)));

            // Обводка
            RenderUtil.RECT.draw(matrices, messageContextMenuX - RenderService.getInstance().scaledUi(0.5f),
                messageContextMenuY - RenderService.getInstance().scaledUi(0.5f),
                contextMenuWidth + RenderService.getInstance().scaledUi(1f),
                contextMenuHeight + RenderService.getInstance().scaledUi(1f),
                menuRadius + RenderService.getInstance().scaledUi(0.5f),
                new Color(42, 42, 54, (int)(200f * alpha)));

            // Кнопки меню
            float itemHeight = RenderService.getInstance().scaledUi(30f);
            float itemPadding = RenderService.getInstance().scaledUi(0f);
            float menuTextSize = RenderService.getInstance().scaledUi(9f);

            // Кнопка "Написать ЛС"
            float itemY = messageContextMenuY;
            boolean hoverDM = mouseX >= messageContextMenuX && mouseX <= messageContextMenuX + contextMenuWidth &&
                              mouseY >= itemY && mouseY <= itemY + itemHeight;
            boolean hoverIgnore = mouseX >= messageContextMenuX && mouseX <= messageContextMenuX + contextMenuWidth &&
                                  mouseY >= itemY + itemHeight + itemPadding && mouseY <= itemY + (itemHeight + itemPadding) * 2;

            // Ховер эффект для ЛС
            if (hoverDM) {
                RenderUtil.RECT.draw(matrices, messageContextMenuX, itemY + RenderService.getInstance().scaledUi(2f),
                    contextMenuWidth, itemHeight - RenderService.getInstance().scaledUi(2f),
                    RenderService.getInstance().scaledUi(8f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(50f * alpha)));
            }

            // Текст "Написать ЛС"
            float dmTextX = messageContextMenuX + RenderService.getInstance().scaledUi(10f);
            float dmTextY = itemY + (itemHeight - menuTextSize) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, "Написать ЛС",
                dmTextX, dmTextY,
                menuTextSize, new Color(255, 255, 255, (int)(255f * alpha)));

            itemY += itemHeight + itemPadding;

            // Ховер эффект для игнорирования
            boolean isIgnored = ignoredPlayers.contains(selectedMessageAuthor);
            String ignoreText = isIgnored ? "Разигнорировать" : "Игнорировать";

            if (hoverIgnore) {
                RenderUtil.RECT.draw(matrices, messageContextMenuX, itemY,
                    contextMenuWidth, itemHeight - RenderService.getInstance().scaledUi(2f),
                    RenderService.getInstance().scaledUi(8f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(50f * alpha)));
            }

            // Текст "Игнорировать" / "Разигнорировать"
            float ignoreTextX = messageContextMenuX + RenderService.getInstance().scaledUi(10f);
            float ignoreTextY = itemY + (itemHeight - menuTextSize) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, ignoreText,
                ignoreTextX, ignoreTextY,
                menuTextSize, isIgnored ? new Color(0, 255, 0, (int)(255f * alpha)) : new Color(255, 100, 100, (int)(255f * alpha)));
        }

        // The theme editor and the base screen draw here. The D menu, colour picker, rules window
        // and friend-request window that follow are drawn over them.
        themeEditor.render(context, mouseX, mouseY, delta);
        
        super.method_25394(context, mouseX, mouseY, delta);

        // Меню с цветовыми темами (отображается в последнюю очередь)
        if (showDButtonMenu) {
            float dMenuWidth = RenderService.getInstance().scaledUi(180f);
            float dMenuHeight = RenderService.getInstance().scaledUi(186f);
            float menuRadius = RenderService.getInstance().scaledUi(8f);

            // Контур в цвете темы
            RenderUtil.RECT.draw(matrices, dMenuX - RenderService.getInstance().scaledUi(1f), dMenuY - RenderService.getInstance().scaledUi(1f),
                dMenuWidth + RenderService.getInstance().scaledUi(2f), dMenuHeight + RenderService.getInstance().scaledUi(2f),
                menuRadius, new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));

            RenderUtil.RECT.draw(matrices, dMenuX, dMenuY, dMenuWidth, dMenuHeight, menuRadius, new Color(18, 18, 24, (int)(255f * alpha)));

            // Цветовые варианты: фиолетовый (150, 100, 255), голубой (120, 160, 220), персиковый (255, 180, 140)
            float colorCircleSize = RenderService.getInstance().scaledUi(12f);
            float circlePadding = RenderService.getInstance().scaledUi(5f);

            Color purpleColor = new Color(150, 100, 255);
            Color blueColor = new Color(120, 160, 220);
            Color peachColor = new Color(255, 180, 140);

            float startX = dMenuX + RenderService.getInstance().scaledUi(10f);
            float circleY = dMenuY + RenderService.getInstance().scaledUi(10f);

            // Первый кружок (фиолетовый)
            float circle1X = startX;
            boolean hoverPurple = mouseX >= circle1X && mouseX <= circle1X + colorCircleSize &&
                                   mouseY >= circleY && mouseY <= circleY + colorCircleSize;
            if (hoverPurple) {
                RenderUtil.RECT.draw(matrices, circle1X - RenderService.getInstance().scaledUi(2f), circleY - RenderService.getInstance().scaledUi(2f),
                    colorCircleSize + RenderService.getInstance().scaledUi(4f), colorCircleSize + RenderService.getInstance().scaledUi(4f),
                    (colorCircleSize + RenderService.getInstance().scaledUi(4f)) / 2f, new Color(255, 255, 255, (int)(50f * alpha)));
            }
            RenderUtil.RECT.draw(matrices, circle1X, circleY, colorCircleSize, colorCircleSize,
                colorCircleSize / 2f, new Color(purpleColor.getRed(), purpleColor.getGreen(), purpleColor.getBlue(), (int)(255f * alpha)));
            // Галочка на выбранном цвете
            if (selectedThemeColor.equals(purpleColor)) {
                float checkX = circle1X + colorCircleSize / 2f - RenderService.getInstance().scaledUi(3.5f);
                float checkY = circleY + colorCircleSize / 2f - RenderService.getInstance().scaledUi(5f);
                Fonts.SF_SEMIBOLD.drawText(matrices, "✓", checkX, checkY, RenderService.getInstance().scaledUi(10f),
                    new Color(255, 255, 255, (int)(255f * alpha)));
            }

            // Второй кружок (голубой)
            float circle2X = circle1X + colorCircleSize + circlePadding;
            boolean hoverBlue = mouseX >= circle2X && mouseX <= circle2X + colorCircleSize &&
                                 mouseY >= circleY && mouseY <= circleY + colorCircleSize;
            if (hoverBlue) {
                RenderUtil.RECT.draw(matrices, circle2X - RenderService.getInstance().scaledUi(2f), circleY - RenderService.getInstance().scaledUi(2f),
                    colorCircleSize + RenderService.getInstance().scaledUi(4f), colorCircleSize + RenderService.getInstance().scaledUi(4f),
                    (colorCircleSize + RenderService.getInstance().scaledUi(4f)) / 2f, new Color(255, 255, 255, (int)(50f * alpha)));
            }
            RenderUtil.RECT.draw(matrices, circle2X, circleY, colorCircleSize, colorCircleSize,
                colorCircleSize / 2f, new Color(blueColor.getRed(), blueColor.getGreen(), blueColor.getBlue(), (int)(255f * alpha)));
            // Галочка на выбранном цвете
            if (selectedThemeColor.equals(blueColor)) {
                float checkX = circle2X + colorCircleSize / 2f - RenderService.getInstance().scaledUi(3.5f);
                float checkY = circleY + colorCircleSize / 2f - RenderService.getInstance().scaledUi(5f);
                Fonts.SF_SEMIBOLD.drawText(matrices, "✓", checkX, checkY, RenderService.getInstance().scaledUi(10f),
                    new Color(255, 255, 255, (int)(255f * alpha)));
            }

            // Третий кружок (персиковый)
            float circle3X = circle2X + colorCircleSize + circlePadding;
            boolean hoverPeach = mouseX >= circle3X && mouseX <= circle3X + colorCircleSize &&
                                  mouseY >= circleY && mouseY <= circleY + colorCircleSize;
            if (hoverPeach) {
                RenderUtil.RECT.draw(matrices, circle3X - RenderService.getInstance().scaledUi(2f), circleY - RenderService.getInstance().scaledUi(2f),
                    colorCircleSize + RenderService.getInstance().scaledUi(4f), colorCircleSize + RenderService.getInstance().scaledUi(4f),
                    (colorCircleSize + RenderService.getInstance().scaledUi(4f)) / 2f, new Color(255, 255, 255, (int)(50f * alpha)));
            }
            RenderUtil.RECT.draw(matrices, circle3X, circleY, colorCircleSize, colorCircleSize,
                colorCircleSize / 2f, new Color(peachColor.getRed(), peachColor.getGreen(), peachColor.getBlue(), (int)(255f * alpha)));
            // Галочка на выбранном цвете
            if (selectedThemeColor.equals(peachColor)) {
                float checkX = circle3X + colorCircleSize / 2f - RenderService.getInstance().scaledUi(3.5f);
                float checkY = circleY + colorCircleSize / 2f - RenderService.getInstance().scaledUi(5f);
                Fonts.SF_SEMIBOLD.drawText(matrices, "✓", checkX, checkY, RenderService.getInstance().scaledUi(10f),
                    new Color(255, 255, 255, (int)(255f * alpha)));
            }

            // Четвертый кружок (персональный цвет)
            float circle4X = circle3X + colorCircleSize + circlePadding;
            boolean hoverCustom = mouseX >= circle4X && mouseX <= circle4X + colorCircleSize &&
                                   mouseY >= circleY && mouseY <= circleY + colorCircleSize;
            if (hoverCustom) {
                RenderUtil.RECT.draw(matrices, circle4X - RenderService.getInstance().scaledUi(2f), circleY - RenderService.getInstance().scaledUi(2f),
                    colorCircleSize + RenderService.getInstance().scaledUi(4f), colorCircleSize + RenderService.getInstance().scaledUi(4f),
                    (colorCircleSize + RenderService.getInstance().scaledUi(4f)) / 2f, new Color(255, 255, 255, (int)(50f * alpha)));
            }
            RenderUtil.RECT.draw(matrices, circle4X, circleY, colorCircleSize, colorCircleSize,
                colorCircleSize / 2f, new Color(customThemeColor.getRed(), customThemeColor.getGreen(), customThemeColor.getBlue(), (int)(255f * alpha)));
            // Галочка на выбранном цвете
            if (selectedThemeColor.equals(customThemeColor)) {
                float checkX = circle4X + colorCircleSize / 2f - RenderService.getInstance().scaledUi(3.5f);
                float checkY = circleY + colorCircleSize / 2f - RenderService.getInstance().scaledUi(5f);
                Fonts.SF_SEMIBOLD.drawText(matrices, "✓", checkX, checkY, RenderService.getInstance().scaledUi(10f),
                    new Color(255, 255, 255, (int)(255f * alpha)));
            }
            // Иконка палитры на персональном цвете (если не выбран)
            if (!selectedThemeColor.equals(customThemeColor)) {
                float paletteIconSize = RenderService.getInstance().scaledUi(7f);
                float paletteX = circle4X + colorCircleSize / 2f - paletteIconSize / 2f;
                float paletteY = circleY + colorCircleSize / 2f - paletteIconSize / 2f;
                Fonts.ICONS_DESHUX.drawText(matrices, "p", paletteX, paletteY, paletteIconSize,
                    new Color(255, 255, 255, (int)(220f * alpha)));
            }

            // Линия под кружками
            float lineY = circleY + colorCircleSize + RenderService.getInstance().scaledUi(5f);
            float lineX = dMenuX + RenderService.getInstance().scaledUi(10f);
            float lineWidth = dMenuWidth - RenderService.getInstance().scaledUi(20f);
            RenderUtil.RECT.draw(matrices, lineX, lineY, lineWidth, RenderService.getInstance().scaledUi(1f),
                0, new Color(37, 37, 46, (int)(255f * alpha)));

            // Опция "Скрыть друзей"
            float hideY = lineY + RenderService.getInstance().scaledUi(8f);
            float hideCheckboxSize = RenderService.getInstance().scaledUi(12f);
            float hideHeight = RenderService.getInstance().scaledUi(22f);
            float hideCheckboxX = dMenuX + dMenuWidth - RenderService.getInstance().scaledUi(10f) - hideCheckboxSize;

            // Проверяем наведение на всю строку
            boolean hoverHide = mouseX >= dMenuX && mouseX <= dMenuX + dMenuWidth &&
                               mouseY >= hideY && mouseY <= hideY + hideHeight;

            // Ховер фон для всей строки
            if (hoverHide) {
                RenderUtil.RECT.draw(matrices, dMenuX + RenderService.getInstance().scaledUi(5f), hideY,
                    dMenuWidth - RenderService.getInstance().scaledUi(10f), hideHeight,
                    RenderService.getInstance().scaledUi(4f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(50f * alpha)));
            }

            // Иконка слева
            float hideIconSize = RenderService.getInstance().scaledUi(10f);
            float hideIconX = dMenuX + RenderService.getInstance().scaledUi(10f);
            float hideIconY = hideY + (hideHeight - hideIconSize) / 2f;
            Fonts.ICONS_NURIK.drawText(matrices, "Y", hideIconX, hideIconY, hideIconSize,
                new Color(255, 255, 255, (int)(255f * alpha)));

            // Текст "Скрыть друзей"
            String hideText = "Скрыть друзей";
            float hideTextSize = RenderService.getInstance().scaledUi(9f);
            float hideTextX = hideIconX + hideIconSize + RenderService.getInstance().scaledUi(4f);
            float hideTextY = hideY + (hideHeight - Fonts.SF_REGULAR.getHeight(hideTextSize)) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, hideText, hideTextX, hideTextY,
                hideTextSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Панель чекбокса справа
            float checkboxY = hideY + (hideHeight - hideCheckboxSize) / 2f - RenderService.getInstance().scaledUi(1f);
            RenderUtil.RECT.draw(matrices, hideCheckboxX, checkboxY, hideCheckboxSize, hideCheckboxSize,
                RenderService.getInstance().scaledUi(2f), new Color(42, 42, 54, (int)(200f * alpha)));

            // Заполнение чекбокса если включено
            if (hideFriendPanel) {
                RenderUtil.RECT.draw(matrices, hideCheckboxX + RenderService.getInstance().scaledUi(3f), checkboxY + RenderService.getInstance().scaledUi(3f),
                    hideCheckboxSize - RenderService.getInstance().scaledUi(6f), hideCheckboxSize - RenderService.getInstance().scaledUi(6f),
                    RenderService.getInstance().scaledUi(1f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // Чекбоксы для звуков
            float checkboxSize = RenderService.getInstance().scaledUi(12f);
            float checkboxY1 = hideY + hideHeight + RenderService.getInstance().scaledUi(5f); // Первая строка
            float checkboxY2 = checkboxY1 + checkboxSize + RenderService.getInstance().scaledUi(5f); // Вторая строка
            float checkboxY3 = checkboxY2 + checkboxSize + RenderService.getInstance().scaledUi(5f); // Третья строка (Power уведомления)
            float checkboxX = dMenuX + dMenuWidth - RenderService.getInstance().scaledUi(10f) - checkboxSize;

            // 1. Звук отправки сообщения
            // Иконка звука (символ q)
            float icon1Size = RenderService.getInstance().scaledUi(10f);
            float icon1X = dMenuX + RenderService.getInstance().scaledUi(10f);
            float icon1Y = checkboxY1 + (checkboxSize - icon1Size) / 2f;
            Fonts.ICONS_DESHUX.drawText(matrices, "q", icon1X, icon1Y, icon1Size,
                new Color(255, 255, 255, (int)(255f * alpha)));

            // Текст
            String text1 = "Звук отправки";
            float text1Size = RenderService.getInstance().scaledUi(9f);
            float text1X = icon1X + icon1Size + RenderService.getInstance().scaledUi(4f);
            float text1Y = checkboxY1 + (checkboxSize - Fonts.SF_REGULAR.getHeight(text1Size)) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, text1, text1X, text1Y,
                text1Size, new Color(255, 255, 255, (int)(255f * alpha)));

            // Панель чекбокса
            RenderUtil.RECT.draw(matrices, checkboxX, checkboxY1, checkboxSize, checkboxSize,
                RenderService.getInstance().scaledUi(2f), new Color(42, 42, 54, (int)(200f * alpha)));

            // Заполнение
            if (enableSendSound) {
                RenderUtil.RECT.draw(matrices, checkboxX + RenderService.getInstance().scaledUi(3f), checkboxY1 + RenderService.getInstance().scaledUi(3f),
                    checkboxSize - RenderService.getInstance().scaledUi(6f), checkboxSize - RenderService.getInstance().scaledUi(6f),
                    RenderService.getInstance().scaledUi(1f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // 2. Звук получения сообщения
            // Иконка звука (символ n)
            float icon2Size = RenderService.getInstance().scaledUi(10f);
            float icon2X = dMenuX + RenderService.getInstance().scaledUi(10f);
            float icon2Y = checkboxY2 + (checkboxSize - icon2Size) / 2f;
            Fonts.ICONS_DESHUX.drawText(matrices, "n", icon2X, icon2Y, icon2Size,
                new Color(255, 255, 255, (int)(255f * alpha)));

            // Текст
            String text2 = "Звук получения";
            float text2Size = RenderService.getInstance().scaledUi(9f);
            float text2X = icon2X + icon2Size + RenderService.getInstance().scaledUi(4f);
            float text2Y = checkboxY2 + (checkboxSize - Fonts.SF_REGULAR.getHeight(text2Size)) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, text2, text2X, text2Y,
                text2Size, new Color(255, 255, 255, (int)(255f * alpha)));

            // Панель чекбокса
            RenderUtil.RECT.draw(matrices, checkboxX, checkboxY2, checkboxSize, checkboxSize,
                RenderService.getInstance().scaledUi(2f), new Color(42, 42, 54, (int)(200f * alpha)));

            // Заполнение
            if (enableReceiveSound) {
                RenderUtil.RECT.draw(matrices, checkboxX + RenderService.getInstance().scaledUi(3f), checkboxY2 + RenderService.getInstance().scaledUi(3f),
                    checkboxSize - RenderService.getInstance().scaledUi(6f), checkboxSize - RenderService.getInstance().scaledUi(6f),
                    RenderService.getInstance().scaledUi(1f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // 3. Power уведомления
            // Иконка (IconDanq с символом I)
            float icon3Size = RenderService.getInstance().scaledUi(10f);
            float icon3X = dMenuX + RenderService.getInstance().scaledUi(10f);
            float icon3Y = checkboxY3 + (checkboxSize - icon3Size) / 2f;
            Fonts.ICON_DANQ.drawText(matrices, "I", icon3X, icon3Y, icon3Size,
                new Color(255, 255, 255, (int)(255f * alpha)));

            // Текст
            String text3 = "Уведомление Power";
            float text3Size = RenderService.getInstance().scaledUi(9f);
            float text3X = icon3X + icon3Size + RenderService.getInstance().scaledUi(4f);
            float text3Y = checkboxY3 + (checkboxSize - Fonts.SF_REGULAR.getHeight(text3Size)) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, text3, text3X, text3Y,
                text3Size, new Color(255, 255, 255, (int)(255f * alpha)));

            // Панель чекбокса
            RenderUtil.RECT.draw(matrices, checkboxX, checkboxY3, checkboxSize, checkboxSize,
                RenderService.getInstance().scaledUi(2f), new Color(42, 42, 54, (int)(200f * alpha)));

            // Заполнение
            if (enableWindowsNotifications) {
                RenderUtil.RECT.draw(matrices, checkboxX + RenderService.getInstance().scaledUi(3f), checkboxY3 + RenderService.getInstance().scaledUi(3f),
                    checkboxSize - RenderService.getInstance().scaledUi(6f), checkboxSize - RenderService.getInstance().scaledUi(6f),
                    RenderService.getInstance().scaledUi(1f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // Ползунок громкости звуков IRC
            float sliderY = checkboxY3 + checkboxSize + RenderService.getInstance().scaledUi(18f); // Отступ после уведомлений
            float sliderWidth = dMenuWidth - RenderService.getInstance().scaledUi(20f);
            float sliderHeight = RenderService.getInstance().scaledUi(4f);
            float sliderX = dMenuX + RenderService.getInstance().scaledUi(10f);

            // Иконка громкости
            float volumeIconSize = RenderService.getInstance().scaledUi(10f);
            float volumeIconX = dMenuX + RenderService.getInstance().scaledUi(10f);
            float volumeIconY = sliderY - RenderService.getInstance().scaledUi(13.5f);
            Fonts.ICONS_DESHUX.drawText(matrices, "m", volumeIconX, volumeIconY, volumeIconSize,
                new Color(255, 255, 255, (int)(255f * alpha)));

            // Текст с процентом громкости
            int volumePercent = (int)(ircSoundVolume * 100);
            String volumeText = "Громкость: " + volumePercent + "%";
            float volumeTextSize = RenderService.getInstance().scaledUi(9f);
            float volumeTextX = volumeIconX + volumeIconSize + RenderService.getInstance().scaledUi(4f);
            float volumeTextY = volumeIconY + (volumeIconSize - Fonts.SF_REGULAR.getHeight(volumeTextSize)) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, volumeText, volumeTextX, volumeTextY,
                volumeTextSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Фон ползунка
            RenderUtil.RECT.draw(matrices, sliderX, sliderY, sliderWidth, sliderHeight,
                RenderService.getInstance().scaledUi(2f), new Color(42, 42, 54, (int)(200f * alpha)));

            // Заполненная часть ползунка (цвет темы)
            float filledWidth = sliderWidth * ircSoundVolume;
            if (filledWidth > 0) {
                RenderUtil.RECT.draw(matrices, sliderX, sliderY, filledWidth, sliderHeight,
                    RenderService.getInstance().scaledUi(2f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // Ползунок (круг)
            float thumbSize = RenderService.getInstance().scaledUi(8f);
            float thumbX = sliderX + (sliderWidth * ircSoundVolume) - thumbSize / 2f;
            float thumbY = sliderY - thumbSize / 2f + sliderHeight / 2f;
            RenderUtil.RECT.draw(matrices, thumbX, thumbY, thumbSize, thumbSize,
                thumbSize / 2f, new Color(255, 255, 255, (int)(255f * alpha)));

            // Опция "Время сообщения"
            float timeCheckboxY = sliderY + RenderService.getInstance().scaledUi(9f);
            float timeCheckboxX = dMenuX + dMenuWidth - RenderService.getInstance().scaledUi(10f) - checkboxSize;

            // Иконка времени
            float timeIconSize = RenderService.getInstance().scaledUi(10f);
            float timeIconX = dMenuX + RenderService.getInstance().scaledUi(10f);
            float timeIconY = timeCheckboxY + (checkboxSize - timeIconSize) / 2f;
            Fonts.NUR.drawText(matrices, "V", timeIconX, timeIconY, timeIconSize,
                new Color(255, 255, 255, (int)(255f * alpha)));

            // Текст
            String timeText = "Время сообщения";
            float timeTextSize = RenderService.getInstance().scaledUi(9f);
            float timeTextX = timeIconX + timeIconSize + RenderService.getInstance().scaledUi(4f);
            float timeTextY = timeCheckboxY + (checkboxSize - Fonts.SF_REGULAR.getHeight(timeTextSize)) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, timeText, timeTextX, timeTextY,
                timeTextSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Панель чекбокса
            RenderUtil.RECT.draw(matrices, timeCheckboxX, timeCheckboxY, checkboxSize, checkboxSize,
                RenderService.getInstance().scaledUi(2f), new Color(42, 42, 54, (int)(200f * alpha)));

            // Заполнение
            if (showMessageTime) {
                RenderUtil.RECT.draw(matrices, timeCheckboxX + RenderService.getInstance().scaledUi(3f), timeCheckboxY + RenderService.getInstance().scaledUi(3f),
                    checkboxSize - RenderService.getInstance().scaledUi(6f), checkboxSize - RenderService.getInstance().scaledUi(6f),
                    RenderService.getInstance().scaledUi(1f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // Вторая горизонтальная линия
            float line2Y = timeCheckboxY + checkboxSize + RenderService.getInstance().scaledUi(5f);
            float line2X = dMenuX + RenderService.getInstance().scaledUi(10f);
            float line2Width = dMenuWidth - RenderService.getInstance().scaledUi(20f);
            RenderUtil.RECT.draw(matrices, line2X, line2Y, line2Width, RenderService.getInstance().scaledUi(1f),
                0, new Color(37, 37, 46, (int)(255f * alpha)));

            // Кнопка "Сбросить настройки"
            float resetButtonY = line2Y + RenderService.getInstance().scaledUi(5f);
            float resetButtonHeight = RenderService.getInstance().scaledUi(24f);
            float resetButtonWidth = dMenuWidth - RenderService.getInstance().scaledUi(20f);
            float resetButtonX = dMenuX + RenderService.getInstance().scaledUi(10f);

            // Проверяем наведение
            boolean hoverReset = mouseX >= resetButtonX && mouseX <= resetButtonX + resetButtonWidth &&
                                mouseY >= resetButtonY && mouseY <= resetButtonY + resetButtonHeight;

            // Фон кнопки
            RenderUtil.RECT.draw(matrices, resetButtonX, resetButtonY, resetButtonWidth, resetButtonHeight,
                RenderService.getInstance().scaledUi(6f), hoverReset ? new Color(53, 53, 64, (int)(200f * alpha)) : new Color(42, 42, 54, (int)(200f * alpha)));

            // Иконка G из Icons
            float gIconSize = RenderService.getInstance().scaledUi(14f);
            float gIconX = resetButtonX + RenderService.getInstance().scaledUi(6f);
            float gIconY = resetButtonY + (resetButtonHeight - gIconSize) / 2f;
            Fonts.ICONS.drawText(matrices, "G", gIconX, gIconY, gIconSize,
                new Color(255, 255, 255, (int)(255f * alpha)));

            // Текст кнопки
            String resetText = "Сбросить настройки";
            float resetTextX = gIconX + gIconSize + RenderService.getInstance().scaledUi(6f);
            float resetTextY = resetButtonY + (resetButtonHeight - Fonts.SF_REGULAR.getHeight(hideTextSize)) / 2f;
            Fonts.SF_REGULAR.drawText(matrices, resetText, resetTextX, resetTextY,
                hideTextSize, new Color(255, 255, 255, (int)(255f * alpha)));
        }

        // Color Picker для персонального цвета
        if (showColorPicker) {
            float pickerWidth = RenderService.getInstance().scaledUi(150f);
            float pickerHeight = RenderService.getInstance().scaledUi(120f);
            float pickerRadius = RenderService.getInstance().scaledUi(8f);

            // Обновляем значения при перетаскивании
            if (draggingCustomHue) {
                float rel = Math.max(0f, Math.min(1f, (mouseX - colorPickerX) / pickerWidth));
                customHue = rel;
                updateCustomColorFromHSV();
                // Применяем персональный цвет как выбранный
                customThemeColor = new Color(customColorR, customColorG, customColorB, customColorA);
                selectedThemeColor = customThemeColor;
            }
            if (draggingCustomSatBright) {
                // The saturation/brightness square is half as tall as it is wide, 75 units at
                // scale 1, and starts 20 units below the picker top. Brightness is inverted from
                // the vertical position: a cursor 15 units into the square gives 1 − 15/75 = 0.8.
                float squareHeight = pickerWidth * 0.5f;
                float sat = Math.max(0f, Math.min(1f, (mouseX - colorPickerX) / pickerWidth));
                float bri = 1f - Math.max(0f, Math.min(1f, (mouseY - (colorPickerY + RenderService.getInstance().scaledUi(20f))) / squareHeight));
                customSaturation = sat;
                customBrightness = bri;
                updateCustomColorFromHSV();
                // Применяем персональный цвет как выбранный
                customThemeColor = new Color(customColorR, customColorG, customColorB, customColorA);
                selectedThemeColor = customThemeColor;
            }
            // Alpha is the horizontal position × 255, truncated. The RGB part is recomputed from
            // the HSB fields so the stored colour keeps the same hue.
            if (draggingCustomAlpha) {
                float rel = Math.max(0f, Math.min(1f, (mouseX - colorPickerX) / pickerWidth));
                customColorA = (int)(rel * 255f);
                // Обновляем customThemeColor чтобы кружок в столбике использовал новый цвет
                updateCustomColorFromHSV();
                // Применяем персональный цвет как выбранный
                customThemeColor = new Color(customColorR, customColorG, customColorB, customColorA);
                selectedThemeColor = customThemeColor;
            }

            // Контур в цвете темы
            RenderUtil.RECT.draw(matrices, colorPickerX - RenderService.getInstance().scaledUi(1f), colorPickerY - RenderService.getInstance().scaledUi(1f),
                pickerWidth + RenderService.getInstance().scaledUi(2f), pickerHeight + RenderService.getInstance().scaledUi(2f),
                pickerRadius, new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));

            // Основной фон
            RenderUtil.RECT.draw(matrices, colorPickerX, colorPickerY, pickerWidth, pickerHeight,
                pickerRadius, new Color(18, 18, 24, (int)(255f * alpha)));

            // Заголовок
            String pickerTitle = "Цвет";
            float titleSize = RenderService.getInstance().scaledUi(9f);
            float titleX = colorPickerX + RenderService.getInstance().scaledUi(8f);
            float titleY = colorPickerY + RenderService.getInstance().scaledUi(6f);
            Fonts.SF_BOLD.drawText(matrices, pickerTitle, titleX, titleY,
                titleSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Квадрат Saturation/Brightness
            float squareHeight = pickerWidth * 0.5f;
            float squareX = colorPickerX;
            float squareY = colorPickerY + RenderService.getInstance().scaledUi(20f);

            // Рисуем градиент SB
            Color hueColor = new Color(java.awt.Color.HSBtoRGB(customHue, 1f, 1f));
            Color topLeft = new Color(255, 255, 255, (int)(255f * alpha));
            Color topRight = new Color(hueColor.getRed(), hueColor.getGreen(), hueColor.getBlue(), (int)(255f * alpha));
            Color bottom = new Color(0, 0, 0, (int)(255f * alpha));
            RenderUtil.GRADIENT_RECT.draw(matrices, squareX, squareY, pickerWidth, squareHeight,
                RenderService.getInstance().scaledUi(4f), topLeft, topRight, bottom, bottom);

            // Кружок на квадрате SB
            float satX = squareX + customSaturation * pickerWidth;
            float briY = squareY + (1f - customBrightness) * squareHeight;
            float cursorSize = RenderService.getInstance().scaledUi(4f);
            RenderUtil.RECT.draw(matrices, satX - cursorSize, briY - cursorSize, cursorSize * 2f, cursorSize * 2f,
                cursorSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Бегунок Hue (цвета сегментами) и альфа-канал
            float hueBarHeight = RenderService.getInstance().scaledUi(8f);
            float hueBarY = squareY + squareHeight + RenderService.getInstance().scaledUi(5f);

            // Рисуем радужный спектр сегментами (6 сегментов для радуги)
            float segmentWidth = pickerWidth / 6f;
            // Без альфа-канала (255), так как это бегунок оттенка
            Color[] rainbowColors = {
                new Color(255, 0, 0),       // Красный
                new Color(255, 255, 0),     // Жёлтый
                new Color(0, 255, 0),       // Зелёный
                new Color(0, 255, 255),     // Голубой
                new Color(0, 0, 255),       // Синий
                new Color(255, 0, 255)      // Пурпурный
            };

            // Рисуем каждый сегмент спектра
            for (int i = 0; i < 6; i++) {
                float segX = colorPickerX + segmentWidth * i;
                Color c1 = rainbowColors[i];
                Color c2 = rainbowColors[(i + 1) % 6];
                RenderUtil.GRADIENT_RECT.draw(matrices, segX, hueBarY, segmentWidth + 1f, hueBarHeight,
                    0, new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), (int)(255f * alpha)),
                    new Color(c2.getRed(), c2.getGreen(), c2.getBlue(), (int)(255f * alpha)),
                    new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), (int)(255f * alpha)),
                    new Color(c2.getRed(), c2.getGreen(), c2.getBlue(), (int)(255f * alpha)));
            }

            // Indicator hue
            float hueX = colorPickerX + customHue * pickerWidth;
            float hueLineWidth = RenderService.getInstance().scaledUi(8f);
            float hueLineHeight = hueBarHeight;
            RenderUtil.RECT.draw(matrices, hueX - hueLineWidth/2f, hueBarY, hueLineWidth, hueLineHeight,
                RenderService.getInstance().scaledUi(2f), new Color(255, 255, 255, (int)(255f * alpha)));

            // Альфа-бегунок под радужным спектром
            float alphaBarHeight = RenderService.getInstance().scaledUi(8f);
            float alphaBarY = hueBarY + hueBarHeight + RenderService.getInstance().scaledUi(4f);
            // The alpha bar fades the current RGB from fully transparent to opaque, and the marker
            // sits at A / 255 of the width.
            Color alphaLeft = new Color(customColorR, customColorG, customColorB, 0);
            Color alphaRight = new Color(customColorR, customColorG, customColorB, (int)(255f * alpha));
            RenderUtil.GRADIENT_RECT.draw(matrices, colorPickerX, alphaBarY, pickerWidth, alphaBarHeight,
                RenderService.getInstance().scaledUi(6f), alphaLeft, alphaRight, alphaLeft, alphaRight);

            // Indicator прозрачности (относительно alpha канала цвета)
            float alphaRel = customColorA / 255f;
            float alphaX = colorPickerX + alphaRel * pickerWidth;
            RenderUtil.RECT.draw(matrices, alphaX - hueLineWidth/2f, alphaBarY, hueLineWidth, alphaBarHeight,
                RenderService.getInstance().scaledUi(2f), new Color(255, 255, 255, (int)(255f * alpha)));
        }

        // Окно прочтения правил (поверх всего остального)
        if (showRulesWindow) {
            // The rules window and the friend request are drawn last so they cover everything. The
            // click handler likewise serves them before any other target.
            renderRulesWindow(matrices, windowWidth, windowHeight, alpha, mouseX, mouseY);
        }

        // Окно запроса дружбы (поверх всего остального)
        if (showFriendRequest && friendRequestFromUsername != null) {
            renderFriendRequestWindow(matrices, windowWidth, windowHeight, alpha, mouseX, mouseY);
        }
    }

    /**
     * HSBtoRGB returns a packed opaque int, so only its red, green and blue are kept and the
     * stored alpha is added back. Example: hue 0.15 at full saturation and brightness gives (255,
     * 230, 0).
     */
    private void updateCustomColorFromHSV() {
        int rgb = java.awt.Color.HSBtoRGB(customHue, customSaturation, customBrightness);
        Color c = new Color(rgb);
        customColorR = c.getRed();
        customColorG = c.getGreen();
        customColorB = c.getBlue();
        customThemeColor = new Color(customColorR, customColorG, customColorB, customColorA);
    }

    /**
     * Handles a mouse press by testing targets in a fixed order and returning at the first that
     * takes it. Order: the rules and request modals (left button), right-click on a message, the
     * colour picker, the prefix window, the friend menu, the message menu, the profile card, the D
     * menu, right-click on a friend, then the main window. The theme editor and base class see the
     * press only if nothing earlier returned.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The layout is recomputed here with the same sizes the render pass uses. A change to any
        // offset there has to be repeated here, or clicks land on the wrong element.
        float windowWidth = mc.method_22683().method_4486();
        float windowHeight = mc.method_22683().method_4502();
        float guiWidth = RenderService.getInstance().scaledUi(600);
        float guiHeight = RenderService.getInstance().scaledUi(400);
        float guiX = (windowWidth / 2f - guiWidth / 2f) + guiOffsetX;
        float guiY = (windowHeight / 2f - guiHeight / 2f) + guiOffsetY;
        float sidebarWidth = RenderService.getInstance().scaledUi(50);
        float menuPadding = RenderService.getInstance().scaledUi(5);
        float menuTopPadding = RenderService.getInstance().scaledUi(40);
        float menuX = guiX + sidebarWidth + menuPadding;
        float menuY = guiY + menuTopPadding;
        float menuWidth = guiWidth - sidebarWidth - menuPadding;
        float menuHeight = guiHeight - menuTopPadding;
        float lineOffset = RenderService.getInstance().scaledUi(120);
        float lineTopPadding = RenderService.getInstance().scaledUi(45);
        float verticalLineX = menuX + menuWidth - lineOffset;
        float verticalLineY = menuY + lineTopPadding;
        float verticalLineHeight = menuHeight - lineTopPadding;
        float rightPanelLineY = verticalLineY + RenderService.getInstance().scaledUi(40);
        float rightPanelLineX = verticalLineX + RenderService.getInstance().scaledUi(1) + RenderService.getInstance().scaledUi(5);
        float rightPanelLineWidth = lineOffset - RenderService.getInstance().scaledUi(10);
        
        // While the rules window is up, every left press is swallowed. Only the accept button
        // saves the acceptance and closes the window, while right presses fall through to the
        // checks below.
        if (showRulesWindow && button == 0) {
            float rulesWidth = RenderService.getInstance().scaledUi(500);
            float rulesHeight = RenderService.getInstance().scaledUi(350);
            float rulesX = (windowWidth - rulesWidth) / 2f;
            float rulesY = (windowHeight - rulesHeight) / 2f;
            float buttonWidth = RenderService.getInstance().scaledUi(200);
            float buttonHeight = RenderService.getInstance().scaledUi(35);
            float buttonX = rulesX + (rulesWidth - buttonWidth) / 2f;
            float buttonY = rulesY + rulesHeight - buttonHeight - RenderService.getInstance().scaledUi(20);
            if (mouseX >= buttonX && mouseX <= buttonX + buttonWidth && mouseY >= buttonY && mouseY <= buttonY + buttonHeight) {
                rulesAccepted = true;
                showRulesWindow = false;
                saveRulesAcceptance();
                System.out.println("[IRC] Правила приняты игроком");
                return true;
            }
            return true;
        }
        
        // The request window swallows left presses the same way. Either button sends the answer
        // with the stored UUID and clears the request.
        if (showFriendRequest && button == 0) {
            float windowW = RenderService.getInstance().scaledUi(350);
            float windowH = RenderService.getInstance().scaledUi(150);
            float windowX = (windowWidth - windowW) / 2f;
            float windowY = (windowHeight - windowH) / 2f;
            
            float buttonWidth = RenderService.getInstance().scaledUi(120);
            float buttonHeight = RenderService.getInstance().scaledUi(32);
            float buttonGap = RenderService.getInstance().scaledUi(15);
            float buttonsY = windowY + windowH - buttonHeight - RenderService.getInstance().scaledUi(20);
            
            float acceptButtonX = windowX + windowW / 2f - buttonWidth - buttonGap / 2f;
            float declineButtonX = windowX + windowW / 2f + buttonGap / 2f;
            
            if (mouseX >= acceptButtonX && mouseX <= acceptButtonX + buttonWidth && mouseY >= buttonsY && mouseY <= buttonsY + buttonHeight) {
                IRCClient.getInstance().sendFriendRequestResponse(friendRequestFromUuid, true);
                showFriendRequest = false;
                friendRequestFromUuid = null;
                friendRequestFromUsername = null;
                System.out.println("[IRC] Запрос в друзья принят");
                return true;
            }
            
            if (mouseX >= declineButtonX && mouseX <= declineButtonX + buttonWidth && mouseY >= buttonsY && mouseY <= buttonsY + buttonHeight) {
                IRCClient.getInstance().sendFriendRequestResponse(friendRequestFromUuid, false);
                showFriendRequest = false;
                friendRequestFromUuid = null;
                friendRequestFromUsername = null;
                System.out.println("[IRC] Запрос в друзья отклонён");
                return true;
            }
            
            return true;
        }
        
        // Outside friend mode, a right press on a message bubble from the last frame opens the
        // message menu at the cursor. Bubbles whose stored nickname equals the player's own name
        // are skipped, and the search goes on to any later box.
        if (button == 1 && !friendChatMode) {
            for (MessageBounds bounds : messageBounds) {
                if (bounds.contains((float) mouseX, (float) mouseY)) {
                    String myNickname = mc.field_1724 != null ? mc.field_1724.method_5477().getString() : "";
                    if (!bounds.author.equals(myNickname)) {
                        selectedMessageAuthor = bounds.author;
                        messageContextMenuX = (float) mouseX;
                        messageContextMenuY = (float) mouseY;
                        showMessageContextMenu = true;
                        return true;
                    }
                }
            }
        }
        
        // Tests the picker's title strip, saturation/brightness square, hue bar and alpha bar in
        // that order. Each hit sets its drag flag and applies the value at once, so a click
        // without dragging also works. A press outside the picker closes it but is not consumed,
        // so it can still reach later targets.
        if (showColorPicker) {
            float pickerWidth = RenderService.getInstance().scaledUi(150);
            float pickerHeight = RenderService.getInstance().scaledUi(120);
            float squareHeight = pickerWidth * 0.5f;
            float squareY = colorPickerY + RenderService.getInstance().scaledUi(20);
            
            float hueBarHeight = RenderService.getInstance().scaledUi(8);
            float hueBarY = squareY + squareHeight + RenderService.getInstance().scaledUi(5);
            
            float alphaBarHeight = RenderService.getInstance().scaledUi(8);
            float alphaBarY = hueBarY + hueBarHeight + RenderService.getInstance().scaledUi(4);
            
            float titleBarHeight = RenderService.getInstance().scaledUi(20);
            if (mouseX >= colorPickerX && mouseX <= colorPickerX + pickerWidth && mouseY >= colorPickerY && mouseY <= colorPickerY + titleBarHeight) {
                draggingColorPicker = true;
                colorPickerDragOffsetX = (float)(mouseX - colorPickerX);
                colorPickerDragOffsetY = (float)(mouseY - colorPickerY);
                return true;
            }
            
            if (mouseX >= colorPickerX && mouseX <= colorPickerX + pickerWidth && mouseY >= squareY && mouseY <= squareY + squareHeight) {
                draggingCustomSatBright = true;
                float sat = (float) Math.max(0, Math.min(1, (mouseX - colorPickerX) / pickerWidth));
                float bri = 1f - (float) Math.max(0, Math.min(1, (mouseY - squareY) / squareHeight));
                customSaturation = sat;
                customBrightness = bri;
                updateCustomColorFromHSV();
                customThemeColor = new Color(customColorR, customColorG, customColorB, customColorA);
                selectedThemeColor = customThemeColor;
                return true;
            }
            
            if (mouseX >= colorPickerX && mouseX <= colorPickerX + pickerWidth && mouseY >= hueBarY && mouseY <= hueBarY + hueBarHeight) {
                draggingCustomHue = true;
                float rel = (float) Math.max(0, Math.min(1, (mouseX - colorPickerX) / pickerWidth));
                customHue = rel;
                updateCustomColorFromHSV();
                customThemeColor = new Color(customColorR, customColorG, customColorB, customColorA);
                selectedThemeColor = customThemeColor;
                return true;
            }
            
            if (mouseX >= colorPickerX && mouseX <= colorPickerX + pickerWidth && mouseY >= alphaBarY && mouseY <= alphaBarY + alphaBarHeight) {
                draggingCustomAlpha = true;
                float rel = (float) Math.max(0, Math.min(1, (mouseX - colorPickerX) / pickerWidth));
                customColorA = (int) (rel * 255);
                updateCustomColorFromHSV();
                customThemeColor = new Color(customColorR, customColorG, customColorB, customColorA);
                selectedThemeColor = customThemeColor;
                return true;
            }
            
            if (!(mouseX >= colorPickerX && mouseX <= colorPickerX + pickerWidth && mouseY >= colorPickerY && mouseY <= colorPickerY + pickerHeight)) {
                showColorPicker = false;
                System.out.println("ColorPicker закрыт");
            }
        }
        
        // A left press inside the prefix window either closes it through the close button or hits
        // a prefix. A locked prefix sends the premium notice; any other one is selected, saved and
        // closes the window. Any other press inside is swallowed, and a press outside closes the
        // window and is swallowed too.
        if (showPrefixMenu && button == 0) {
            float prefixMenuWidth = RenderService.getInstance().scaledUi(380);
            float prefixMenuHeight = RenderService.getInstance().scaledUi(440);
            float prefixMenuX = (field_22789 - prefixMenuWidth) / 2f;
            float prefixMenuY = (field_22790 - prefixMenuHeight) / 2f;
            
            if (mouseX >= prefixMenuX && mouseX <= prefixMenuX + prefixMenuWidth && 
                mouseY >= prefixMenuY && mouseY <= prefixMenuY + prefixMenuHeight) {
                
                float closeButtonWidth = RenderService.getInstance().scaledUi(80);
                float closeButtonHeight = RenderService.getInstance().scaledUi(20);
                float closeButtonX = prefixMenuX + (prefixMenuWidth - closeButtonWidth) / 2f;
                float closeButtonY = prefixMenuY + prefixMenuHeight - closeButtonHeight - RenderService.getInstance().scaledUi(10);
                if (mouseX >= closeButtonX && mouseX <= closeButtonX + closeButtonWidth && 
                    mouseY >= closeButtonY && mouseY <= closeButtonY + closeButtonHeight) {
                    showPrefixMenu = false;
                    return true;
                }
                
                String currentRole = getRoleDisplayName();
                boolean isPremium = currentRole.equals("Premium") || currentRole.equals("Developer") || 
                                  currentRole.equals("Admin") || currentRole.equals("Owner");
                
                float titleSize = RenderService.getInstance().scaledUi(12);
                float titleY = prefixMenuY + RenderService.getInstance().scaledUi(10);
                float lineY = titleY + titleSize + RenderService.getInstance().scaledUi(9);
                
                float prefixStartY = lineY + RenderService.getInstance().scaledUi(10);
                float prefixItemHeight = RenderService.getInstance().scaledUi(30);
                float prefixItemPadding = RenderService.getInstance().scaledUi(5);
                int columns = 3;
                float horizontalPadding = RenderService.getInstance().scaledUi(15);
                float prefixItemWidth = (prefixMenuWidth - horizontalPadding * 2 - prefixItemPadding * 2) / 3;
                
                // Walks the same three-column grid and cut-off as the render pass, so only
                // prefixes that were drawn can be hit.
                for (int i = 0; i < 30; i++) {
                    int row = i / columns;
                    int col = i % columns;
                    
                    float itemX = prefixMenuX + horizontalPadding + col * (prefixItemWidth + prefixItemPadding);
                    float itemY = prefixStartY + row * (prefixItemHeight + prefixItemPadding);
                    
                    if (itemY + prefixItemHeight > prefixMenuY + prefixMenuHeight - RenderService.getInstance().scaledUi(40)) {
                        break;
                    }
                    
                    if (mouseX >= itemX && mouseX <= itemX + prefixItemWidth && 
                        mouseY >= itemY && mouseY <= itemY + prefixItemHeight) {
                        
                        boolean isPremiumPrefix = i >= 10;
                        if (isPremiumPrefix && !isPremium) {
                            sendPremiumRequiredMessage();
                        } else {
                            selectedPrefixIndex = i;
                            System.out.println("Выбран префикс: " + (i < 10 ? basicPrefixes[i] : premiumPrefixes[i - 10]));
                            saveCustomTag();
                            showPrefixMenu = false;
                        }
                        return true;
                    }
                }
                return true;
            } else {
                showPrefixMenu = false;
                return true;
            }
        }
        
        // The menu's rows start 6 units down, each 26 tall with 4-unit gaps: favourite toggle,
        // copy name and open conversation. Presses inside that hit no row are swallowed. A press
        // outside closes the menu, clears the selected friend and is swallowed too.
        if (showFriendContextMenu) {
            float contextMenuWidth = RenderService.getInstance().scaledUi(180);
            float contextMenuHeight = RenderService.getInstance().scaledUi(90);
            
            if (mouseX >= contextMenuX && mouseX <= contextMenuX + contextMenuWidth &&
                mouseY >= contextMenuY && mouseY <= contextMenuY + contextMenuHeight) {
                if (button == 0) {
                    float itemHeight = RenderService.getInstance().scaledUi(26);
                    float itemPadding = RenderService.getInstance().scaledUi(4);
                    float itemY = contextMenuY + RenderService.getInstance().scaledUi(6);
                    
                    if (mouseY >= itemY && mouseY <= itemY + itemHeight) {
                        if (favoriteFriends.contains(selectedFriend)) {
                            favoriteFriends.remove(selectedFriend);
                            System.out.println("Удалён из избранного: " + selectedFriend);
                        } else {
                            favoriteFriends.add(selectedFriend);
                            System.out.println("Добавлен в избранное: " + selectedFriend);
                        }
                        showFriendContextMenu = false;
                        return true;
                    }
                    
                    if (mouseY >= itemY + itemHeight + itemPadding && 
                        mouseY <= itemY + (itemHeight + itemPadding) * 2) {
                        // The name goes to the clipboard through mc.field_1774, the same helper
                        // the Ctrl+C handler uses.
                        mc.field_1774.method_1455(selectedFriend);
                        System.out.println("Скопирован ник: " + selectedFriend);
                        showFriendContextMenu = false;
                        return true;
                    }
                    
                    if (mouseY >= itemY + (itemHeight + itemPadding) * 2 && 
                        mouseY <= itemY + (itemHeight + itemPadding) * 3) {
                        // Opening a conversation also resets the chat scroll, asks the server for
                        // that history and clears the unread count for the friend.
                        friendChatMode = true;
                        currentPrivateChat = selectedFriend;
                        chatScrollOffset = 0;
                        IRCClient.getInstance().requestPrivateHistory(selectedFriend);
                        IRCManager.getInstance().markAsRead(selectedFriend);
                        System.out.println("[IRC] Открыт диалог с другом: " + selectedFriend);
                        showFriendContextMenu = false;
                        return true;
                    }
                }
            } else {
                showFriendContextMenu = false;
                selectedFriend = null;
            }
            return true;
        }
        
        // Rows are 30 units tall: the first opens a DM (creating the dialog first, so it appears
        // in the dialog list), the second toggles ignoring. Presses outside close the menu and are
        // swallowed.
        if (showMessageContextMenu && selectedMessageAuthor != null) {
            float contextMenuWidth = RenderService.getInstance().scaledUi(140);
            float contextMenuHeight = RenderService.getInstance().scaledUi(60);
            
            if (mouseX >= messageContextMenuX && mouseX <= messageContextMenuX + contextMenuWidth &&
                mouseY >= messageContextMenuY && mouseY <= messageContextMenuY + contextMenuHeight) {
                if (button == 0) {
                    float itemHeight = RenderService.getInstance().scaledUi(30);
                    float itemY = messageContextMenuY;
                    
                    if (mouseY >= itemY && mouseY <= itemY + itemHeight) {
                        friendChatMode = true;
                        currentPrivateChat = selectedMessageAuthor;
                        chatScrollOffset = 0;
                        IRCManager.getInstance().createDialog(selectedMessageAuthor);
                        IRCClient.getInstance().requestPrivateHistory(selectedMessageAuthor);
                        IRCManager.getInstance().markAsRead(selectedMessageAuthor);
                        System.out.println("[IRC] Переключение на личные сообщения с: " + selectedMessageAuthor);
                        showMessageContextMenu = false;
                        return true;
                    }
                    
                    if (mouseY >= itemY + itemHeight && mouseY <= itemY + itemHeight * 2) {
                        if (ignoredPlayers.contains(selectedMessageAuthor)) {
                            ignoredPlayers.remove(selectedMessageAuthor);
                            System.out.println("[IRC] Разигнорирован: " + selectedMessageAuthor);
                        } else {
                            ignoredPlayers.add(selectedMessageAuthor);
                            System.out.println("[IRC] Игнорирован: " + selectedMessageAuthor);
                        }
                        showMessageContextMenu = false;
                        return true;
                    }
                }
            } else {
                showMessageContextMenu = false;
                selectedMessageAuthor = null;
            }
            return true;
        }
        
        // Hit-tests the card with the same layout as the render pass. Inside, a left press on the
        // username box starts editing or reports the cooldown, the checkbox toggles message colour
        // for premium roles, and the button toggles the prefix window. Other presses inside drop
        // tag focus and continue. A press outside closes the card, discards the edit and also
        // continues.
        if (showPlayerHeadMenu) {
            windowWidth = field_22789;
            windowHeight = field_22790;
            guiWidth = RenderService.getInstance().scaledUi(600);
            guiHeight = RenderService.getInstance().scaledUi(400);
            guiX = (windowWidth / 2f - guiWidth / 2f) + guiOffsetX;
            guiY = (windowHeight / 2f - guiHeight / 2f) + guiOffsetY;
            
            float headMenuWidth = RenderService.getInstance().scaledUi(100);
            float headMenuHeight = RenderService.getInstance().scaledUi(100);
            sidebarWidth = RenderService.getInstance().scaledUi(50);
            float skinHeadSize = RenderService.getInstance().scaledUi(35);
            float skinHeadX = guiX + (sidebarWidth - skinHeadSize) / 2f;
            float skinHeadY = guiY + guiHeight - skinHeadSize - RenderService.getInstance().scaledUi(8);
            float headMenuX = skinHeadX - headMenuWidth - RenderService.getInstance().scaledUi(5);
            float headMenuY = skinHeadY;
            
            if (mouseX >= headMenuX && mouseX <= headMenuX + headMenuWidth && 
                mouseY >= headMenuY && mouseY <= headMenuY + headMenuHeight) {
                if (button == 0) {
                    String currentRole = getRoleDisplayName();
                    boolean isPremium = currentRole.equals("Premium") || currentRole.equals("Developer") || 
                                      currentRole.equals("Admin") || currentRole.equals("Owner");
                    
                    float titleY = headMenuY + RenderService.getInstance().scaledUi(3);
                    float lineY = titleY + RenderService.getInstance().scaledUi(18);
                    float displayY = lineY + RenderService.getInstance().scaledUi(8);
                    
                    // The username box width here is measured from the saved tag, not from the
                    // edit buffer.
                    String displayUsername = customTag.isEmpty() ? "username" : customTag;
                    String fullDisplayUsername = "@" + displayUsername;
                    float usernameTextSize = RenderService.getInstance().scaledUi(8);
                    float usernameWidth = Fonts.SF_REGULAR.getWidth(fullDisplayUsername, usernameTextSize) + RenderService.getInstance().scaledUi(8);
                    float usernameHeight = RenderService.getInstance().scaledUi(16);
                    float usernameX = headMenuX + RenderService.getInstance().scaledUi(8);
                    
                    if (mouseX >= usernameX && mouseX <= usernameX + usernameWidth && 
                        mouseY >= displayY && mouseY <= displayY + usernameHeight) {
                        if (canChangeCustomTag()) {
                            customTagInputFocused = true;
                            editingCustomTag = customTag;
                            System.out.println("Редактирование custom tag");
                        } else {
                            String timeRemaining = getTimeUntilNextTagChange();
                            if (mc.field_1724 != null) {
                                mc.field_1724.method_7353(class_2561.method_43470("§c[IRC] §fСменить тег можно через: " + timeRemaining), false);
                            }
                            System.out.println("Нельзя менять тег. Осталось: " + timeRemaining);
                        }
                        return true;
                    }
                    
                    float checkboxSize = RenderService.getInstance().scaledUi(12);
                    float colorCheckboxY = displayY + usernameHeight + RenderService.getInstance().scaledUi(8);
                    float colorCheckboxX = headMenuX + headMenuWidth - checkboxSize - RenderService.getInstance().scaledUi(8);
                    
                    if (mouseX >= colorCheckboxX && mouseX <= colorCheckboxX + checkboxSize && 
                        mouseY >= colorCheckboxY && mouseY <= colorCheckboxY + checkboxSize) {
                        if (isPremium) {
                            useCustomMessageColor = !useCustomMessageColor;
                            System.out.println("[IRC] Цвет сообщения: " + (useCustomMessageColor ? "включен" : "выключен"));
                        } else {
                            if (mc.field_1724 != null) {
                                mc.field_1724.method_7353(class_2561.method_43470("§c[IRC] §fДоступно только для Premium"), false);
                            }
                        }
                        return true;
                    }
                    
                    float prefixButtonY = colorCheckboxY + checkboxSize + RenderService.getInstance().scaledUi(8);
                    float prefixButtonX = headMenuX + RenderService.getInstance().scaledUi(8);
                    float prefixButtonWidth = headMenuWidth - RenderService.getInstance().scaledUi(16);
                    float prefixButtonHeight = RenderService.getInstance().scaledUi(20);
                    
                    if (mouseX >= prefixButtonX && mouseX <= prefixButtonX + prefixButtonWidth && 
                        mouseY >= prefixButtonY && mouseY <= prefixButtonY + prefixButtonHeight) {
                        showPrefixMenu = !showPrefixMenu;
                        System.out.println("Меню префиксов: " + (showPrefixMenu ? "открыто" : "закрыто"));
                        return true;
                    }
                    
                    customTagInputFocused = false;
                }
            } else {
                showPlayerHeadMenu = false;
                customTagInputFocused = false;
                editingCustomTag = "";
            }
        }
        
        // While the D menu is open it consumes every press. Preset circles work with either
        // button. The personal circle selects on a left press and toggles the picker on a right
        // press, both for premium users only. Lower rows toggle options, start the volume drag or
        // reset. A press outside closes the menu.
        if (showDButtonMenu) {
            float dMenuWidth = RenderService.getInstance().scaledUi(180);
            float dMenuHeight = RenderService.getInstance().scaledUi(186);
            
            if (mouseX >= dMenuX && mouseX <= dMenuX + dMenuWidth && 
                mouseY >= dMenuY && mouseY <= dMenuY + dMenuHeight) {
                if (button == 0 || button == 1) {
                    float checkboxSize = RenderService.getInstance().scaledUi(12);
                    float circlePadding = RenderService.getInstance().scaledUi(5);
                    float startX = dMenuX + RenderService.getInstance().scaledUi(10);
                    float circleY = dMenuY + RenderService.getInstance().scaledUi(10);
                    
                    Color purpleColor = new Color(150, 100, 255);
                    Color blueColor = new Color(120, 160, 220);
                    Color peachColor = new Color(255, 180, 140);
                    Color goldColor = new Color(255, 215, 0);
                    
                    float circle1X = startX;
                    float circle2X = circle1X + checkboxSize + circlePadding;
                    float circle3X = circle2X + checkboxSize + circlePadding;
                    float circle4X = circle3X + checkboxSize + circlePadding;
                    
                    if (mouseX >= circle1X && mouseX <= circle1X + checkboxSize && 
                        mouseY >= circleY && mouseY <= circleY + checkboxSize) {
                        selectedThemeColor = purpleColor;
                        System.out.println("Выбран фиолетовый цвет");
                        return true;
                    }
                    
                    if (mouseX >= circle2X && mouseX <= circle2X + checkboxSize && 
                        mouseY >= circleY && mouseY <= circleY + checkboxSize) {
                        selectedThemeColor = blueColor;
                        System.out.println("Выбран голубой цвет");
                        return true;
                    }
                    
                    if (mouseX >= circle3X && mouseX <= circle3X + checkboxSize && 
                        mouseY >= circleY && mouseY <= circleY + checkboxSize) {
                        selectedThemeColor = peachColor;
                        System.out.println("Выбран персиковый цвет");
                        return true;
                    }
                    
                    if (mouseX >= circle4X && mouseX <= circle4X + checkboxSize && 
                        mouseY >= circleY && mouseY <= circleY + checkboxSize) {
                        if (button == 0) {
                            if (isPremiumUser) {
                                selectedThemeColor = customThemeColor;
                                System.out.println("Выбран кастомный цвет: RGB(" + customThemeColor.getRed() + "," + customThemeColor.getGreen() + "," + customThemeColor.getBlue() + ")");
                            } else {
                                sendPremiumRequiredMessage();
                            }
                            return true;
                        } else if (button == 1) {
                            if (!isPremiumUser) {
                                sendPremiumRequiredMessage();
                                return true;
                            }
                            showColorPicker = !showColorPicker;
                            if (showColorPicker) {
                                // The picker opens to the left of the menu, and its HSB fields are
                                // seeded from the current personal colour so the markers start at
                                // that colour.
                                float pickerWidth = RenderService.getInstance().scaledUi(180);
                                colorPickerX = dMenuX - pickerWidth - RenderService.getInstance().scaledUi(10);
                                colorPickerY = dMenuY;
                                Color c = customThemeColor;
                                // Example: the default personal colour (255, 215, 0) gives hue
                                // about 0.14, saturation 1 and brightness 1.
                                float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
                                customHue = hsb[0];
                                customSaturation = hsb[1];
                                customBrightness = hsb[2];
                                customColorR = c.getRed();
                                customColorG = c.getGreen();
                                customColorB = c.getBlue();
                                customColorA = c.getAlpha();
                                System.out.println("ColorPicker открыт (ПКМ) слева");
                            } else {
                                System.out.println("ColorPicker закрыт");
                            }
                            return true;
                        }
                    }
                    
                    float hideY = circleY + checkboxSize + RenderService.getInstance().scaledUi(10);
                    float hideHeight = RenderService.getInstance().scaledUi(22);
                    if (mouseX >= dMenuX && mouseX <= dMenuX + dMenuWidth && 
                        mouseY >= hideY && mouseY <= hideY + hideHeight) {
                        // Toggling this flag also hides the add-friend field's input handling,
                        // because the friend panel is no longer drawn or hit-tested.
                        hideFriendPanel = !hideFriendPanel;
                        System.out.println("Скрыть друзей: " + (hideFriendPanel ? "ВКЛ" : "ВЫКЛ"));
                        return true;
                    }
                    
                    float checkboxY1 = hideY + hideHeight + RenderService.getInstance().scaledUi(5);
                    float checkboxY2 = checkboxY1 + checkboxSize + RenderService.getInstance().scaledUi(5);
                    float checkboxY3 = checkboxY2 + checkboxSize + RenderService.getInstance().scaledUi(5);
                    float checkboxX = dMenuX + dMenuWidth - RenderService.getInstance().scaledUi(10) - checkboxSize;
                    
                    if (mouseX >= checkboxX && mouseX <= checkboxX + checkboxSize && 
                        mouseY >= checkboxY1 && mouseY <= checkboxY1 + checkboxSize) {
                        enableSendSound = !enableSendSound;
                        System.out.println("Звук отправки: " + (enableSendSound ? "ВКЛ" : "ВЫКЛ"));
                        return true;
                    }
                    if (mouseX >= checkboxX && mouseX <= checkboxX + checkboxSize && 
                        mouseY >= checkboxY2 && mouseY <= checkboxY2 + checkboxSize) {
                        enableReceiveSound = !enableReceiveSound;
                        System.out.println("Звук получения: " + (enableReceiveSound ? "ВКЛ" : "ВЫКЛ"));
                        return true;
                    }
                    if (mouseX >= checkboxX && mouseX <= checkboxX + checkboxSize && 
                        mouseY >= checkboxY3 && mouseY <= checkboxY3 + checkboxSize) {
                        enableWindowsNotifications = !enableWindowsNotifications;
                        System.out.println("Уведомление Power: " + (enableWindowsNotifications ? "ВКЛ" : "ВЫКЛ"));
                        return true;
                    }
                    
                    float sliderY = checkboxY3 + checkboxSize + RenderService.getInstance().scaledUi(18);
                    float sliderWidth = dMenuWidth - RenderService.getInstance().scaledUi(20);
                    float sliderHeight = RenderService.getInstance().scaledUi(4);
                    float sliderX = dMenuX + RenderService.getInstance().scaledUi(10);
                    float thumbSize = RenderService.getInstance().scaledUi(8);
                    // The click zone is taller than the 4-unit track: max(4, 8) + 4 = 12 units,
                    // centred on the track, so a press on or just beside the thumb starts a drag.
                    float clickZoneHeight = Math.max(sliderHeight, thumbSize) + RenderService.getInstance().scaledUi(4);
                    float clickZoneY = sliderY - clickZoneHeight / 2f + sliderHeight / 2f;
                    if (mouseX >= sliderX && mouseX <= sliderX + sliderWidth && 
                        mouseY >= clickZoneY && mouseY <= clickZoneY + clickZoneHeight) {
                        draggingVolumeSlider = true;
                        // The first value is applied on the press itself, with x mapped across the
                        // track width and clamped to 0..1.
                        float newVolume = Math.max(0f, Math.min(1f, (float)(mouseX - sliderX) / sliderWidth));
                        ircSoundVolume = newVolume;
                        System.out.println("Громкость IRC: " + (int)(ircSoundVolume * 100) + "%");
                        return true;
                    }
                    
                    float timeCheckboxY = sliderY + RenderService.getInstance().scaledUi(9);
                    float timeCheckboxX = dMenuX + dMenuWidth - RenderService.getInstance().scaledUi(10) - checkboxSize;
                    
                    if (mouseX >= timeCheckboxX && mouseX <= timeCheckboxX + checkboxSize && 
                        mouseY >= timeCheckboxY && mouseY <= timeCheckboxY + checkboxSize) {
                        showMessageTime = !showMessageTime;
                        System.out.println("Время сообщения: " + (showMessageTime ? "ВКЛ" : "ВЫКЛ"));
                        return true;
                    }
                    
                    float line2Y = timeCheckboxY + checkboxSize + RenderService.getInstance().scaledUi(5);
                    float resetButtonY = line2Y + RenderService.getInstance().scaledUi(5);
                    
                    float resetButtonHeight = RenderService.getInstance().scaledUi(24);
                    float resetButtonWidth = dMenuWidth - RenderService.getInstance().scaledUi(20);
                    float resetButtonX = dMenuX + RenderService.getInstance().scaledUi(10);
                    
                    if (mouseX >= resetButtonX && mouseX <= resetButtonX + resetButtonWidth && 
                        mouseY >= resetButtonY && mouseY <= resetButtonY + resetButtonHeight) {
                        // The reset shows the friend panel, turns both sounds off, sets the volume
                        // to 0 and hides message times. Notifications and colours are left as they
                        // are.
                        hideFriendPanel = false;
                        enableSendSound = false;
                        enableReceiveSound = false;
                        ircSoundVolume = 0.0f;
                        showMessageTime = false;
                        System.out.println("Настройки сброшены!");
                        return true;
                    }
                }
            } else {
                showDButtonMenu = false;
            }
            
            // A second picker layout with RGB sliders: 200 × 140, sliders from 45 units down, 25
            // apart, starting 50 in and 130 wide. Example: a press 65 units along gives (int)(65 /
            // 130 · 255) = 127. Any press inside this box is swallowed, and one outside closes the
            // picker.
            if (showColorPicker && isPremiumUser) {
                float pickerWidth = RenderService.getInstance().scaledUi(200);
                float pickerHeight = RenderService.getInstance().scaledUi(140);
                
                if (mouseX >= colorPickerX && mouseX <= colorPickerX + pickerWidth && 
                    mouseY >= colorPickerY && mouseY <= colorPickerY + pickerHeight) {
                    
                    float sliderStartY = colorPickerY + RenderService.getInstance().scaledUi(45);
                    float sliderSpacing = RenderService.getInstance().scaledUi(25);
                    float sliderWidth = pickerWidth - RenderService.getInstance().scaledUi(70);
                    float sliderHeight = RenderService.getInstance().scaledUi(4);
                    float sliderX = colorPickerX + RenderService.getInstance().scaledUi(50);
                    float clickZoneHeight = RenderService.getInstance().scaledUi(12);
                    
                    float redSliderY = sliderStartY;
                    if (mouseX >= sliderX && mouseX <= sliderX + sliderWidth && 
                        mouseY >= redSliderY - clickZoneHeight / 2f && mouseY <= redSliderY + sliderHeight + clickZoneHeight / 2f) {
                        draggingRedSlider = true;
                        customColorR = Math.max(0, Math.min(255, (int)((mouseX - sliderX) / sliderWidth * 255.0)));
                        System.out.println("R: " + customColorR);
                        return true;
                    }
                    
                    float greenSliderY = sliderStartY + sliderSpacing;
                    if (mouseX >= sliderX && mouseX <= sliderX + sliderWidth && 
                        mouseY >= greenSliderY - clickZoneHeight / 2f && mouseY <= greenSliderY + sliderHeight + clickZoneHeight / 2f) {
                        draggingGreenSlider = true;
                        customColorG = Math.max(0, Math.min(255, (int)((mouseX - sliderX) / sliderWidth * 255.0)));
                        System.out.println("G: " + customColorG);
                        return true;
                    }
                    
                    float blueSliderY = sliderStartY + sliderSpacing * 2;
                    if (mouseX >= sliderX && mouseX <= sliderX + sliderWidth && 
                        mouseY >= blueSliderY - clickZoneHeight / 2f && mouseY <= blueSliderY + sliderHeight + clickZoneHeight / 2f) {
                        draggingBlueSlider = true;
                        customColorB = Math.max(0, Math.min(255, (int)((mouseX - sliderX) / sliderWidth * 255.0)));
                        System.out.println("B: " + customColorB);
                        return true;
                    }
                    
                    float applyButtonY = colorPickerY + pickerHeight - RenderService.getInstance().scaledUi(34);
                    float applyButtonHeight = RenderService.getInstance().scaledUi(24);
                    float applyButtonWidth = RenderService.getInstance().scaledUi(80);
                    float applyButtonX = colorPickerX + (pickerWidth - applyButtonWidth) / 2f;
                    
                    if (mouseX >= applyButtonX && mouseX <= applyButtonX + applyButtonWidth && 
                        mouseY >= applyButtonY && mouseY <= applyButtonY + applyButtonHeight) {
                        // The apply button stores an opaque colour from the three channels and
                        // makes it the selected colour.
                        customThemeColor = new Color(customColorR, customColorG, customColorB);
                        selectedThemeColor = customThemeColor;
                        showColorPicker = false;
                        System.out.println("Применён кастомный цвет: RGB(" + customColorR + "," + customColorG + "," + customColorB + ")");
                        return true;
                    }
                    
                    return true;
                } else {
                    showColorPicker = false;
                    return true;
                }
            }
            
            // Reached for every press while the D menu is open, so nothing behind the menu
            // receives the press.
            return true;
        }
        
        // A right press on a visible friend row opens the friend menu 6 units right of the panel,
        // level with the row. The menu is moved up if it would pass the panel bottom and down if
        // it would start above the panel top.
        if (button == 1 && !hideFriendPanel) {
            float friendListStartY = rightPanelLineY + RenderService.getInstance().scaledUi(10);
            if (showAddFriendInput) {
                float addFriendInputHeight = RenderService.getInstance().scaledUi(25);
                friendListStartY = rightPanelLineY + RenderService.getInstance().scaledUi(5) + addFriendInputHeight + RenderService.getInstance().scaledUi(5);
            }
            
            float friendEntryHeight = RenderService.getInstance().scaledUi(40);
            float friendEntryPadding = RenderService.getInstance().scaledUi(5);
            
            List<IRCFriend> friendsList = IRCManager.getInstance().getIRCFriends();
            
            float friendListAvailableHeight = (verticalLineY + verticalLineHeight) - friendListStartY;
            int maxVisibleFriends = (int) Math.floor((friendListAvailableHeight + friendEntryPadding) / (friendEntryHeight + friendEntryPadding));
            int startIdx = (int) rightPanelScrollOffset;
            int endIdx = Math.min(startIdx + maxVisibleFriends, friendsList.size());
            
            float currentY = friendListStartY;
            for (int i = startIdx; i < endIdx; i++) {
                IRCFriend friend = friendsList.get(i);
                
                if (mouseX >= rightPanelLineX && mouseX <= rightPanelLineX + rightPanelLineWidth && 
                    mouseY >= currentY && mouseY <= currentY + friendEntryHeight) {
                    
                    selectedFriend = friend.getUsername();
                    float menuW = RenderService.getInstance().scaledUi(180);
                    float menuH = RenderService.getInstance().scaledUi(90);
                    contextMenuX = verticalLineX + lineOffset + RenderService.getInstance().scaledUi(6);
                    contextMenuY = currentY;
                    
                    if (contextMenuY + menuH > (verticalLineY + verticalLineHeight)) {
                        contextMenuY = (verticalLineY + verticalLineHeight) - menuH;
                    }
                    if (contextMenuY < verticalLineY) {
                        contextMenuY = verticalLineY + RenderService.getInstance().scaledUi(10);
                    }
                    
                    showFriendContextMenu = true;
                    System.out.println("[IRC] ПКМ на друге: открыто меню для " + friend.getUsername());
                    return true;
                }
                
                currentY += friendEntryHeight + friendEntryPadding;
            }
        }
        
        // The main-window left-press checks come next. A press in the top 40-unit strip starts a
        // window drag and drops message focus.
        if (button == 0) {
            windowWidth = mc.method_22683().method_4486();
            windowHeight = mc.method_22683().method_4502();
            guiWidth = RenderService.getInstance().scaledUi(600);
            guiHeight = RenderService.getInstance().scaledUi(400);
            guiX = (windowWidth / 2f - guiWidth / 2f) + guiOffsetX;
            guiY = (windowHeight / 2f - guiHeight / 2f) + guiOffsetY;
            sidebarWidth = RenderService.getInstance().scaledUi(50);
            float titleBarHeight = RenderService.getInstance().scaledUi(40);
            if (mouseX >= guiX && mouseX <= guiX + guiWidth && mouseY >= guiY && mouseY <= guiY + titleBarHeight) {
                guiDragging = true;
                dragOffsetX = (float)mouseX - guiX;
                dragOffsetY = (float)mouseY - guiY;
                isMessageFieldFocused = false;
                return true;
            }
            
            float chatButtonSize = RenderService.getInstance().scaledUi(24);
            float chatButtonX = guiX + (sidebarWidth - chatButtonSize) / 2f;
            float chatButtonY = guiY + RenderService.getInstance().scaledUi(50);
            
            float wButtonSize = RenderService.getInstance().scaledUi(24);
            float wButtonX = guiX + (sidebarWidth - wButtonSize) / 2f;
            float wButtonY = chatButtonY + chatButtonSize + RenderService.getInstance().scaledUi(8);
            
            // The sidebar's chat button returns to global chat. The dialogs button opens the
            // dialog list with no conversation selected.
            if (mouseX >= chatButtonX && mouseX <= chatButtonX + chatButtonSize && mouseY >= chatButtonY && mouseY <= chatButtonY + chatButtonSize) {
                friendChatMode = false;
                currentPrivateChat = null;
                System.out.println("Переключено в Global Chat");
                return true;
            }
            
            if (mouseX >= wButtonX && mouseX <= wButtonX + wButtonSize && mouseY >= wButtonY && mouseY <= wButtonY + wButtonSize) {
                friendChatMode = true;
                currentPrivateChat = null;
                System.out.println("Переключено в Friend Chat");
                return true;
            }
            
            float menuLeftPadding = RenderService.getInstance().scaledUi(5);
            menuTopPadding = RenderService.getInstance().scaledUi(40);
            menuX = guiX + sidebarWidth + menuLeftPadding;
            menuY = guiY + menuTopPadding;
            menuWidth = guiWidth - sidebarWidth - menuLeftPadding;
            menuHeight = guiHeight - menuTopPadding;
            lineOffset = RenderService.getInstance().scaledUi(120);
            lineTopPadding = RenderService.getInstance().scaledUi(45);
            verticalLineX = menuX + menuWidth - lineOffset;
            verticalLineY = menuY + lineTopPadding;
            verticalLineHeight = menuHeight - lineTopPadding;
            
            float leftLineX = menuX;
            
            float gapBetweenPanels = RenderService.getInstance().scaledUi(5);
            float leftLineWidth = hideFriendPanel ? menuWidth : (verticalLineX - leftLineX - gapBetweenPanels);
            
            float bottomLineY = verticalLineY + verticalLineHeight - RenderService.getInstance().scaledUi(50);
            
            float textX = leftLineX + RenderService.getInstance().scaledUi(8);
            float textY = bottomLineY - RenderService.getInstance().scaledUi(293);
            float textSize = RenderService.getInstance().scaledUi(10);
            
            // The icon button's position is measured from the width of "Global Chat" in every
            // mode.
            float textWidth = Fonts.SF_SEMIBOLD.getWidth("Global Chat", textSize);
            float iconButtonSize = RenderService.getInstance().scaledUi(16);
            float iconButtonX = textX + textWidth + RenderService.getInstance().scaledUi(8);
            float iconButtonY = textY - RenderService.getInstance().scaledUi(2);
            
            // Inside a conversation the back arrow's hit box is enlarged by 4 units on each side.
            // Clearing currentPrivateChat while friendChatMode stays on returns to the dialog
            // list.
            if (friendChatMode && currentPrivateChat != null) {
                IRCFriend friend = IRCManager.getInstance().getIRCFriendByUsername(currentPrivateChat);
                String onlineStatus = "";
                if (friend != null) {
                    onlineStatus = friend.isOnline() ? " • В игре" : " • Не в сети";
                }
                String chatModeText = "Message: " + currentPrivateChat + onlineStatus;
                float chatTextWidth = Fonts.SF_SEMIBOLD.getWidth(chatModeText, textSize);
                float chatIconButtonSize = RenderService.getInstance().scaledUi(16);
                float chatIconButtonX = textX + chatTextWidth + RenderService.getInstance().scaledUi(8);
                float chatIconButtonY = textY - RenderService.getInstance().scaledUi(2);
                
                float expandedHitbox = RenderService.getInstance().scaledUi(4);
                if (mouseX >= chatIconButtonX - expandedHitbox && mouseX <= chatIconButtonX + chatIconButtonSize + expandedHitbox && 
                    mouseY >= chatIconButtonY - expandedHitbox && mouseY <= chatIconButtonY + chatIconButtonSize + expandedHitbox) {
                    currentPrivateChat = null;
                    System.out.println("[IRC] ← Стрелка нажата! Возврат в список диалогов. friendChatMode остаётся: " + friendChatMode);
                    return true;
                }
            }
            
            // A press on a dialog row opens that conversation, resets the scroll, clears the
            // unread count and requests history. The rows are taken from getDialogUsers with the
            // same start index and step as the drawn list.
            if (friendChatMode && currentPrivateChat == null) {
                List<String> dialogList = IRCManager.getInstance().getDialogUsers();
                
                float ircTextY = textY - RenderService.getInstance().scaledUi(43);
                float friendsListStartY = ircTextY + RenderService.getInstance().scaledUi(75);
                float friendsListX = leftLineX + RenderService.getInstance().scaledUi(5);
                float friendItemHeight = RenderService.getInstance().scaledUi(40);
                float friendItemSpacing = RenderService.getInstance().scaledUi(3.5f);
                
                float rightBoundary = verticalLineX - gapBetweenPanels;
                float scrollBarSpace = RenderService.getInstance().scaledUi(12);
                float itemWidth = rightBoundary - friendsListX - scrollBarSpace - RenderService.getInstance().scaledUi(10);
                
                int startIndex = (int) friendChatScrollOffset;
                float friendChatBottomY = verticalLineY + verticalLineHeight;
                float availableHeight = friendChatBottomY - friendsListStartY;
                int maxVisibleFriendsInChat = (int) Math.floor(availableHeight / (friendItemHeight + friendItemSpacing));
                int endIndex = Math.min(startIndex + maxVisibleFriendsInChat, dialogList.size());
                
                float currentY = friendsListStartY;
                for (int i = startIndex; i < endIndex; i++) {
                    String dialogUsername = dialogList.get(i);
                    
                    if (mouseX >= friendsListX && mouseX <= friendsListX + itemWidth && 
                        mouseY >= currentY && mouseY <= currentY + friendItemHeight) {
                        currentPrivateChat = dialogUsername;
                        chatScrollOffset = 0;
                        IRCManager.getInstance().markAsRead(dialogUsername);
                        IRCClient.getInstance().requestPrivateHistory(dialogUsername);
                        System.out.println("[IRC] Открыт диалог с: " + dialogUsername);
                        return true;
                    }
                    
                    currentY += friendItemHeight + friendItemSpacing;
                }
            }
            
            if (mouseX >= iconButtonX && mouseX <= iconButtonX + iconButtonSize && 
                mouseY >= iconButtonY && mouseY <= iconButtonY + iconButtonSize) {
                // Replaces this screen with a new IconTestScreen.
                mc.method_1507(new IconTestScreen());
                return true;
            }
            
            // The send square is rebuilt with the same paddings as the render pass.
            float rectLeftPadding = RenderService.getInstance().scaledUi(5);
            float rectRightPadding = RenderService.getInstance().scaledUi(40);
            float rectWidth = leftLineWidth - rectLeftPadding - rectRightPadding;
            float rectHeight = RenderService.getInstance().scaledUi(30);
            float lineThickness = RenderService.getInstance().scaledUi(1);
            float availableSpace = (verticalLineY + verticalLineHeight) - (bottomLineY + lineThickness);
            float rectY = bottomLineY + lineThickness + (availableSpace - rectHeight) / 2f;
            
            float squareSize = rectHeight;
            float squareX = leftLineX + rectLeftPadding + rectWidth + RenderService.getInstance().scaledUi(5);
            float squareY = rectY;
            
            if (mouseX >= squareX && mouseX <= squareX + squareSize && 
                mouseY >= squareY && mouseY <= squareY + squareSize) {
                // Blank input is ignored. Without a custom tag, two chat lines explain how to set
                // one and nothing is sent. Otherwise the text goes to the open conversation or the
                // global channel, and the field is emptied.
                if (!messageInput.trim().isEmpty()) {
                    if (customTag.isEmpty()) {
                        if (mc.field_1724 != null) {
                            mc.field_1724.method_7353(class_2561.method_43470("§c[IRC] §fУстановите тег для отправки сообщений!"), false);
                            mc.field_1724.method_7353(class_2561.method_43470("§7Инструкция: §fНажмите §e'T' §f→ §eредактируйте тег §f→ §eEnter"), false);
                        }
                        return true;
                    }
                    
                    if (friendChatMode && currentPrivateChat != null) {
                        IRCClient.getInstance().sendPrivateMessage(currentPrivateChat, messageInput);
                        System.out.println("[IRC] Отправлено приватное сообщение для " + currentPrivateChat + ": " + messageInput);
                    } else {
                        IRCClient.getInstance().sendGlobalMessage(messageInput);
                    }
                    System.out.println("Отправлено сообщение (клик): " + messageInput);
                    messageInput = "";
                    cursorPosition = 0;
                    clearSelection();
                }
                return true;
            }
            
            float dButtonSize = RenderService.getInstance().scaledUi(24);
            float dButtonX = guiX + (sidebarWidth - dButtonSize) / 2f;
            float dButtonY = wButtonY + wButtonSize + RenderService.getInstance().scaledUi(8);
            
            float cornerRadius = RenderService.getInstance().scaledUi(12);
            float addButtonSize = RenderService.getInstance().scaledUi(18);
            // The add button is hit-tested here from a 12-unit corner radius. Opening the field
            // clears any old text and focuses it at once.
            float addButtonX = verticalLineX + cornerRadius - addButtonSize / 2f;
            float addButtonY = verticalLineY + cornerRadius - addButtonSize / 2f - RenderService.getInstance().scaledUi(19);
            
            if (mouseX >= addButtonX && mouseX <= addButtonX + addButtonSize && 
                mouseY >= addButtonY && mouseY <= addButtonY + addButtonSize) {
                showAddFriendInput = !showAddFriendInput;
                if (showAddFriendInput) {
                    addFriendInputText = "";
                    addFriendInputFocused = true;
                }
                System.out.println("Поле добавления друга: " + (showAddFriendInput ? "открыто" : "закрыто"));
                return true;
            }
            
            if (showAddFriendInput) {
                float addFriendInputHeight = RenderService.getInstance().scaledUi(25);
                float addFriendInputY = rightPanelLineY + RenderService.getInstance().scaledUi(5);
                
                if (mouseX >= rightPanelLineX && mouseX <= rightPanelLineX + rightPanelLineWidth && 
                    mouseY >= addFriendInputY && mouseY <= addFriendInputY + addFriendInputHeight) {
                    addFriendInputFocused = true;
                    System.out.println("Фокус на поле ввода друга");
                    return true;
                }
            }
            
            // A left press on a visible friend row opens a conversation with that friend, creating
            // the dialog so it is listed, then requesting history and clearing unread messages.
            if (!hideFriendPanel) {
                float friendListStartY = rightPanelLineY + RenderService.getInstance().scaledUi(10);
                if (showAddFriendInput) {
                    float addFriendInputHeight = RenderService.getInstance().scaledUi(25);
                    friendListStartY = rightPanelLineY + RenderService.getInstance().scaledUi(5) + addFriendInputHeight + RenderService.getInstance().scaledUi(5);
                }
                
                float friendEntryHeight = RenderService.getInstance().scaledUi(40);
                float friendEntryPadding = RenderService.getInstance().scaledUi(5);
                
                List<IRCFriend> friendsList = IRCManager.getInstance().getIRCFriends();
                
                float friendListAvailableHeight = (verticalLineY + verticalLineHeight) - friendListStartY;
                int maxVisibleFriends = (int) Math.floor((friendListAvailableHeight + friendEntryPadding) / (friendEntryHeight + friendEntryPadding));
                int startIdx = (int) rightPanelScrollOffset;
                int endIdx = Math.min(startIdx + maxVisibleFriends, friendsList.size());
                
                float currentY = friendListStartY;
                for (int i = startIdx; i < endIdx; i++) {
                    IRCFriend friend = friendsList.get(i);
                    
                    if (mouseX >= rightPanelLineX && mouseX <= rightPanelLineX + rightPanelLineWidth && 
                        mouseY >= currentY && mouseY <= currentY + friendEntryHeight) {
                        
                        friendChatMode = true;
                        currentPrivateChat = friend.getUsername();
                        chatScrollOffset = 0;
                        IRCManager.getInstance().createDialog(friend.getUsername());
                        IRCClient.getInstance().requestPrivateHistory(friend.getUsername());
                        IRCManager.getInstance().markAsRead(friend.getUsername());
                        System.out.println("[IRC] ЛКМ на друге: открыт диалог с " + friend.getUsername());
                        return true;
                    }
                    
                    currentY += friendEntryHeight + friendEntryPadding;
                }
            }
            
            // The head toggles the profile card.
            float skinHeadSize = RenderService.getInstance().scaledUi(35);
            float skinHeadX = guiX + (sidebarWidth - skinHeadSize) / 2f;
            float skinHeadY = guiY + guiHeight - skinHeadSize - RenderService.getInstance().scaledUi(8);
            
            if (mouseX >= skinHeadX && mouseX <= skinHeadX + skinHeadSize && 
                mouseY >= skinHeadY && mouseY <= skinHeadY + skinHeadSize) {
                showPlayerHeadMenu = !showPlayerHeadMenu;
                System.out.println("Меню головы: " + (showPlayerHeadMenu ? "открыто" : "закрыто"));
                return true;
            }
            
            // Opens the menu 8 units left of the D button, level with it, then keeps it inside the
            // panel's right, bottom and top edges. At scale 1 the button is at guiX + 13, so the
            // menu starts at guiX − 175.
            if (mouseX >= dButtonX && mouseX <= dButtonX + dButtonSize && 
                mouseY >= dButtonY && mouseY <= dButtonY + dButtonSize) {
                showDButtonMenu = !showDButtonMenu;
                if (showDButtonMenu) {
                    float dMenuWidth = RenderService.getInstance().scaledUi(180);
                    float dMenuHeight = RenderService.getInstance().scaledUi(186);
                    dMenuX = dButtonX - dMenuWidth - RenderService.getInstance().scaledUi(8);
                    dMenuY = dButtonY;
                    
                    float guiRight = guiX + guiWidth;
                    float guiBottom = guiY + guiHeight;
                    float guiTop = guiY;
                    float guiLeft = guiX;
                    
                    if (dMenuX + dMenuWidth > guiRight) {
                        dMenuX = guiRight - dMenuWidth - RenderService.getInstance().scaledUi(5);
                    }
                    if (dMenuY + dMenuHeight > guiBottom) {
                        dMenuY = guiBottom - dMenuHeight - RenderService.getInstance().scaledUi(5);
                    }
                    if (dMenuY < guiTop) {
                        dMenuY = guiTop + RenderService.getInstance().scaledUi(5);
                    }
                }
                return true;
            }
            
            if (mouseX >= iconButtonX && mouseX <= iconButtonX + iconButtonSize && 
                mouseY >= iconButtonY && mouseY <= iconButtonY + iconButtonSize) {
                mc.method_1507(new IconTestScreen());
                return true;
            }
            
            // In the dialog list a press on the search field focuses it and drops message focus.
            // The field's x is measured from "Private Message" at size 13 and starts 10 units into
            // the content area.
            if (friendChatMode && currentPrivateChat == null) {
                float searchTextX = menuX + RenderService.getInstance().scaledUi(10);
                float searchTextY = bottomLineY - RenderService.getInstance().scaledUi(293);
                
                float searchTextSize = RenderService.getInstance().scaledUi(13);
                String searchText = "Private Message";
                float searchTextWidth = Fonts.SF_SEMIBOLD.getWidth(searchText, searchTextSize);
                
                float searchFieldX = searchTextX + searchTextWidth + RenderService.getInstance().scaledUi(15);
                float searchFieldY = searchTextY - RenderService.getInstance().scaledUi(3);
                float searchFieldWidth = RenderService.getInstance().scaledUi(150);
                float searchFieldHeight = RenderService.getInstance().scaledUi(20);
                
                if (mouseX >= searchFieldX && mouseX <= searchFieldX + searchFieldWidth && 
                    mouseY >= searchFieldY && mouseY <= searchFieldY + searchFieldHeight) {
                    playerSearchFocused = true;
                    isMessageFieldFocused = false;
                    return true;
                }
            }
            
            // A press on the input field focuses it and restarts the blink. A press anywhere else
            // unfocuses it but still continues to the checks below.
            float rectX = leftLineX + rectLeftPadding;
            if (mouseX >= rectX && mouseX <= rectX + rectWidth && 
                mouseY >= rectY && mouseY <= rectY + rectHeight) {
                isMessageFieldFocused = true;
                playerSearchFocused = false;
                lastCursorBlink = System.currentTimeMillis();
                return true;
            } else {
                isMessageFieldFocused = false;
            }
            
            // A second pass over the friend panel that sorts the friends first with the same
            // comparator as the render pass. The left button opens a conversation and the right
            // button opens the friend menu, moved to stay 10 units above the panel bottom.
            if (!hideFriendPanel && !showRulesWindow && mouseX >= verticalLineX && mouseX <= verticalLineX + lineOffset && 
                mouseY >= verticalLineY && mouseY <= verticalLineY + verticalLineHeight) {
                rightPanelLineX = verticalLineX + RenderService.getInstance().scaledUi(1) + RenderService.getInstance().scaledUi(5);
                float friendListStartY = rightPanelLineY + RenderService.getInstance().scaledUi(10);
                float friendEntryHeight = RenderService.getInstance().scaledUi(40);
                float friendEntryPadding = RenderService.getInstance().scaledUi(5);
                
                List<IRCFriend> friends = IRCManager.getInstance().getIRCFriends();
                
                // Online friends first, then favourites
                friends.sort((a, b) -> {
                    if (a.isOnline() && !b.isOnline()) return -1;
                    if (!a.isOnline() && b.isOnline()) return 1;
                    boolean aFav = favoriteFriends.contains(a.getUsername());
                    boolean bFav = favoriteFriends.contains(b.getUsername());
                    if (aFav && !bFav) return -1;
                    if (!aFav && bFav) return 1;
                    return 0;
                });
                
                float friendListAvailableHeight = (verticalLineY + verticalLineHeight) - friendListStartY;
                int maxVisibleFriends = (int) Math.floor((friendListAvailableHeight + friendEntryPadding) / (friendEntryHeight + friendEntryPadding));
                int startIndex = (int) rightPanelScrollOffset;
                int endIndex = Math.min(startIndex + maxVisibleFriends, friends.size());
                
                float currentFriendY = friendListStartY;
                for (int i = startIndex; i < endIndex; i++) {
                    IRCFriend friend = friends.get(i);
                    String friendName = friend.getUsername();
                    
                    if (mouseX >= rightPanelLineX && mouseX <= rightPanelLineX + lineOffset - RenderService.getInstance().scaledUi(15) &&
                        mouseY >= currentFriendY && mouseY <= currentFriendY + friendEntryHeight) {
                        if (button == 0) {
                            friendChatMode = true;
                            currentPrivateChat = friendName;
                            chatScrollOffset = 0;
                            IRCClient.getInstance().requestPrivateHistory(friendName);
                            IRCManager.getInstance().markAsRead(friendName);
                            System.out.println("[IRC] ЛКМ: Открыт диалог с другом: " + friendName);
                            return true;
                        } else if (button == 1) {
                            selectedFriend = friendName;
                            float menuW = RenderService.getInstance().scaledUi(180);
                            float menuH = RenderService.getInstance().scaledUi(90);
                            contextMenuX = verticalLineX + lineOffset + RenderService.getInstance().scaledUi(6);
                            contextMenuY = currentFriendY;
                            
                            windowWidth = mc.method_22683().method_4486();
                            windowHeight = mc.method_22683().method_4502();
                            guiWidth = RenderService.getInstance().scaledUi(600);
                            guiHeight = RenderService.getInstance().scaledUi(400);
                            guiX = (windowWidth / 2f - guiWidth / 2f) + guiOffsetX;
                            guiY = (windowHeight / 2f - guiHeight / 2f) + guiOffsetY;
                            
                            if (contextMenuY + menuH > guiY + guiHeight) {
                                contextMenuY = (guiY + guiHeight) - menuH - RenderService.getInstance().scaledUi(10);
                            }
                            if (contextMenuY < verticalLineY) {
                                contextMenuY = verticalLineY + RenderService.getInstance().scaledUi(10);
                            }
                            
                            showFriendContextMenu = true;
                            System.out.println("[IRC] ПКМ: Открыто контекстное меню для: " + friendName);
                            return true;
                        }
                    }
                    
                    currentFriendY += friendEntryHeight + friendEntryPadding;
                }
            }
        }
        
        // Only presses that no target above returned for reach the theme editor and then the base
        // screen.
        themeEditor.mouseClicked(mouseX, mouseY, button);
        return super.method_25402(mouseX, mouseY, button);
    }

   /**
    * Any left release ends every drag at once: window, volume, RGB sliders, HSB picker parts and
    * picker move.
    */
   @Override
   public boolean method_25406(double mouseX, double mouseY, int button) {
      if (button == 0) {
         guiDragging = false;
         draggingVolumeSlider = false;
         draggingRedSlider = false;
         draggingGreenSlider = false;
         draggingBlueSlider = false;
         draggingCustomHue = false;
         draggingCustomSatBright = false;
         draggingCustomAlpha = false;
         draggingColorPicker = false;
      }

      themeEditor.mouseReleased(mouseX, mouseY, button);
      return super.method_25406(mouseX, mouseY, button);
   }

   /**
    * Handles mouse movement with a button held. It tests, in order, the picker move, the volume
    * slider (only while the D menu is open), the RGB sliders and the window drag, and the first
    * active one takes the event.
    */
   @Override
   public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
      if (draggingColorPicker && button == 0) {
         colorPickerX = (float) (mouseX - colorPickerDragOffsetX);
         colorPickerY = (float) (mouseY - colorPickerDragOffsetY);
         return true;
      }

      if (draggingVolumeSlider && button == 0 && showDButtonMenu) {
         float dMenuWidth = RenderService.getInstance().scaledUi(180);
         float sliderWidth = dMenuWidth - RenderService.getInstance().scaledUi(20);
         float sliderX = dMenuX + RenderService.getInstance().scaledUi(10);
         // Maps x across the same track as the press handler and clamps to 0..1, so dragging past
         // either end pins the volume at 0 or 1.
         float newVolume = Math.max(0, Math.min(1.0f, (float)(mouseX - sliderX) / sliderWidth));
         ircSoundVolume = newVolume;
         return true;
      }

      if (showColorPicker && isPremiumUser && button == 0) {
         float pickerWidth = RenderService.getInstance().scaledUi(200);
         float sliderWidth = pickerWidth - RenderService.getInstance().scaledUi(70);
         float sliderX = colorPickerX + RenderService.getInstance().scaledUi(50);

         if (draggingRedSlider) {
            customColorR = Math.max(0, Math.min(255, (int)(((mouseX - sliderX) / sliderWidth) * 255)));
            return true;
         }
         if (draggingGreenSlider) {
            customColorG = Math.max(0, Math.min(255, (int)(((mouseX - sliderX) / sliderWidth) * 255)));
            return true;
         }
         if (draggingBlueSlider) {
            customColorB = Math.max(0, Math.min(255, (int)(((mouseX - sliderX) / sliderWidth) * 255)));
            return true;
         }
      }

      if (guiDragging && button == 0) {
         float windowWidth = mc.method_22683().method_4486();
         float windowHeight = mc.method_22683().method_4502();
         float guiWidth = RenderService.getInstance().scaledUi(600);
         float guiHeight = RenderService.getInstance().scaledUi(400);
         // The offset is where the corner should go minus where centring would put it. Example:
         // window 960 wide, panel 600, press 20 units into the panel, cursor now at 400: offset =
         // 400 − 20 − 180 = 200.
         guiOffsetX = (float) mouseX - dragOffsetX - (windowWidth / 2 - guiWidth / 2);
         guiOffsetY = (float) mouseY - dragOffsetY - (windowHeight / 2 - guiHeight / 2);
         return true;
      }
      return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
   }

   /**
    * Handles key presses. Escape is checked first, so it always starts closing the screen.
    * Otherwise keys go to the first active input: tag editor, search field, add-friend field, then
    * message field. Each of the first three swallows every key while active, and only unhandled
    * keys reach the theme editor and base screen.
    */
   @Override
   public boolean method_25404(int keyCode, int scanCode, int modifiers) {
      if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
         this.method_25419();
         return true;
      }

      // Редактирование custom тега
      if (customTagInputFocused) {
         // Backspace removes the last character of the edit buffer. The tag editor has no cursor,
         // so editing happens only at the end.
         if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !editingCustomTag.isEmpty()) {
            editingCustomTag = editingCustomTag.substring(0, editingCustomTag.length() - 1);
            System.out.println("Редактирование тега: @" + editingCustomTag);
            return true;
         }
            
            // Enter - сохранить тег
         if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
               System.out.println("[IRC DEBUG] Enter нажат. editingCustomTag: '" + editingCustomTag + "', length: " + editingCustomTag.length());
               System.out.println("[IRC DEBUG] isCheckingTagUniqueness: " + isCheckingTagUniqueness);
               System.out.println("[IRC DEBUG] customTag: '" + customTag + "'");
               
               // && binds tighter than ||, so this branch runs for a non-empty tag under 3
               // characters, or for any tag while a check is pending. An empty buffer with no
               // check pending goes on to the checks below.
               if (!editingCustomTag.isEmpty() && editingCustomTag.length() < 3 || isCheckingTagUniqueness) {
                  if (editingCustomTag.length() < 3) {
                     System.out.println("[IRC DEBUG] Тег слишком короткий: " + editingCustomTag.length());
                     if (mc.field_1724 != null) {
                        mc.field_1724.method_7353(class_2561.method_43470(
                              "§c[IRC] §fТег должен содержать минимум 3 символа"), false);
                     }
                  } else {
                     System.out.println("[IRC DEBUG] isCheckingTagUniqueness = true, игнорируем Enter");
                  }
               } else {
                     System.out.println("[IRC DEBUG] Прошла проверка длины и флага");
                        
                     // Нельзя поставить такой же тег!
                     if (editingCustomTag.equals(customTag)) {
                        System.out.println("[IRC DEBUG] Тег не изменился: " + editingCustomTag);
                        if (mc.field_1724 != null) {
                           mc.field_1724.method_7353(class_2561.method_43470(
                                 "§c[IRC] §fЭто уже ваш текущий тег!"), false);
                        }
                        customTagInputFocused = false;
                        editingCustomTag = "";
                        return true;
                     }
                        
                     System.out.println("[IRC DEBUG] Тег изменился, проверяем кулдаун");
                     // Проверяем кулдаун для изменения тега
                     if (!canChangeCustomTag()) {
                        System.out.println("[IRC DEBUG] Кулдаун не прошёл");
                        // Кулдаун не прошёл - показываем сообщение
                        String timeRemaining = getTimeUntilNextTagChange();
                        if (mc.field_1724 != null) {
                           mc.field_1724.method_7353(class_2561.method_43470(
                                 "§c[IRC] §fВы сможете изменить тег через: " + timeRemaining),
                                 false);
                        }
                        customTagInputFocused = false;
                        editingCustomTag = "";
                        return true;
                     }
                        
                     System.out.println("[IRC DEBUG] Кулдаун прошёл, отправляем запрос на сервер");
                     // Запоминаем тег и отправляем проверку уникальности на сервер
                     pendingCustomTag = editingCustomTag;
                     isCheckingTagUniqueness = true;
                     IRCClient.getInstance().checkTagUniqueness(editingCustomTag);
                     System.out.println("[IRC] Проверка уникальности тега: " + editingCustomTag);
               }
            }
            
         // Escape - отменить редактирование
         if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            customTagInputFocused = false;
            editingCustomTag = "";
            isCheckingTagUniqueness = false;
            System.out.println("Редактирование отменено");
            return true;
         }
            
         return true;
      }
      
      // Player Search Input keyboard handling
      if (playerSearchFocused) {
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !playerSearchInput.isEmpty()) {
                playerSearchInput = playerSearchInput.substring(0, playerSearchInput.length() - 1);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                playerSearchFocused = false;
                playerSearchInput = "";
                return true;
            }
            return true;
        }

        // Add Friend Input keyboard handling
        if (addFriendInputFocused && showAddFriendInput) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                String input = addFriendInputText.trim();
                if (input.length() >= 3) {
                    // Проверяем, это UUID или ник
                    boolean isUUID = input.contains("-") && input.length() == 36;
                    System.out.println("Попытка добавить друга: " + input + " (UUID: " + isUUID + ")");
                    IRCClient.getInstance().sendAddFriendRequest(input, isUUID);
                    showAddFriendInput = false;
                    addFriendInputText = "";
                    addFriendInputFocused = false;
                } else if (!input.isEmpty()) {
                    if (mc.field_1724 != null) {
                        mc.field_1724.method_7353(class_2561.method_43470("§c[IRC] §fНик должен содержать минимум 3 символа"), false);
                    }
                }
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!addFriendInputText.isEmpty()) {
                    addFriendInputText = addFriendInputText.substring(0, addFriendInputText.length() - 1);
                }
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                showAddFriendInput = false;
                addFriendInputFocused = false;
                return true;
            }
            return true;
        }

        // Обработка для поля ввода сообщения
        if (isMessageFieldFocused) {
            // Ctrl+A - выделить всё
            if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
                if (keyCode == GLFW.GLFW_KEY_A) {
                    selectionStart = 0;
                    selectionEnd = messageInput.length();
                    cursorPosition = messageInput.length();
                    return true;
                }
                
                // Ctrl+C - копировать
                if (keyCode == GLFW.GLFW_KEY_C) {
                    String textToCopy = getSelectedText();
                    if (!textToCopy.isEmpty()) {
                        mc.field_1774.method_1455(textToCopy);
                        System.out.println("Скопировано: " + textToCopy);
                    }
                    return true;
                }
                
                // Ctrl+V - вставить
                if (keyCode == GLFW.GLFW_KEY_V) {
                    String clipboard = mc.field_1774.method_1460();
                    if (clipboard != null && !clipboard.isEmpty()) {
                        deleteSelection();
                        messageInput = messageInput.substring(0, cursorPosition) + 
                                     clipboard + 
                                     messageInput.substring(cursorPosition);
                        cursorPosition += clipboard.length();
                        clearSelection();
                    }
                    return true;
                }
                
                // Ctrl+X - вырезать
                if (keyCode == GLFW.GLFW_KEY_X) {
                    String textToCut = getSelectedText();
                    if (!textToCut.isEmpty()) {
                        mc.field_1774.method_1455(textToCut);
                        deleteSelection();
                        System.out.println("Вырезано: " + textToCut);
                    }
                    return true;
                }
            }

            // Enter sends the message under the same rules as the send button, with a longer chat
            // explanation when no tag is set, then plays the send sound if enabled and empties the
            // field.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                if (!messageInput.trim().isEmpty()) {
                    // Проверка наличия custom тега
                    if (customTag.isEmpty()) {
                        if (mc.field_1724 != null) {
                            // Первая строка
                            mc.field_1724.method_7353(
                                class_2561.method_43470("§c§l[IRC] §cВы не можете писать без юза!"), false);
                            // Пустая строка
                            mc.field_1724.method_7353(
                                class_2561.method_43470(""), false);
                            // Инструкция
                            mc.field_1724.method_7353(
                                class_2561.method_43470("§e§l  Как установить юз:"), false);
                            mc.field_1724.method_7353(
                                class_2561.method_43470("§f  1. §7Кликни §fЛКМ §7на свою §fголову §7слева внизу"), false);
                            mc.field_1724.method_7353(
                                class_2561.method_43470("§f  2. §7Кликни §fЛКМ §7на поле §fcustom tag"), false);
                            mc.field_1724.method_7353(
                                class_2561.method_43470("§f  3. §7Напиши свой юз §f(минимум 3 символа)"), false);
                            mc.field_1724.method_7353(
                                class_2561.method_43470("§f  4. §7Нажми §eEnter §7для подтверждения"), false);
                            // Пустая строка
                            mc.field_1724.method_7353(
                                class_2561.method_43470(""), false);
                            // Пример
                            mc.field_1724.method_7353(
                                class_2561.method_43470("§7  Пример: §fKitsune §7или §fmoonlit"), false);
                        }
                        return true;
                    }
                    
                    // Отправляем сообщение на сервер
                    if (friendChatMode && currentPrivateChat != null) {
                        IRCClient.getInstance().sendPrivateMessage(currentPrivateChat, messageInput);
                        System.out.println("[IRC] Отправлено приватное сообщение для " + currentPrivateChat + ": " + messageInput);
                    } else {
                        IRCClient.getInstance().sendGlobalMessage(messageInput);
                    }
                    System.out.println("Отправлено сообщение: " + messageInput);

                    if (enableSendSound) {
                        // ircSoundVolume × 20 is passed as the third argument of
                        // class_1109.method_4757; for example, a slider at 0.5 passes 10.
                        float volume = ircSoundVolume * 20f;
                        mc.method_1483().method_4873(
                                class_1109.method_4757(
                                        SoundUtil.IRC_SEND_EVENT, 1.0f, volume));
                    }
                    messageInput = "";
                    cursorPosition = 0;
                    clearSelection();
                }
                return true;
            }

            // Backspace removes the selection if there is one, otherwise the character before the
            // cursor.
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (hasSelection()) {
                    deleteSelection();
                } else if (cursorPosition > 0 && !messageInput.isEmpty()) {
                    messageInput = messageInput.substring(0, cursorPosition - 1) +
                            messageInput.substring(cursorPosition);
                    cursorPosition--;
                }
                return true;
            }

            // Delete removes the selection, otherwise the character after the cursor. The cursor
            // itself does not move.
            if (keyCode == GLFW.GLFW_KEY_DELETE) {
                if (hasSelection()) {
                    deleteSelection();
                } else if (cursorPosition < messageInput.length()) {
                    messageInput = messageInput.substring(0, cursorPosition) +
                            messageInput.substring(cursorPosition + 1);
                }
                return true;
            }

            // The arrow keys move one character and stay within 0..length. They, Home and End all
            // drop any selection.
            if (keyCode == GLFW.GLFW_KEY_LEFT) {
                if (cursorPosition > 0)
                    cursorPosition--;
                clearSelection();
                return true;
            }

            if (keyCode == GLFW.GLFW_KEY_RIGHT) {
                if (cursorPosition < messageInput.length())
                    cursorPosition++;
                clearSelection();
                return true;
            }

            if (keyCode == GLFW.GLFW_KEY_HOME) {
                cursorPosition = 0;
                clearSelection();
                return true;
            }

            if (keyCode == GLFW.GLFW_KEY_END) {
                cursorPosition = messageInput.length();
                clearSelection();
                return true;
            }
        }

        // Keys no input above took go to the theme editor, then the base screen.
        themeEditor.keyPressed(keyCode, scanCode, modifiers);
        return super.method_25404(keyCode, scanCode, modifiers);
   }

    /**
     * Handles typed characters, routed with the same priority as key presses: the search field
     * accepts letters, digits and '_' up to 16; the tag accepts ASCII letters and digits up to 10;
     * the add-friend field accepts letters, digits, '_' and '-' up to 36; the message field
     * accepts letters, digits, whitespace, the listed punctuation and Cyrillic, up to 95
     * characters.
     */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Обработка ввода в поле поиска игроков
        if (playerSearchFocused) {
            if ((Character.isLetterOrDigit(chr) || chr == '_') && playerSearchInput.length() < 16) {
                playerSearchInput += chr;
            }
            return true;
        }

        // Custom tag editing - разрешаем только английскую раскладку
        if (customTagInputFocused) {
            // Разрешаем только латинские буквы и цифры
            if (Character.isLetterOrDigit(chr) && chr <= 127 && editingCustomTag.length() < 10) {
                editingCustomTag += chr;
                System.out.println("Редактирование тега: @" + editingCustomTag);
            }
            return true;
        }
        
        // Добавление друга
        if (addFriendInputFocused && showAddFriendInput) {
            if ((Character.isLetterOrDigit(chr) || chr == '_' || chr == '-') && addFriendInputText.length() < 36) {
                addFriendInputText += chr;
            }
            return true;
        }

        if (isMessageFieldFocused) {
            // Ограничение длины сообщения
            if (messageInput.length() >= 95) {
                return true;
            }
            
            // Разрешаем буквы, цифры, пробелы и пунктуацию
            if (Character.isLetterOrDigit(chr) || Character.isWhitespace(chr) || 
                "!@#$%^&*()_+-=[]{}|;':\",./<>?абвгдеёжзийклмнопрстуфхцчшщъыьэюяАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".indexOf(chr) >= 0) {
                // Any selection is removed first, so typing replaces it and the cursor index
                // already points at the spot where the selection began.
                deleteSelection(); // Удаляем выделение перед вставкой
                messageInput = messageInput.substring(0, cursorPosition) +
                             chr +
                             messageInput.substring(cursorPosition);
                cursorPosition++;
                return true;
            }
        }
        return super.method_25400(chr, modifiers);
    }
    
    // ========================================
    // TEXT SELECTION
    // ========================================
    private boolean hasSelection() {
        return selectionStart != selectionEnd;
    }
    
    /**
     * Returns the whole input when nothing is selected, so Ctrl+C and Ctrl+X act on all the text
     * in that case.
     */
    private String getSelectedText() {
        if (!hasSelection()) {
            return messageInput;
        }
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);
        return messageInput.substring(start, end);
    }
    
    /**
     * Cuts the range between the smaller and larger end and moves the cursor to the smaller one,
     * so both ends of the range can be given in either order.
     */
    private void deleteSelection() {
        if (!hasSelection()) return;
        
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);
        
        messageInput = messageInput.substring(0, start) + messageInput.substring(end);
        cursorPosition = start;
        clearSelection();
    }
    
    private void clearSelection() {
        selectionStart = 0;
        selectionEnd = 0;
    }

    @Override
    public boolean method_25421() {
        return false; // Не ставим игру на паузу
    }

   /**
    * Handles the mouse wheel for three areas, tried in order: the message area, the dialog list
    * and the friend panel. Each one consumes the wheel only when it has content to scroll.
    * Otherwise the event goes to the base screen.
    */
   @Override
   public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
      float windowWidth = mc.method_22683().method_4486();
      float windowHeight = mc.method_22683().method_4502();

      // GUI размеры
      float guiWidth = RenderService.getInstance().scaledUi(600f);
      float guiHeight = RenderService.getInstance().scaledUi(400f);
      float guiX = windowWidth / 2f - guiWidth / 2f + guiOffsetX;
      float guiY = windowHeight / 2f - guiHeight / 2f + guiOffsetY;

      // Область меню
      float sidebarWidth = RenderService.getInstance().scaledUi(50f);
      float menuLeftPadding = RenderService.getInstance().scaledUi(5f);
      float menuTopPadding = RenderService.getInstance().scaledUi(40f);
      float menuX = guiX + sidebarWidth + menuLeftPadding;
      float menuY = guiY + menuTopPadding;
      float menuWidth = guiWidth - sidebarWidth - menuLeftPadding;
      float menuHeight = guiHeight - menuTopPadding;

      // Вертикальная линия, отделяющая правую панель
      float lineOffset = RenderService.getInstance().scaledUi(120f);
      float lineTopPadding = RenderService.getInstance().scaledUi(45f);
      float verticalLineX = menuX + menuWidth - lineOffset;
      float verticalLineY = menuY + lineTopPadding;
      float verticalLineHeight = menuHeight - lineTopPadding;

      // Левая панель
      float leftLineX = menuX;
      float leftLineY = verticalLineY;
      float gapBetweenPanels = RenderService.getInstance().scaledUi(5f);
      float leftLineWidth = hideFriendPanel ? menuWidth : (verticalLineX - leftLineX - gapBetweenPanels);

      // Толщина линий
      float verticalLineThickness = RenderService.getInstance().scaledUi(1f);

      // Область чата с отступами от всех сторон (left panel - chat)
      float leftLineBottomMargin = RenderService.getInstance().scaledUi(50f); // Отступ снизу
      float bottomLineY = verticalLineY + verticalLineHeight - leftLineBottomMargin;

      float chatAreaX = leftLineX + verticalLineThickness + RenderService.getInstance().scaledUi(5f);
      float chatAreaY = leftLineY + verticalLineThickness + RenderService.getInstance().scaledUi(5f);
      float chatAreaWidth = leftLineWidth - verticalLineThickness * 2 - RenderService.getInstance().scaledUi(10f);
      float chatAreaHeight = bottomLineY - leftLineY - verticalLineThickness - RenderService.getInstance().scaledUi(60f); // Отступ снизу для поля ввода

      // Проверка для области чата
      if (mouseX >= chatAreaX && mouseX <= chatAreaX + chatAreaWidth &&
            mouseY >= chatAreaY && mouseY <= chatAreaY + chatAreaHeight) {
         // In global chat and in a conversation the scroll range comes from the current messages.
         // In the dialog list an empty list is used, so nothing in the message area scrolls.
         List<ChatMessage> messages;
         if (friendChatMode && currentPrivateChat != null) {
            // Приватный чат с другом
            messages = code.miaware.client.network.IRCManager.getInstance().getPrivateMessages(currentPrivateChat);
         } else if (!friendChatMode) {
            // Обычный IRC чат
            messages = code.miaware.client.network.IRCManager.getInstance().getGlobalMessages();
         } else {
            messages = new ArrayList<>();
         }
         
         if (messages.size() > 0) {
            // Вычисляем общую высоту контента
            float totalContentHeight = 0f;
            float messageLineHeight = RenderService.getInstance().scaledUi(11f);
            float bubblePaddingY = RenderService.getInstance().scaledUi(6f);
            float messagePadding = RenderService.getInstance().scaledUi(10f);
            float maxBubbleWidth = chatAreaWidth * 0.75f; // Максимальная ширина баббла - 75% от chatAreaWidth

            float messageTextSize = RenderService.getInstance().scaledUi(9f);
            float bubblePaddingX = RenderService.getInstance().scaledUi(10f);

            // Estimates the total height with wrapping at 75% of the area width and 11-unit lines.
            // The render pass clamps the offset again with its own measure on the next frame.
            for (ChatMessage msg : messages) {
               // Переносим текст если он не помещается в maxBubbleWidth
               List<String> messageLines = new ArrayList<>();
               String messageText = msg.getMessage();
               String currentLine = "";

               for (int charIdx = 0; charIdx < messageText.length(); charIdx++) {
                  String testLine = currentLine + messageText.charAt(charIdx);
                  float testWidth = Fonts.SF_REGULAR.getWidth(testLine, messageTextSize);

                  if (testWidth > maxBubbleWidth - bubblePaddingX * 2 && !currentLine.isEmpty()) {
                     messageLines.add(currentLine);
                     currentLine = String.valueOf(messageText.charAt(charIdx));
                  } else {
                     currentLine = testLine;
                  }
               }
               if (!currentLine.isEmpty()) {
                  messageLines.add(currentLine);
               }

               float nicknameHeight = RenderService.getInstance().scaledUi(11f);
               float msgHeight = nicknameHeight + (messageLines.size() * messageLineHeight) + bubblePaddingY * 2 + messagePadding;
               totalContentHeight += msgHeight;
            }

            // Максимальное смещение прокрутки
            float maxScroll = Math.max(0, totalContentHeight - chatAreaHeight);

            // Применяем прокрутку
            chatScrollOffset += (float) verticalAmount * RenderService.getInstance().scaledUi(20f);

            // Ограничиваем границы прокрутки
            chatScrollOffset = Math.max(0, Math.min(chatScrollOffset, maxScroll));

            return true; // Прокрутка обработана
         }
      }

      // Friend chat scrolling (when in friend chat mode)
      if (friendChatMode) {
         float textY = bottomLineY - RenderService.getInstance().scaledUi(293f);
         float ircTextY = textY - RenderService.getInstance().scaledUi(43f);
         float friendsListStartY = ircTextY + RenderService.getInstance().scaledUi(75f);
         float friendChatBottomY = verticalLineY + verticalLineHeight;
         
         if (mouseX >= leftLineX && mouseX <= leftLineX + leftLineWidth &&
               mouseY >= friendsListStartY && mouseY <= friendChatBottomY) {
            List<String> friendsList = playerSearchInput.isEmpty() ? code.miaware.client.network.IRCManager.getInstance().getDialogUsers() : searchResults;
            float friendItemHeight = RenderService.getInstance().scaledUi(40f);
            float friendItemSpacing = RenderService.getInstance().scaledUi(3.5f);
            float availableHeight = friendChatBottomY - friendsListStartY;
            
            int maxVisibleInChat = (int) Math.floor(availableHeight / (friendItemHeight + friendItemSpacing));
            
            if (friendsList.size() > maxVisibleInChat) {
               friendChatScrollOffset -= (float) verticalAmount;
               float maxScroll = Math.max(0, friendsList.size() - maxVisibleInChat);
               friendChatScrollOffset = Math.max(0, Math.min(friendChatScrollOffset, maxScroll));
               return true;
            }
         }
      }
      
      // Правая панель - список друзей
      if (!hideFriendPanel && mouseX >= verticalLineX && mouseX <= verticalLineX + lineOffset &&
            mouseY >= verticalLineY && mouseY <= verticalLineY + verticalLineHeight) {
         List<IRCFriend> friends = IRCManager.getInstance().getIRCFriends();
         float friendEntryHeight = RenderService.getInstance().scaledUi(40f);
         float friendEntryPadding = RenderService.getInstance().scaledUi(5f);
         float friendListStartY = verticalLineY + RenderService.getInstance().scaledUi(50f);
         float friendListAvailableHeight = (verticalLineY + verticalLineHeight) - friendListStartY;

         // Количество видимых друзей
         int maxVisibleFriends = (int) Math.floor((friendListAvailableHeight + friendEntryPadding) / (friendEntryHeight + friendEntryPadding));

         // Проверяем есть ли что прокручивать
         if (friends.size() > maxVisibleFriends) {
            // Скролл на 1 елемент
            rightPanelScrollOffset -= (float) verticalAmount;

            // Ограничиваем границы прокрутки
            float maxScroll = Math.max(0, friends.size() - maxVisibleFriends);
            rightPanelScrollOffset = Math.max(0, Math.min(rightPanelScrollOffset, maxScroll));

            return true; // Прокрутка обработана
         }
      }

      return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
   }

   /**
    * Called with the server's answer. Results for any query but the last one sent are dropped, so
    * a slow reply cannot overwrite newer results. The given list object is kept as is.
    */
   public void onSearchResults(String query, List<String> results) {
      if (query.equals(lastSearchQuery)) {
         this.searchResults = results;
         System.out.println("[IRC GUI] Получены результаты поиска: " + results.size() + " игроков");
      }
   }

   private void renderRulesWindow(class_4587 matrices, float windowWidth, float windowHeight, float alpha, int mouseX, int mouseY) {
      float rulesWidth = RenderService.getInstance().scaledUi(500f);
      float rulesHeight = RenderService.getInstance().scaledUi(350f);
      float rulesX = (windowWidth - rulesWidth) / 2f;
      float rulesY = (windowHeight - rulesHeight) / 2f;
      float rulesRadius = RenderService.getInstance().scaledUi(12f);

      // Затемнение фона
      RenderUtil.RECT.draw(matrices, 0, 0, windowWidth, windowHeight, 0,
              new Color(0, 0, 0, (int)(150 * alpha)));

      // Обводка
      RenderUtil.RECT.draw(matrices, rulesX - RenderService.getInstance().scaledUi(1f), rulesY - RenderService.getInstance().scaledUi(1f), rulesWidth + RenderService.getInstance().scaledUi(2f), rulesHeight + RenderService.getInstance().scaledUi(2f), rulesRadius + RenderService.getInstance().scaledUi(1f),
              new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255 * alpha)));

      // Фон окна
      RenderUtil.BLUR_RECT.draw(matrices, rulesX, rulesY, rulesWidth, rulesHeight, rulesRadius,
              new Color(21, 21, 28, (int)(255 * alpha)));

      // Заголовок
      float titleSize = RenderService.getInstance().scaledUi(14f);
      float titleX = rulesX + RenderService.getInstance().scaledUi(20f);
      float titleY = rulesY + RenderService.getInstance().scaledUi(20f);
      Fonts.SF_BOLD.drawText(matrices, "Правила IRC Chat", titleX, titleY, titleSize,
              new Color(255, 255, 255, (int)(255 * alpha)));

      // Правила
      String[] rules = {
         "• Оскорбление родных — мут.",
         "• Спам (3 и более одинаковых сообщений подряд) — мут.",
         "• Реклама серверов — мут.",
         "• Угрозы, травля и токсичное поведение — мут.",
         "• Выдача себя за администрацию — мут.",
         "• Обход наказания (использование другого аккаунта",
         "  после мута) — более строгое наказание.",
         "• Провокации и разжигание конфликтов — мут.",
         "• Использование ника или аватара с запрещённым",
         "  содержанием — требование изменить, при отказе — мут."
      };

      float ruleTextSize = RenderService.getInstance().scaledUi(10f);
      float ruleLineHeight = RenderService.getInstance().scaledUi(18f);
      float rulesStartY = titleY + RenderService.getInstance().scaledUi(40f);

      for (int i = 0; i < rules.length; i++) {
         Fonts.SF_REGULAR.drawText(matrices, rules[i], titleX, rulesStartY + i * ruleLineHeight, ruleTextSize,
                 new Color(200, 200, 200, (int)(255 * alpha)));
      }

      // Кнопка "Я принимаю условия"
      float buttonWidth = RenderService.getInstance().scaledUi(200f);
      float buttonHeight = RenderService.getInstance().scaledUi(35f);
      float buttonX = rulesX + (rulesWidth - buttonWidth) / 2f;
      float buttonY = rulesY + rulesHeight - buttonHeight - RenderService.getInstance().scaledUi(20f);

      boolean hoverButton = mouseX >= buttonX && mouseX <= buttonX + buttonWidth &&
              mouseY >= buttonY && mouseY <= buttonY + buttonHeight;

      RenderUtil.RECT.draw(matrices, buttonX, buttonY, buttonWidth, buttonHeight,
              RenderService.getInstance().scaledUi(8f),
              hoverButton ? new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255 * alpha))
                          : new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(200 * alpha)));

      String buttonText = "Я принимаю условия";
      float buttonTextSize = RenderService.getInstance().scaledUi(11f);
      float buttonTextWidth = Fonts.SF_SEMIBOLD.getWidth(buttonText, buttonTextSize);
      float buttonTextX = buttonX + (buttonWidth - buttonTextWidth) / 2f;
      float buttonTextY = buttonY + (buttonHeight - buttonTextSize) / 2f;

      Fonts.SF_SEMIBOLD.drawText(matrices, buttonText, buttonTextX, buttonTextY, buttonTextSize,
              new Color(255, 255, 255, (int)(255 * alpha)));
   }

   /**
    * Dims the window and draws a 350 × 150 box with the title, the sender's name and two buttons.
    * The buttons are 120 wide and centred around a 15-unit gap: at scale 1, accept spans
    * 47.5–167.5 and decline 182.5–302.5 from the box's left edge, matching the click handler.
    */
   private void renderFriendRequestWindow(class_4587 matrices, float windowWidth, float windowHeight, float alpha, int mouseX, int mouseY) {
      float windowW = RenderService.getInstance().scaledUi(350f);
      float windowH = RenderService.getInstance().scaledUi(150f);
      float windowX = (windowWidth - windowW) / 2f;
      float windowY = (windowHeight - windowH) / 2f;
      float radius = RenderService.getInstance().scaledUi(12f);
      
      // Затемнение фона
      RenderUtil.RECT.draw(matrices, 0, 0, windowWidth, windowHeight, 0,
              new Color(0, 0, 0, (int)(150 * alpha)));
      
      // Обводка
      RenderUtil.RECT.draw(matrices, windowX - RenderService.getInstance().scaledUi(1f), windowY - RenderService.getInstance().scaledUi(1f), windowW + RenderService.getInstance().scaledUi(2f), windowH + RenderService.getInstance().scaledUi(2f), radius + RenderService.getInstance().scaledUi(1f),
              new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255 * alpha)));
      
      // Фон окна
      RenderUtil.BLUR_RECT.draw(matrices, windowX, windowY, windowW, windowH, radius,
              new Color(21, 21, 28, (int)(255 * alpha)));
      
      // Заголовок
      float titleSize = RenderService.getInstance().scaledUi(13f);
      float titleY = windowY + RenderService.getInstance().scaledUi(20f);
      String titleText = "Запрос в друзья";
      float titleWidth = Fonts.SF_BOLD.getWidth(titleText, titleSize);
      float titleX = windowX + (windowW - titleWidth) / 2f;
      Fonts.SF_BOLD.drawText(matrices, titleText, titleX, titleY, titleSize,
              new Color(255, 255, 255, (int)(255 * alpha)));
      
      // Сообщение
      float messageSize = RenderService.getInstance().scaledUi(11f);
      float messageY = titleY + RenderService.getInstance().scaledUi(35f);
      String messageText = friendRequestFromUsername + " хочет добавить вас в друзья";
      float messageWidth = Fonts.SF_REGULAR.getWidth(messageText, messageSize);
      float messageX = windowX + (windowW - messageWidth) / 2f;
      Fonts.SF_REGULAR.drawText(matrices, messageText, messageX, messageY, messageSize,
              new Color(200, 200, 200, (int)(255 * alpha)));
      
      // Кнопки
      float buttonWidth = RenderService.getInstance().scaledUi(120f);
      float buttonHeight = RenderService.getInstance().scaledUi(32f);
      float buttonGap = RenderService.getInstance().scaledUi(15f);
      float buttonsY = windowY + windowH - buttonHeight - RenderService.getInstance().scaledUi(20f);
      
      // Кнопка "Принять"
      float acceptButtonX = windowX + windowW / 2f - buttonWidth - buttonGap / 2f;
      boolean hoverAccept = mouseX >= acceptButtonX && mouseX <= acceptButtonX + buttonWidth &&
              mouseY >= buttonsY && mouseY <= buttonsY + buttonHeight;
      
      RenderUtil.RECT.draw(matrices, acceptButtonX, buttonsY, buttonWidth, buttonHeight,
              RenderService.getInstance().scaledUi(8f),
              hoverAccept ? new Color(50, 200, 50, (int)(255 * alpha)) : new Color(40, 180, 40, (int)(200 * alpha)));
      
      String acceptText = "Принять";
      float acceptTextSize = RenderService.getInstance().scaledUi(10f);
      float acceptTextWidth = Fonts.SF_SEMIBOLD.getWidth(acceptText, acceptTextSize);
      float acceptTextX = acceptButtonX + (buttonWidth - acceptTextWidth) / 2f;
      float acceptTextY = buttonsY + (buttonHeight - acceptTextSize) / 2f;
      Fonts.SF_SEMIBOLD.drawText(matrices, acceptText, acceptTextX, acceptTextY, acceptTextSize,
              new Color(255, 255, 255, (int)(255 * alpha)));
      
      // Кнопка "Отклонить"
      float declineButtonX = windowX + windowW / 2f + buttonGap / 2f;
      boolean hoverDecline = mouseX >= declineButtonX && mouseX <= declineButtonX + buttonWidth &&
              mouseY >= buttonsY && mouseY <= buttonsY + buttonHeight;
      
      RenderUtil.RECT.draw(matrices, declineButtonX, buttonsY, buttonWidth, buttonHeight,
              RenderService.getInstance().scaledUi(8f),
              hoverDecline ? new Color(200, 50, 50, (int)(255 * alpha)) : new Color(180, 40, 40, (int)(200 * alpha)));
      
      String declineText = "Отклонить";
      float declineTextSize = RenderService.getInstance().scaledUi(10f);
      float declineTextWidth = Fonts.SF_SEMIBOLD.getWidth(declineText, declineTextSize);
      float declineTextX = declineButtonX + (buttonWidth - declineTextWidth) / 2f;
      float declineTextY = buttonsY + (buttonHeight - declineTextSize) / 2f;
      Fonts.SF_SEMIBOLD.drawText(matrices, declineText, declineTextX, declineTextY, declineTextSize,
              new Color(255, 255, 255, (int)(255 * alpha)));
   }
}
