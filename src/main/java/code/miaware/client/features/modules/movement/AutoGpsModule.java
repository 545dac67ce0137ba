/*
 * Watches incoming class_7439 chat packets for a teleport message, pulls a player name and three
 * coordinates out of it, and sends a ".gps add" chat command built from them. The packet listener
 * passes non-empty text to processIfRTPMessage, which strips colour codes, checks for three
 * keywords and calls processMessage. lastProcessedMessage stops the same raw text from being
 * handled twice in a row. The module turns itself on in its constructor, and every parse or send
 * failure is swallowed silently.
 */
package code.miaware.client.features.modules.movement;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.PacketEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.system.interfaces.QuickImports;

import net.minecraft.class_2596;
import net.minecraft.class_7439;

@ModuleRegister(
        name = "AutoGps",
        category = Category.MOVEMENT,
        description = "Автоматически добавляет GPS метки из RTP сообщений"
)
public class AutoGpsModule extends Module implements QuickImports {
    private static final AutoGpsModule instance = new AutoGpsModule();

    private String lastProcessedMessage = "";

    public AutoGpsModule() {
        setEnabled(true);
    }

    @Override
    public void onEvent() {
        EventListener chatListener = PacketEvent.getInstance().subscribe(new Listener<>(event -> {
            if (!event.isReceive()) return;

            class_2596<?> rawPacket = event.packet();
            if (rawPacket instanceof class_7439 packet) {
                try {
                    String message = packet.comp_763().getString();
                    if (message != null && !message.isEmpty()) {
                        processIfRTPMessage(message);
                    }
                } catch (Exception e) {
                }
            }
        }));

        addEvents(chatListener);
    }

    private void processIfRTPMessage(String message) {
        if (message == null || lastProcessedMessage.equals(message)) return;

        // Removes "§" followed by one of 0-9, a-f, k-o or r, so "§aText" becomes "Text"; the raw
        // message, not this cleaned one, is what gets stored for the duplicate check.
        String cleanMessage = message.replaceAll("§[0-9a-fk-or]", "");

        if (cleanMessage == null) return;

        if (cleanMessage.contains("телепортировались") &&
                cleanMessage.contains("игроком") &&
                cleanMessage.contains("координаты")) {
            processMessage(cleanMessage);
            // Set after processMessage returns even when it parsed nothing, so identical text is
            // not retried on the next packet.
            lastProcessedMessage = message;
        }
    }

    private void processMessage(String message) {
        try {
            message = message.replace("ʟᴏɴʏɢʀɪᴇꜰ » ", "").replace("[CHAT] ", "").trim();

            int playerStart = message.indexOf("игроком ");
            if (playerStart == -1) return;

            // skip past "игроком "
            playerStart += 8;
            // The name runs from just after "игроком " up to the first "!", and is trimmed;
            // without a "!" the message is dropped.
            int playerEnd = message.indexOf("!", playerStart);
            if (playerEnd == -1) return;

            String playerName = message.substring(playerStart, playerEnd).trim();

            int coordsStart = message.indexOf("координаты:");
            if (coordsStart == -1) return;

            // skip past "координаты:"
            coordsStart += 11;
            String coordsText = message.substring(coordsStart).trim();

            if (coordsText.endsWith(".")) {
                coordsText = coordsText.substring(0, coordsText.length() - 1);
            }

            // Coordinates are separated by dots with optional spaces: "100 . 64 . -200." loses its
            // trailing dot and splits into "100", "64" and "-200". Parts past the third are
            // ignored, and a non-numeric part throws into the catch below.
            String[] coordParts = coordsText.split("\\s*\\.\\s*");
            if (coordParts.length < 3) return;

            int x = Integer.parseInt(coordParts[0].trim());
            int y = Integer.parseInt(coordParts[1].trim());
            int z = Integer.parseInt(coordParts[2].trim());

            String command = ".gps add " + playerName + " " + x + " " + y + " " + z;

            if (mc.field_1724 != null && mc.field_1724.field_3944 != null) {
                // Sent as ordinary chat text through field_3944, so the ".gps" command goes out
                // the same way typed chat would.
                mc.field_1724.field_3944.method_45729(command);
            }

        } catch (Exception e) {
        }
    }

    public static AutoGpsModule getInstance() {
        return instance;
    }
}
