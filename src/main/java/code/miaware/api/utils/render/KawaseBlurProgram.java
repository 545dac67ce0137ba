/*
 * Runs entirely on raw OpenGL against its own framebuffer chain. blur() saves the bound program,
 * framebuffers, texture unit, vertex array, viewport and four capabilities, draws every down and
 * up pass as a full-target quad, then restores all of them in a finally block. The targets are
 * rebuilt whenever the pass count or the main framebuffer size changes.
 */
package code.miaware.api.utils.render;

import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.render.shader.GlProgram;
import code.miaware.client.features.modules.render.InterfaceModule;

import com.mojang.blaze3d.systems.RenderSystem;

import lombok.experimental.UtilityClass;

import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Dual Kawase blur of the main framebuffer: InterfaceModule.getPasses() passes down, each to a
 * target of half the size, then as many up again to full size. getOffset() spreads the samples.
 * Its framebuffers are its own; every GL state it touches is put back afterwards, so the game's
 * cached state stays true. In a world the blur is made once a frame, at its first glass (the
 * world's Render3DEvent starts a frame); without one, each glass blurs anew.
 */
@UtilityClass
public class KawaseBlurProgram implements QuickImports {
    private final GlProgram DOWN = new GlProgram(class_2960.method_60655("k3dvisuals", "core/kawase_down"), class_290.field_1592);
    private final GlProgram UP = new GlProgram(class_2960.method_60655("k3dvisuals", "core/kawase_up"), class_290.field_1592);
    /**
     * Switched off for the passes and enabled again afterwards only if they were on; blending or
     * depth testing would otherwise mix or reject the quad's pixels.
     */
    private final int[] CAPABILITIES = {GL11.GL_BLEND, GL11.GL_DEPTH_TEST, GL11.GL_SCISSOR_TEST, GL11.GL_CULL_FACE};

    /**
     * Index 0 is the full-size result and index i is 1/2^i of the main size. Both arrays hold
     * passes + 1 entries or none.
     */
    private int[] framebuffers = new int[0];
    private int[] textures = new int[0];
    private int width, height, vertexArray;
    /**
     * Set only after a complete run, so a true value always means textures[0] holds this frame's
     * result.
     */
    private boolean blurred;

    static {
        Render3DEvent.getInstance().subscribe(new Listener<>(event -> blurred = false));
    }

    /**
     * Drops the blur targets; the next blur builds them for the current pass count.
     */
    public void recreate() {
        if (framebuffers.length > 0) {
            GL30.glDeleteFramebuffers(framebuffers);
            GL11.glDeleteTextures(textures);
        }
        framebuffers = new int[0];
        textures = new int[0];
        blurred = false;
    }

    /**
     * Blurs what the main framebuffer holds now and returns the full-size GL texture of the
     * result, or 0 when the blur shaders are unavailable.
     */
    public int blur() {
        if (blurred && mc.field_1687 != null) return textures[0];
        class_276 main = mc.method_1522();
        int passes = InterfaceModule.getPasses();
        // A zero-size framebuffer or a missing shader returns 0 before any state is touched, and
        // BlurRect then draws plain colour.
        if (main == null || main.field_1482 <= 0 || main.field_1481 <= 0 || DOWN.use() == null || UP.use() == null) return 0;

        int[] saved = new int[10];
        boolean[] enabled = new boolean[CAPABILITIES.length];
        saved[0] = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        saved[1] = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        saved[2] = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        saved[3] = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        saved[4] = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        // Unit 0 becomes active before its binding is read, so saved[5] is the unit-0 texture that
        // the passes overwrite. finally rebinds it before restoring the saved active unit, which
        // puts it back on the same unit.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        saved[5] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        for (int i = 0; i < CAPABILITIES.length; i++) {
            enabled[i] = GL11.glIsEnabled(CAPABILITIES[i]);
            GL11.glDisable(CAPABILITIES[i]);
        }
        try {
            // Passes 3 needs four targets, so arrays of length 3 left over from passes 2 force
            // build(), and so does a resized window.
            if (framebuffers.length != passes + 1 || width != main.field_1482 || height != main.field_1481) {
                build(main.field_1482, main.field_1481, passes);
            }
            GL30.glBindVertexArray(vertexArray);
            // The first down pass reads the main framebuffer's colour texture and each later pass
            // reads the level before it. With passes 2 the chain is main→1→2, then up 2→1→0.
            int source = main.method_30277();
            for (int i = 1; i <= passes; i++) {
                pass(DOWN, source, i);
                source = textures[i];
            }
            // Each up pass writes level i from level i + 1 and the last one ends in textures[0] at
            // full size. With passes 0 neither loop runs.
            for (int i = passes - 1; i >= 0; i--) pass(UP, textures[i + 1], i);
        } finally {
            GL20.glUseProgram(saved[0]);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, saved[1]);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, saved[2]);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, saved[5]);
            GL13.glActiveTexture(saved[3]);
            GL30.glBindVertexArray(saved[4]);
            GL11.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            for (int i = 0; i < CAPABILITIES.length; i++) {
                if (enabled[i]) GL11.glEnable(CAPABILITIES[i]);
            }
        }
        blurred = true;
        return textures[0];
    }

    /**
     * Draws texture through program into target level (full size at 0, halved at each level).
     */
    private void pass(GlProgram program, int texture, int level) {
        // Uses the same shift clamped to 1 as build(), so the viewport matches the target's size:
        // a width of 1920 at level 3 gives 240.
        int w = Math.max(1, width >> level), h = Math.max(1, height >> level);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffers[level]);
        GL11.glViewport(0, 0, w, h);
        RenderSystem.setShaderTexture(0, texture);
        class_5944 shader = program.use();
        // Half a texel of the target being written, so a 240 by 135 level gets 0.5/240 and
        // 0.5/135.
        program.findUniform("HalfPixel").method_1255(0.5f / w, 0.5f / h);
        program.findUniform("Offset").method_1251(InterfaceModule.getOffset() / 8f);
        shader.method_34586();
        GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void build(int w, int h, int passes) {
        recreate();
        width = w;
        height = h;
        framebuffers = new int[passes + 1];
        textures = new int[passes + 1];
        GL30.glGenFramebuffers(framebuffers);
        GL11.glGenTextures(textures);
        for (int i = 0; i <= passes; i++) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, textures[i]);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, Math.max(1, w >> i), Math.max(1, h >> i), 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, 0L);
            // Linear filtering averages neighbouring texels at each sample, and clamping keeps
            // samples at the edge from wrapping to the opposite side.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffers[i]);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, textures[i], 0);
        }
        if (vertexArray == 0) {
            // A strip of two triangles over the whole target, in clip space, as attribute 0.
            int previousBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
            // Created once and kept across rebuilds. The array-buffer binding is not part of
            // vertex-array state, so it is saved and put back by hand.
            vertexArray = GL30.glGenVertexArrays();
            GL30.glBindVertexArray(vertexArray);
            int buffer = GL15.glGenBuffers();
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, buffer);
            GL15.glBufferData(GL15.GL_ARRAY_BUFFER, new float[]{-1, -1, 1, -1, -1, 1, 1, 1}, GL15.GL_STATIC_DRAW);
            GL20.glEnableVertexAttribArray(0);
            // Two tightly packed floats per vertex at attribute 0, where the programs' position
            // input is expected.
            GL20.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, 0, 0L);
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, previousBuffer);
        }
    }
}
