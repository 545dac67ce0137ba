// Stand-in for Minecraft's PlayerEntityModel (class_591), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_591 extends class_572<class_10055> {
}
