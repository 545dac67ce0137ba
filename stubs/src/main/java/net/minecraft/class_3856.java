// Stand-in for Minecraft's FlyingItemEntity (class_3856), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_3856 {
    class_1799 method_7495();
}
