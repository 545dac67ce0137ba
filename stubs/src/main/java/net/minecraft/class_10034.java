// Stand-in for Minecraft's BipedEntityRenderState (class_10034), so the mod runs here: what a biped model is posed from.
package net.minecraft;

public class class_10034 extends class_10042 {
}
