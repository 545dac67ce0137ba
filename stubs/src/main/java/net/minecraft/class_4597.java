// Stand-in for Minecraft's VertexConsumerProvider (class_4597), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_4597 {
    class class_4598 implements class_4597 {
        public void method_22993() {
        }
    }
}
