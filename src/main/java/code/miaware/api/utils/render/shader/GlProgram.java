package code.miaware.api.utils.render.shader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10157;
import net.minecraft.class_284;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

import org.lwjgl.opengl.GL20;

/**
 * One of the mod's core shaders, assets/&lt;ns&gt;/shaders/&lt;path&gt;.json in the game's core shader
 * format (vertex, fragment, samplers, uniforms). On first use its sources are compiled and linked
 * on the current GL context and the linked program is handed to the game as its ShaderProgram, so
 * uniforms and samplers work as for the game's own shaders. A shader that fails is logged once and
 * then stays unavailable: use() returns null.
 */
public class GlProgram {
    private final class_2960 id;
    private final class_293 format;
    private int glId;
    private boolean failed;
    private JsonObject json;
    private class_5944 program;

    public GlProgram(class_2960 id, class_293 format) {
        this.id = id;
        this.format = format;
    }

    /**
     * The linked GL program, compiling it on the first call; 0 if it failed.
     */
    public int getId() {
        if (glId == 0 && !failed) {
            try {
                glId = link();
            } catch (Exception e) {
                fail(e);
            }
        }
        return glId;
    }

    /**
     * Makes this the shader of the next draws and returns it, or null when unavailable.
     */
    public class_5944 use() {
        if (program == null && getId() != 0) {
            try {
                List<class_10157.class_10159> uniforms = new ArrayList<>();
                List<class_10157.class_10158> samplers = new ArrayList<>();
                for (JsonElement e : array(json, "uniforms")) {
                    JsonObject u = e.getAsJsonObject();
                    List<Float> values = new ArrayList<>();
                    u.getAsJsonArray("values").forEach(v -> values.add(v.getAsFloat()));
                    uniforms.add(new class_10157.class_10159(u.get("name").getAsString(), u.get("type").getAsString(), u.get("count").getAsInt(), values));
                }
                for (JsonElement e : array(json, "samplers")) samplers.add(new class_10157.class_10158(e.getAsJsonObject().get("name").getAsString()));
                // The game makes its ShaderProgram only from a program it linked itself; this one
                // is linked here, so it is wrapped through that constructor.
                Constructor<class_5944> constructor = class_5944.class.getDeclaredConstructor(int.class);
                constructor.setAccessible(true);
                class_5944 created = constructor.newInstance(glId);
                created.method_62900(uniforms, samplers);
                program = created;
            } catch (Exception e) {
                fail(e);
                GL20.glDeleteProgram(glId);
                glId = 0;
            }
        }
        if (program != null) RenderSystem.setShader(program);
        return program;
    }

    /**
     * The uniform of that name, or null when the shader lacks it (or is unavailable).
     */
    public class_284 findUniform(String name) {
        return program == null ? null : program.method_34582(name);
    }

    private int link() throws Exception {
        json = JsonParser.parseString(read(id.method_12836(), id.method_12832() + ".json")).getAsJsonObject();
        int vertex = compile(GL20.GL_VERTEX_SHADER, json.get("vertex").getAsString(), ".vsh");
        int fragment = compile(GL20.GL_FRAGMENT_SHADER, json.get("fragment").getAsString(), ".fsh");
        int linked = GL20.glCreateProgram();
        // The game's vertex formats feed their attributes in this order.
        String[] attributes = format == class_290.field_1576 ? new String[]{"Position", "Color"}
                : format == class_290.field_1575 ? new String[]{"Position", "UV0", "Color"} : new String[]{"Position"};
        for (int i = 0; i < attributes.length; i++) GL20.glBindAttribLocation(linked, i, attributes[i]);
        GL20.glAttachShader(linked, vertex);
        GL20.glAttachShader(linked, fragment);
        GL20.glLinkProgram(linked);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        if (GL20.glGetProgrami(linked, GL20.GL_LINK_STATUS) == 0) {
            String log = GL20.glGetProgramInfoLog(linked);
            GL20.glDeleteProgram(linked);
            throw new IllegalStateException("link failed: " + log);
        }
        return linked;
    }

    private int compile(int type, String sourceId, String extension) throws Exception {
        class_2960 source = class_2960.method_60654(sourceId);
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, read(source.method_12836(), source.method_12832() + extension));
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            String log = GL20.glGetShaderInfoLog(shader);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException(sourceId + extension + " does not compile: " + log);
        }
        return shader;
    }

    private static String read(String namespace, String path) throws Exception {
        String resource = "assets/" + namespace + "/shaders/" + path;
        try (InputStream in = GlProgram.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("missing " + resource);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    private void fail(Exception e) {
        failed = true;
        System.err.println("[GlProgram] " + id + ": " + e.getMessage());
    }
}
