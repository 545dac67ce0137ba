/*
 * Creates one tray icon on the first notification and reuses it afterwards. The method is
 * synchronized so two threads cannot both add an icon.
 */
package code.miaware.api.utils.other;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;

import lombok.experimental.UtilityClass;

/**
 * Desktop notifications through the system tray. Where the desktop has no tray, the notification
 * is printed instead.
 */
@UtilityClass
public class NotificationUtil {
    private TrayIcon trayIcon;

    public synchronized void sendNotification(String title, String message) {
        if (!SystemTray.isSupported()) {
            System.out.println("[Notification] " + title + ": " + message);
            return;
        }
        try {
            if (trayIcon == null) {
                // The icon image is a blank transparent 16 by 16 picture, and auto size lets the
                // tray scale it.
                trayIcon = new TrayIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "MiaWare");
                trayIcon.setImageAutoSize(true);
                SystemTray.getSystemTray().add(trayIcon);
            }
            trayIcon.displayMessage(title, message, TrayIcon.MessageType.INFO);
        } catch (Exception e) {
            System.out.println("[Notification] " + title + ": " + message);
        }
    }
}
