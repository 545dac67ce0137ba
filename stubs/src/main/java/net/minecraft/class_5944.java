// Stand-in for Minecraft's ShaderProgram (class_5944): a GL program linked by the game's shader loader from
// assets/<ns>/shaders/<path>.json (core-shader format: vertex, fragment, samplers, uniforms) and its .vsh/.fsh,
// cached per key. The game's own programs (namespace minecraft) have no sources here: they stay unlinked (GL id 0).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import standin.game.Assets;

public class class_5944 {
    private static final Map<class_10156, Optional<class_5944>> LOADED = new HashMap<>();
    private final int glRef;
    private final List<String> samplers = new ArrayList<>();
    private final Map<String, class_284> uniforms = new HashMap<>();

    private class_5944(int glRef) {
        this.glRef = glRef;
    }

    public class_284 method_34582(String name) { return uniforms.get(name); }

    /** Uses the program, with the shader textures of its samplers bound to their units. */
    public void method_34586() {
        if (glRef == 0) return;
        GL20.glUseProgram(glRef);
        for (int i = 0; i < samplers.size(); i++) {
            GL13.glActiveTexture(GL13.GL_TEXTURE0 + i);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, RenderSystem.getShaderTexture(i));
        }
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
    }

    /** The key's program, loaded on first use; null when it could not be loaded (the error is printed once). */
    public static class_5944 load(class_10156 key) {
        if (!RenderSystem.isOnRenderThread()) return null;
        return LOADED.computeIfAbsent(key, k -> {
            try {
                return Optional.of(link(k));
            } catch (RuntimeException e) {
                System.err.println("Couldn't load shader program " + k + ": " + e.getMessage());
                return Optional.empty();
            }
        }).orElse(null);
    }

    private static class_5944 link(class_10156 key) {
        class_2960 id = key.comp_3143();
        byte[] json = Assets.read(class_2960.method_60655(id.method_12836(), "shaders/" + id.method_12832() + ".json"));
        if (json == null) {
            if (id.method_12836().equals("minecraft")) return new class_5944(0);
            throw new IllegalStateException("no shaders/" + id.method_12832() + ".json in namespace " + id.method_12836());
        }
        JsonObject def = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        int vertex = compile(GL20.GL_VERTEX_SHADER, def.get("vertex").getAsString(), ".vsh", key.comp_3145());
        int fragment = compile(GL20.GL_FRAGMENT_SHADER, def.get("fragment").getAsString(), ".fsh", key.comp_3145());
        int program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vertex);
        GL20.glAttachShader(program, fragment);
        String[] attributes = key.comp_3144().attributeNames();
        for (int i = 0; i < attributes.length; i++) GL20.glBindAttribLocation(program, i, attributes[i]);
        GL20.glLinkProgram(program);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetProgramInfoLog(program).strip();
            GL20.glDeleteProgram(program);
            throw new IllegalStateException("link failed: " + log);
        }
        class_5944 shader = new class_5944(program);
        int previous = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        GL20.glUseProgram(program);
        if (def.has("samplers")) {
            for (JsonElement s : def.getAsJsonArray("samplers")) {
                String name = s.getAsJsonObject().get("name").getAsString();
                GL20.glUniform1i(GL20.glGetUniformLocation(program, name), shader.samplers.size());
                shader.samplers.add(name);
            }
        }
        if (def.has("uniforms")) {
            for (JsonElement u : def.getAsJsonArray("uniforms")) {
                JsonObject o = u.getAsJsonObject();
                String name = o.get("name").getAsString();
                var values = o.getAsJsonArray("values");
                // The size here is the length of values; the definition's count entry, which the
                // game sizes the uniform by, is not read.
                class_284 uniform = new class_284(name, o.get("type").getAsString(), values.size(), program, GL20.glGetUniformLocation(program, name));
                float[] v = new float[values.size()];
                for (int i = 0; i < v.length; i++) v[i] = values.get(i).getAsFloat();
                uniform.set(v);
                shader.uniforms.put(name, uniform);
            }
        }
        GL20.glUseProgram(previous);
        return shader;
    }

    /** Compiles assets/<ns>/shaders/<path><suffix> for the shader id "ns:path", with the key's defines after #version. */
    private static int compile(int type, String shaderId, String suffix, class_10149 defines) {
        class_2960 id = class_2960.method_60654(shaderId);
        byte[] bytes = Assets.read(class_2960.method_60655(id.method_12836(), "shaders/" + id.method_12832() + suffix));
        if (bytes == null) throw new IllegalStateException("no shader source " + id + suffix);
        String source = new String(bytes, StandardCharsets.UTF_8);
        StringBuilder defs = new StringBuilder();
        defines.values().forEach((k, v) -> defs.append("#define ").append(k).append(' ').append(v).append('\n'));
        defines.flags().forEach(f -> defs.append("#define ").append(f).append('\n'));
        // Only the defines are spliced in; #moj_import lines stay as written here, while the
        // game's loader replaces them with the imported files.
        int eol = source.startsWith("#version") ? source.indexOf('\n') + 1 : 0;
        source = source.substring(0, eol) + defs + source.substring(eol);
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetShaderInfoLog(shader).strip();
            GL20.glDeleteShader(shader);
            throw new IllegalStateException("couldn't compile " + id + suffix + ": " + log);
        }
        return shader;
    }
}
