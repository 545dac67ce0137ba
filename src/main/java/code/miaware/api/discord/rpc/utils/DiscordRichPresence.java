/*
 * The builder fills only state, details, the large image and the start time. Every other field
 * keeps its Java default, null or 0, which the comment above maps to NULL and zero in C. The field
 * declarations and FieldOrder have to stay in step with the C layout for JNA to write the struct
 * correctly.
 */
package code.miaware.api.discord.rpc.utils;

import com.sun.jna.Structure;

/**
 * discord-rpc's DiscordRichPresence, field for field in the C order (strings are UTF-8 char*,
 * timestamps int64 epoch seconds, instance an int8). Unset strings are NULL.
 */
@Structure.FieldOrder({"state", "details", "startTimestamp", "endTimestamp", "largeImageKey", "largeImageText",
        "smallImageKey", "smallImageText", "partyId", "partySize", "partyMax", "matchSecret", "joinSecret",
        "spectateSecret", "instance"})
public class DiscordRichPresence extends Structure {
    public String state;
    public String details;
    public long startTimestamp;
    public long endTimestamp;
    public String largeImageKey;
    public String largeImageText;
    public String smallImageKey;
    public String smallImageText;
    public String partyId;
    public int partySize;
    public int partyMax;
    public String matchSecret;
    public String joinSecret;
    public String spectateSecret;
    // A byte so that JNA writes a single int8, matching the C field.
    public byte instance;

    // Every setter writes into one shared presence object, so a later call on the same builder
    // also changes a presence already returned by build().
    public static class Builder {
        private final DiscordRichPresence presence = new DiscordRichPresence();

        public Builder setState(String state) {
            presence.state = state;
            return this;
        }

        public Builder setDetails(String details) {
            presence.details = details;
            return this;
        }

        public Builder setLargeImage(String key, String text) {
            presence.largeImageKey = key;
            presence.largeImageText = text;
            return this;
        }

        /**
         * Seconds, not milliseconds, per the field's C type, for example
         * System.currentTimeMillis() / 1000.
         */
        public Builder setStartTimestamp(long startTimestamp) {
            presence.startTimestamp = startTimestamp;
            return this;
        }

        public DiscordRichPresence build() {
            return presence;
        }
    }
}
