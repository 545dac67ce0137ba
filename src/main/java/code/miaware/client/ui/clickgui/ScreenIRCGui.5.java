package code.miaware.client.ui.clickgui;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.other.SoundUtil;
import code.miaware.client.network.IRCClient;
import code.miaware.client.services.RenderService;
import code.miaware.client.ui.theme.ThemeEditor;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Кастомный экран IRC с drag функциональностью
 */
public class ScreenIRCGui extends class_437 implements QuickImports {
    private final ThemeEditor themeEditor = ThemeEditor.getInstance();
    private boolean guiDragging = false;
    private float dragOffsetX = 0, dragOffsetY = 0;
    /**
     * Offset of the panel from its centred position; 0,0 keeps the 600x400 panel in the middle of
     * the window.
     */
    private float guiOffsetX = 0, guiOffsetY = 0;
    private String messageInput = "";
    private boolean isMessageFieldFocused = false;
    /**
     * Cursor and selection are indices into messageInput, from 0 to its length. Equal selection
     * bounds mean nothing is selected.
     */
    private int cursorPosition = 0;
    private int selectionStart = 0;
    private int selectionEnd = 0;
    private boolean showDButtonMenu = false;
    private float dMenuX = 0;
    private boolean isPremiumUser = false;
    private boolean showColorPicker = false;
    private float colorPickerX = 0, colorPickerY = 0;
    private boolean draggingColorPicker = false;
    private float colorPickerDragOffsetX = 0, colorPickerDragOffsetY = 0;
    private boolean draggingCustomHue = false;
    private boolean draggingCustomSatBright = false;
    private boolean draggingCustomAlpha = false;
    private int customColorR = 255;
    private int customColorG = 215;
    private int customColorB = 0;
    private boolean draggingRedSlider = false;
    private boolean draggingGreenSlider = false;
    private boolean draggingBlueSlider = false;
    private boolean enableSendSound = true;
    /**
     * Set by the volume slider, which clamps it to 0..1.
     */
    private float ircSoundVolume = 1.0f;
    private boolean draggingVolumeSlider = false;
    private boolean friendChatMode = false;
    private String currentPrivateChat = null;
    private boolean showAddFriendInput = false;
    private String addFriendInputText = "";
    private boolean addFriendInputFocused = false;
    private String customTag = "";
    private boolean customTagInputFocused = false;
    private String playerSearchInput = "";
    private boolean playerSearchFocused = false;
    private boolean isCheckingTagUniqueness = false;
    private String pendingCustomTag = "";
    private String editingCustomTag = "";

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
         // The fraction of the slider left of the pointer, clamped to 0..1. If scaledUi returns
         // its argument, the track is 160 wide and starts 10 in, so a pointer 90 past dMenuX gives
         // 80 / 160 = 0.5.
         float newVolume = Math.max(0, Math.min(1.0f, (float)(mouseX - sliderX) / sliderWidth));
         ircSoundVolume = newVolume;
         return true;
      }

      if (showColorPicker && isPremiumUser && button == 0) {
         float pickerWidth = RenderService.getInstance().scaledUi(200);
         float sliderWidth = pickerWidth - RenderService.getInstance().scaledUi(70);
         // The RGB sliders only react while the picker is shown for a premium user.
         float sliderX = colorPickerX + RenderService.getInstance().scaledUi(50);

         if (draggingRedSlider) {
            // The pointer position along the slider scales to 0..255. On a 130-wide track, 65 past
            // sliderX gives (int)(0.5 * 255) = 127.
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
         // Stores the drag as a displacement from the centred spot, not as an absolute position,
         // so the panel keeps its offset if the window size changes.
         guiOffsetX = (float) mouseX - dragOffsetX - (windowWidth / 2 - guiWidth / 2);
         guiOffsetY = (float) mouseY - dragOffsetY - (windowHeight / 2 - guiHeight / 2);
         return true;
      }
      return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
   }

   @Override
   public boolean method_25404(int keyCode, int scanCode, int modifiers) {
      // Escape is checked first and closes the screen before any focused field sees the key.
      if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
         this.method_25419();
         return true;
      }

      // Редактирование custom тега
      if (customTagInputFocused) {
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
               
               // && binds tighter than ||. The submit is blocked when a non-empty tag is shorter
               // than 3 characters, or while a uniqueness check is still pending.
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
            
         // Every key is consumed while the tag field is focused.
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
            // Every key is consumed while the search field is focused.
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
            // Every key is consumed while the add-friend field is focused.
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
                    // With no selection, getSelectedText returns the whole input, so Ctrl+C copies
                    // everything.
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
                        // Any selection is removed first, which moves the cursor to its start, so
                        // the pasted text replaces the selection.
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
                        // The 0..1 slider value scales to 0..20 for the volume argument; 0.5 gives
                        // 10. The pitch stays at 1.0.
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

            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (hasSelection()) {
                    deleteSelection();
                } else if (cursorPosition > 0 && !messageInput.isEmpty()) {
                    // Removes the character before the cursor. The cursorPosition > 0 check keeps
                    // substring(cursorPosition - 1) in range.
                    messageInput = messageInput.substring(0, cursorPosition - 1) +
                            messageInput.substring(cursorPosition);
                    cursorPosition--;
                }
                return true;
            }

            if (keyCode == GLFW.GLFW_KEY_DELETE) {
                if (hasSelection()) {
                    deleteSelection();
                } else if (cursorPosition < messageInput.length()) {
                    // Removes the character after the cursor; the cursor stays where it is.
                    messageInput = messageInput.substring(0, cursorPosition) +
                            messageInput.substring(cursorPosition + 1);
                }
                return true;
            }

            if (keyCode == GLFW.GLFW_KEY_LEFT) {
                if (cursorPosition > 0)
                    cursorPosition--;
                // Moving the cursor drops any selection rather than extending it.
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

        // Only reached when no focused field consumed the key.
        themeEditor.keyPressed(keyCode, scanCode, modifiers);
        return super.method_25404(keyCode, scanCode, modifiers);
   }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Обработка ввода в поле поиска игроков
        if (playerSearchFocused) {
            // Letters, digits and underscore only, up to 16 characters.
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
            // Hyphens and the 36-character cap leave room for a UUID typed with its dashes.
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
                deleteSelection(); // Удаляем выделение перед вставкой
                messageInput = messageInput.substring(0, cursorPosition) +
                             chr +
                             messageInput.substring(cursorPosition);
                cursorPosition++;
                return true;
            }
        }
        // Characters the message field rejects fall through to the default handling.
        return super.method_25400(chr, modifiers);
    }
    
    // ========================================
    // TEXT SELECTION
    // ========================================
    private boolean hasSelection() {
        return selectionStart != selectionEnd;
    }
    
    /**
     * Uses min and max, so a selection made right to left returns the same text. With no
     * selection, the whole input is returned.
     */
    private String getSelectedText() {
        if (!hasSelection()) {
            return messageInput;
        }
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);
        return messageInput.substring(start, end);
    }
    
    private void deleteSelection() {
        if (!hasSelection()) return;
        
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);
        
        messageInput = messageInput.substring(0, start) + messageInput.substring(end);
        // After the cut, the cursor sits where the selection began.
        cursorPosition = start;
        clearSelection();
    }
    
    private void clearSelection() {
        // Resetting both bounds to 0 is what makes hasSelection false; the cursor is not touched.
        selectionStart = 0;
        selectionEnd = 0;
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running behind this screen.
        return false; // Не ставим игру на паузу
    }
}
