/*
 * Holds one IRC friend's uuid, name, optional tag and online flag; only the online flag can change
 * after construction.
 */
package code.miaware.client.network;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * A friend on the IRC server. The custom tag, when set, is the name shown.
 */
@AllArgsConstructor
public class IRCFriend {
    @Getter
    private final String uuid;
    @Getter
    private final String username;
    private final String customTag;
    @Getter
    @Setter
    private boolean online;

    /**
     * Both a null tag and an empty tag fall back to the username.
     */
    public String getDisplayName() {
        return customTag == null || customTag.isEmpty() ? username : customTag;
    }
}
