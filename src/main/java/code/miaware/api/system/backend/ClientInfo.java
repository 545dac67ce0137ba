/*
 * Lombok's UtilityClass makes these members static. They give client-wide folder paths and the
 * account name through mc from QuickImports.
 */
package code.miaware.api.system.backend;

import code.miaware.api.system.interfaces.QuickImports;

import lombok.experimental.UtilityClass;

@UtilityClass
public class ClientInfo implements QuickImports {
    /**
     * Config folders, relative to the game directory.
     */
    public final String CONFIG_PATH_MAIN = "config/k3dvisuals/main";
    /**
     * WaypointManager, FriendManager and ThemeManager keep their files here; ConfigManager's named
     * configs use CONFIG_PATH_MAIN.
     */
    public final String CONFIG_PATH_OTHER = "config/k3dvisuals/other";

    /**
     * The name of the account the game is logged in with.
     */
    public String getUsername() {
        return mc.method_1548().method_1676();
    }
}
