/*
 * Passed to DiscordRPC.Discord_Initialize. JNA lays the fields out in the FieldOrder listed here,
 * writing each non-null callback as a native function pointer, so the annotation and the C struct
 * must list the fields in the same order.
 */
package code.miaware.api.discord.rpc.utils;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * discord-rpc's DiscordEventHandlers: six callback pointers in the C order. A null field is a NULL
 * pointer, which the library skips. The DiscordUser arguments are left as raw pointers.
 */
@Structure.FieldOrder({"ready", "disconnected", "errored", "joinGame", "spectateGame", "joinRequest"})
public class DiscordEventHandlers extends Structure {
    public interface UserCallback extends Callback { void accept(Pointer user); }
    public interface ErrorCallback extends Callback { void accept(int errorCode, String message); }
    public interface SecretCallback extends Callback { void accept(String secret); }

    public UserCallback ready;
    public ErrorCallback disconnected;
    public ErrorCallback errored;
    public SecretCallback joinGame;
    public SecretCallback spectateGame;
    public UserCallback joinRequest;

    // There are no setters. build() returns handlers with every callback null, and repeated calls
    // return the same object.
    public static class Builder {
        private final DiscordEventHandlers handlers = new DiscordEventHandlers();

        public DiscordEventHandlers build() {
            return handlers;
        }
    }
}
