// Stand-in for Minecraft's EntityModel (class_583), so the mod runs here; only the members the mod uses.
package net.minecraft;

public abstract class class_583<T extends class_10017> {
    /** setAngles: poses the model's parts for this frame's render state. */
    public void method_2819(T state) {
    }
}
