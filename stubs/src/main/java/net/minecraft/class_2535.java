// Stand-in for Minecraft's ClientConnection (class_2535), so the mod runs here; only the members the mod uses.
// The in-process connection to the integrated server: what is sent is printed ("[send] ...") and handed to the
// outbound sink the server sets; what the server sends is applied to the client's listener by handlePacket.
package net.minecraft;

import java.net.SocketAddress;
import java.util.function.Consumer;

public class class_2535 {
    private final SocketAddress address;
    private class_2547 packetListener;
    private Consumer<class_2596<?>> outbound = packet -> { };
    private class_2561 disconnectReason;

    public class_2535(SocketAddress address) {
        this.address = address;
    }

    public void setOutbound(Consumer<class_2596<?>> outbound) { this.outbound = outbound; }

    public void method_10763(class_2547 listener) { this.packetListener = listener; }

    public class_2547 method_10744() { return packetListener; }

    public SocketAddress method_10755() { return address; }

    public boolean method_10758() { return disconnectReason == null; }

    public void method_10743(class_2596<?> packet) { method_52906(packet, null, true); }

    /**
     * Ignores callbacks and flush, so every packet is printed and handed to the outbound sink,
     * where Minecraft's writes it to a network channel.
     */
    public void method_52906(class_2596<?> packet, class_7648 callbacks, boolean flush) {
        if (!method_10758()) return;
        System.out.println("[send] " + packet);
        System.out.flush();
        outbound.accept(packet);
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_2547> void method_10759(class_2596<T> packet, class_2547 listener) {
        packet.method_11054((T) listener);
    }

    public void method_10747(class_2561 reason) {
        if (disconnectReason == null) disconnectReason = reason;
    }

    public class_2561 method_10748() { return disconnectReason; }
}
