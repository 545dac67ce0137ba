// Stand-in for Minecraft's VertexConsumerProvider (class_4597), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Immediate: a buffer per render layer, drawn (counted) when draw is called. */
    class class_4598 implements class_4597 {
        private final Map<class_1921, class_287> pending = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) { return pending.computeIfAbsent(layer, l -> new class_287(l.drawMode, l.format)); }

        public void method_22993() {
            for (class_287 buffer : pending.values()) {
                class_9801 built = buffer.method_60794();
                if (built != null) class_286.method_43433(built);
            }
            pending.clear();
        }
    }
}
