// Stand-in for Minecraft's ComponentMap (class_9323), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.Collections;
import java.util.Map;

public final class class_9323 {
    private final Map<class_9331<?>, Object> map;

    class_9323(Map<class_9331<?>, Object> map) {
        this.map = Collections.unmodifiableMap(map);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) { return (T) map.get(type); }

    public boolean method_57837() { return map.isEmpty(); }

    @Override
    public boolean equals(Object o) { return o instanceof class_9323 m && m.map.equals(map); }

    @Override
    public int hashCode() { return map.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        map.forEach((k, v) -> sb.append(sb.length() > 1 ? ", " : "").append(k).append("=>").append(v));
        return sb.append('}').toString();
    }
}
