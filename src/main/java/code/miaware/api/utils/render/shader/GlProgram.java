package code.miaware.api.utils.render.shader;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10149;
import net.minecraft.class_10156;
import net.minecraft.class_284;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

/**
 * One of the mod's core shaders (assets/&lt;ns&gt;/shaders/&lt;path&gt;.json in the game's core-shader
 * format), loaded, compiled and linked by the game's shader loader on first use.
 */
public class GlProgram {
    private final class_10156 key;
    private class_5944 program;

    public GlProgram(class_2960 id, class_293 format) {
        key = new class_10156(id, format, class_10149.field_53930);
    }

    /**
     * Makes this the shader of the next draws and returns it, or null when it is unavailable.
     */
    public class_5944 use() {
        program = RenderSystem.setShader(key);
        return program;
    }

    /**
     * The uniform of that name, or null when the shader lacks it or is unavailable.
     */
    public class_284 findUniform(String name) {
        return program == null ? null : program.method_34582(name);
    }
}
