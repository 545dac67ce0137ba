/*
 * Lets an object carry chat head data for ChatHeadsManager to read and write.
 */
package code.miaware.client.features.modules.other.chatheads;

public interface ChatHeadRenderable {
    ChatHeadData miaware$getChatHeadData();

    void miaware$setChatHeadData(ChatHeadData data);
}
