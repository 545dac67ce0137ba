package code.miaware.client.ui.clickgui;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.animation.AnimationUtil;
import code.miaware.api.utils.animation.Easing;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.network.IRCClient;
import code.miaware.client.network.IRCFriend;
import code.miaware.client.network.IRCManager;
import code.miaware.client.services.RenderService;
import code.miaware.client.ui.theme.ThemeEditor;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.joml.Vector4f;

public class ScreenIRCGui extends class_437 implements QuickImports {

    private final AnimationUtil openAnimation = new AnimationUtil();
    private final ThemeEditor themeEditor = ThemeEditor.getInstance();

    private boolean open;

    // Смещение GUI
    private float guiOffsetX = 0;
    private float guiOffsetY = 0;

    // Поле ввода сообщения
    private String messageInput = "";
    private boolean isMessageFieldFocused = false;
    private int cursorPosition = 0;
    private long lastCursorBlink = 0;
    private int selectionStart = 0;  // Начало выделения
    private int selectionEnd = 0;    // Конец выделения

    // Скроллинг текста в поле ввода
    private float inputTextScrollY = 0;

    // Скроллинг чата
    private float chatScrollOffset = 0;

    // Скроллинг правой панели друзей
    private float rightPanelScrollOffset = 0;

    // Контекстное меню по ПКМ для друга
    private boolean showFriendContextMenu = false;
    private String selectedFriend = null;
    private float contextMenuX = 0;
    private float contextMenuY = 0;

    // Контекстное меню по ПКМ для сообщения
    private boolean showMessageContextMenu = false;
    private String selectedMessageAuthor = null;
    private float messageContextMenuX = 0;
    private float messageContextMenuY = 0;

    // Игнорируемые игроки (только их сообщения скрываются)
    private Set<String> ignoredPlayers = new HashSet<>();

    // Хранение границ сообщений для определения клика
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
         * Both edges count as inside.
         */
        boolean contains(float mouseX, float mouseY) {
            return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        }
    }

    /**
     * Cleared and refilled on every frame, newest message first, so it always reflects the last
     * frame drawn.
     */
    private List<MessageBounds> messageBounds = new ArrayList<>();

    // Меню D-кнопки (выбор цветовой темы и настройки)
    private boolean showDButtonMenu = false;
    private float dMenuX = 0;
    private float dMenuY = 0;
    /**
     * Equal to the purple swatch, including alpha 255, so the tick shows on it by default.
     */
    private Color selectedThemeColor = new Color(150, 100, 255); // Базовый фиолетовый по умолчанию
    private Color customThemeColor = new Color(255, 215, 0); // Персональный цвет (жёлтый по умолчанию)
    private boolean hideFriendPanel = false; // Скрыть панель друзей

    // Color Picker для персонального цвета
    private boolean showColorPicker = false;
    private float colorPickerX = 0;
    private float colorPickerY = 0;
    /**
     * These three are in 0..1 and feed HSBtoRGB. The picker clamps what it writes into them.
     */
    private float customHue = 0.15f; // Оттенок (0-1)
    private float customSaturation = 1.0f; // Насыщенность (0-1)
    private float customBrightness = 1.0f; // Яркость (0-1)
    private boolean draggingCustomHue = false;
    private boolean draggingCustomSatBright = false;
    private boolean draggingCustomAlpha = false;
    private int customColorR = 255;
    private int customColorG = 215;
    private int customColorB = 0;
    /**
     * Kept in 0..255. The picker writes only truncated values of a 0..1 fraction times 255.
     */
    private int customColorA = 255; // Альфа персонального цвета

    // Настройки звуков
    private boolean enableSendSound = true; // Включить звук отправки
    private boolean enableReceiveSound = true; // Включить звук получения
    private boolean enableWindowsNotifications = true; // Включить уведомления Windows
    /**
     * Taken as 0..1. The slider draws the filled width as the track width times this value.
     */
    private float ircSoundVolume = 1.0f; // Громкость звуков IRC (0.0 - 1.0)

    // Настройки отображения сообщений
    private boolean showMessageTime = true; // Показывать время отправки сообщения

    // Избранные друзья
    private static final Set<String> favoriteFriends = new HashSet<>();

    private boolean friendChatMode = false; // Режим чата с другом
    /**
     * null in friend mode means the partner picker is shown. A name means that private chat is
     * open.
     */
    private String currentPrivateChat = null; // Текущий приватный чат
    private float friendChatScrollOffset = 0; // Скроллинг списка друзей в чате

    // Поле ввода для добавления друга
    private boolean showAddFriendInput = false;
    private String addFriendInputText = "";
    private boolean addFriendInputFocused = false;

    // Меню головы игрока
    private boolean showPlayerHeadMenu = false;
    private String customTag = "";
    private boolean customTagInputFocused = false;

    // Поиск игроков
    private String playerSearchInput = "";
    private boolean playerSearchFocused = false;
    private List<String> searchResults = new ArrayList<>();
    private String lastSearchQuery = "";

    // Редактирование кастомного тега
    private String editingCustomTag = "";

    // Окно прочтения правил
    private boolean showRulesWindow = false;

    // Кастомный цвет сообщений (только для PREMIUM+)
    private boolean useCustomMessageColor = false;

    // Окно выбора префиксов
    private boolean showPrefixMenu = false;
    /**
     * −1 means no prefix is chosen.
     */
    private int selectedPrefixIndex = -1; // Индекс выбранного префикса
    private String[] basicPrefixes = new String[10]; // 10 обычных префиксов
    /**
     * Indices 10–29 of the prefix grid map to this array at i − 10.
     */
    private String[] premiumPrefixes = new String[20]; // 20 префиксов для PREMIUM+

    // Окно запроса дружбы
    private boolean showFriendRequest = false;
    private String friendRequestFromUsername = null;

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        RenderService.getInstance().updateScale();

        openAnimation.update();
        // The target flips with open, and the duration is 400 ms going in and 350 ms going out.
        // Both use EXPO_OUT.
        openAnimation.run(open ? 1.0 : 0.0, open ? 400L : 350L, Easing.EXPO_OUT);

        // Closing waits for the fade: once the value falls under 0.01 while closed, the theme is
        // saved and super.method_25419 is called. The return stops the rest of the frame from
        // drawing a screen that is already closing.
        if (!open && openAnimation.getValue() < 0.01) {
            themeEditor.save(false);
            super.method_25419();
            return;
        }

        float alpha = (float) openAnimation.getValue();
        // Frames below 5% opacity are skipped. This also skips the colour-picker drag updates and
        // the hover tests during that part of the fade.
        if (alpha < 0.05f) return;

        float windowWidth = mc.method_22683().method_4486();
        float windowHeight = mc.method_22683().method_4502();

        // Главное меню - центрированное
        float guiWidth = RenderService.getInstance().scaledUi(600f);
        float guiHeight = RenderService.getInstance().scaledUi(400f);
        // Centred in the window, then shifted by the drag offsets. Taking scaledUi(n) as n, the
        // window is 600 × 400.
        float guiX = windowWidth / 2f - guiWidth / 2f + guiOffsetX;
        float guiY = windowHeight / 2f - guiHeight / 2f + guiOffsetY;

        class_4587 matrices = context.method_51448();

        // Свечение вокруг всего окна (до всех панелей, чтобы было позади)
        float radius = RenderService.getInstance().scaledUi(12f);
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
        float menuLeftPadding = RenderService.getInstance().scaledUi(5f); // Отступ слева для панели меню
        float menuTopPadding = RenderService.getInstance().scaledUi(40f); // Отступ сверху для панели меню
        float menuX = guiX + sidebarWidth + menuLeftPadding;
        float menuY = guiY + menuTopPadding;
        // Taking scaledUi(n) as n: 600 − 50 sidebar − 5 gap leaves 545 wide, and 400 − 40 leaves
        // 360 high.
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

        // The friend panel takes the rightmost 120 of the menu area. It starts 45 below the menu
        // top, so it is 315 high, the same height as the left panel.
        float verticalLineX = menuX + menuWidth - lineOffset;
        float verticalLineY = menuY + lineTopPadding;
        float verticalLineHeight = menuHeight - lineTopPadding;

        // Everything in the friend panel, including the list sort and the skin lookups, runs only
        // while the panel is shown.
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
            // The + button is centred on the panel's top-left corner radius and lifted 19 into the
            // header row.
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
            // The glyph is shifted 2 right and 2 up from the true centre, presumably to balance
            // the glyph's own spacing.
            float plusIconX = addButtonX + (addButtonSize - plusIconSize) / 2f + RenderService.getInstance().scaledUi(2f);
            float plusIconY = addButtonY + (addButtonSize - plusIconSize) / 2f - RenderService.getInstance().scaledUi(2f);

            Fonts.SF_BOLD.drawText(matrices, "+", plusIconX, plusIconY,
                plusIconSize, new Color(255, 255, 255, (int)(255f * alpha)));

            // Вторая горизонтальная полоса (разделительная)
            RenderUtil.RECT.draw(matrices, rightPanelLineX, rightPanelLineY, rightPanelLineWidth, lineThickness,
                0, new Color(37, 37, 46, (int)(255f * alpha)));

            // Поле ввода для добавления друга (если открыто)
            float addFriendInputHeight = RenderService.getInstance().scaledUi(25f);
            float addFriendInputY = rightPanelLineY + RenderService.getInstance().scaledUi(5f);
            // Without the add-friend field the list starts 10 below the divider. Opening the field
            // moves it down to 5 below the field.
            float friendListStartY = rightPanelLineY + RenderService.getInstance().scaledUi(10f); // По умолчанию без поля

            // Закрываем поле если скрыли панель
            if (hideFriendPanel && showAddFriendInput) {
                showAddFriendInput = false;
                addFriendInputFocused = false;
            }

            if (showAddFriendInput && !hideFriendPanel) {
                // Фон поля ввода
                RenderUtil.RECT.draw(matrices, rightPanelLineX, addFriendInputY, rightPanelLineWidth, addFriendInputHeight,
                    RenderService.getInstance().scaledUi(4f), new Color(26, 26, 32, (int)(255f * alpha)));

                // Текст ввода или плейсхолдер
                String displayText = addFriendInputText.isEmpty() ? "Введите юз..." : addFriendInputText;
                Color textColor = addFriendInputText.isEmpty() ?
                    new Color(128, 128, 144, (int)(255f * alpha)) :
                    new Color(255, 255, 255, (int)(255f * alpha));

                // The text is centred vertically using the font size as its height.
                float inputTextSize = RenderService.getInstance().scaledUi(7f);
                float inputTextX = rightPanelLineX + RenderService.getInstance().scaledUi(8f);
                float inputTextY = addFriendInputY + (addFriendInputHeight - inputTextSize) / 2f;

                Fonts.SF_REGULAR.drawText(matrices, displayText, inputTextX, inputTextY,
                    inputTextSize, textColor);

                // Курсор мигающий
                if (addFriendInputFocused && System.currentTimeMillis() / 500 % 2 == 0) {
                    // The add-friend field has no cursor index, so the cursor always sits at the
                    // end of the text.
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
            // Online friends come first, then favourites within each group. Returning 0 for ties
            // keeps the existing order, because List.sort is stable. The list object that
            // getIRCFriends returned is reordered in place on every frame.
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
            // Adding one padding to the top lets the last entry fit without a trailing gap. Taking
            // scaledUi(n) as n: 265 free, entries 40 with 5 gaps gives (265 + 5) / 45 = 6 friends.
            // With the add-friend field open, 240 free gives 5.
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
                float maxScrollOffset = friends.size() - maxVisibleFriends;
                float scrollProgress = Math.min(1f, rightPanelScrollOffset / maxScrollOffset);
                float scrollThumbY = scrollBarY + scrollProgress * (scrollBarHeight - scrollThumbHeight);
                // Keeps the thumb inside the bar even when rightPanelScrollOffset is above its
                // range.
                scrollThumbY = Math.max(scrollBarY, Math.min(scrollThumbY, scrollBarY + scrollBarHeight - scrollThumbHeight));

                RenderUtil.RECT.draw(matrices, scrollBarX, scrollThumbY, scrollBarWidth, scrollThumbHeight,
                    RenderService.getInstance().scaledUi(1.5f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // Рисуем только видимых друзей
            int startIndex = (int)rightPanelScrollOffset;
            // The offset is truncated to whole entries. A start past the end makes the loop empty,
            // and the min keeps endIndex within the list, so an out-of-range offset draws nothing
            // instead of failing.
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
                        // Matched case-insensitively, and the first match wins. The dialog list
                        // below matches profile names case-sensitively.
                        if (p.method_5477().getString().equalsIgnoreCase(friendName)) {
                            player = p;
                            // A player found by name supplies its own profile, which replaces the
                            // name-based one for the skin lookup.
                            gameProfile = p.method_7334(); // Получаем GameProfile если игрок онлайн
                            break;
                        }
                    }
                }

                // Получаем текстуры скина
                class_8685 skinTextures = mc.method_1582().method_52862(gameProfile);

                // Рисуем скин друга
                float headRadius = RenderService.getInstance().scaledUi(6f);
                // The face is inset by this gap on every side, so a 32 head shows a 28 face.
                float headGap = RenderService.getInstance().scaledUi(2f); // Отступ между скином и фоном

                // Обводка для избранных друзей
                if (favoriteFriends.contains(friendName)) {
                    // The gold ring sticks out 2.5 on each side, so it is 5 larger than the head.
                    RenderUtil.RECT.draw(matrices, headX - RenderService.getInstance().scaledUi(2.5f), headY - RenderService.getInstance().scaledUi(2.5f),
                        headSize + RenderService.getInstance().scaledUi(5f), headSize + RenderService.getInstance().scaledUi(5f),
                        headRadius + RenderService.getInstance().scaledUi(2f), new Color(255, 215, 100, (int)(255f * alpha)));
                }

                // Черный фон под скином (размер как скин)
                RenderUtil.BLUR_RECT.draw(matrices, headX, headY, headSize, headSize, headRadius, new Color(0, 0, 0, (int)(185f * alpha)));

                if (player != null) {
                    // Передвигаем скин так, чтобы он был в центре (сдвигаем на headGap)
                    RenderUtil.TEXTURE_RECT.drawHead(matrices, player, headX + headGap, headY + headGap,
                        headSize - headGap * 2, headSize - headGap * 2, headRadius, 1f,
                        new Color(255, 255, 255, (int)(255f * alpha)));
                } else {
                    // The UV values are fractions of the skin texture: 0.125 = 8/64 for the face
                    // and 0.625 = 40/64 for the hat, each 8 pixels square. The face is inset by
                    // headGap while the hat layer uses the full size, so the hat overhangs the
                    // face.
                    class_2960 skinTexture = skinTextures.comp_1626();
                    // The texture id is looked up every frame for each visible friend without a
                    // live player.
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
                if (nicknameWidth > maxNicknameWidth) {
                    // Обрезаем и добавляем ..., если удалось уместить
                    while (displayName.length() > 1) {
                        // Removes one character per pass until the text plus "..." fits. If even
                        // one character plus "..." is too wide, the loop stops at one character
                        // and draws it without the dots.
                        displayName = displayName.substring(0, displayName.length() - 1);
                        // The test includes the "...", so the final string always fits whenever
                        // the dots are added.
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

                // Each entry takes its height plus one padding. This matches the 45 pitch used in
                // the visible-count formula.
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
            // Three 30-high bands stacked from the menu top make up the 90-high menu. These ranges
            // must match the item offsets used for drawing below.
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

            // Moves down to the next band. Hover tests and drawing use the same pitch, so they
            // stay aligned.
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
        // When the friend panel is hidden, the left panel fills the whole menu width.
        if (hideFriendPanel) {
            // Если панель друзей скрыта, левая панель на всю ширину меню
            leftLineWidth = menuWidth;
        } else {
            // Taking scaledUi(n) as n, the left panel is 545 − 120 − 5 = 420 wide. When the friend
            // panel is hidden it takes the full 545.
            leftLineWidth = verticalLineX - leftLineX - gapBetweenPanels;
        }


        // The outer rectangle forms the 1-unit border. The inner one is inset by lineThickness on
        // the left, right and top, but not the bottom.
        RenderUtil.RECT.draw(matrices, leftLineX, verticalLineY, leftLineWidth, verticalLineHeight,
            new Vector4f(cornerRadius, cornerRadius, 0, 0), new Color(37, 37, 46, (int)(255f * alpha)));
        RenderUtil.RECT.draw(matrices, leftLineX + lineThickness, verticalLineY + lineThickness,
            leftLineWidth - lineThickness * 2, verticalLineHeight - lineThickness,
            new Vector4f(cornerRadius - lineThickness, cornerRadius - lineThickness, 0, 0), new Color(18, 18, 24, (int)(255f * alpha)));

        // Позиция горизонтальной линии над полем ввода
        float bottomLineOffset = RenderService.getInstance().scaledUi(50f);
        float sideInset = RenderService.getInstance().scaledUi(3.5f);
        // The divider sits 50 above the panel bottom. Everything below it is the input row, and
        // everything above it is the chat area.
        float bottomLineY = verticalLineY + verticalLineHeight - bottomLineOffset;

        // Надпись режима чата в левой панели
        float textX = leftLineX + RenderService.getInstance().scaledUi(8f);
        // Taking scaledUi(n) as n, this lands 57 below the window top. The title above it lands 14
        // below. Changing the 293 or the 50 moves both.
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
        // A private chat title adds the friend's status only when a friend entry exists. Otherwise
        // just the name is shown.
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
            // The search field sits 15 right of the title text, so its x depends on how wide the
            // title is.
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

            if (playerSearchInput.isEmpty()) {
                Fonts.SF_REGULAR.drawText(matrices, "Поиск игрока...",
                    searchTextX, searchTextY,
                    searchTextSize, new Color(96, 96, 112, (int)(255f * alpha)));

                // Мигающий курсор
                if (playerSearchFocused && System.currentTimeMillis() % 1000 < 500) {
                    // With no text, the cursor sits at the start of the field, over the
                    // placeholder.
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
                    // The cursor follows the drawn text including the "@", so it lands after the
                    // last typed character.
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
            // This shift must match the search field: 15 gap plus 150 width. If either number
            // changes, the back button overlaps the field.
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

        // The back arrow appears only inside a private chat. In global chat and in the picker the
        // same button shows the "p" icon.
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
            // In the picker, dialogs are listed when the search is empty. Otherwise server search
            // results are listed.
            List<String> allDialogs = IRCManager.getInstance().getDialogUsers();
            List<String> displayList;

            // Определяем какой список показывать
            if (!playerSearchInput.isEmpty()) {
                // Отображаем результаты поиска с сервера
                displayList = new ArrayList<>(searchResults);

                // Отправляем запрос на сервер если изменился поисковый запрос
                if (!playerSearchInput.equals(lastSearchQuery) && playerSearchInput.length() >= 2) {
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
                // Clearing the search resets lastSearchQuery, so typing the same text again sends
                // a new request.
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
            // Taking scaledUi(n) as n: the gap from the list start to 5 before the friend panel is
            // 415, minus 12 for the scrollbar and 10 spare, gives 393.
            float itemWidth = rightBoundary - friendsListX - scrollBarSpace - RenderService.getInstance().scaledUi(10f); // Ширина элемента в списке

            // Проверяем нужен ли скроллбар
            boolean needsFriendChatScroll = displayList.size() > maxVisibleFriendsInChat;
            if (needsFriendChatScroll) {
                float scrollBarWidth = RenderService.getInstance().scaledUi(3f);
                float scrollBarX = rightBoundary - scrollBarWidth - RenderService.getInstance().scaledUi(5f); // Отступ от правой границы
                float scrollBarY = friendsListStartY;
                // The track height is the rows that fit times their pitch, not the full free
                // height, so it ends with the last visible row.
                float scrollableHeight = maxVisibleFriendsInChat * (friendItemHeight + friendItemSpacing);

                // Фон скроллбара
                RenderUtil.RECT.draw(matrices, scrollBarX, scrollBarY, scrollBarWidth, scrollableHeight,
                    RenderService.getInstance().scaledUi(1.5f), new Color(37, 37, 46, (int)(255f * alpha)));

                // Ползунок скроллбара
                float scrollThumbHeight = Math.max(RenderService.getInstance().scaledUi(20f),
                    (maxVisibleFriendsInChat / (float)displayList.size()) * scrollableHeight);
                float maxScrollOffset = displayList.size() - maxVisibleFriendsInChat;
                // The > 0 test guards the division. When the scrollbar is drawn it always holds,
                // since the list is longer than the visible rows.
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
                // Same truncation and bounds as the right panel: a fractional offset shows whole
                // rows, and an offset past the end shows no rows.
                int chatEndIndex = Math.min(chatStartIndex + maxVisibleFriendsInChat, displayList.size());

                float currentY = friendsListStartY;

                for (int i = chatStartIndex; i < chatEndIndex; i++) {
                    // Rows take their names straight from displayList, so search results and
                    // dialogs share the same row layout.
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
                        // Compared with equals on the profile name, so case must match exactly. A
                        // dialog with nobody matching in mc.field_1687 keeps only the black
                        // square.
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
                // Falls back to the raw dialog name when no friend entry exists. Such rows always
                // show as offline.
                String displayName = dialogFriend != null ? dialogFriend.getDisplayName() : friendName;

                Fonts.SF_REGULAR.drawText(matrices, displayName, nickX, nickY, nickSize, new Color(255, 255, 255, (int)(255f * alpha)));

                // Статус онлайн/оффлайн
                float statusX = nickX;
                float statusY = nickY + RenderService.getInstance().scaledUi(13f);
                float statusCircleSize = RenderService.getInstance().scaledUi(6f);

                // A name without a friend entry always counts as offline.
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
                // The unread circle appears only for a positive count. Zero and negative counts
                // draw nothing.
                if (messageCount > 0) {
                    // The trailing 1f is not passed through scaledUi, so it stays one unit at
                    // every UI scale. The same goes for the 1.5f below.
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
        // The 40 on the right holds the 30-wide send button plus a 5 gap. Taking scaledUi(n) as n:
        // 420 − 5 − 40 = 375 wide, and the button's right edge ends 5 short of the panel edge.
        float rectWidth = leftLineWidth - rectLeftPadding - rectRightPadding;
        float rectHeight = RenderService.getInstance().scaledUi(30f);
        // Центрируем прямоугольник в оставшейся части
        float availableSpace = (verticalLineY + verticalLineHeight) - (bottomLineY + lineThickness);
        // Centres the 30-high field in the space under the divider. Taking scaledUi(n) as n, that
        // space is 49 high, so the field starts 10.5 below it.
        float rectY = bottomLineY + lineThickness + (availableSpace - rectHeight) / 2f;
        RenderUtil.RECT.draw(matrices, leftLineX + rectLeftPadding, rectY, rectWidth, rectHeight,
            RenderService.getInstance().scaledUi(4f), new Color(26, 26, 34, (int)(255f * alpha)));

        // Текст в поле ввода с перебросом строк
        float inputTextX = leftLineX + rectLeftPadding + RenderService.getInstance().scaledUi(8f);
        float inputTextSize = RenderService.getInstance().scaledUi(9f);
        float lineHeight = RenderService.getInstance().scaledUi(12f);
        float maxTextWidth = rectWidth - RenderService.getInstance().scaledUi(16f);

        // The placeholder shows only while the field is empty and unfocused. A focused empty field
        // shows the cursor instead.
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

            // Wraps per character, not per word. A new line starts only when the current one is
            // non-empty, so one very wide character still lands on a line by itself and the loop
            // always ends. No character is dropped, so the line lengths add up to
            // messageInput.length().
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
                // Text that fits is centred vertically, and the scroll resets to 0. Example: two
                // lines take 24 of 30, so they start 3 down.
                inputTextScrollY = 0; // Сбрасываем скроллинг
            } else {
                // Текст не помещается - включаем скроллинг
                float maxScroll = totalTextHeight - availableHeight;
                // The field has no manual scroll. Once the text is taller than the box, the view
                // always pins to the last lines. Example: 3 lines × 12 = 36 in a 30-high box gives
                // a scroll of 6, so the first line starts 6 above the box.
                inputTextScrollY = maxScroll; // Всегда показываем последние строки
                startY = rectY - inputTextScrollY;
            }

            // Рисуем выделение (если есть)
            if (hasSelection()) {
                // The selection may have been made in either direction, so the ends are ordered
                // before use.
                int selStart = Math.min(selectionStart, selectionEnd);
                int selEnd = Math.max(selectionStart, selectionEnd);

                // Рисуем подсветку для каждой строки
                int charCount = 0;
                float currentY = startY;

                for (int lineIdx = 0; lineIdx < lines.size(); lineIdx++) {
                    String line = lines.get(lineIdx);
                    int lineStart = charCount;
                    // lineStart and lineEnd are offsets into messageInput. They are valid because
                    // wrapping keeps every character.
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

                    // Both counters advance for every line, including lines outside the selection,
                    // so later lines keep correct offsets.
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
                // The blink phase counts from lastCursorBlink. Setting that field to the current
                // time makes the cursor appear at once and stay on for 500 ms. The other text
                // fields blink on the raw clock instead.
                if ((now - lastCursorBlink) % 1000 < 500) {
                    // Вычисляем позицию курсора
                    float cursorX = inputTextX;
                    float cursorY = 0;

                    // An empty field has no lines to walk, so the cursor goes to the field's
                    // vertical centre, nudged up by 2.
                    if (!messageInput.isEmpty()) {
                        int charCount = 0;
                        int cursorLine = 0;
                        float cursorXInLine = 0;

                        for (int lineIdx = 0; lineIdx < lines.size(); lineIdx++) {
                            String line = lines.get(lineIdx);
                            // Uses >= so a cursor exactly at a wrap point sits at the end of the
                            // earlier line. The cursor/selection index and the line offsets stay
                            // aligned only because wrapping keeps every character.
                            if (charCount + line.length() >= cursorPosition) {
                                cursorLine = lineIdx;
                                // cursorPosition - charCount is the cursor's offset inside this
                                // line. It lies between 0 and line.length() because of the test
                                // above.
                                String textBeforeCursorInLine = line.substring(0, cursorPosition - charCount);
                                cursorXInLine = Fonts.SF_REGULAR.getWidth(textBeforeCursorInLine, inputTextSize);
                                break;
                            }
                            charCount += line.length();
                        }

                        cursorX = inputTextX + cursorXInLine;
                        cursorY = startY + cursorLine * lineHeight;
                    } else {
                        // Matches the centred position of an empty field and is lifted 2 so the
                        // taller cursor lines up with the text.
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
        // The chat area runs from just inside the panel top to 10 above the divider. Taking
        // scaledUi(n) as n, that is 254 high.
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
        // Taking scaledUi(n) as n, the chat area is 408 wide, so bubbles are at most 358 wide and
        // text wraps at 338.
        float maxBubbleWidth = chatAreaWidth - sendButtonArea - RenderService.getInstance().scaledUi(10f);

        // Получаем список сообщений в зависимости от режима
        List<ChatMessage> currentMessages;
        // Private messages are read only with a partner selected. Every other state shows the
        // global list.
        if (friendChatMode && currentPrivateChat != null) {
            currentMessages = IRCManager.getInstance().getPrivateMessages(currentPrivateChat);
        } else {
            currentMessages = IRCManager.getInstance().getGlobalMessages();
        }

        // Вычисляем общую высоту всех сообщений для скроллинга
        float totalMessagesHeight = 0;
        List<Float> messageHeights = new ArrayList<>();

        for (ChatMessage msg : currentMessages) {
            List<String> messageLines = new ArrayList<>();
            String messageText = msg.getMessage();
            String currentLine = "";

            // This wrap must stay identical to the one in the drawing loop below. The heights
            // summed here decide the scroll range, so any difference makes the scrollbar disagree
            // with what is drawn.
            for (int i = 0; i < messageText.length(); i++) {
                String testLine = currentLine + messageText.charAt(i);
                float testWidth = Fonts.SF_REGULAR.getWidth(testLine, messageTextSize);

                // The limit is the largest bubble width minus both side paddings, so wrapped text
                // always fits inside the bubble.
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

            // Drawing expects this same height, so the height pass and the drawing pass must use
            // the same value.
            float nicknameHeight = RenderService.getInstance().scaledUi(11f);
            // Height of one message including the gap below it: nickname 11 + lines × 12 + 6 above
            // and below + 10 gap. Taking scaledUi(n) as n, a one-line message needs 45, and 35 of
            // that is bubble.
            float msgHeight = nicknameHeight + messageLines.size() * messageLineHeight + bubblePaddingY * 2 + messagePadding;
            messageHeights.add(msgHeight);
            totalMessagesHeight += msgHeight;
        }

        // Проверяем нужен ли скроллинг и ограничиваем
        boolean needsChatScroll = totalMessagesHeight > chatAreaHeight;
        // The offset is clamped every frame to [0, total − visible]. A value set elsewhere that is
        // too large or negative is corrected before drawing. With no overflow the offset is forced
        // to 0.
        float maxChatScrollOffset = Math.max(0, totalMessagesHeight - chatAreaHeight);
        // A negative offset from earlier scrolling is reset to 0 before drawing.
        if (chatScrollOffset < 0) chatScrollOffset = 0;
        if (chatScrollOffset > maxChatScrollOffset) chatScrollOffset = maxChatScrollOffset;

        // Рисуем скроллбар справа от чата
        if (needsChatScroll) {
            float scrollBarWidth = RenderService.getInstance().scaledUi(3f);
            float panelGap = RenderService.getInstance().scaledUi(5f); // Отступ от правой панели
            float rightBoundary = !hideFriendPanel ? verticalLineX : (leftLineX + leftLineWidth); // Правая граница
            // Centres the bar in the 5-unit gap to the left of the boundary: the friend panel's
            // left edge, or the left panel's right edge when friends are hidden.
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
        // Scissor values are whole pixels, so each coordinate is multiplied by the window scale
        // and truncated. With scale 2, a chat area at x = 100.75 clips from pixel 201.
        int scissorX = (int)(chatAreaX * scale);
        // The scissor's Y is measured up from the bottom: the method_4507 height is divided by
        // scale, the chat area's bottom edge is subtracted, and the result is multiplied back by
        // scale. Getting this wrong moves the clip region to the mirrored spot in the window.
        int scissorY = (int)((mc.method_22683().method_4507() / scale - (chatAreaY + chatAreaHeight)) * scale);
        int scissorWidth = (int)(chatAreaWidth * scale);
        int scissorHeight = (int)(chatAreaHeight * scale);

        // Everything drawn until disableScissor is clipped to the chat area, including bubbles
        // pushed above or below it by scrolling. Nothing else may be drawn in between, or it gets
        // clipped too.
        RenderSystem.enableScissor(scissorX, scissorY, scissorWidth, scissorHeight);

        // Очищаем границы сообщений для новых кликов
        messageBounds.clear();

        // Рисуем сообщения только для текущего режима чата
        messageY += chatScrollOffset; // Применяем скроллинг

        // Проверяем роль пользователя для кастомного цвета (только PREMIUM+)
        String currentRole = getRoleDisplayName();
        // The premium test is an exact match on these four display names. The profile menu and the
        // prefix menu repeat it, so a role name change must be made in all three places.
        boolean isPremium = currentRole.equals("Premium") || currentRole.equals("Developer") || currentRole.equals("Admin") || currentRole.equals("Owner");

        // Iterates from the last message to the first, so the newest is placed lowest and
        // messageBounds is filled newest first.
        for (int i = currentMessages.size() - 1; i >= 0; i--) {
            // Each message is wrapped again in this loop, as the heights were measured in the pass
            // above.
            ChatMessage msg = currentMessages.get(i);
            // Разбиваем сообщение на строки
            List<String> messageLines = new ArrayList<>();
            String messageText = msg.getMessage();
            String currentLine = "";

            // Same wrapping rule as the height pass above: break before a character that would
            // push the line past maxBubbleWidth minus both paddings. A character wider than the
            // limit still gets a line of its own, because a break needs a non-empty currentLine.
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
            float bubbleHeight = nicknameHeight + messageLines.size() * messageLineHeight + bubblePaddingY * 2;
            // The bubble is placed by moving up by its own height first. The 10-unit gap is
            // subtracted after drawing at the end of the loop, which matches the msgHeight total
            // used for scrolling.
            messageY -= bubbleHeight;

            // Определяем, наше ли это сообщение или от другого пользователя
            boolean isOwnMessage = msg.isOwnMessage();

            // Your own bubbles are right-aligned and tinted. All others are left-aligned and grey.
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
                if (msg.getPrefix() != null && !msg.getPrefix().isEmpty()) {
                    // The width estimate strips every "§" plus its next character before
                    // measuring. Drawing places the prefix 5 to the right of the nickname, so the
                    // estimate and the drawn width can differ slightly.
                    String cleanPrefix = msg.getPrefix().replaceAll("§.", "") + " ";
                    nicknameWidth += Fonts.SF_SEMIBOLD.getWidth(cleanPrefix, messageTextSize);
                }
                // The bubble is as wide as the widest of the nickname (plus prefix) and the lines.
                // The time is counted on the last line.
                if (nicknameWidth > bubbleWidth) bubbleWidth = nicknameWidth;

                // Ширина текста
                for (int lineIdx = 0; lineIdx < messageLines.size(); lineIdx++) {
                    String line = messageLines.get(lineIdx);
                    float lineWidth = Fonts.SF_REGULAR.getWidth(line, messageTextSize);
                    // Если это последняя строка, добавляем место для времени
                    if (lineIdx == messageLines.size() - 1) {
                        // Room for the time is always added to the last line, even when
                        // showMessageTime is off. Bubble widths do not change when that option is
                        // toggled.
                        lineWidth += timeGap + timeWidth;
                    }
                    if (lineWidth > bubbleWidth) bubbleWidth = lineWidth;
                }
                bubbleWidth += bubblePaddingX * 2;

                // Right-aligned so the bubble's right edge meets the chat area's edge.
                float bubbleX = chatAreaX + chatAreaWidth - bubbleWidth;

                // Если включен кастомный цвет и роль PREMIUM+, делаем переливание золотого оттенка
                if (useCustomMessageColor && isPremium) {
                    // Анимированное переливание с периодом 6 секунд
                    float time = (System.currentTimeMillis() % 6000) / 6000f;
                    // Period 6 seconds, and wave runs 0..1. Green goes 230..255 and blue 0..50,
                    // with red fixed at 255. Example: at the start of a cycle wave is 0.5, giving
                    // (255, 242, 25).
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
                float nicknameY = messageY + bubblePaddingY - RenderService.getInstance().scaledUi(1f);

                Fonts.SF_SEMIBOLD.drawText(matrices, displayNickForOwn, nicknameX, nicknameY,
                    messageTextSize, new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));

                // Отображаем префикс цветными символами Minecraft (§x формат)
                if (msg.getPrefix() != null && !msg.getPrefix().isEmpty()) {
                    float prefixX = nicknameX + Fonts.SF_SEMIBOLD.getWidth(displayNickForOwn, messageTextSize) + RenderService.getInstance().scaledUi(5f);
                    drawMinecraftColoredText(matrices, msg.getPrefix(), prefixX, nicknameY, messageTextSize, alpha);
                }

                // Текст сообщения
                float msgTextX = bubbleX + bubblePaddingX;
                // Text starts one nickname height below the nickname, which keeps it in step with
                // the nicknameHeight in the bubble height.
                float msgTextY = nicknameY + nicknameHeight;

                for (String line : messageLines) {
                    Fonts.SF_REGULAR.drawText(matrices, line, msgTextX, msgTextY,
                        messageTextSize, new Color(255, 255, 255, (int)(255f * alpha)));
                    msgTextY += messageLineHeight;
                }

                // Время сообщения (если включено)
                if (showMessageTime) {
                    // The time sits inside the bottom-right padding, nudged 3 right and 2 down.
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
                // Other users' bubbles use the same width rule as your own.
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
                // Other users' bubbles always start at the chat area's left edge.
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

            // The gap is subtracted after drawing, so the next, older message sits 10 above this
            // one.
            messageY -= messagePadding; // Отступ между сообщениями
        }

        // Отключаем scissor после рисования сообщений
        RenderSystem.disableScissor();

        // Квадрат кнопки отправки - с правым отступом 5f
        float squareSize = rectHeight; // Такой же размер как поле ввода
        // The send button sits 5 right of the input field and is square, with the same height as
        // the field.
        float squareX = leftLineX + rectLeftPadding + rectWidth + RenderService.getInstance().scaledUi(5f);
        float squareY = rectY; // На том же уровне что и поле ввода
        RenderUtil.BLUR_RECT.draw(matrices, squareX, squareY, squareSize, squareSize,
            RenderService.getInstance().scaledUi(6f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), 255));

        // Иконка q по центру квадрата
        float squareIconSize = RenderService.getInstance().scaledUi(16f);
        float squareIconX = squareX + (squareSize - squareIconSize) / 2f;
        float squareIconY = squareY + (squareSize - squareIconSize) / 2f;
        // These small offsets are scaled like the rest, so the icon stays centred at any UI scale.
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
            // The chat button is lit whenever the global chat is shown. In friend mode it lights
            // only on hover, the opposite of the W button below.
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
            // The W button stays lit for the whole of friend mode, both in the picker and in an
            // open private chat.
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
        // Sums unread counts over every dialog each frame, so the badge shows the total across all
        // private chats.
        for (String dialogUser : IRCManager.getInstance().getDialogUsers()) {
            totalUnread += IRCManager.getInstance().getUnreadCount(dialogUser);
        }

        if (totalUnread > 0) {
            // The badge text is capped at "99+", so the count never outgrows the 12-unit circle.
            String countStr = totalUnread > 99 ? "99+" : String.valueOf(totalUnread);
            float badgeSize = RenderService.getInstance().scaledUi(12f);
            // The badge overhangs the W button's top-right corner. With size 12 it sits 7.2 inside
            // the right edge and 4.8 above the top.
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
        // The own head sits 8 above the bottom of the sidebar.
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
                // The try covers only the head draw. When mc.field_1724 is null nothing is drawn
                // over the black square, and no placeholder appears, since no exception occurs.
                RenderUtil.TEXTURE_RECT.drawHead(matrices, mc.field_1724, skinHeadX, skinHeadY,
                    skinHeadSize, skinHeadSize, headRadius, headRadius,
                    new Color(255, 255, 255, (int)(255f * alpha)));
            }
        } catch (Exception e) {
            // Если что-то пошло не так, рисуем заглушку
            RenderUtil.RECT.draw(matrices, skinHeadX, skinHeadY, skinHeadSize, skinHeadSize, headRadius,
                new Color(42, 42, 54, (int)(255f * alpha)));

            // The placeholder icon is drawn only when the head draw throws.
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
            // The profile menu opens to the left of the head, aligned with its top, with a 5 gap.
            float headMenuY = skinHeadY;

            // Обводка цвета активности (1 pixel)
            float headMenuOutlineWidth = RenderService.getInstance().scaledUi(1f);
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
            // While editing, the draft in editingCustomTag is shown, not customTag. An empty value
            // shows the "username" placeholder either way.
            if (customTagInputFocused) {
                displayUsername = editingCustomTag.isEmpty() ? "username" : editingCustomTag;
            } else {
                displayUsername = customTag.isEmpty() ? "username" : customTag;
            }
            // The "@" is added only for display, while customTag and editingCustomTag hold the
            // bare tag.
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
            // The hover shade appears only when canChangeCustomTag allows editing, so a role that
            // cannot edit gets no hover feedback.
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
                // The edit cursor always sits at the end of the draft. There is no cursor index
                // for this field.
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
            boolean isPremium = currentRole.equals("Premium") || currentRole.equals("Developer") || currentRole.equals("Admin") || currentRole.equals("Owner");

            // Чекбокс для кастомного цвета сообщений
            float checkboxSize = RenderService.getInstance().scaledUi(12f);
            float colorCheckboxY = displayY + usernameHeight + RenderService.getInstance().scaledUi(8f);
            // The checkbox is right-aligned with an 8 margin, matching the label's left margin.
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

            // This count is not used by the loop below, which always walks all 30 entries.
            int totalPrefixes = isPremium ? 25 : 10;

            float prefixItemHeight = RenderService.getInstance().scaledUi(30f);
            float prefixItemPadding = RenderService.getInstance().scaledUi(5f);
            float prefixStartY = lineY + RenderService.getInstance().scaledUi(10f);
            int columns = 3; // 3 колонки
            float horizontalPadding = RenderService.getInstance().scaledUi(15f);
            // Three columns share the width left after 15 on each side and two 5 gaps. Taking
            // scaledUi(n) as n: (380 − 30 − 10) / 3 ≈ 113.3 per item.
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
                // selectedPrefixIndex is −1 when nothing is chosen, which matches no entry.
                boolean selected = selectedPrefixIndex == i;

                // Проверяем - это премиум префикс?
                boolean isPremiumPrefix = i >= 10; // Префиксы с 10 и больше - премиум
                // Entries 10 and up are locked for any role outside the premium set. A locked
                // entry can still be the selected one; that only changes its background colour.
                boolean isLocked = isPremiumPrefix && !isPremium;

                // Фон элемента - выбранный использует цвет темы
                Color itemBg;
                // Selection takes precedence over hover, so a selected entry keeps the theme
                // colour under the pointer.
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
                if (i < 10) {
                    // Indices 0–9 read basicPrefixes and 10–29 read premiumPrefixes[i − 10]. This
                    // keeps the 20-entry premium array in range for a loop bound of 30.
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
                        // A §x colour is seven §-pairs. The hex digits of the example
                        // §x§1§6§3§e§d§6 sit at characters 3, 5, 7, 9, 11 and 13. A shorter prefix
                        // throws StringIndexOutOfBoundsException and a non-hex digit throws
                        // NumberFormatException; both are caught below, and baseColor stays white.
                        String hexR = "" + prefixText.charAt(3) + prefixText.charAt(5);
                        String hexG = "" + prefixText.charAt(7) + prefixText.charAt(9);
                        String hexB = "" + prefixText.charAt(11) + prefixText.charAt(13);

                        int r = Integer.parseInt(hexR, 16);
                        int g = Integer.parseInt(hexG, 16);
                        int b = Integer.parseInt(hexB, 16);

                        // Для заблокированных - серый цвет
                        if (isLocked) {
                            // Locked entries are greyed only when the §x colour parses. A prefix
                            // without §x, or one that fails to parse, keeps the white default.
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

                    // Characters are drawn one at a time so each can get its own colour. The x
                    // advance is the width of the single character, so kerning between pairs is
                    // not applied.
                    for (int charIdx = 0; charIdx < cleanText.length(); charIdx++) {
                        String character = String.valueOf(cleanText.charAt(charIdx));
                        float charWidth = Fonts.SF_SEMIBOLD.getWidth(character, prefixTextSize);

                        // Вычисляем прогресс переливания для каждого символа
                        float charProgress = (float) charIdx / Math.max(1, cleanText.length() - 1);
                        // Each character starts at a different phase of the 3-second cycle, so the
                        // bright band sweeps along the text. Example: 5 characters get phases 0,
                        // 0.25, 0.5, 0.75 and 1.0, shifted by the time.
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
            // The close button sits 5 above the bottom, inside the 40 strip that the item loop
            // keeps clear.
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
            // The item padding is 0, so the two hover bands meet exactly at 30 below the top. A
            // non-zero padding opens a dead strip between them.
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
            // The label and its colour come from ignoredPlayers, so the menu always offers the
            // opposite of the current state.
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

        // Drawn after all panels and before the superclass render, so the theme editor sits above
        // the chat UI. The menus below are drawn over both.
        themeEditor.render(context, mouseX, mouseY, delta);
        
        // The superclass render comes after the chat UI and the theme editor, so whatever it draws
        // lands on top of them.
        super.method_25394(context, mouseX, mouseY, delta);

        // Меню с цветовыми темами (отображается в последнюю очередь)
        if (showDButtonMenu) {
            float dMenuWidth = RenderService.getInstance().scaledUi(180f);
            // The rows below stack from the top with fixed gaps. The 186 height must grow if a row
            // is added.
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

            // These values must equal the defaults and the options offered elsewhere, since the
            // ticks compare with equals.
            Color purpleColor = new Color(150, 100, 255);
            Color blueColor = new Color(120, 160, 220);
            Color peachColor = new Color(255, 180, 140);

            // The swatches sit in one row: 12 wide each with 5 gaps.
            float startX = dMenuX + RenderService.getInstance().scaledUi(10f);
            float circleY = dMenuY + RenderService.getInstance().scaledUi(10f);

            // Первый кружок (фиолетовый)
            float circle1X = startX;
            // Circular swatches are hit-tested as their square bounds, so the corners count as
            // hits.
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
            // The checkbox is right-aligned with a 10 margin. The whole row, not just the box, is
            // the hover area.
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
            // Nudged 1 up from the centre of the 22-high row.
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
            // Each sound row sits one checkbox height plus 5 below the previous one.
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
            // The percentage is truncated: 0.999 shows as 99%.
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
            // A volume of 0 gives zero width, and the filled bar is skipped.
            if (filledWidth > 0) {
                RenderUtil.RECT.draw(matrices, sliderX, sliderY, filledWidth, sliderHeight,
                    RenderService.getInstance().scaledUi(2f), new Color(selectedThemeColor.getRed(), selectedThemeColor.getGreen(), selectedThemeColor.getBlue(), (int)(255f * alpha)));
            }

            // Ползунок (круг)
            float thumbSize = RenderService.getInstance().scaledUi(8f);
            // The thumb is centred on the current volume, so at 0 and 1 it reaches half its size
            // past the track ends.
            float thumbX = sliderX + (sliderWidth * ircSoundVolume) - thumbSize / 2f;
            float thumbY = sliderY - thumbSize / 2f + sliderHeight / 2f;
            RenderUtil.RECT.draw(matrices, thumbX, thumbY, thumbSize, thumbSize,
                thumbSize / 2f, new Color(255, 255, 255, (int)(255f * alpha)));

            // Опция "Время сообщения"
            float timeCheckboxY = sliderY + RenderService.getInstance().scaledUi(9f);
            // The time row sits 9 below the slider track.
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
            // The reset label reuses the hide-friends text size, so both always share one size.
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
                // Hue follows the pointer across the picker width, clamped to 0..1. Hue 0 and 1
                // are both red, so both ends of the bar pick the same colour.
                float rel = Math.max(0f, Math.min(1f, (mouseX - colorPickerX) / pickerWidth));
                customHue = rel;
                updateCustomColorFromHSV();
                // Применяем персональный цвет как выбранный
                customThemeColor = new Color(customColorR, customColorG, customColorB, customColorA);
                // While a drag runs, the custom colour also becomes the theme colour every frame.
                // Everything drawn in the theme colour follows the picker live, not just the
                // fourth swatch.
                selectedThemeColor = customThemeColor;
            }
            if (draggingCustomSatBright) {
                // This drag math must mirror how the square is drawn below: same top offset of 20
                // and same height of half the picker width. Example: width 150 gives a 75-high
                // square, and a pointer 30 below its top gives brightness 0.6.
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
            if (draggingCustomAlpha) {
                float rel = Math.max(0f, Math.min(1f, (mouseX - colorPickerX) / pickerWidth));
                // Alpha is truncated to an int, so a pointer at 99.9% gives 254, not 255.
                customColorA = (int)(rel * 255f);
                // Обновляем customThemeColor чтобы кружок в столбике использовал новый цвет
                updateCustomColorFromHSV();
                // Применяем персональный цвет как выбранный
                customThemeColor = new Color(customColorR, customColorG, customColorB, customColorA);
                // RGB is rebuilt from the stored HSB before customColorA is applied. Alpha
                // dragging therefore never changes hue, saturation or brightness.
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
            // The square starts 20 below the picker top, under the title. The drag math above uses
            // the same 20.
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
            // Full brightness is at the top of the square and zero at the bottom, matching the
            // inverted drag formula.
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
                // The index wraps with % 6, so the last segment runs from magenta back to red and
                // the bar covers the full hue circle.
                Color c2 = rainbowColors[(i + 1) % 6];
                // Each segment is drawn 1 unit wider so neighbouring gradients overlap, with no
                // gap at fractional x positions. The 1 is not scaled.
                RenderUtil.GRADIENT_RECT.draw(matrices, segX, hueBarY, segmentWidth + 1f, hueBarHeight,
                    0, new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), (int)(255f * alpha)),
                    new Color(c2.getRed(), c2.getGreen(), c2.getBlue(), (int)(255f * alpha)),
                    new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), (int)(255f * alpha)),
                    new Color(c2.getRed(), c2.getGreen(), c2.getBlue(), (int)(255f * alpha)));
            }

            // Indicator hue
            float hueX = colorPickerX + customHue * pickerWidth;
            // Both indicators use this 8 width and are centred on their value, so at 0 or 1 they
            // overhang the bar by 4.
            float hueLineWidth = RenderService.getInstance().scaledUi(8f);
            float hueLineHeight = hueBarHeight;
            RenderUtil.RECT.draw(matrices, hueX - hueLineWidth/2f, hueBarY, hueLineWidth, hueLineHeight,
                RenderService.getInstance().scaledUi(2f), new Color(255, 255, 255, (int)(255f * alpha)));

            // Альфа-бегунок под радужным спектром
            float alphaBarHeight = RenderService.getInstance().scaledUi(8f);
            float alphaBarY = hueBarY + hueBarHeight + RenderService.getInstance().scaledUi(4f);
            // The left end of the alpha bar is always fully transparent. The right end uses the
            // window fade alpha, not customColorA, so the bar shows the full range and the marker
            // shows the current value.
            Color alphaLeft = new Color(customColorR, customColorG, customColorB, 0);
            Color alphaRight = new Color(customColorR, customColorG, customColorB, (int)(255f * alpha));
            RenderUtil.GRADIENT_RECT.draw(matrices, colorPickerX, alphaBarY, pickerWidth, alphaBarHeight,
                RenderService.getInstance().scaledUi(6f), alphaLeft, alphaRight, alphaLeft, alphaRight);

            // Indicator прозрачности (относительно alpha канала цвета)
            float alphaRel = customColorA / 255f;
            // The indicator position is customColorA over 255. Example: 128 sits at about 50% of
            // the width.
            float alphaX = colorPickerX + alphaRel * pickerWidth;
            RenderUtil.RECT.draw(matrices, alphaX - hueLineWidth/2f, alphaBarY, hueLineWidth, alphaBarHeight,
                RenderService.getInstance().scaledUi(2f), new Color(255, 255, 255, (int)(255f * alpha)));
        }

        // Окно прочтения правил (поверх всего остального)
        if (showRulesWindow) {
            // Drawn after every other panel so it covers them all.
            renderRulesWindow(matrices, windowWidth, windowHeight, alpha, mouseX, mouseY);
        }

        // Окно запроса дружбы (поверх всего остального)
        if (showFriendRequest && friendRequestFromUsername != null) {
            // Drawn last of all, so it sits above even the rules window.
            renderFriendRequestWindow(matrices, windowWidth, windowHeight, alpha, mouseX, mouseY);
        }
    }

    /**
     * Recomputes the RGB fields from customHue, customSaturation and customBrightness, then
     * rebuilds customThemeColor with the current customColorA. It does not touch
     * selectedThemeColor.
     */
    private void updateCustomColorFromHSV() {
        // HSBtoRGB returns an opaque packed RGB. The single-int Color constructor ignores the top
        // byte, so alpha comes only from customColorA. Example: hue 0.15, saturation 1, brightness
        // 1 gives (255, 230, 0).
        int rgb = java.awt.Color.HSBtoRGB(customHue, customSaturation, customBrightness);
        Color c = new Color(rgb);
        customColorR = c.getRed();
        customColorG = c.getGreen();
        customColorB = c.getBlue();
        // Callers in the picker rebuild this same Color again right after the call, so this
        // assignment and theirs give equal values.
        customThemeColor = new Color(customColorR, customColorG, customColorB, customColorA);
    }

}
