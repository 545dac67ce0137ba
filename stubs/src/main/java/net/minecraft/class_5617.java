// Stand-in for Minecraft's EntityRendererFactory (class_5617), so the mod runs here: its Context (class_5618) is what
// the game builds each entity renderer from.
package net.minecraft;

public interface class_5617 {
    class class_5618 {
        final class_898 dispatcher;
        final class_327 textRenderer;

        public class_5618(class_898 dispatcher, class_327 textRenderer) {
            this.dispatcher = dispatcher;
            this.textRenderer = textRenderer;
        }
    }
}
