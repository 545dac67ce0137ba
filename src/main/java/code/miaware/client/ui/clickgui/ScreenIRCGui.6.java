package code.miaware.client.ui.clickgui;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.render.RenderUtil;
import code.miaware.api.utils.render.fonts.Fonts;
import code.miaware.client.network.IRCFriend;
import code.miaware.client.network.IRCManager;
import code.miaware.client.services.RenderService;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * A chat screen with a global IRC channel, private chats with friends, a friend list panel, and
 * modal rules and friend-request windows.
 */
public class ScreenIRCGui extends class_437 implements QuickImports {
   // GUI offset
   private float guiOffsetX = 0F;
   private float guiOffsetY = 0F;
   
   // Chat scroll
   private float chatScrollOffset = 0F;
   
   // Right panel scroll (for friends list)
   private float rightPanelScrollOffset = 0F;
   
   private Color selectedThemeColor = new Color(150, 100, 255); // Фиолетовый по умолчанию
   
   // Состояние
   private boolean hideFriendPanel = false;
   private boolean friendChatMode = false;
   
   // Private chat state
   private String currentPrivateChat = null; // null = IRC mode, otherwise = private chat with username
   /**
    * Counted in friend entries, not pixels.
    */
   private float friendChatScrollOffset = 0F;
   
   // Friend search
   private List<String> searchResults = new ArrayList<>();
   /**
    * Only results whose query equals this value are accepted.
    */
   private String lastSearchQuery = "";
   
   // Friend request dialog
   private String friendRequestFromUsername = null;

   @Override
   public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
      // The layout is rebuilt from the current window size and drag offset on every scroll event.
      // Nothing is cached, so a resize or drag takes effect at once.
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
      // A hidden friend panel lets the chat take the full menu width.
      float leftLineWidth = hideFriendPanel ? menuWidth : (verticalLineX - leftLineX - gapBetweenPanels);

      // Толщина линий
      float verticalLineThickness = RenderService.getInstance().scaledUi(1f);

      // Область чата с отступами от всех сторон (left panel - chat)
      float leftLineBottomMargin = RenderService.getInstance().scaledUi(50f); // Отступ снизу
      float bottomLineY = verticalLineY + verticalLineHeight - leftLineBottomMargin;

      float chatAreaX = leftLineX + verticalLineThickness + RenderService.getInstance().scaledUi(5f);
      float chatAreaY = leftLineY + verticalLineThickness + RenderService.getInstance().scaledUi(5f);
      float chatAreaWidth = leftLineWidth - verticalLineThickness * 2 - RenderService.getInstance().scaledUi(10f);
      // 60 units are held back below the chat for the input field, so the input area never scrolls
      // the chat.
      float chatAreaHeight = bottomLineY - leftLineY - verticalLineThickness - RenderService.getInstance().scaledUi(60f); // Отступ снизу для поля ввода

      // Проверка для области чата
      if (mouseX >= chatAreaX && mouseX <= chatAreaX + chatAreaWidth &&
            mouseY >= chatAreaY && mouseY <= chatAreaY + chatAreaHeight) {
         List<ChatMessage> messages;
         if (friendChatMode && currentPrivateChat != null) {
            // Приватный чат с другом
            messages = code.miaware.client.network.IRCManager.getInstance().getPrivateMessages(currentPrivateChat);
         } else if (!friendChatMode) {
            // Обычный IRC чат
            messages = code.miaware.client.network.IRCManager.getInstance().getGlobalMessages();
         } else {
            // Friend chat mode with no chosen friend counts as an empty chat, so the event falls
            // through.
            messages = new ArrayList<>();
         }
         
         // An empty chat does not consume the event. The scroll then falls through to the
         // friend-list checks below, which can still act on the same pointer position.
         if (messages.size() > 0) {
            // Вычисляем общую высоту контента
            float totalContentHeight = 0f;
            float messageLineHeight = RenderService.getInstance().scaledUi(11f);
            float bubblePaddingY = RenderService.getInstance().scaledUi(6f);
            float messagePadding = RenderService.getInstance().scaledUi(10f);
            float maxBubbleWidth = chatAreaWidth * 0.75f; // Максимальная ширина баббла - 75% от chatAreaWidth

            float messageTextSize = RenderService.getInstance().scaledUi(9f);
            float bubblePaddingX = RenderService.getInstance().scaledUi(10f);

            for (ChatMessage msg : messages) {
               // Переносим текст если он не помещается в maxBubbleWidth
               List<String> messageLines = new ArrayList<>();
               String messageText = msg.getMessage();
               String currentLine = "";

               // The wrap is measured one character at a time. A character wider than the limit
               // still gets a line of its own, because an empty currentLine is never flushed, so
               // the loop always advances. An empty message yields zero lines.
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
               // With scaledUi at 1, a two-line message is 11 + 2*11 + 6*2 + 10 = 55 units tall.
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
         // These offsets net to bottomLineY - 261 before scaling (-293 - 43 + 75).
         float textY = bottomLineY - RenderService.getInstance().scaledUi(293f);
         float ircTextY = textY - RenderService.getInstance().scaledUi(43f);
         float friendsListStartY = ircTextY + RenderService.getInstance().scaledUi(75f);
         float friendChatBottomY = verticalLineY + verticalLineHeight;
         
         if (mouseX >= leftLineX && mouseX <= leftLineX + leftLineWidth &&
               mouseY >= friendsListStartY && mouseY <= friendChatBottomY) {
            List<IRCFriend> friendsList = code.miaware.client.network.IRCManager.getInstance().getIRCFriends();
            float friendItemHeight = RenderService.getInstance().scaledUi(40f);
            float friendItemSpacing = RenderService.getInstance().scaledUi(3.5f);
            float availableHeight = friendChatBottomY - friendsListStartY;
            
            // With 200 units free and 40 + 3.5 per entry, floor(200 / 43.5) = 4 entries fit. The
            // list scrolls only when it holds more than that.
            int maxVisibleInChat = (int) Math.floor(availableHeight / (friendItemHeight + friendItemSpacing));
            
            if (friendsList.size() > maxVisibleInChat) {
               // Friend lists scroll by whole entries, so this offset counts entries rather than
               // pixels. It subtracts the wheel amount, while the chat offset above adds it.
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

      // Reached only when no panel consumed the scroll.
      return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
   }

   public void onSearchResults(String query, List<String> results) {
      // Results for any query other than the last one sent are dropped, so a late reply to an
      // older search cannot overwrite newer results. query must be non-null here.
      if (query.equals(lastSearchQuery)) {
         // The given list is stored as is, replacing the previous one.
         this.searchResults = results;
         System.out.println("[IRC GUI] Получены результаты поиска: " + results.size() + " игроков");
      }
   }

   /**
    * Centered on the window, ignoring the drag offset. alpha scales every color's alpha and must
    * stay within 0..1: java.awt.Color rejects components outside 0..255.
    */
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
      // Ten lines at 18 units end at rulesY + 240 before scaling. The button starts at rulesY +
      // 295 (350 - 35 - 20), so about three more lines fit before they overlap it.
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

      // Hover only changes the button's alpha, 255 instead of 200.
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
      // The font size stands in for text height when centering vertically.
      float buttonTextY = buttonY + (buttonHeight - buttonTextSize) / 2f;

      Fonts.SF_SEMIBOLD.drawText(matrices, buttonText, buttonTextX, buttonTextY, buttonTextSize,
              new Color(255, 255, 255, (int)(255 * alpha)));
   }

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
      // Centered by measured width, so the message shifts left as the name grows.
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
