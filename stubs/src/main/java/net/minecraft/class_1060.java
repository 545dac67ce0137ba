// Stand-in for Minecraft's TextureManager (class_1060), so the mod runs here; only the members the mod and the game use.
// A texture asked for by id is loaded from the PNG at assets/<ns>/<path> into a GL texture; a missing one is 1x1 white.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import standin.game.Assets;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1044 method_4619(class_2960 id) {
        class_1044 texture = textures.get(id);
        if (texture == null) {
            texture = new class_1044();
            int glId = texture.method_4624();
            if (glId > 0) upload(glId, image(id));
            textures.put(id, texture);
        }
        return texture;
    }

    public void method_4616(class_2960 id, class_1044 texture) { textures.put(id, texture); }

    private static BufferedImage image(class_2960 id) {
        byte[] png = Assets.read(id);
        try {
            BufferedImage image = png == null ? null : ImageIO.read(new ByteArrayInputStream(png));
            if (image != null) return image;
        } catch (IOException e) {
            System.err.println("Couldn't read texture " + id + ": " + e);
        }
        if (png == null) System.err.println("Missing texture " + id);
        // A missing or unreadable PNG gives one white pixel here, where the game shows its
        // magenta-and-black missing texture.
        BufferedImage white = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        white.setRGB(0, 0, -1);
        return white;
    }

    private static void upload(int glId, BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = image.getRGB(x, y);
                pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
            }
        }
        pixels.flip();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, glId);
        // Linear filtering smooths textures here; the game's resource textures use nearest
        // filtering unless blur is set.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    }
}
