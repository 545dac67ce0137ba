/*
 * Holds the optional playerInfo for a chat line; of maps a null playerInfo to the shared EMPTY
 * value.
 */
package code.miaware.client.features.modules.other.chatheads;

import net.minecraft.class_640;

public record ChatHeadData(class_640 playerInfo) {
    public static final ChatHeadData EMPTY = new ChatHeadData(null);

    public static ChatHeadData of(class_640 playerInfo) {
        return playerInfo == null ? EMPTY : new ChatHeadData(playerInfo);
    }

    public boolean isEmpty() {
        return playerInfo == null;
    }
}
