/*
 * Sends packets straight over the connection reached from mc. The null check makes the call do
 * nothing when no connection exists.
 */
package code.miaware.api.utils.other;

import code.miaware.api.system.interfaces.QuickImports;

import lombok.experimental.UtilityClass;

import net.minecraft.class_2596;

@UtilityClass
public class NetworkUtil implements QuickImports {
    /**
     * Sends the packet to the server the client is connected to; nothing without a connection.
     */
    public void sendPacket(class_2596<?> packet) {
        if (mc.method_1562() != null) mc.method_1562().method_48296().method_10743(packet);
    }
}
