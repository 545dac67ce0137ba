// Stand-in for Minecraft's ShaderProgram (class_5944), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5944 {
    private final Map<String, class_284> uniforms = new HashMap<>();

    public class_5944(Map<String, Integer> uniformSizes) {
        uniformSizes.forEach((name, count) -> uniforms.put(name, new class_284(name, count)));
    }

    public class_284 method_34582(String name) { return uniforms.get(name); }
}
