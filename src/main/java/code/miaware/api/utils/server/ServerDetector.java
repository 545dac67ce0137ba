/*
 * Works out which known server the client is connected to, stores it in one shared static field,
 * and switches off enabled modules that the new server does not permit. detectServer matches
 * keywords in the lowercased value of mc.method_1558().field_3761 and then calls
 * disableBlockedModules, which asks isModuleBlocked about each enabled module. The boolean helpers
 * and the getter only read the stored value, so they report UNKNOWN until detectServer has run.
 */
package code.miaware.api.utils.server;

import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleManager;
import code.miaware.api.module.ServerRestriction;
import code.miaware.api.system.interfaces.QuickImports;

import lombok.Getter;

public class ServerDetector implements QuickImports {
    
    /**
     * Starts as UNKNOWN and is changed only by detectServer, so every check in this class reflects
     * the latest detection.
     */
    @Getter
    private static ServerType currentServer = ServerType.UNKNOWN;
    
    public enum ServerType {
        FUNTIME,
        REALLYWORLD,
        HOLLYWORLD,
        DREAMWORLD,
        VIBEPVP,
        SWORLD,
        GULPVP,
        UNKNOWN
    }
    
    
    /**
     * When mc.method_1558() is null the method returns straight after setting UNKNOWN, so no
     * modules are disabled on that path.
     */
    public static void detectServer() {
        if (mc.method_1558() == null) {
            currentServer = ServerType.UNKNOWN;
            return;
        }
        
        String serverAddress = mc.method_1558().field_3761.toLowerCase();
        
        // The checks run in order and the first match wins, and the two-letter keys match any
        // address containing them. For example, an address containing both "funtime" and "hw"
        // becomes FUNTIME, because that check comes first.
        if (serverAddress.contains("funtime")) {
            currentServer = ServerType.FUNTIME;
        } else if (serverAddress.contains("reallyworld") || serverAddress.contains("rw")) {
            currentServer = ServerType.REALLYWORLD;
        } else if (serverAddress.contains("hollyworld") || serverAddress.contains("hw")) {
            currentServer = ServerType.HOLLYWORLD;
        } else if (serverAddress.contains("dreamworld")) {
            currentServer = ServerType.DREAMWORLD;
        } else if (serverAddress.contains("vibepvp")) {
            currentServer = ServerType.VIBEPVP;
        } else if (serverAddress.contains("sworld")) {
            currentServer = ServerType.SWORLD;
        } else if (serverAddress.contains("gulpvp")) {
            currentServer = ServerType.GULPVP;
        } else {
            currentServer = ServerType.UNKNOWN;
        }
        
        // This runs only after a non-null lookup, so the restriction check always uses the server
        // just detected.
        disableBlockedModules();
    }
    
    private static void disableBlockedModules() {
        for (Module module : ModuleManager.getInstance().getModules()) {
            // Modules that are already off are skipped, so only modules that were on get disabled
            // and logged.
            if (!module.isEnabled()) continue;
            if (isModuleBlocked(module)) {
                System.out.println("[ServerDetector] Отключаем модуль " + module.getName() + " на сервере " + currentServer);
                module.setEnabled(false, true);
            }
        }
    }

    public static boolean isModuleBlocked(Module module) {
        ServerRestriction restriction = module.getClass().getAnnotation(ServerRestriction.class);
        if (restriction == null) {
            return false;
        }

        for (ServerType blocked : restriction.blockedServers()) {
            if (blocked == currentServer) {
                return true;
            }
        }
        if (restriction.allowedServers().length > 0) {
            boolean allowed = false;
            for (ServerType allowedServer : restriction.allowedServers()) {
                if (allowedServer == currentServer) {
                    allowed = true;
                    break;
                }
            }
            return !allowed;
        }
        
        return false;
    }
    
    public static boolean isFunTime() {
        return currentServer == ServerType.FUNTIME;
    }
    
    public static boolean isReallyWorld() {
        return currentServer == ServerType.REALLYWORLD;
    }
    
    public static boolean isHollyWorld() {
        return currentServer == ServerType.HOLLYWORLD;
    }
    
    public static boolean isDreamWorld() {
        return currentServer == ServerType.DREAMWORLD;
    }
    
    public static boolean isVibePVP() {
        return currentServer == ServerType.VIBEPVP;
    }
    
    public static boolean isSWorld() {
        return currentServer == ServerType.SWORLD;
    }
    
    public static boolean isGulPVP() {
        return currentServer == ServerType.GULPVP;
    }
}
