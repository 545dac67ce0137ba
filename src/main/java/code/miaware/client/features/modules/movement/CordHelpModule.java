/*
 * Does two jobs in one module. A press of the bound key while field_1755 is null sends the
 * player's position as "!x y z" to chat and shows a local note. When autoGPSFriend is on, each
 * received chat packet is checked for a sender name; if that name matches a FriendManager entry
 * ignoring case, coordinates are pulled from the text by four patterns tried in a fixed order. The
 * x and z then go to GpsManager, and a coloured confirmation is shown to the player. Debug lines
 * are printed to standard output along the way.
 */
package code.miaware.client.features.modules.movement;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.KeyEvent;
import code.miaware.api.event.events.client.PacketEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.system.client.GpsManager;
import code.miaware.api.system.configs.FriendManager;
import code.miaware.api.system.interfaces.QuickImports;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_7439;

import org.joml.Vector2i;

@ModuleRegister(
        name = "CordHelp",
        category = Category.MOVEMENT,
        description = "Отправляет координаты в чат по нажатию кнопки"
)
public class CordHelpModule extends Module implements QuickImports {
    private static final CordHelpModule instance = new CordHelpModule();

    private final BindSetting key = new BindSetting("Клавиша")
            .value(-1);

    @Getter
    private final BooleanSetting autoGPSFriend = new BooleanSetting("Gps Frined")
            .value(true);

    public CordHelpModule() {
        addSettings(key, autoGPSFriend);
    }

    /**
     * Matches "x", "y" and "z" in that order, in any letter case, each followed by optional colons
     * or spaces and a signed integer: "X: 10 Y: 70 Z: -5" gives 10, 70 and -5.
     */
    private static final Pattern PATTERN_XYZ = Pattern.compile(
            ".*?x[:\\s]*(-?\\d+).*?y[:\\s]*(-?\\d+).*?z[:\\s]*(-?\\d+).*?",
            Pattern.CASE_INSENSITIVE
    );

    /**
     * Three signed integers separated by commas or whitespace, such as "10, 70, -5"; it is the
     * loosest three-number form, so it is tried after the labelled ones.
     */
    private static final Pattern PATTERN_THREE_NUMBERS = Pattern.compile(
            "(-?\\d+)[,\\s]+(-?\\d+)[,\\s]+(-?\\d+)"
    );

    /**
     * Numbers written before their axis letter, as in "10x 70y -5z".
     */
    private static final Pattern PATTERN_NUMBER_XYZ = Pattern.compile(
            "(-?\\d+)\\s*x[,\\s]+(-?\\d+)\\s*y[,\\s]+(-?\\d+)\\s*z",
            Pattern.CASE_INSENSITIVE
    );

    /**
     * Anchored to the whole text: exactly two numbers with no other digits anywhere, so "go to 100
     * 200" matches but "base 2: 100 200" does not.
     */
    private static final Pattern PATTERN_TWO_NUMBERS = Pattern.compile(
            "^[^\\d]*(-?\\d+)[,\\s]+(-?\\d+)[^\\d]*$"
    );

    @Override
    public void onEvent() {
        EventListener keyListener = KeyEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1755 != null) return;

            // Only action 1 is acted on; the -1 check keeps an unset bind from firing if an event
            // ever reports key -1.
            if (event.key() == key.getValue() && event.action() == 1) {
                if (key.getValue() == -1) return;
                sendCoordinates();
            }
        }));

        EventListener messageListener = PacketEvent.getInstance().subscribe(new Listener<>(event -> {
            if (mc.field_1724 == null) return;
            if (!autoGPSFriend.getValue()) return;
            if (!event.isReceive()) return;

            class_2596<?> rawPacket = event.packet();
            if (rawPacket instanceof class_7439 packet) {
                class_2561 message = packet.comp_763();
                String messageText = message.getString();

                System.out.println("[CordHelp DEBUG] Получено сообщение: " + messageText);

                String senderName = extractSenderName(messageText);
                if (senderName == null) return;

                System.out.println("[CordHelp DEBUG] Отправитель: " + senderName);

                boolean isFriend = isFriend(senderName);
                System.out.println("[CordHelp DEBUG] Это друг? " + isFriend);

                if (!isFriend) return;

                int[] coords = extractCoordinates(messageText);
                System.out.println("[CordHelp DEBUG] Координаты найдены: " + (coords != null ? coords[0] + " " + coords[1] + " " + coords[2] : "null"));

                if (coords != null) {
                    int x = coords[0];
                    int y = coords[1];
                    int z = coords[2];

                    // Only x and z reach GpsManager as a Vector2i; y appears only in the message
                    // text, so the default height from the two-number form never affects the
                    // point.
                    GpsManager.getInstance().setGpsPosition(new Vector2i(x, z));

                    if (mc.field_1724 != null) {
                        String visualMessage = String.valueOf(class_124.field_1080) + "[" +
                                String.valueOf(class_124.field_1076) + "k3d visuals" +
                                String.valueOf(class_124.field_1080) + "] " + String.valueOf(class_124.field_1068) +
                                "Поставилась точка на друга " + String.valueOf(class_124.field_1075) + senderName +
                                String.valueOf(class_124.field_1068) + " [" + String.valueOf(class_124.field_1065) + x + " " + y + " " + z + String.valueOf(class_124.field_1068) + "]";
                        mc.field_1724.method_7353(class_2561.method_43470(visualMessage), false);
                    }
                }
            }
        }));

        addEvents(keyListener, messageListener);
    }

    private void sendCoordinates() {
        if (mc.field_1724 == null) return;

        // The cast truncates toward zero, so a position of -10.7 becomes -10, not -11.
        int x = (int) mc.field_1724.method_23317();
        int y = (int) mc.field_1724.method_23318();
        int z = (int) mc.field_1724.method_23321();

        // A leading "!" then the coordinates separated by spaces, for example "!120 64 -35".
        String message = "!" + x + " " + y + " " + z;

        if (mc.field_1724.field_3944 != null) {
            mc.field_1724.field_3944.method_45729(message);

            if (mc.field_1705 != null) {
                mc.field_1705.method_1743().method_1812(
                        class_2561.method_43470("§a[Cord Help] §7Координаты отправлены в глобальный чат")
                );
            }
        }
    }

    private String extractSenderName(String message) {
        // Two formats are read. "<Name> text" takes what lies between "<" and the first ">".
        // Otherwise the part before the first ":" is used, or before "»" only when there is no
        // ":", and bracketed tags are removed. Either way only letters, digits and underscores are
        // kept: "[VIP] Steve_1: hi" gives "Steve_1", and an empty result gives null.
        if (message.startsWith("<") && message.contains(">")) {
            int endIndex = message.indexOf(">");
            String name = message.substring(1, endIndex).trim();
            name = name.replaceAll("[^a-zA-Z0-9_]", "");
            return name.isEmpty() ? null : name;
        }

        if (message.contains(":") || message.contains("»")) {
            String separator = message.contains(":") ? ":" : "»";
            String[] parts = message.split(separator, 2);

            if (parts.length >= 1) {
                String name = class_124.method_539(parts[0]).trim();
                name = name.replaceAll("\\[.*?\\]", "").trim();
                name = name.replaceAll("[^a-zA-Z0-9_]", "");
                return name.isEmpty() ? null : name;
            }
        }

        return null;
    }

    private int[] extractCoordinates(String message) {
        String cleanMessage = class_124.method_539(message);

        // Patterns run from most to least specific, and the first one that matches with numbers
        // that parse wins; a number too large for int makes parseInt throw, and the next pattern
        // is tried.
        Matcher matcher = PATTERN_XYZ.matcher(cleanMessage);
        if (matcher.find()) {
            try {
                int x = Integer.parseInt(matcher.group(1));
                int y = Integer.parseInt(matcher.group(2));
                int z = Integer.parseInt(matcher.group(3));
                return new int[]{x, y, z};
            } catch (NumberFormatException ignored) {}
        }

        matcher = PATTERN_NUMBER_XYZ.matcher(cleanMessage);
        if (matcher.find()) {
            try {
                int x = Integer.parseInt(matcher.group(1));
                int y = Integer.parseInt(matcher.group(2));
                int z = Integer.parseInt(matcher.group(3));
                return new int[]{x, y, z};
            } catch (NumberFormatException ignored) {}
        }

        // A match with a middle value outside -64..320 is rejected: "1000 5000 20" falls through,
        // and since the text holds three numbers the two-number pattern cannot match either, so
        // the result is null.
        matcher = PATTERN_THREE_NUMBERS.matcher(cleanMessage);
        if (matcher.find()) {
            try {
                int x = Integer.parseInt(matcher.group(1));
                int y = Integer.parseInt(matcher.group(2));
                int z = Integer.parseInt(matcher.group(3));

                // only accept a middle number within world height
                if (y >= -64 && y <= 320) {
                    return new int[]{x, y, z};
                }
            } catch (NumberFormatException ignored) {}
        }

        // two numbers are taken as x and z with a default height
        matcher = PATTERN_TWO_NUMBERS.matcher(cleanMessage);
        if (matcher.find()) {
            try {
                int x = Integer.parseInt(matcher.group(1));
                int z = Integer.parseInt(matcher.group(2));
                int y = 64;
                return new int[]{x, y, z};
            } catch (NumberFormatException ignored) {}
        }

        return null;
    }

    private boolean isFriend(String playerName) {
        System.out.println("[CordHelp DEBUG] Проверка друга: " + playerName);
        System.out.println("[CordHelp DEBUG] Список друзей: " + FriendManager.getInstance().getData());

        // Compared ignoring case, so "steve_1" in the list matches "Steve_1"; the name here has
        // already lost every character other than letters, digits and underscores.
        for (String friend : FriendManager.getInstance().getData()) {
            System.out.println("[CordHelp DEBUG] Проверяю друга: " + friend + " (тип: " + friend.getClass().getName() + ")");

            if (friend.equalsIgnoreCase(playerName)) {
                System.out.println("[CordHelp DEBUG] НАЙДЕН ДРУГ!");
                return true;
            }
        }

        System.out.println("[CordHelp DEBUG] Друг не найден");
        return false;
    }

    public static CordHelpModule getInstance() {
        return instance;
    }
}
