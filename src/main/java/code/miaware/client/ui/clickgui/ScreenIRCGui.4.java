package code.miaware.client.ui.clickgui;

import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.network.IRCClient;
import code.miaware.client.network.IRCFriend;
import code.miaware.client.network.IRCManager;
import code.miaware.client.services.RenderService;
import code.miaware.client.ui.test.IconTestScreen;
import code.miaware.client.ui.theme.ThemeEditor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * This is the IRC chat screen. Every click goes through method_25402, where the order of the
 * checks decides which overlay takes the click. Overlays checked earlier swallow the clicks meant
 * for later ones.
 */
public class ScreenIRCGui extends class_437 implements QuickImports {

    private final ThemeEditor themeEditor = ThemeEditor.getInstance();

    private boolean guiDragging = false;
    /**
     * Offset from the gui's corner to where the drag started.
     */
    private float dragOffsetX = 0;
    private float dragOffsetY = 0;
    
    /**
     * Added to the centred position, so 0 keeps the gui centred.
     */
    private float guiOffsetX = 0;
    private float guiOffsetY = 0;
    
    private String messageInput = "";
    private boolean isMessageFieldFocused = false;
    private int cursorPosition = 0;
    private long lastCursorBlink = 0;
    private float chatScrollOffset = 0;
    /**
     * Truncated to a whole entry index when used.
     */
    private float rightPanelScrollOffset = 0;
    
    private boolean showFriendContextMenu = false;
    /**
     * null while no context menu is open.
     */
    private String selectedFriend = null;
    private float contextMenuX = 0;
    private float contextMenuY = 0;
    
    private boolean showMessageContextMenu = false;
    /**
     * null once the menu is closed from outside.
     */
    private String selectedMessageAuthor = null;
    private float messageContextMenuX = 0;
    private float messageContextMenuY = 0;
    /**
     * Ignored players live only as long as this screen instance, while favoriteFriends is shared
     * through a static field.
     */
    private Set<String> ignoredPlayers = new HashSet<>();
    
    /**
     * Edges count as inside, so a point on the border of two adjacent messages matches the one
     * listed first.
     */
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
        
        boolean contains(float mouseX, float mouseY) {
            return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        }
    }
    private List<MessageBounds> messageBounds = new ArrayList<>();
    
    
    /**
     * Its position is set when the D button opens it.
     */
    private boolean showDButtonMenu = false;
    private float dMenuX = 0;
    private float dMenuY = 0;


    private Color selectedThemeColor = new Color(150, 100, 255);
    private Color customThemeColor = new Color(255, 215, 0);
    private boolean hideFriendPanel = false;
    private boolean isPremiumUser = false;
    
    /**
     * Opened with a right click on the custom swatch.
     */
    private boolean showColorPicker = false;
    private float colorPickerX = 0;
    private float colorPickerY = 0;
    private boolean draggingColorPicker = false;
    private float colorPickerDragOffsetX = 0;
    private float colorPickerDragOffsetY = 0;
    
    /**
     * All three HSB values are kept in 0..1.
     */
    private float customHue = 0.15f;
    private float customSaturation = 1.0f;
    private float customBrightness = 1.0f;
    private boolean draggingCustomHue = false;
    private boolean draggingCustomSatBright = false;
    private boolean draggingCustomAlpha = false;
    
    /**
     * These start at the same values as customThemeColor, so the RGB sliders and the swatch agree
     * before the picker is first opened.
     */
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
    /**
     * Kept in the 0..1 range by the slider.
     */
    private float ircSoundVolume = 1.0f;
    private boolean draggingVolumeSlider = false;
    private boolean showMessageTime = true;

    /**
     * This is static, so favourites are shared by every instance of this screen for the life of
     * the JVM.
     */
    private static final Set<String> favoriteFriends = new HashSet<>();
    
    private boolean friendChatMode = false;
    private String currentPrivateChat = null;
    /**
     * Truncated to a whole dialog index when used.
     */
    private float friendChatScrollOffset = 0;
    
    private boolean showAddFriendInput = false;
    /**
     * Cleared each time the field is opened.
     */
    private String addFriendInputText = "";
    private boolean addFriendInputFocused = false;

    private boolean showPlayerHeadMenu = false;
    private String customTag = "";
    /**
     * Focus is cleared on an outside click or on an empty click inside the head menu.
     */
    private boolean customTagInputFocused = false;
    private boolean playerSearchFocused = false;
    private String editingCustomTag = "";
    /**
     * This flag blocks the friend panel path further down.
     */
    private boolean showRulesWindow = false;
    private boolean rulesAccepted = false;
    
    /**
     * Only premium roles can toggle this.
     */
    private boolean useCustomMessageColor = false;
    
    private boolean showPrefixMenu = false;
    /**
     * -1 means no prefix is chosen. 0..9 pick from basicPrefixes and 10..29 from premiumPrefixes.
     */
    private int selectedPrefixIndex = -1;
    private String[] basicPrefixes = new String[10];
    private String[] premiumPrefixes = new String[20];

    private boolean showFriendRequest = false;
    private String friendRequestFromUuid = null;
    /**
     * Shown together with the uuid and cleared with it.
     */
    private String friendRequestFromUsername = null;
    
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        float windowWidth = mc.method_22683().method_4486();
        float windowHeight = mc.method_22683().method_4502();
        float guiWidth = RenderService.getInstance().scaledUi(600);
        float guiHeight = RenderService.getInstance().scaledUi(400);
        // The gui is centred in the scaled window and moved by the drag offset. For example, a
        // 960-wide window with a 600-wide gui gives guiX = 180 + guiOffsetX.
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
        // The right panel is the last 120 units of the content area. Its rows start 6 units in and
        // are 110 wide.
        float verticalLineX = menuX + menuWidth - lineOffset;
        float verticalLineY = menuY + lineTopPadding;
        float verticalLineHeight = menuHeight - lineTopPadding;
        float rightPanelLineY = verticalLineY + RenderService.getInstance().scaledUi(40);
        float rightPanelLineX = verticalLineX + RenderService.getInstance().scaledUi(1) + RenderService.getInstance().scaledUi(5);
        float rightPanelLineWidth = lineOffset - RenderService.getInstance().scaledUi(10);
        
        // While the rules window is open, every left click is consumed. Other buttons fall
        // through. Acceptance is saved before the window's click returns.
        if (showRulesWindow && button == 0) {
            float rulesWidth = RenderService.getInstance().scaledUi(500);
            float rulesHeight = RenderService.getInstance().scaledUi(350);
            // The rules window is centred on the window, not on the gui.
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
        
        // While a friend request is shown, every left click is consumed, whether it hits a button
        // or not. The response is sent before friendRequestFromUuid is cleared; clearing first
        // would send null as the uuid.
        if (showFriendRequest && button == 0) {
            float windowW = RenderService.getInstance().scaledUi(350);
            float windowH = RenderService.getInstance().scaledUi(150);
            // The request window is centred on the window.
            float windowX = (windowWidth - windowW) / 2f;
            float windowY = (windowHeight - windowH) / 2f;
            
            float buttonWidth = RenderService.getInstance().scaledUi(120);
            float buttonHeight = RenderService.getInstance().scaledUi(32);
            float buttonGap = RenderService.getInstance().scaledUi(15);
            float buttonsY = windowY + windowH - buttonHeight - RenderService.getInstance().scaledUi(20);
            
            // Both buttons sit on either side of the centre line, 15 units apart.
            float acceptButtonX = windowX + windowW / 2f - buttonWidth - buttonGap / 2f;
            float declineButtonX = windowX + windowW / 2f + buttonGap / 2f;
            
            if (mouseX >= acceptButtonX && mouseX <= acceptButtonX + buttonWidth && mouseY >= buttonsY && mouseY <= buttonsY + buttonHeight) {
                // true accepts the request and false declines it. The stored uuid, not the
                // username, identifies the sender.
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
        
        // Right-clicking a chat message works only in global mode. Own messages never open the
        // menu. With no player, myNickname is "", so only an author named "" would be skipped.
        if (button == 1 && !friendChatMode) {
            // This checks the rectangles held in messageBounds; with an empty list the right click
            // passes on.
            for (MessageBounds bounds : messageBounds) {
                if (bounds.contains((float) mouseX, (float) mouseY)) {
                    // The nickname is read fresh on every right click.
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
        
        // This block checks every mouse button, not only the left one. It returns only when a
        // control is hit. A click outside the picker closes it and then falls through, so the same
        // click still reaches the menus and panels below.
        if (showColorPicker) {
            float pickerWidth = RenderService.getInstance().scaledUi(150);
            float pickerHeight = RenderService.getInstance().scaledUi(120);
            // The square is half as tall as the picker is wide. With scaledUi taken as 1, it is
            // 150 by 75.
            float squareHeight = pickerWidth * 0.5f;
            float squareY = colorPickerY + RenderService.getInstance().scaledUi(20);
            
            float hueBarHeight = RenderService.getInstance().scaledUi(8);
            float hueBarY = squareY + squareHeight + RenderService.getInstance().scaledUi(5);
            
            float alphaBarHeight = RenderService.getInstance().scaledUi(8);
            float alphaBarY = hueBarY + hueBarHeight + RenderService.getInstance().scaledUi(4);
            
            float titleBarHeight = RenderService.getInstance().scaledUi(20);
            // The title bar covers colorPickerY to colorPickerY+20, and the square starts at
            // colorPickerY+20. Both checks are inclusive, so a click exactly on that shared edge
            // starts a window drag rather than a colour change.
            if (mouseX >= colorPickerX && mouseX <= colorPickerX + pickerWidth && mouseY >= colorPickerY && mouseY <= colorPickerY + titleBarHeight) {
                draggingColorPicker = true;
                colorPickerDragOffsetX = (float)(mouseX - colorPickerX);
                colorPickerDragOffsetY = (float)(mouseY - colorPickerY);
                return true;
            }
            
            if (mouseX >= colorPickerX && mouseX <= colorPickerX + pickerWidth && mouseY >= squareY && mouseY <= squareY + squareHeight) {
                draggingCustomSatBright = true;
                // Saturation comes from x and brightness from y, both clamped to 0..1. Brightness
                // is inverted, so the top edge gives 1 and the bottom edge gives 0.
                float sat = (float) Math.max(0, Math.min(1, (mouseX - colorPickerX) / pickerWidth));
                float bri = 1f - (float) Math.max(0, Math.min(1, (mouseY - squareY) / squareHeight));
                customSaturation = sat;
                customBrightness = bri;
                updateCustomColorFromHSV();
                // The Color is built from customColorR/G/B/A after updateCustomColorFromHSV has
                // run, so anything that call writes to them is picked up. The result also becomes
                // the active theme colour right away.
                customThemeColor = new Color(customColorR, customColorG, customColorB, customColorA);
                selectedThemeColor = customThemeColor;
                return true;
            }
            
            if (mouseX >= colorPickerX && mouseX <= colorPickerX + pickerWidth && mouseY >= hueBarY && mouseY <= hueBarY + hueBarHeight) {
                draggingCustomHue = true;
                // Hue is the fraction along the bar, clamped to 0..1.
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
                // Alpha is truncated, not rounded. A click halfway along the bar gives (int)(0.5 *
                // 255) = 127.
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
        
        // This menu is centred on field_22789/field_22790, not on the window size read from mc.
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
                
                // Role names are compared exactly and case-sensitively. Any role other than these
                // four counts as basic.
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
                // There are three columns sharing the width left after 15 units of side padding
                // and two 5-unit gaps. With scaledUi taken as 1, that is (380 - 30 - 10) / 3 =
                // 113.3 per item.
                float prefixItemWidth = (prefixMenuWidth - horizontalPadding * 2 - prefixItemPadding * 2) / 3;
                
                // Indices 0..9 map to basicPrefixes and 10..29 to premiumPrefixes, which is why
                // the loop stops at 30. With scaledUi taken as 1, rows start at prefixMenuY+41 and
                // step by 35. Row 9 ends at +386, inside the +400 limit, so all ten rows fit.
                for (int i = 0; i < 30; i++) {
                    int row = i / columns;
                    int col = i % columns;
                    
                    float itemX = prefixMenuX + horizontalPadding + col * (prefixItemWidth + prefixItemPadding);
                    float itemY = prefixStartY + row * (prefixItemHeight + prefixItemPadding);
                    
                    // Rows that would reach into the bottom 40 units, where the close button sits,
                    // are not hit-tested.
                    if (itemY + prefixItemHeight > prefixMenuY + prefixMenuHeight - RenderService.getInstance().scaledUi(40)) {
                        break;
                    }
                    
                    if (mouseX >= itemX && mouseX <= itemX + prefixItemWidth && 
                        mouseY >= itemY && mouseY <= itemY + prefixItemHeight) {
                        
                        boolean isPremiumPrefix = i >= 10;
                        // Clicking a premium slot without a premium role is consumed and leaves
                        // the menu open.
                        if (isPremiumPrefix && !isPremium) {
                            sendPremiumRequiredMessage();
                        } else {
                            selectedPrefixIndex = i;
                            // A slot that was never assigned logs as "null".
                            System.out.println("Выбран префикс: " + (i < 10 ? basicPrefixes[i] : premiumPrefixes[i - 10]));
                            // The chosen index is saved before the menu closes.
                            saveCustomTag();
                            showPrefixMenu = false;
                        }
                        return true;
                    }
                }
                // A click inside the menu that hits no control is swallowed. A click outside
                // closes the menu and is swallowed as well.
                return true;
            } else {
                showPrefixMenu = false;
                return true;
            }
        }
        
        // While this menu is open, every click with any button is consumed (return at the end of
        // the block). A click outside closes the menu and clears selectedFriend. With scaledUi
        // taken as 1, the rows cover itemY..+26, itemY+30..+60 and itemY+60..+90. The last row is
        // cut off where the 90-high menu ends. A click in the 4-unit gap after the first row does
        // nothing but is still consumed.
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
                        mc.field_1774.method_1455(selectedFriend);
                        System.out.println("Скопирован ник: " + selectedFriend);
                        showFriendContextMenu = false;
                        return true;
                    }
                    
                    if (mouseY >= itemY + (itemHeight + itemPadding) * 2 && 
                        mouseY <= itemY + (itemHeight + itemPadding) * 3) {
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
        
        // This menu is 140 by 60, with two 30-high rows starting at its top edge. A y exactly on
        // the boundary goes to the first row. Any click is consumed while the menu is open, and a
        // click outside also forgets the selected author.
        if (showMessageContextMenu && selectedMessageAuthor != null) {
            float contextMenuWidth = RenderService.getInstance().scaledUi(140);
            float contextMenuHeight = RenderService.getInstance().scaledUi(60);
            
            if (mouseX >= messageContextMenuX && mouseX <= messageContextMenuX + contextMenuWidth &&
                mouseY >= messageContextMenuY && mouseY <= messageContextMenuY + contextMenuHeight) {
                if (button == 0) {
                    float itemHeight = RenderService.getInstance().scaledUi(30);
                    float itemY = messageContextMenuY;
                    
                    if (mouseY >= itemY && mouseY <= itemY + itemHeight) {
                        // Opening a DM from a message also registers the dialog, marks it read and
                        // asks for its history.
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
                        // Ignoring toggles. Clicking the same author again removes them from
                        // ignoredPlayers.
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
        
        // These locals are recomputed from field_22789/field_22790, not from the window size read
        // at the top. They overwrite the earlier values for the rest of this call.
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
            // The menu opens to the left of the skin head, with its top edge level with the head's
            // top edge.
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
                    
                    String displayUsername = customTag.isEmpty() ? "username" : customTag;
                    String fullDisplayUsername = "@" + displayUsername;
                    float usernameTextSize = RenderService.getInstance().scaledUi(8);
                    // The hit box is the measured width of the same text shown, "@" plus the tag,
                    // or "@username" while the tag is empty, plus 8 units. Both the text and the
                    // font size have to match what is drawn, or the clickable area drifts.
                    float usernameWidth = Fonts.SF_REGULAR.getWidth(fullDisplayUsername, usernameTextSize) + RenderService.getInstance().scaledUi(8);
                    float usernameHeight = RenderService.getInstance().scaledUi(16);
                    float usernameX = headMenuX + RenderService.getInstance().scaledUi(8);
                    
                    if (mouseX >= usernameX && mouseX <= usernameX + usernameWidth && 
                        mouseY >= displayY && mouseY <= displayY + usernameHeight) {
                        // The tag can only be edited once canChangeCustomTag allows it. Otherwise
                        // the remaining time goes to the in-game chat, when a player exists, and
                        // always to the log.
                        if (canChangeCustomTag()) {
                            customTagInputFocused = true;
                            editingCustomTag = customTag;
                            System.out.println("Редактирование custom tag");
                        } else {
                            String timeRemaining = getTimeUntilNextTagChange();
                            if (mc.field_1724 != null) {
                                // The § codes set the Minecraft chat colour of the text that
                                // follows.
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
                    
                    // A left click inside the head menu that hits none of its controls only drops
                    // tag focus. It then carries on to the handlers below.
                    customTagInputFocused = false;
                }
            } else {
                // A click outside the head menu closes it and drops any unsaved tag edit, but does
                // not return. The click still goes on to the D menu, the panels and the sidebar
                // buttons below.
                showPlayerHeadMenu = false;
                customTagInputFocused = false;
                editingCustomTag = "";
            }
        }
        
        // Any click while this menu is open is consumed by the return at the end of this block. A
        // click outside, including one on the D button itself, only closes the menu and never
        // reaches the toggle further down.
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
                    // The swatches step right by size plus padding, 12 + 5 = 17 units with
                    // scaledUi taken as 1.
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
                            // The custom swatch is gated by isPremiumUser, not by the role name
                            // used in the prefix and head menus.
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
                            // A right click on the custom swatch toggles the picker. Opening it
                            // reloads hue, saturation, brightness and all four channels from
                            // customThemeColor, so the picker starts on the colour in use.
                            showColorPicker = !showColorPicker;
                            if (showColorPicker) {
                                float pickerWidth = RenderService.getInstance().scaledUi(180);
                                colorPickerX = dMenuX - pickerWidth - RenderService.getInstance().scaledUi(10);
                                colorPickerY = dMenuY;
                                Color c = customThemeColor;
                                // RGBtoHSB returns all three values in 0..1, the same range the
                                // picker's bars work in.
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
                    
                    // The row starts 10 units below the swatches.
                    float hideY = circleY + checkboxSize + RenderService.getInstance().scaledUi(10);
                    float hideHeight = RenderService.getInstance().scaledUi(22);
                    if (mouseX >= dMenuX && mouseX <= dMenuX + dMenuWidth && 
                        mouseY >= hideY && mouseY <= hideY + hideHeight) {
                        // The hide row spans the whole menu width.
                        hideFriendPanel = !hideFriendPanel;
                        System.out.println("Скрыть друзей: " + (hideFriendPanel ? "ВКЛ" : "ВЫКЛ"));
                        return true;
                    }
                    
                    float checkboxY1 = hideY + hideHeight + RenderService.getInstance().scaledUi(5);
                    float checkboxY2 = checkboxY1 + checkboxSize + RenderService.getInstance().scaledUi(5);
                    float checkboxY3 = checkboxY2 + checkboxSize + RenderService.getInstance().scaledUi(5);
                    // All three checkboxes share the right-hand column, with rows 17 units apart.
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
                    
                    // The slider sits 18 units below the last checkbox.
                    float sliderY = checkboxY3 + checkboxSize + RenderService.getInstance().scaledUi(18);
                    float sliderWidth = dMenuWidth - RenderService.getInstance().scaledUi(20);
                    float sliderHeight = RenderService.getInstance().scaledUi(4);
                    float sliderX = dMenuX + RenderService.getInstance().scaledUi(10);
                    float thumbSize = RenderService.getInstance().scaledUi(8);
                    float clickZoneHeight = Math.max(sliderHeight, thumbSize) + RenderService.getInstance().scaledUi(4);
                    // The click zone is max(4, 8) + 4 = 12 units tall, centred on the 4-high bar.
                    // It runs from sliderY - 4 to sliderY + 8.
                    float clickZoneY = sliderY - clickZoneHeight / 2f + sliderHeight / 2f;
                    if (mouseX >= sliderX && mouseX <= sliderX + sliderWidth && 
                        mouseY >= clickZoneY && mouseY <= clickZoneY + clickZoneHeight) {
                        draggingVolumeSlider = true;
                        // Volume is the fraction along the slider, clamped to 0..1. A click 40
                        // units into a 160-unit slider gives 0.25, logged as 25%.
                        float newVolume = Math.max(0f, Math.min(1f, (float)(mouseX - sliderX) / sliderWidth));
                        ircSoundVolume = newVolume;
                        System.out.println("Громкость IRC: " + (int)(ircSoundVolume * 100) + "%");
                        return true;
                    }
                    
                    // This checkbox starts just below the volume slider's click zone, so the two
                    // do not overlap.
                    float timeCheckboxY = sliderY + RenderService.getInstance().scaledUi(9);
                    float timeCheckboxX = dMenuX + dMenuWidth - RenderService.getInstance().scaledUi(10) - checkboxSize;
                    
                    if (mouseX >= timeCheckboxX && mouseX <= timeCheckboxX + checkboxSize && 
                        mouseY >= timeCheckboxY && mouseY <= timeCheckboxY + checkboxSize) {
                        showMessageTime = !showMessageTime;
                        System.out.println("Время сообщения: " + (showMessageTime ? "ВКЛ" : "ВЫКЛ"));
                        return true;
                    }
                    
                    float line2Y = timeCheckboxY + checkboxSize + RenderService.getInstance().scaledUi(5);
                    // The reset button starts 5 units below the divider.
                    float resetButtonY = line2Y + RenderService.getInstance().scaledUi(5);
                    
                    float resetButtonHeight = RenderService.getInstance().scaledUi(24);
                    float resetButtonWidth = dMenuWidth - RenderService.getInstance().scaledUi(20);
                    float resetButtonX = dMenuX + RenderService.getInstance().scaledUi(10);
                    
                    if (mouseX >= resetButtonX && mouseX <= resetButtonX + resetButtonWidth && 
                        mouseY >= resetButtonY && mouseY <= resetButtonY + resetButtonHeight) {
                        // Reset turns the sounds and time display off and the volume to 0. It
                        // leaves enableWindowsNotifications and the theme colour as they are.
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
            
            // This block is reached only while the D menu is open, and only for premium users.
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
                        // A channel value is the fraction along the slider times 255, truncated
                        // and clamped to 0..255. With sliderWidth 130, a click 65 units in gives
                        // 127.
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
                    
                    // Apply sits 34 units above the picker's bottom edge.
                    float applyButtonY = colorPickerY + pickerHeight - RenderService.getInstance().scaledUi(34);
                    float applyButtonHeight = RenderService.getInstance().scaledUi(24);
                    float applyButtonWidth = RenderService.getInstance().scaledUi(80);
                    float applyButtonX = colorPickerX + (pickerWidth - applyButtonWidth) / 2f;
                    
                    if (mouseX >= applyButtonX && mouseX <= applyButtonX + applyButtonWidth && 
                        mouseY >= applyButtonY && mouseY <= applyButtonY + applyButtonHeight) {
                        // Apply builds the colour from R, G and B only, so the result is fully
                        // opaque whatever customColorA holds.
                        customThemeColor = new Color(customColorR, customColorG, customColorB);
                        selectedThemeColor = customThemeColor;
                        showColorPicker = false;
                        System.out.println("Применён кастомный цвет: RGB(" + customColorR + "," + customColorG + "," + customColorB + ")");
                        return true;
                    }
                    
                    // Clicks inside the picker that hit no control are swallowed.
                    return true;
                } else {
                    // A click outside the picker closes it and is consumed.
                    showColorPicker = false;
                    return true;
                }
            }
            
            return true;
        }
        
        if (button == 1 && !hideFriendPanel) {
            // This is the right-click path for friend entries. It uses the list order as it stands
            // when the click arrives.
            float friendListStartY = rightPanelLineY + RenderService.getInstance().scaledUi(10);
            if (showAddFriendInput) {
                float addFriendInputHeight = RenderService.getInstance().scaledUi(25);
                friendListStartY = rightPanelLineY + RenderService.getInstance().scaledUi(5) + addFriendInputHeight + RenderService.getInstance().scaledUi(5);
            }
            
            float friendEntryHeight = RenderService.getInstance().scaledUi(40);
            float friendEntryPadding = RenderService.getInstance().scaledUi(5);
            
            List<IRCFriend> friendsList = IRCManager.getInstance().getIRCFriends();
            
            float friendListAvailableHeight = (verticalLineY + verticalLineHeight) - friendListStartY;
            // One padding is added to the available height because the last visible entry needs no
            // gap after it. For example, 215 of height with 40-high entries and 5 padding gives
            // floor(220 / 45) = 4 rows.
            int maxVisibleFriends = (int) Math.floor((friendListAvailableHeight + friendEntryPadding) / (friendEntryHeight + friendEntryPadding));
            // The scroll offset is truncated to a whole entry index. If it is at or past the list
            // size, endIdx is not above startIdx and the loop runs zero times.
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
                    // The context menu opens just past the right edge of the friend panel, level
                    // with the clicked entry.
                    contextMenuX = verticalLineX + lineOffset + RenderService.getInstance().scaledUi(6);
                    contextMenuY = currentY;
                    
                    // The bottom clamp runs before the top clamp. If the menu is taller than the
                    // panel, the top clamp wins and the menu overflows downwards.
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
        
        if (button == 0) {
            windowWidth = mc.method_22683().method_4486();
            windowHeight = mc.method_22683().method_4502();
            guiWidth = RenderService.getInstance().scaledUi(600);
            guiHeight = RenderService.getInstance().scaledUi(400);
            guiX = (windowWidth / 2f - guiWidth / 2f) + guiOffsetX;
            guiY = (windowHeight / 2f - guiHeight / 2f) + guiOffsetY;
            sidebarWidth = RenderService.getInstance().scaledUi(50);
            float titleBarHeight = RenderService.getInstance().scaledUi(40);
            // The top 40 units of the gui are the drag handle. Grabbing it stores the offset from
            // the gui's corner so the window does not jump, and it unfocuses the message field.
            if (mouseX >= guiX && mouseX <= guiX + guiWidth && mouseY >= guiY && mouseY <= guiY + titleBarHeight) {
                guiDragging = true;
                dragOffsetX = (float)mouseX - guiX;
                dragOffsetY = (float)mouseY - guiY;
                isMessageFieldFocused = false;
                return true;
            }
            
            float chatButtonSize = RenderService.getInstance().scaledUi(24);
            float chatButtonX = guiX + (sidebarWidth - chatButtonSize) / 2f;
            // The sidebar buttons are stacked 24 + 8 units apart: chat at +50, W at +82 and D at
            // +114.
            float chatButtonY = guiY + RenderService.getInstance().scaledUi(50);
            
            float wButtonSize = RenderService.getInstance().scaledUi(24);
            float wButtonX = guiX + (sidebarWidth - wButtonSize) / 2f;
            float wButtonY = chatButtonY + chatButtonSize + RenderService.getInstance().scaledUi(8);
            
            if (mouseX >= chatButtonX && mouseX <= chatButtonX + chatButtonSize && mouseY >= chatButtonY && mouseY <= chatButtonY + chatButtonSize) {
                friendChatMode = false;
                currentPrivateChat = null;
                System.out.println("Переключено в Global Chat");
                return true;
            }
            
            if (mouseX >= wButtonX && mouseX <= wButtonX + wButtonSize && mouseY >= wButtonY && mouseY <= wButtonY + wButtonSize) {
                // Friend mode with no dialog selected shows the dialog list instead of a
                // conversation.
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
            float leftLineWidth = verticalLineX - leftLineX - gapBetweenPanels;
            
            float bottomLineY = verticalLineY + verticalLineHeight - RenderService.getInstance().scaledUi(50);
            
            float textX = leftLineX + RenderService.getInstance().scaledUi(8);
            float textY = bottomLineY - RenderService.getInstance().scaledUi(293);
            float textSize = RenderService.getInstance().scaledUi(10);
            
            float textWidth = Fonts.SF_SEMIBOLD.getWidth("Global Chat", textSize);
            float iconButtonSize = RenderService.getInstance().scaledUi(16);
            float iconButtonX = textX + textWidth + RenderService.getInstance().scaledUi(8);
            float iconButtonY = textY - RenderService.getInstance().scaledUi(2);
            
            // The back arrow sits right after the header text, and that text includes the online
            // status. Its x therefore moves with the text width. The hit box is grown by 4 units
            // on each side.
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
            
            if (friendChatMode && currentPrivateChat == null) {
                List<String> dialogList = IRCManager.getInstance().getDialogUsers();
                
                float ircTextY = textY - RenderService.getInstance().scaledUi(43);
                // The dialog list starts 32 units below the header text: textY - 43 + 75.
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
                // Unlike the friend panel, this count adds no spare padding. The bottom gap is
                // counted for every row, including the last one.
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
                // Opening the icon screen replaces this one.
                mc.method_1507(new IconTestScreen());
                return true;
            }
            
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
                // Whitespace-only input is not sent, but the click is still consumed. The text
                // sent is messageInput as typed, not the trimmed copy.
                if (!messageInput.trim().isEmpty()) {
                    // Sending needs a non-empty customTag. Without one the click is consumed and
                    // only the instructions are printed in chat.
                    if (customTag.isEmpty()) {
                        if (mc.field_1724 != null) {
                            mc.field_1724.method_7353(class_2561.method_43470("§c[IRC] §fУстановите тег для отправки сообщений!"), false);
                            mc.field_1724.method_7353(class_2561.method_43470("§7Инструкция: §fНажмите §e'T' §f→ §eредактируйте тег §f→ §eEnter"), false);
                        }
                        return true;
                    }
                    
                    // A message goes private only when a dialog is actually open. In friend mode
                    // with no dialog selected, the same click sends to global chat.
                    if (friendChatMode && currentPrivateChat != null) {
                        IRCClient.getInstance().sendPrivateMessage(currentPrivateChat, messageInput);
                        System.out.println("[IRC] Отправлено приватное сообщение для " + currentPrivateChat + ": " + messageInput);
                    } else {
                        IRCClient.getInstance().sendGlobalMessage(messageInput);
                    }
                    System.out.println("Отправлено сообщение (клик): " + messageInput);
                    // The input is logged before it is cleared. The cursor and selection are reset
                    // along with it, so they never point past the empty string.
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
            // With scaledUi taken as 1, the add button sits 3 units right of the panel line (12 -
            // 9) and 16 units above it (3 - 19).
            float addButtonX = verticalLineX + cornerRadius - addButtonSize / 2f;
            // The 19-unit lift puts the button above the panel line.
            float addButtonY = verticalLineY + cornerRadius - addButtonSize / 2f - RenderService.getInstance().scaledUi(19);
            
            if (mouseX >= addButtonX && mouseX <= addButtonX + addButtonSize && 
                mouseY >= addButtonY && mouseY <= addButtonY + addButtonSize) {
                // Opening the field clears its text and focuses it. Closing it keeps whatever was
                // typed.
                showAddFriendInput = !showAddFriendInput;
                if (showAddFriendInput) {
                    addFriendInputText = "";
                    addFriendInputFocused = true;
                }
                System.out.println("Поле добавления друга: " + (showAddFriendInput ? "открыто" : "закрыто"));
                // The toggle click is consumed whether the field opens or closes.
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
            
            // A left click on a friend entry opens that dialog. createDialog runs before the
            // history request, so the friend also appears in the dialog list.
            if (!hideFriendPanel) {
                float friendListStartY = rightPanelLineY + RenderService.getInstance().scaledUi(10);
                // The list shifts down by the add-friend field: 5 + 25 + 5 = 35 units instead of
                // 10. This has to match the right-click path above, or the two paths hit different
                // rows.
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
                        // createDialog comes first so the dialog list holds this friend before the
                        // history arrives.
                        IRCManager.getInstance().createDialog(friend.getUsername());
                        IRCClient.getInstance().requestPrivateHistory(friend.getUsername());
                        IRCManager.getInstance().markAsRead(friend.getUsername());
                        System.out.println("[IRC] ЛКМ на друге: открыт диалог с " + friend.getUsername());
                        return true;
                    }
                    
                    currentY += friendEntryHeight + friendEntryPadding;
                }
            }
            
            // The skin head toggles its menu. It sits 8 units above the gui's bottom edge, centred
            // in the sidebar.
            float skinHeadSize = RenderService.getInstance().scaledUi(35);
            float skinHeadX = guiX + (sidebarWidth - skinHeadSize) / 2f;
            float skinHeadY = guiY + guiHeight - skinHeadSize - RenderService.getInstance().scaledUi(8);
            
            if (mouseX >= skinHeadX && mouseX <= skinHeadX + skinHeadSize && 
                mouseY >= skinHeadY && mouseY <= skinHeadY + skinHeadSize) {
                showPlayerHeadMenu = !showPlayerHeadMenu;
                System.out.println("Меню головы: " + (showPlayerHeadMenu ? "открыто" : "закрыто"));
                return true;
            }
            
            if (mouseX >= dButtonX && mouseX <= dButtonX + dButtonSize && 
                mouseY >= dButtonY && mouseY <= dButtonY + dButtonSize) {
                showDButtonMenu = !showDButtonMenu;
                if (showDButtonMenu) {
                    float dMenuWidth = RenderService.getInstance().scaledUi(180);
                    float dMenuHeight = RenderService.getInstance().scaledUi(186);
                    // The D menu opens to the left of the D button. It is then clamped to the
                    // gui's right, bottom and top edges, in that order, so the top clamp wins when
                    // both apply.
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
            
            if (friendChatMode && currentPrivateChat == null) {
                float searchTextX = menuX + RenderService.getInstance().scaledUi(10);
                // This uses the same y as the header text.
                float searchTextY = bottomLineY - RenderService.getInstance().scaledUi(293);
                
                float searchTextSize = RenderService.getInstance().scaledUi(13);
                String searchText = "Private Message";
                float searchTextWidth = Fonts.SF_SEMIBOLD.getWidth(searchText, searchTextSize);
                
                // The search field starts 15 units after the measured "Private Message" label at
                // size 13, so the text and size have to match the drawn label.
                float searchFieldX = searchTextX + searchTextWidth + RenderService.getInstance().scaledUi(15);
                float searchFieldY = searchTextY - RenderService.getInstance().scaledUi(3);
                float searchFieldWidth = RenderService.getInstance().scaledUi(150);
                float searchFieldHeight = RenderService.getInstance().scaledUi(20);
                
                if (mouseX >= searchFieldX && mouseX <= searchFieldX + searchFieldWidth && 
                    mouseY >= searchFieldY && mouseY <= searchFieldY + searchFieldHeight) {
                    // Focusing the search field takes focus away from the message field, so only
                    // one of them receives typing.
                    playerSearchFocused = true;
                    isMessageFieldFocused = false;
                    return true;
                }
            }
            
            float rectX = leftLineX + rectLeftPadding;
            if (mouseX >= rectX && mouseX <= rectX + rectWidth && 
                mouseY >= rectY && mouseY <= rectY + rectHeight) {
                isMessageFieldFocused = true;
                playerSearchFocused = false;
                // Resetting the blink timer makes the caret's blink cycle restart at the moment of
                // focusing.
                lastCursorBlink = System.currentTimeMillis();
                return true;
            } else {
                isMessageFieldFocused = false;
            }
            
            // This also needs the rules window closed and the friend panel visible.
            if (!hideFriendPanel && !showRulesWindow && mouseX >= verticalLineX && mouseX <= verticalLineX + lineOffset && 
                mouseY >= verticalLineY && mouseY <= verticalLineY + verticalLineHeight) {
                rightPanelLineX = verticalLineX + RenderService.getInstance().scaledUi(1) + RenderService.getInstance().scaledUi(5);
                float friendListStartY = rightPanelLineY + RenderService.getInstance().scaledUi(10);
                float friendEntryHeight = RenderService.getInstance().scaledUi(40);
                float friendEntryPadding = RenderService.getInstance().scaledUi(5);
                
                // friends.sort reorders the very list object that getIRCFriends returned.
                List<IRCFriend> friends = IRCManager.getInstance().getIRCFriends();
                
                // Online friends first, then favourites
                friends.sort((a, b) -> {
                    // Online status outranks favourite status, so an offline favourite sorts below
                    // every online friend. List.sort is stable, so friends tied on both keys keep
                    // their current relative order.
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
                    
                    // The hit area here is 15 units narrower than lineOffset, measured from
                    // rightPanelLineX.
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
                                // This clamps to the gui's bottom edge less 10, not to the panel.
                                contextMenuY = (guiY + guiHeight) - menuH - RenderService.getInstance().scaledUi(10);
                            }
                            if (contextMenuY < verticalLineY) {
                                // A menu that starts above the panel is pushed to 10 units below
                                // the panel's top.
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
        
        // Clicks not consumed above go to the theme editor and then to the base screen. The theme
        // editor's result is ignored, so this method's return value comes from super alone.
        themeEditor.mouseClicked(mouseX, mouseY, button);
        return super.method_25402(mouseX, mouseY, button);
    }
    
}
