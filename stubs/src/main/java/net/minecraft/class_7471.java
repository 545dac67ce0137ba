// Stand-in for Minecraft's SignedMessage (class_7471), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.time.Instant;
import java.util.UUID;

public final class class_7471 {
    private final UUID sender;
    private final class_2561 content;
    private final Instant timestamp;

    public class_7471(UUID sender, class_2561 content, Instant timestamp) {
        this.sender = sender;
        this.content = content;
        this.timestamp = timestamp;
    }

    public UUID method_44862() { return sender; }

    public class_2561 method_46291() { return content; }

    public Instant method_44864() { return timestamp; }
}
