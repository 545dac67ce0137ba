// Stand-in for Minecraft's MessageHandler (class_7594), so the mod runs here; only the members the mod uses.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.time.Instant;

public class class_7594 {
    private final class_310 field_39795;

    public class_7594(class_310 client) {
        this.field_39795 = client;
    }

    public void method_45748(class_7471 message, GameProfile sender, class_2556.class_7602 params) {
        class_2561 decorated = params.method_44837(message.method_46291());
        method_44943(params, message, decorated, sender, false, Instant.now());
    }

    private boolean method_44943(class_2556.class_7602 params, class_7471 message, class_2561 decorated, GameProfile sender,
                                 boolean onlyShowSecureChat, Instant receptionTimestamp) {
        // No signature or indicator is passed and no message is hidden here, unlike the game,
        // which checks trust and blocking first.
        field_39795.field_1705.method_1743().method_44811(decorated, null, null);
        return true;
    }

    public void method_44736(class_2561 message, boolean overlay) {
        if (overlay) field_39795.field_1705.method_1758(message, false);
        else field_39795.field_1705.method_1743().method_1812(message);
    }
}
