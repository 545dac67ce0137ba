package code.miaware.client.network;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * A friend on the IRC server. The custom tag, when set, is the name shown.
 */
@Getter
@Setter
@AllArgsConstructor
public class IRCFriend {
    private final String uuid;
    private final String username;
    private String customTag;
    private boolean online;

    public String getDisplayName() {
        return customTag == null || customTag.isEmpty() ? username : customTag;
    }
}
