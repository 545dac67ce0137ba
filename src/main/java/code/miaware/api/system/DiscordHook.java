/*
 * Manages a Discord rich presence session. startRPC initializes the library, publishes a presence
 * and starts a daemon thread that runs callbacks every two seconds while the running flag is set.
 * refreshPresence builds the details from the protected player name and the image text from the
 * current server label, and sends an update only when either string changed since the last send.
 * stopRPC clears the flag and cached strings, interrupts the thread and shuts the library down, so
 * a later startRPC begins afresh. The flag and cached strings are shared between these calls and
 * the callback thread.
 */
package code.miaware.api.system;

import code.miaware.api.discord.rpc.utils.DiscordEventHandlers;
import code.miaware.api.discord.rpc.utils.DiscordRPC;
import code.miaware.api.discord.rpc.utils.DiscordRichPresence;
import code.miaware.api.system.backend.ClientInfo;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.other.ReplaceUtil;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import lombok.experimental.UtilityClass;

import net.minecraft.class_642;

@UtilityClass
public class DiscordHook implements QuickImports {
    
    private static final String APPLICATION_ID = "YOUR_DISCORD_APPLICATION_ID";

    private static final String SINGLEPLAYER_LABEL = "Singleplayer";
    private static final String UNKNOWN_SERVER = "Unknown";
    private static final String TELEGRAM_URL = "https://t.me/sampleclient";
    private static final String DISCORD_URL = "https://discord.gg/example";
    
    /**
     * Set before initialization so the refreshPresence call inside startRPC passes its guard; the
     * callback loop polls it to know when to stop.
     */
    private boolean running = false;
    /**
     * Last strings sent. Details always end with a fixed suffix, so the empty initial value can
     * never match and the first refresh publishes.
     */
    private String lastDetails = "";
    private String lastImageText = "";
    private Thread discordThread;
    
    public boolean isRunning() {
        return running;
    }
    
    public void startRPC() {
        // A repeated start only refreshes the presence instead of initializing the library again.
        if (running) {
            refreshPresence();
            return;
        }
        
        try {
            running = true;
            
            DiscordEventHandlers handlers = new DiscordEventHandlers.Builder().build();
            DiscordRPC.INSTANCE.Discord_Initialize(APPLICATION_ID, handlers, true, "");
            
            refreshPresence();
            
            // Daemon, so it does not keep the JVM alive. The interrupt from stopRPC breaks the
            // sleep, and the catch outside the loop ends the thread.
            discordThread = new Thread(() -> {
                try {
                    while (running) {
                        DiscordRPC.INSTANCE.Discord_RunCallbacks();
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }, "Discord-RPC");
            discordThread.setDaemon(true);
            discordThread.start();
            
        } catch (Throwable t) {
            // Throwable is caught, so errors as well as exceptions reset the flag, and later
            // refresh and stop calls return at once.
            running = false;
            System.err.println("[MiaWare] Discord RPC failed to start: " + t.getMessage());
            t.printStackTrace();
        }
    }

    public void refreshPresence() {
        if (!running) {
            return;
        }

        try {
            String state = "sample visuals";
            String details = resolvePlayerName() + " | t.me/sampleclient";
            String imageText = resolveImageText();

            // Skipping unchanged text also keeps the start timestamp below from being reset on
            // every call.
            if (details.equals(lastDetails) && imageText.equals(lastImageText)) {
                return;
            }

            lastDetails = details;
            lastImageText = imageText;

            DiscordRichPresence.Builder builder = new DiscordRichPresence.Builder();
            builder.setState(state);
            builder.setDetails(details);
            builder.setLargeImage("ava", imageText);
            // Seconds since the epoch, so the elapsed time shown restarts each time the details or
            // server label change.
            builder.setStartTimestamp(System.currentTimeMillis() / 1000L);
            DiscordRPC.INSTANCE.Discord_UpdatePresence(builder.build());
        } catch (Throwable t) {
            System.err.println("[MiaWare] Discord RPC update failed: " + t.getMessage());
        }
    }
    
    public void stopRPC() {
        if (!running) {
            return;
        }
        
        try {
            // Cleared first so the callback loop stops even if the interrupt or shutdown throws.
            // The cached strings are emptied so the next start republishes.
            running = false;
            lastDetails = "";
            lastImageText = "";
            
            if (discordThread != null) {
                discordThread.interrupt();
            }
            
            DiscordRPC.INSTANCE.Discord_Shutdown();
            
        } catch (Throwable t) {
            System.err.println("[MiaWare] Discord RPC failed to stop: " + t.getMessage());
        }
    }

    private String resolveDetails() {
        return resolvePlayerName() + " | Developer build";
    }

    private String resolveImageText() {
        return resolveServerLabel();
    }

    private String resolvePlayerName() {
        return ReplaceUtil.protectedString(ClientInfo.getUsername());
    }

    private String resolveServerLabel() {
        // Fallback order: the singleplayer label, then the non-blank address from
        // mc.method_1558(), then the host of the connection's socket address, else Unknown. Each
        // lookup swallows its own errors so a failure moves on to the next.
        if (mc.method_1542()) {
            return SINGLEPLAYER_LABEL;
        }

        try {
            class_642 serverInfo = mc.method_1558();
            if (serverInfo != null && serverInfo.field_3761 != null && !serverInfo.field_3761.isBlank()) {
                return normalizeAddress(serverInfo.field_3761);
            }
        } catch (Throwable ignored) {
        }

        try {
            if (mc.method_1562() == null || mc.method_1562().method_48296() == null) {
                return UNKNOWN_SERVER;
            }

            SocketAddress address = mc.method_1562().method_48296().method_10755();
            // getHostString returns the literal host or IP without a reverse DNS lookup, so no
            // network delay is added here.
            if (address instanceof InetSocketAddress inetSocketAddress) {
                String host = inetSocketAddress.getHostString();
                return host == null || host.isBlank() ? UNKNOWN_SERVER : host;
            }

            return address == null ? UNKNOWN_SERVER : normalizeAddress(address.toString());
        } catch (Throwable ignored) {
        }

        return UNKNOWN_SERVER;
    }

    // Reduces an address string to its host part (drops "<unresolved>", "/ip" suffixes and a single port)
    private String normalizeAddress(String address) {
        if (address == null || address.isBlank()) {
            return UNKNOWN_SERVER;
        }

        String normalized = address.trim().replace("<unresolved>", "").trim();

        if (normalized.contains("/")) {
            String[] split = normalized.split("/", 2);
            String left = split.length > 0 ? split[0].trim() : "";
            String right = split.length > 1 ? split[1].trim() : "";
            normalized = !left.isBlank() ? left : right;
        }

        // A bracketed IPv6 address with a port, e.g. "[::1]:25565", returns "[::1]" with the
        // brackets kept.
        if (normalized.startsWith("[") && normalized.contains("]:")) {
            int end = normalized.indexOf(']');
            if (end > 0) {
                return normalized.substring(0, end + 1);
            }
        }

        long colonCount = normalized.chars().filter(ch -> ch == ':').count();
        if (colonCount == 1) {
            int colonIndex = normalized.lastIndexOf(':');
            if (colonIndex > 0) {
                normalized = normalized.substring(0, colonIndex);
            }
        }

        return normalized.isBlank() ? UNKNOWN_SERVER : normalized;
    }
}
