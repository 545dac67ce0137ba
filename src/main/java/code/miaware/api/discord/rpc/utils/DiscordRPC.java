/*
 * Method names must match the C functions exactly, since JNA binds each call to the native
 * function of the same name.
 */
package code.miaware.api.discord.rpc.utils;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * JNA binding to Discord's native discord-rpc library (libdiscord-rpc.so / discord-rpc.dll). Loading
 * fails with an Error when the library is not on jna.library.path.
 */
public interface DiscordRPC extends Library {
    /**
     * The library is loaded when this interface is first initialized, so a missing library fails
     * at the first reference to DiscordRPC, not at mod start.
     */
    DiscordRPC INSTANCE = Native.load("discord-rpc", DiscordRPC.class);

    void Discord_Initialize(String applicationId, DiscordEventHandlers handlers, boolean autoRegister, String optionalSteamId);

    void Discord_RunCallbacks();

    void Discord_UpdatePresence(DiscordRichPresence presence);

    void Discord_Shutdown();
}
