// Stand-in for Minecraft's ScoreHolder (class_9015), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_9015 {
    String method_5820();
}
