// Host internal: the address of the in-process connection to the integrated server (netty's LocalAddress in the game).
package standin.game;

import java.net.SocketAddress;

public final class LocalAddress extends SocketAddress {
    private final String id;

    public LocalAddress(String id) {
        this.id = id;
    }

    @Override
    public String toString() { return "local:" + id; }
}
