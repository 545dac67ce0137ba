package code.miaware.client.ui.clickgui;

import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.render.fonts.Fonts;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class ScreenIRCGui extends class_437 implements QuickImports {

    private boolean open;

    // Сообщения в чате
    private final List<ChatMessage> chatMessages = new ArrayList<>();

    // Custom tag
    private String customTag = "";
    private boolean customTagInputFocused = false;
    private long lastCustomTagChangeTime = 0;
    private boolean isCheckingTagUniqueness = false;
    private String pendingCustomTag = ""; // Для проверки уникальности

    // Правила и префиксы
    private boolean rulesAccepted = false;
    private int selectedPrefixIndex = -1; // -1 = без префикса
    private String[] basicPrefixes = new String[10]; // Базовые префиксы
    private String[] premiumPrefixes = new String[20]; // Премиум префиксы

    
    // Friend request dialog
    private boolean showFriendRequest = false;
    private String friendRequestFromUuid = null;
    private String friendRequestFromUsername = null;
    
    // Текущая редактируемая строка для custom tag
    private String editingCustomTag = "";

    
    /**
     * A second call overwrites the stored sender, so only the latest request is kept. Every call
     * still adds a chat line.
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
    
    private void loadRulesAcceptance() {
        try {
            File configDir = new File(mc.field_1697, "config/miaware");
            File rulesFile = new File(configDir, "irc_rules_accepted.txt");
            
            if (rulesFile.exists()) {
                java.io.BufferedReader reader = new java.io.BufferedReader(
                        new java.io.FileReader(rulesFile));
                String accepted = reader.readLine();
                reader.close();
                
                // Only a first line of exactly "true" counts as accepted. An empty file makes
                // readLine return null, which gives false.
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
    
    private void saveRulesAcceptance() {
        try {
            File configDir = new File(mc.field_1697, "config/miaware");
            if (!configDir.exists()) {
                configDir.mkdirs();
            }
            
            File rulesFile = new File(configDir, "irc_rules_accepted.txt");
            java.io.BufferedWriter writer = new java.io.BufferedWriter(
                    new java.io.FileWriter(rulesFile));
            // Writes the exact token that loadRulesAcceptance compares against.
            writer.write("true");
            writer.close();
            
            System.out.println("[IRC] Правила сохранены как принятые");
        } catch (Exception e) {
            System.err.println("[IRC] Ошибка сохранения статуса правил: " + e.getMessage());
        }
    }
    
    /**
     * A non-empty custom tag takes precedence over the profile name, and "Player" is the last
     * fallback.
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
    
    public String getSelectedPrefix() {
        // Indices 0–9 select basicPrefixes and 10–29 select premiumPrefixes shifted by 10; for
        // example 12 maps to premiumPrefixes[2]. The entry is returned as stored and may be null.
        if (selectedPrefixIndex >= 0 && selectedPrefixIndex < 30) {
            if (selectedPrefixIndex < 10) {
                return basicPrefixes[selectedPrefixIndex];
            } else {
                return premiumPrefixes[selectedPrefixIndex - 10];
            }
        }
        return null;
    }
    
    private float drawMinecraftColoredText(class_4587 matrices, String text, float x, float y, 
                                          float size, float alpha) {
        float currentX = x;
        int i = 0;
        
        while (i < text.length()) {
            // Поиск кода цвета в формате §x§R§r§G§g§B§b
            if (i < text.length() - 13 && text.charAt(i) == '§' && text.charAt(i + 1) == 'x') {
                try {
                    // Извлекаем RGB из кода
                    int r = Integer.parseInt("" + text.charAt(i + 3) + text.charAt(i + 5), 16);
                    int g = Integer.parseInt("" + text.charAt(i + 7) + text.charAt(i + 9), 16);
                    int b = Integer.parseInt("" + text.charAt(i + 11) + text.charAt(i + 13), 16);
                    
                    // Пропускаем код цвета
                    i += 14;
                    
                    // Следующий символ после кода цвета - это начало текста
                    StringBuilder coloredPart = new StringBuilder();
                    // A coloured run ends at the next '§'. Any other § code, such as a
                    // single-letter one, then falls to the plain branch and is drawn character by
                    // character in white, '§' included.
                    while (i < text.length() && text.charAt(i) != '§') {
                        coloredPart.append(text.charAt(i));
                        i++;
                    }
                    
                    String part = coloredPart.toString();
                    // alpha is expected in 0..1 so that the alpha channel stays within 0..255.
                    Fonts.SF_SEMIBOLD.drawText(matrices, part, currentX, y, size, 
                            new Color(r, g, b, (int)(255 * alpha)));
                    currentX += Fonts.SF_SEMIBOLD.getWidth(part, size);
                    
                } catch (Exception e) {
                    // Если ошибка парсинга, просто рисуем символ
                    String charStr = String.valueOf(text.charAt(i));
                    // parseInt fails before i is advanced, so only the '§' is drawn here. The rest
                    // of the malformed code is then drawn as ordinary characters.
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
        
        // Returns the x just past the last glyph, so a caller can keep drawing on the same line.
        return currentX;
    }
    
    public void onTagUniquenessResponse(String tag, boolean isUnique) {
        System.out.println("[IRC DEBUG] onTagUniquenessResponse: tag=" + tag + ", isUnique=" + isUnique + ", isCheckingTagUniqueness=" + isCheckingTagUniqueness + ", pendingCustomTag=" + pendingCustomTag);
        
        // Проверяем, что это ответ на наш ТЕКУЩИЙ запрос (без учёта регистра)
        if (isCheckingTagUniqueness && tag.equalsIgnoreCase(pendingCustomTag)) {
            isCheckingTagUniqueness = false;
            
            if (isUnique) {
                // Тег уникален! Сохраняем его
                customTag = pendingCustomTag; // Используем pending tag, а не tag (для правильного регистра)
                // The change time is recorded only when a tag is accepted, not when it is
                // rejected.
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
            
            // Cleared after either outcome, so a duplicate response for the same tag is ignored.
            pendingCustomTag = "";
        } else {
            System.out.println("[IRC DEBUG] Игнорируем ответ: неподходящий запрос");
        }
    }

    @Override
    public void method_25419() {
        // Closing only clears the flag.
        open = false;
    }

    // Фон экрана не рисуется
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}
}
