/*
 * Holds an immutable chat entry whose display time is taken from the local clock as HH:mm when it
 * is constructed. The shorter constructors default isRead to false and prefix to null.
 */
package code.miaware.client.ui.clickgui;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import lombok.Getter;

/**
 * Класс для представления сообщения чата
 */
public class ChatMessage {
    @Getter
    private final String nickname;
    @Getter
    private final String message;
    @Getter
    private final String time;
    @Getter
    private final boolean isRead;
    @Getter
    private final boolean isOwnMessage;
    @Getter
    private final String prefix;

    private static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm");

    public ChatMessage(String nickname, String message, boolean isOwnMessage) {
        this(nickname, message, isOwnMessage, false, null);
    }

    public ChatMessage(String nickname, String message, boolean isOwnMessage, boolean isRead) {
        this(nickname, message, isOwnMessage, isRead, null);
    }

    public ChatMessage(String nickname, String message, boolean isOwnMessage, boolean isRead, String prefix) {
        this.nickname = nickname;
        this.message = message;
        // The timestamp is fixed at construction, not at display, and has no date part, so two
        // messages sent at the same clock time on different days get the same string.
        this.time = LocalTime.now().format(TIME_FORMATTER);
        this.isRead = isRead;
        this.isOwnMessage = isOwnMessage;
        this.prefix = prefix;
    }

}
