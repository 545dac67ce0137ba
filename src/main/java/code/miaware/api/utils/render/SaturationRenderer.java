/*
 * Applies a full-screen colour grade (saturation, brightness, contrast and a per-channel tint) to
 * the game's main framebuffer using a hand-built GLSL program. initialize compiles and links two
 * shaders from the classpath and uploads a four-vertex quad into a VAO and VBO, all held in static
 * fields. render initializes lazily, copies the current frame into a temporary framebuffer, then
 * draws the quad back onto the main framebuffer while sampling that copy. cleanup deletes the GL
 * objects and clears the flag so the next render builds them again.
 */
package code.miaware.api.utils.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_6367;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public class SaturationRenderer {
    private static int shaderProgram = -1;
    private static int vao = -1;
    private static int vbo = -1;
    private static int saturationUniform = -1;
    private static int diffuseSamplerUniform = -1;
    private static boolean initialized = false;
    /**
     * Holds the copy of the frame that the shader samples; it is recreated whenever its size stops
     * matching the main framebuffer.
     */
    private static class_276 tempFramebuffer = null;
    
    /**
     * Corners in clip space, ordered for a triangle strip: the first three and the last three
     * vertices form two triangles that together cover the whole viewport.
     */
    private static final float[] FULLSCREEN_QUAD = {
        -1.0f, -1.0f,
         1.0f, -1.0f,
        -1.0f,  1.0f,
         1.0f,  1.0f
    };

    public static void initialize() {
        if (initialized) return;
        
        // Any exception is printed and leaves initialized false, so each later render call
        // retries; render skips drawing while shaderProgram is still -1.
        try {
            int vertexShader = compileShader(GL20.GL_VERTEX_SHADER, "assets/k3dvisuals/shaders/saturation.vsh");
            int fragmentShader = compileShader(GL20.GL_FRAGMENT_SHADER, "assets/k3dvisuals/shaders/saturation.fsh");
            
            shaderProgram = GL20.glCreateProgram();
            GL20.glAttachShader(shaderProgram, vertexShader);
            GL20.glAttachShader(shaderProgram, fragmentShader);
            GL20.glLinkProgram(shaderProgram);
            
            if (GL20.glGetProgrami(shaderProgram, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
                String log = GL20.glGetProgramInfoLog(shaderProgram);
                GL20.glDeleteProgram(shaderProgram);
                shaderProgram = -1;
                GL20.glDeleteShader(vertexShader);
                GL20.glDeleteShader(fragmentShader);
                throw new RuntimeException("Failed to link shader program: " + log);
            }
            
            // Once linking succeeds, the program keeps the compiled code, so the shader objects
            // are no longer needed.
            GL20.glDeleteShader(vertexShader);
            GL20.glDeleteShader(fragmentShader);
            
            saturationUniform = GL20.glGetUniformLocation(shaderProgram, "Saturation");
            diffuseSamplerUniform = GL20.glGetUniformLocation(shaderProgram, "DiffuseSampler");
            
            vao = GL30.glGenVertexArrays();
            GL30.glBindVertexArray(vao);
            
            vbo = GL20.glGenBuffers();
            GL20.glBindBuffer(GL20.GL_ARRAY_BUFFER, vbo);
            GL20.glBufferData(GL20.GL_ARRAY_BUFFER, FULLSCREEN_QUAD, GL20.GL_STATIC_DRAW);
            
            int positionAttrib = GL20.glGetAttribLocation(shaderProgram, "Position");
            GL20.glEnableVertexAttribArray(positionAttrib);
            // Two floats per vertex, tightly packed (stride 0), read from offset 0 of the bound
            // VBO; the VAO records this setup.
            GL20.glVertexAttribPointer(positionAttrib, 2, GL11.GL_FLOAT, false, 0, 0L);
            
            GL30.glBindVertexArray(0);
            GL20.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
            
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int compileShader(int type, String path) throws IOException {
        String source = loadShaderSource(path);
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetShaderInfoLog(shader);
            GL20.glDeleteShader(shader);
            throw new RuntimeException("Failed to compile shader " + path + ": " + log);
        }
        
        return shader;
    }

    private static String loadShaderSource(String path) throws IOException {
        // A missing resource gives a null stream, and building the reader from it throws, which
        // initialize catches.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                SaturationRenderer.class.getClassLoader().getResourceAsStream(path), 
                StandardCharsets.UTF_8))) {
            StringBuilder source = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so a newline is added back to keep each GLSL line,
                // including preprocessor directives, on its own line.
                source.append(line).append('\n');
            }
            return source.toString();
        }
    }

    public static void render(float saturation, float brightness, float contrast, float redTint, float greenTint, float blueTint) {
        if (!initialized) {
            initialize();
        }

        // Values within 0.01 of the identity 1.0 count as unchanged: saturation 1.005 on its own
        // skips the pass, while 0.98 (off by 0.02) runs it.
        boolean needsProcessing = Math.abs(saturation - 1.0f) > 0.01f || Math.abs(brightness - 1.0f) > 0.01f ||
                                   Math.abs(contrast - 1.0f) > 0.01f || Math.abs(redTint - 1.0f) > 0.01f ||
                                   Math.abs(greenTint - 1.0f) > 0.01f || Math.abs(blueTint - 1.0f) > 0.01f;

        if (shaderProgram == -1 || !needsProcessing) return;

        class_310 mc = class_310.method_1551();
        class_276 mainFramebuffer = mc.method_1522();
        
        // Both dimension fields are compared. After a window resize the old buffer is deleted and
        // a new one is made at the main framebuffer's current size, cleared to transparent black.
        if (tempFramebuffer == null || tempFramebuffer.field_1482 != mainFramebuffer.field_1482 || tempFramebuffer.field_1481 != mainFramebuffer.field_1481) {
            if (tempFramebuffer != null) {
                tempFramebuffer.method_1238();
            }
            tempFramebuffer = new class_6367(mainFramebuffer.field_1482, mainFramebuffer.field_1481, true);
            tempFramebuffer.method_1236(0.0f, 0.0f, 0.0f, 0.0f);
        }

        RenderSystem.assertOnRenderThread();
        
        // Copies the current frame into tempFramebuffer, then rebinds the main framebuffer as the
        // target, so the shader reads from a separate texture rather than the one it writes to.
        mainFramebuffer.method_35610();
        tempFramebuffer.method_1235(false);

        mainFramebuffer.method_1237(tempFramebuffer.field_1482, tempFramebuffer.field_1481);
        mainFramebuffer.method_1235(false);

        GL20.glUseProgram(shaderProgram);
        GL20.glUniform1f(saturationUniform, saturation);
        
        // These locations are looked up on every call; a uniform the shader lacks returns -1 and
        // is skipped.
        int brightnessUniform = GL20.glGetUniformLocation(shaderProgram, "Brightness");
        if (brightnessUniform != -1) GL20.glUniform1f(brightnessUniform, brightness);
        
        int contrastUniform = GL20.glGetUniformLocation(shaderProgram, "Contrast");
        if (contrastUniform != -1) GL20.glUniform1f(contrastUniform, contrast);
        
        int colorTintUniform = GL20.glGetUniformLocation(shaderProgram, "ColorTint");
        if (colorTintUniform != -1) GL20.glUniform3f(colorTintUniform, redTint, greenTint, blueTint);
        
        GL20.glUniform1i(diffuseSamplerUniform, 0);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, tempFramebuffer.method_30277());
        
        // Depth, blending and culling are switched off so the quad overwrites every pixel
        // unconditionally.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableBlend();
        RenderSystem.disableCull();
        
        GL30.glBindVertexArray(vao);
        GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
        GL30.glBindVertexArray(0);
        
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableBlend();
        
        GL20.glUseProgram(0);
        
        mainFramebuffer.method_1240();
    }

    /**
     * Frees the GL objects and resets initialized, so a later render call rebuilds everything from
     * scratch.
     */
    public static void cleanup() {
        if (vao != -1) {
            GL30.glDeleteVertexArrays(vao);
            vao = -1;
        }
        if (vbo != -1) {
            GL20.glDeleteBuffers(vbo);
            vbo = -1;
        }
        if (shaderProgram != -1) {
            GL20.glDeleteProgram(shaderProgram);
            shaderProgram = -1;
        }
        if (tempFramebuffer != null) {
            tempFramebuffer.method_1238();
            tempFramebuffer = null;
        }
        initialized = false;
    }
}
