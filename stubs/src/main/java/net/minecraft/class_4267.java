// Stand-in for Minecraft's MultiplayerServerListWidget (class_4267), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_4267 {
    private final List<class_642> servers = new ArrayList<>();

    public void method_20125(class_641 serverList) {
        servers.clear();
        // Keeps bare servers, not the game's list entries.
        for (int i = 0; i < serverList.method_2984(); i++) servers.add(serverList.method_2982(i));
    }

    public List<class_642> servers() { return servers; }
}
