/*
 * Every public drawer funnels into shape(). shape() builds a triangle fan over the rounded
 * outline, colours each vertex by a bilinear blend of the corner colours, and draws it at once
 * with blending on. BlurRect draws two shapes: a textured one that samples KawaseBlurProgram's
 * texture at each vertex's screen position, then the tint on top. The static instances hold no
 * state.
 */
package code.miaware.api.utils.render;

import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.api.utils.render.display.WorldRender;
import code.miaware.client.features.modules.render.InterfaceModule;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.class_10142;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_742;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Rounded rectangles in GUI coordinates, drawn at once through the game's tessellator with the
 * matrix stack's transform. A radius of 0 gives square corners; radii are clamped to half the
 * smaller side. Corner order everywhere is top left, top right, bottom left, bottom right.
 */
public class RenderUtil implements QuickImports {
    public static final Rect RECT = new Rect();
    public static final BlurRect BLUR_RECT = new BlurRect();
    public static final GradientRect GRADIENT_RECT = new GradientRect();
    public static final TextureRect TEXTURE_RECT = new TextureRect();
    public static final Other OTHER = new Other();
    public static final WorldRender WORLD = new WorldRender();

    /**
     * Marks a textured shape whose texture covers the whole screen (the blurred backdrop).
     */
    private static final float[] SCREEN_UV = new float[0];

    public static class Rect {
        public void draw(class_4587 matrixStack, float x, float y, float width, float height, float radius, Color color) {
            draw(matrixStack, x, y, width, height, new Vector4f(radius), color);
        }

        public void draw(class_4587 matrixStack, float x, float y, float width, float height, Vector4f radii, Color color) {
            shape(matrixStack, x, y, width, height, radii, color, color, color, color, null, 0);
        }
    }

    /**
     * Frosted glass: the screen behind the rectangle blurred by {@link KawaseBlurProgram}, then the
     * colour laid over it at the interface's glass opacity. The colour's alpha fades the whole.
     */
    public static class BlurRect {
        public void draw(class_4587 matrixStack, float x, float y, float width, float height, float radius, Color color) {
            Vector4f radii = new Vector4f(radius);
            // A fully transparent colour skips the blur computation. A texture of 0 means no blur,
            // so only the tint is drawn.
            int texture = color.getAlpha() > 0 ? KawaseBlurProgram.blur() : 0;
            if (texture != 0) {
                // White with the colour's alpha lets the blurred texture through unchanged while
                // still fading along with the colour.
                Color backdrop = new Color(255, 255, 255, color.getAlpha());
                shape(matrixStack, x, y, width, height, radii, backdrop, backdrop, backdrop, backdrop, SCREEN_UV, texture);
                // With getGlassy() at 0.5 and alpha 200, the tint is drawn at alpha 100 over the
                // backdrop.
                color = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (color.getAlpha() * InterfaceModule.getGlassy()));
            }
            shape(matrixStack, x, y, width, height, radii, color, color, color, color, null, 0);
        }
    }

    public static class GradientRect {
        public void draw(class_4587 matrixStack, float x, float y, float width, float height, float radius,
                         Color topLeft, Color topRight, Color bottomLeft, Color bottomRight) {
            shape(matrixStack, x, y, width, height, new Vector4f(radius), topLeft, topRight, bottomLeft, bottomRight, null, 0);
        }
    }

    public static class TextureRect {
        /**
         * Draws the part (u, v, uWidth, vHeight), in 0..1 texture coordinates, of a GL texture,
         * multiplied by color.
         */
        public void draw(class_4587 matrixStack, float x, float y, float width, float height, float radius, Color color,
                         float u, float v, float uWidth, float vHeight, int textureId) {
            shape(matrixStack, x, y, width, height, new Vector4f(radius), color, color, color, color,
                    new float[]{u, v, uWidth, vHeight}, textureId);
        }

        /**
         * The player's face from their skin, with the hat layer over it rounded by hatRadius.
         */
        public void drawHead(class_4587 matrixStack, class_742 player, float x, float y, float width, float height,
                             float radius, float hatRadius, Color color) {
            int texture = mc.method_1531().method_4619(player.method_52814().comp_1626()).method_4624();
            // In the skin layout the face sits at 8,8 and the hat at 40,8, each 8 by 8, which as
            // fractions of 64 give 0.125 and 0.625 with size 0.125.
            draw(matrixStack, x, y, width, height, radius, color, 0.125f, 0.125f, 0.125f, 0.125f, texture);
            draw(matrixStack, x, y, width, height, hatRadius, color, 0.625f, 0.125f, 0.125f, 0.125f, texture);
        }
    }

    public static class Other {
        /**
         * Scales what follows by scale around (x, y), until scaleStop.
         */
        public void scaleStart(class_4587 matrixStack, float x, float y, float scale) {
            // Pushes first so that scaleStop's pop undoes the translate, scale and translate-back
            // together; each start must be paired with a stop.
            matrixStack.method_22903();
            matrixStack.method_46416(x, y, 0);
            matrixStack.method_22905(scale, scale, 1);
            matrixStack.method_46416(-x, -y, 0);
        }

        public void scaleStop(class_4587 matrixStack) {
            matrixStack.method_22909();
        }
    }

    /**
     * Draws the rounded rectangle as a triangle fan around its centre. Each vertex's colour is
     * blended from the four corner colours by its place in the rectangle; uv, when given, is
     * (u, v, uWidth, vHeight) of the texture, or SCREEN_UV for a screen-sized texture.
     */
    private static void shape(class_4587 matrixStack, float x, float y, float width, float height, Vector4f radii,
                              Color topLeft, Color topRight, Color bottomLeft, Color bottomRight, float[] uv, int texture) {
        // Nothing is drawn for a zero or negative size, or when all four alphas are 0. OR-ing the
        // alphas gives zero only when every one is zero.
        if (width <= 0 || height <= 0 || (topLeft.getAlpha() | topRight.getAlpha() | bottomLeft.getAlpha() | bottomRight.getAlpha()) == 0) return;
        float max = Math.min(width, height) / 2;
        // Corner centres and start angles, clockwise on screen from the top left.
        float[] r = {Math.clamp(radii.x, 0, max), Math.clamp(radii.y, 0, max), Math.clamp(radii.w, 0, max), Math.clamp(radii.z, 0, max)};
        // Index 2 is the bottom right and 3 the bottom left, matching r, which takes radii.w
        // before radii.z. A box 20 wide and 10 high with radius 8 has its radius clamped to 5.
        float[][] centres = {{x + r[0], y + r[0]}, {x + width - r[1], y + r[1]}, {x + width - r[2], y + height - r[2]}, {x + r[3], y + height - r[3]}};
        // Unlike r and centres, colors keep the row order top left, top right, bottom left, bottom
        // right, which the bilinear mix in vertex() relies on.
        int[] colors = {topLeft.getRGB(), topRight.getRGB(), bottomLeft.getRGB(), bottomRight.getRGB()};
        Matrix4f matrix = matrixStack.method_23760().method_23761();

        boolean textured = uv != null;
        // Blending is switched off after the draw, so it is left disabled even if the caller had
        // it enabled.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        if (textured) RenderSystem.setShaderTexture(0, texture);
        // Shader and vertex format are chosen together, and vertex() writes texture coordinates
        // only when uv is non-null, matching that choice.
        RenderSystem.setShader(textured ? class_10142.field_53876 : class_10142.field_53880);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27379, textured ? class_290.field_1575 : class_290.field_1576);

        float[] previous = null, first = null;
        for (int corner = 0; corner < 4; corner++) {
            // Arc detail grows with the radius: up to 3 gets 3 segments, 8 gets 8, and 12 or more
            // gets 12. Radius 0 gives a single corner point.
            int segments = r[corner] <= 0 ? 0 : Math.clamp((int) r[corner], 3, 12);
            for (int i = 0; i <= segments; i++) {
                // Corner k spans 180 + 90k to 270 + 90k degrees. With y pointing down, the
                // top-left arc runs from the left edge up to the top edge.
                double angle = Math.toRadians(180 + corner * 90 + (segments == 0 ? 0 : 90.0 * i / segments));
                float[] point = {centres[corner][0] + (float) Math.cos(angle) * r[corner], centres[corner][1] + (float) Math.sin(angle) * r[corner]};
                if (previous != null) triangle(buffer, matrix, x, y, width, height, colors, uv, point, previous);
                else first = point;
                previous = point;
            }
        }
        // Joins the final bottom-left point back to the first top-left point, which closes the
        // left edge.
        triangle(buffer, matrix, x, y, width, height, colors, uv, first, previous);
        class_286.method_43433(buffer.method_60800());
        RenderSystem.disableBlend();
    }

    /**
     * One triangle of the fan: the centre, then the two perimeter points counter-clockwise as the
     * game's projection sees them.
     */
    private static void triangle(class_287 buffer, Matrix4f matrix, float x, float y, float width, float height,
                                 int[] colors, float[] uv, float[] a, float[] b) {
        vertex(buffer, matrix, x, y, width, height, colors, uv, x + width / 2, y + height / 2);
        vertex(buffer, matrix, x, y, width, height, colors, uv, a[0], a[1]);
        vertex(buffer, matrix, x, y, width, height, colors, uv, b[0], b[1]);
    }

    private static void vertex(class_287 buffer, Matrix4f matrix, float x, float y, float width, float height,
                               int[] colors, float[] uv, float px, float py) {
        // fx and fy are 0..1 positions within the box, used for both colour and uv; the middle of
        // a box that is red on the left and blue on the right gets an even mix.
        float fx = (px - x) / width, fy = (py - y) / height;
        int color = mix(mix(colors[0], colors[1], fx), mix(colors[2], colors[3], fx), fy);
        class_4588 consumer = buffer.method_22918(matrix, px, py, 0);
        if (uv == SCREEN_UV) {
            Vector3f screen = matrix.transformPosition(px, py, 0, new Vector3f());
            // The transformed position divided by the window size from mc gives screen
            // coordinates, and v is flipped because GL textures start at the bottom.
            consumer.method_22913(screen.x / mc.method_22683().method_4486(), 1 - screen.y / mc.method_22683().method_4502());
        } else if (uv != null) {
            // For the uv box (0.125, 0.125, 0.125, 0.125), a vertex at fx 1 samples u 0.25.
            consumer.method_22913(uv[0] + fx * uv[2], uv[1] + fy * uv[3]);
        }
        consumer.method_39415(color);
    }

    /**
     * Blends the four 8-bit channels of two ARGB ints one at a time at shifts 0, 8, 16 and 24;
     * alpha 255 against 0 at t 0.5 gives 128.
     */
    private static int mix(int a, int b, float t) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = a >>> shift & 0xFF, cb = b >>> shift & 0xFF;
            // For t in 0..1 each rounded channel stays within 0..255, so OR-ing it at its shift
            // never spills into the neighbouring channel.
            result |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return result;
    }
}
