/*
 * Lists every other player in the world whose name FriendManager contains, as rows of health and
 * distance. In layout mode, when there are no rows, a sample row keeps the widget visible and
 * draggable.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.system.configs.FriendManager;
import code.miaware.client.ui.widget.ContainerWidget;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1657;

/**
 * The friends (FriendManager) in the world around the player, with their health and distance.
 */
public class FriendInfoWidget extends ContainerWidget {
    public FriendInfoWidget() {
        super(3f, 190f);
        setEnabled(true);
    }

    @Override
    public String getName() {
        return "Friends";
    }

    @Override
    protected Map<String, ContainerElement.ColoredString> getCurrentData() {
        Map<String, ContainerElement.ColoredString> data = new LinkedHashMap<>();
        if (mc.field_1724 != null && mc.field_1687 != null) {
            for (class_1657 player : mc.field_1687.method_18456()) {
                String name = player.method_5477().getString();
                // The player's own entry is skipped even if its name is in the friend list. Two
                // players with the same display name share one map key, so the later one
                // overwrites the earlier.
                if (player == mc.field_1724 || !FriendManager.getInstance().contains(name)) continue;
                // Health with one decimal and distance rounded to whole units, such as "18.5 HP
                // 7m". The value uses the theme's primary colour.
                data.put(name, new ContainerElement.ColoredString(
                        String.format("%.1f HP  %.0fm", player.method_6032(), mc.field_1724.method_5739(player))));
            }
        }
        if (data.isEmpty() && hudLayoutMode()) data.put("Friend", new ContainerElement.ColoredString("20.0 HP  5m"));
        return data;
    }
}
